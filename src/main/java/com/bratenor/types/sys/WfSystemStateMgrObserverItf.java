package com.bratenor.types.sys;

import com.bratenor.types.hes.TBatteryChargingState;

/**
 * Told by WfSystemStateMgrItf of each change of the device state, in the order the changes were
 * made.
 */
public interface WfSystemStateMgrObserverItf
{
	void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode mode);
	void SystemStateMgr_OnNewPowerSupply(TPowerSupply supply);
	void SystemStateMgr_OnNewScreenState(TScreenState state);
	void SystemStateMgr_OnNewScreenLock(TScreenLock lock);
	// rxTotal and txTotal are -1 when the card was switched off
	void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rxTotal, long txTotal, int usedApi);
	void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rxTotal, long txTotal, int usedApi);
	void SystemStateMgr_OnBatteryChargeRate(int chargePercent);
	void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState state);
	void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState state);
}
