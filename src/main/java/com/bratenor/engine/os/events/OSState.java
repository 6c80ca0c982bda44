package com.bratenor.engine.os.events;

import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.Bssid;

/**
 * Read-only view of the OS state the receivers keep (see InnerOSState).
 */
public interface OSState
{
	Bssid activeBssid();
	boolean screenIsOn();
	WiFiState wifiState();
	WeFiCellInfo cellInfo();
	WeFiWimaxInfo wimaxInfo();
	boolean airplaneMode();
	boolean cellDataIsOff();
	boolean wifiIsOn();
	WeFiBatteryInfo batteryInfo();
	long lastScanArrivedTime();
	WeFiCallState lastCallState();
}
