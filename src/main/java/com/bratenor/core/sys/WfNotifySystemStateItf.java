package com.bratenor.core.sys;

import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** One queued system state change. */
public interface WfNotifySystemStateItf
{
	/** Calls the observer callback of the change. */
	void TellObserver(WfSystemStateMgrObserverItf observer);
}
