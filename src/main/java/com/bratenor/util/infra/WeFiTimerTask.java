/*
 * Base for scheduler tasks. With no executor, WeFiRunnable.run skips pool naming and activity
 * tracking, while onRun names the thread "WT_" plus its id once, then calls onTimerRun.
 */
package com.bratenor.util.infra;

public abstract class WeFiTimerTask extends WeFiRunnable 
{
	public WeFiTimerTask(String actionName) 
	{
		super(null, actionName);
	}
	
	public WeFiTimerTask(String actionName, boolean doLog) 
	{
		super(null, actionName, doLog);
	}

	@Override
	public void onRun() 
	{
		//set thread-name (for better logs)
		if (!Thread.currentThread().getName().startsWith("WT_"))
		{ 
		    long threadId = Thread.currentThread().getId();
			Thread.currentThread().setName("WT_" + threadId);
        }

		onTimerRun();
	}

	protected abstract void onTimerRun();

}
