package com.bratenor.core.sys;

import com.bratenor.types.loc.WfCoordinates;

/** The last Wi-Fi on/off switch. */
public interface WfWiFiLastSwitchItf
{
	boolean WasManual();
	/** Where it happened, null when unknown. */
	WfCoordinates Location();
	int AccuracyMeters();
	long MillisecondsSince();
	long SuspendMilliseconds();
}
