package com.bratenor.types.sys;

import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;

public interface WfSystemStateMgrItf
{
	void AddObserver(WfSystemStateMgrObserverItf observer);
	void RemoveObserver(WfSystemStateMgrObserverItf observer);
	TDeviceOperationMode GetDeviceOperationMode();
	void SetDeviceOperationMode(TDeviceOperationMode operationMode);
	TPowerSupply GetPowerSupply();
	void SetPowerSupply(TPowerSupply supply);
	TScreenState GetScreenState();
	TScreenLock GetScreenLock();
	void SetScreenState(TScreenState screenState,TScreenLock screenLock);
	void SetScreenLock(TScreenLock screenLock);
	TWiFiCardState GetWiFiCardState();
	void SetWiFiCardState(TWiFiCardState operationState, long rxTotal, long txTotal,int usedApi);
	TCellCardState GetCellCardState();
	void SetCellCardState(TCellCardState operationState,long rxTotal, long txTotal,int usedApi);
	void SetBatteryChargePercent(int percent);
	int GetBatteryChargePercent();
	void SetBatteryCharge(TBatteryChargingState batteryCharge);
	TBatteryChargingState GetBatteryCharge();
	TMobileHotspotState GetMobileHotspotState();
	long GetLastScreenSwitchLocalTime();
	long GetLastWifiSwitchLocalTime();
	TConnType GetDeviceActiveConnectionType();
	void SetMobileDataAvailable(boolean bAvailable);
}
