package com.bratenor.behave;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * Creates the behaviour manager, which is not visible outside this package.
 */
public class BehaveFactory
{
	private BehaveFactory()
	{
	}

	/**
	 * @param storageDir folder of the behaviour files
	 * @param auditConnObserver hears new parent connection ids (may be null)
	 */
	public static BehaviorMgrItf Create(String storageDir, WfAuditConnObserverItf auditConnObserver) throws WfException
	{
		return BehaviorMgr.Create(storageDir, auditConnObserver);
	}
}
