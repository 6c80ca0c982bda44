package com.bratenor.core.sys;

import com.bratenor.types.WfCellItf;

/** Read-only view of the Wi-Fi controller. */
public interface WfWiFiControllerDataItf
{
	WfWiFiSwitchOnDataItf GetSwitchOnData();
	WfWiFiSwitchOffDataItf GetSwitchOffData();
	WfCellItf GetCellData();
}
