package com.bratenor.behave;

/**
 * One queued call to the behaviour manager's observers, kept until the manager releases its lock.
 */
class BehaviorMgrObserverItem
{
	private final boolean mIsSendingInProgress;

	private BehaviorMgrObserverItem(boolean isSendingInProgress)
	{
		mIsSendingInProgress = isSendingInProgress;
	}

	public static BehaviorMgrObserverItem Create(boolean isSendingInProgress)
	{
		return new BehaviorMgrObserverItem(isSendingInProgress);
	}

	public boolean GetIsSendingInProgress()
	{
		return mIsSendingInProgress;
	}
}
