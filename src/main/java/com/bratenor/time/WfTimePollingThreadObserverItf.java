package com.bratenor.time;

/**
 * Called periodically from the time polling thread (see TimeFactoryItf.AddTimePollingThreadObserver).
 */
public interface WfTimePollingThreadObserverItf {

	// now: the local time of the poll, as TimeFactoryItf.LocalTime
	void TimePollingThread_OnPolling(long now);
}
