package com.bratenor.types.loc;

/**
 * The platform's location source as the core's location manager sees it: the manager asks for a
 * fresh location, which the platform then reports through WfLocationMgrItf.SetLocation.
 */
public interface WfLocationPollItf
{
	void PollLocation();
}
