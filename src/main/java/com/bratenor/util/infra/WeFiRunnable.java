/*
 * Base for tasks that run on a pool thread, the looper thread or the calling thread. Subclasses
 * implement onRun, and run wraps it with thread naming, a per-pool activity time that is set at
 * start and reset to -1 at the end, debug start and end logs, and reporting of any throwable.
 * submitOnThreadPool sends LOOPER tasks to the looper and every other task to
 * WeFiThreadPool.submit. That submit calls setPool, so run can lower that pool's pending count
 * when the task finishes.
 */
package com.bratenor.util.infra;

import android.text.TextUtils;
import android.util.Log;

import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.EnumMap;

/**
 * Wraps a <a>Runnable</a> interface to execute a task
 * in a seperated thread of one of the thread pools available.
 * Prints the task name upon execution.
 */
public abstract class WeFiRunnable implements Runnable 
{
	private static final String ACTION_START    = "+~Rn(";
	private static final String ACTION_END      = "-~Rn(";
	
    /**
     * Global sequence counter, read and incremented only under LOC_OBJ, so each instance gets its
     * own m_counter starting at 1.
     */
    private static long s_counter;
    
	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	private String m_actionName;
	private long m_submitTime;
	private boolean m_doLog; 
	/**
	 * Pool this task is routed to. It is null for timer tasks and after directRun, and then run
	 * skips thread naming, priority and activity tracking.
	 */
	private PoolExecutor    m_executor;
	/**
	 * Set only by WeFiThreadPool.submit. For looper or direct runs it stays null, so no count is
	 * decremented and the end log shows -1.
	 */
	private PoolExecutor    m_pool;
	private long  m_counter;
	
	private static final Object LOC_OBJ = new Object();
	
	/**
	 * One shared activity record per pool, created on first request by getLastActivityInfo.
	 */
	private static final EnumMap<PoolExecutor, ThreadActivityInfo> 
	    s_lastActiveTimeMap = new EnumMap <PoolExecutor, ThreadActivityInfo>(PoolExecutor.class);

	/**
	 * Falls back to the class name when no action name is given.
	 */
	public WeFiRunnable(PoolExecutor executor, String actionName) 
	{
	    super();
	    // The lock keeps the counter increment and its copy together, so two tasks built at once
	    // cannot share a sequence number.
	    synchronized(LOC_OBJ)
	    {
	        m_submitTime = WeFiTimeType.currentTimeMillis();
	        m_doLog = true;
	        m_executor = executor;
	        s_counter++;
	        m_counter = s_counter;
	    	if (TextUtils.isEmpty(actionName))
	    	{
				m_actionName = this.getClass().getName();
			}
	    	else
    		{
	    		m_actionName = actionName;
			}
	    }
	}
	/**
	 * Overrides doLog after the main constructor, which always sets it to true.
	 */
	protected WeFiRunnable(PoolExecutor executor, String actionName, boolean doLog) 
	{
	    this(executor, actionName);
        m_doLog = doLog;
	}
	    
    private String crashHelpfulString(Throwable e) 
    {
        return m_actionName;
    }
    
	public abstract void onRun() throws Exception;

	//submitted tasks may be resubmitted so here can be reseted
	public void setSubmitTimeNow()
	{
		m_submitTime = WeFiTimeType.currentTimeMillis();
	}

	private void setThreadName() 
	{
		//set thread-name (for better logs)
		Thread thread = Thread.currentThread();
		// A single-thread pool gets the bare pool name. Otherwise the thread id is appended, for
		// example "NAME:42", so workers can be told apart.
		if (m_executor.getNumberOfThreads() == 1)
		{
			thread.setName(m_executor.name());
		} 
		else
		{
			thread.setName(m_executor.name() + ":" + thread.getId()); 
		}
	}

	public void directRun()
	{
		// Runs on the calling thread without pool naming, priority or activity time. The executor
		// is not restored afterwards.
		m_executor = null;
		this.run();
	}
	
