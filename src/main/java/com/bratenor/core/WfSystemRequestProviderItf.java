package com.bratenor.core;

import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.sys.TMobileHotspotState;

/** Requests to the device (implemented by the engine). */
public interface WfSystemRequestProviderItf
{
	/** Asks to switch Wi-Fi on; reasons is readable text for the log. */
	void SwitchWiFiOn(String reasons);
	void SwitchWiFiOff(String reasons);
	WfWimaxItf GetWimaxData();
	TMobileHotspotState GetMobileHotspotState();
}
