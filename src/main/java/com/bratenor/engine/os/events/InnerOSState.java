/*
 * Holds the mutable snapshot of OS conditions: Wi-Fi state and active BSSID, screen, cell, WiMAX,
 * battery, airplane mode, call state and last scan time. Receivers write its public fields
 * directly, while consumers read them through the OSState getters. Call state starts idle; other
 * fields start at Java defaults.
 */
package com.bratenor.engine.os.events;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.Bssid;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

class InnerOSState implements OSState {
	public WiFiState m_wifiState;
	public boolean m_screenIsOn; 
	public Bssid m_activeBssid;
	public WeFiCellInfo m_cellInfo;
	public WeFiWimaxInfo m_wimaxInfo;
	public WeFiBatteryInfo m_batteryInfo;
	public boolean m_airplaneMode;
	public boolean m_screenIsLocked; 
	public WeFiCallState m_callState = WeFiCallState.CALL_STATE_IDLE;
	public long m_lastScanArrivedTime;
	static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);

	@Override
	public Bssid activeBssid()
	{
		return m_activeBssid;
	}

	@Override
	public boolean screenIsOn() {
		return m_screenIsOn;
	}
	
	@Override
	public WiFiState wifiState()
	{
		return m_wifiState;
	}

	@Override
	public WeFiCellInfo cellInfo()
	{
		return m_cellInfo;
	}

	@Override
	public WeFiWimaxInfo wimaxInfo()
	{
		return m_wimaxInfo;
	}

	@Override
	public String toString()
	{
		// The text covers only Wi-Fi, BSSID, screen, cell and WiMAX; the other fields are not
		// shown.
		String toRet = BaseUtilExt.buildStr("WiFi=", m_wifiState, "(", m_activeBssid, "),",
				"ScrnOn=", m_screenIsOn,  ",", 
				"Cell:", m_cellInfo, "Wimax:", m_wimaxInfo
				);
		return toRet;
	}

	@Override
	public boolean airplaneMode()
	{
		return m_airplaneMode;
	}

	@Override
	public boolean cellDataIsOff()
	{
		// This requires the cell info to be set. Any data state other than CONNECTED counts as
		// off.
		return m_cellInfo.getCellDataState() != WeFiCellDataState.CONNECTED;
	}

	@Override
	public boolean wifiIsOn()
	{
		// ENABLING and UNKNOWN count as off, as do DISABLED and DISABLING, so only disconnected,
		// connecting and connected states report Wi-Fi on.
		return wifiState() != WiFiState.DISABLED && wifiState() != WiFiState.DISABLING && wifiState() != WiFiState.ENABLING && wifiState() != WiFiState.UNKNOWN;
	}

	@Override
	public WeFiBatteryInfo batteryInfo() {
		return m_batteryInfo;
	}

	@Override
	public long lastScanArrivedTime() {
		return m_lastScanArrivedTime;
	}

	@Override
	public WeFiCallState lastCallState()
	{
		return m_callState;
	}
}
