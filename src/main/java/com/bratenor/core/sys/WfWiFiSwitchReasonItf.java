package com.bratenor.core.sys;

import com.bratenor.types.hes.TWiFiSwitchReason;

/** One reason for a switch. */
public interface WfWiFiSwitchReasonItf
{
	TWiFiSwitchReason Type();
}
