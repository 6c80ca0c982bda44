package com.bratenor.util.infra;

import java.util.concurrent.ScheduledFuture;

/**
 *  a scheduled task.
 */
public class WeFiScheduledFuture 
{
	private ScheduledFuture<?> m_scheduled;

	/**
	 * Package-private: instances come only from WeFiThreadPool's schedule methods.
	 */
	WeFiScheduledFuture(ScheduledFuture<?> scheduled) 
	{
		m_scheduled = scheduled;    		
	}
	
	public void cancel(boolean mayInterruptIfRunning) 
	{	
		m_scheduled.cancel(mayInterruptIfRunning);
		
		//purge canceled tasks from working Q. Remove them rather than waiting for time
		WeFiThreadPool.s_scheduledTrdPoolExecutor.purge();
	}
}
