package com.bratenor.behave;

/** Hears of items added to the behaviour store. */
public interface BehaviorMgrObserverItf
{
	/** isSendingInProgress: a report is being sent right now. */
	void BehaviorMgr_OnItemAdded(boolean isSendingInProgress);

	/** The foreground application changed. */
	void BehaviorMgr_OnForegroundChange(long timestamp, String foreground);
}