	/**
	 * When implementing this routine, onRun() should be implemented
	 * instead of this one.
	 */
	@Override
	public void run()
	{
	    long starTime = WeFiTimeType.currentTimeMillis();
		try 
		{
			if (m_executor != null) 
			{
			    setThreadName();
			    
				if (m_executor == PoolExecutor.LOW_PRIORITY) 
				{
					// Priority 3 is below Thread.NORM_PRIORITY (5).
					Thread.currentThread().setPriority(3);
				}
			}
			
			setActiveTime(starTime);
			
			if (m_doLog)
			{
				// Pending count of this task's pool, read without the s_counters lock; null when
				// m_pool was never set.
				Integer inProgress = WeFiThreadPool.s_counters.get(m_pool);
				
				if (LoggerWrapper.getMinLogLevel() <= Log.DEBUG)
				{
				    LOG.d(ACTION_START, m_counter + ") ", m_actionName, " (Pending:", inProgress, " " + (WeFiTimeType.currentTimeMillis() - m_submitTime), ") ", ACTION_START);
				}
			}
			
			onRun();
		} 
		catch (Throwable e) 
		{
			// Any throwable from setup or onRun is reported and swallowed. The pool thread
			// therefore survives, and the decrement and cleanup below still run.
			ErrorReportsMngr.errorReport(e, "m_actionName=", crashHelpfulString(e));
		}
		
		// Stays -1 when no pool was set, for example for looper tasks.
		Integer numOfPendingsIfExecutedNull = -1; 
		
		if (m_pool != null) 
		{
			// The decrement comes after onRun, so until this point the count includes the running
			// task.
			numOfPendingsIfExecutedNull = WeFiThreadPool.decreaseCount(m_pool);
		}
		// run time in ms
		long runMillis = WeFiTimeType.currentTimeMillis() - starTime;
		
		if (m_doLog)
		{
			if (LoggerWrapper.getMinLogLevel() <= Log.DEBUG)
			{
		    	LOG.d(ACTION_END, m_counter + ") ", m_actionName, " (Pending:", numOfPendingsIfExecutedNull, " " + runMillis, ") ", ACTION_END);
			}
		} 
		  
		// Marks the pool idle with -1 whether or not onRun threw.
		removeActiveTime(); 
	}
	
	private void setActiveTime(long actionTime)
	{
		//Only for real threads (pools)
		if (m_executor != null)
		{
		    ThreadActivityInfo threadActiveInfo = getLastActivityInfo(m_executor);
		    threadActiveInfo.setLastActivityTime(actionTime);
		}
	}
	
	private void removeActiveTime()
	{
		//Only for real threads (pools)
		if (m_executor != null)
		{
			try
			{
			    ThreadActivityInfo threadActiveInfo = getLastActivityInfo(m_executor);
			    threadActiveInfo.setLastActivityTime(-1L);
			}
			catch (Exception e)
			{
			    ErrorReportsMngr.errorReport(e);
			}
		}
	}

	public void submitOnThreadPool() 
	{
	    m_submitTime = WeFiTimeType.currentTimeMillis(); //in case it has never gone through run-method yet
	    
		// LOOPER tasks go to the handler thread; every other executor value goes to the pool
		// submit.
		if (m_executor == PoolExecutor.LOOPER) 
		{
			WeFiThreadPool.submitOnLooper(this);
		} 
		else 
		{
			WeFiThreadPool.submit(this, m_executor);
		}
	}
	
	public String getActionName()
	{	
		return m_actionName;
	}
	
	public void setPool(PoolExecutor pool) 
	{
		m_pool = pool;
	}

    public static ThreadActivityInfo getLastActivityInfo(PoolExecutor executor)
    {
        // Locking the map means concurrent first callers get the same record for a pool rather
        // than each creating one.
        synchronized (s_lastActiveTimeMap)
        {
            ThreadActivityInfo threadActiveInfo = s_lastActiveTimeMap.get(executor);
            if (threadActiveInfo == null)
            {
                threadActiveInfo = new ThreadActivityInfo();
                s_lastActiveTimeMap.put(executor, threadActiveInfo);
            }
            return threadActiveInfo;
        }
    }

    @Override
    public String toString()
    {
        return m_actionName;
    }
	
}
