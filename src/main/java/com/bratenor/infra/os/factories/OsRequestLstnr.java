package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;
import com.bratenor.engine.os.events.*;

/**
 * What the Wi-Fi commands tell the OS events side about profiles and connect requests.
 */
public interface OsRequestLstnr
{
	boolean didProfilesChanged();
	void profilesReadDone();
	void onWiFiProfilesChanged(WeFiApProfile[] profiles);
	void onProfileCreatedResult(boolean success, Ssid ssid, String macAddress, WifiConfiguration config, boolean isInstabilityLockUsed);
	void disabledNetwork(Ssid disabledNwSsid);
	void onStartingConnect(Ssid ssid, String macAddress, TEncMode encMode, String p, boolean restrictedScanPaused, WeFiAPInfo.EapConfig eapConfig);
	void onDisableAllNetworksRequested();
}
