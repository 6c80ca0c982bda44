package com.bratenor.infra.os.factories;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;
import java.util.List;

/**
 * The Wi-Fi manager calls the engine makes (scan, profiles, connect, state).
 */
public interface WiFiCoreMethods
{
	int addNetwork(WifiConfiguration config);
	void disableNetwork(int netId);
	void disconnect();
	boolean enableNetwork(int netId, boolean disableOthers);
	List<WifiConfiguration> getConfiguredNetworks();
	WiFiData getConnectionInfo();
	List<ScanResult> getScanResults();
	int getWifiState();
	boolean isWifiEnabled();
	boolean reconnect();
	boolean removeNetwork(int netId);
	boolean saveConfiguration();
	boolean setWifiEnabled(boolean enable);
	boolean startScan();
	DhcpInfo getDhcpInfo();
	TMobileHotspotState getWiFiHotspotStatus();
}
