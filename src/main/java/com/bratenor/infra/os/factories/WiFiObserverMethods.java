package com.bratenor.infra.os.factories;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;
import java.util.List;

/**
 * Read-only Wi-Fi queries for observers.
 */
public interface WiFiObserverMethods
{
	WiFiData getConnectionInfo();
	TMobileHotspotState getWiFiHotspotStatus();
	boolean isWifiEnabled();
	List<ScanResult> getScanResults();
	List<WifiConfiguration> getConfiguredNetworks();
	int getWifiState();
	DhcpInfo getDhcpInfo();
}
