package com.bratenor.core.sys;

import com.bratenor.types.TConnMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;

/** Facts shared by the on and off decisions. */
public interface WfWiFiSwitchDataItf
{
	TConnMode ConnMode();
	boolean EnabledByCarrier();
	boolean EnabledByUser();
	WfWiFiLastSwitchItf GetLastSwitch();
	boolean HasFreshLocation();
	boolean IsFavoriteLocation();
	long MillisSinceUserDisable();
	long MillisSuspendEnabling();
	TMobileHotspotState MobileHotspotState();
	TPowerSupply PowerSupply();
	TScreenState ScreenState();
	boolean TriggerPluginEnabled();
	boolean TriggerWeFiStartEnabled();
	TWiFiCardState WiFiCardState();
	boolean ScreenSwitchedOnRecently();
	boolean GotLocationInScreenOn();
}
