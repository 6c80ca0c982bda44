package com.bratenor.core.sys;

import com.bratenor.types.sys.TWiFiSwitchRestriction;

/** One restriction blocking a switch. */
public interface WfWiFiSwitchRestrictionItf
{
	TWiFiSwitchRestriction Type();
}
