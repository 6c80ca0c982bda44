package com.bratenor.core.sys;

import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.sys.TDeviceOperationMode;
import java.util.ArrayList;

/** Facts of the switch-on decision. */
public interface WfWiFiSwitchOnDataItf extends WfWiFiSwitchDataItf
{
	int BatteryPercent();
	TCellNetworkType CellNetworkType();
	TDeviceOperationMode DeviceOperationMode();
	boolean IsFarEnoughFromLastAutoWiFiOff();
	boolean IsStationaryLongEnough();
	int MinBatteryPercent();
	boolean ShouldSwitchOn(ArrayList<WfWiFiSwitchRestrictionItf> restrictions, ArrayList<WfWiFiSwitchReasonItf> reasons);
}
