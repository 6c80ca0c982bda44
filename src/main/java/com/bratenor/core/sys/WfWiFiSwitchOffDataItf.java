package com.bratenor.core.sys;

import java.util.ArrayList;

/** Facts of the switch-off decision. */
public interface WfWiFiSwitchOffDataItf extends WfWiFiSwitchDataItf
{
	boolean ExternalProfileAvailable();
	long GraceSecondsSinceExhausted();
	boolean IsConnectedToWiFi();
	boolean LocationForbidsSwitchOff();
	long SecondsInScreenOnAfterWiFiOptionsExhausted();
	boolean ShouldSwitchOff(ArrayList<WfWiFiSwitchRestrictionItf> restrictions, ArrayList<WfWiFiSwitchReasonItf> reasons);
	boolean SpocAvailable();
}
