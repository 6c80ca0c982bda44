/*
 * Runs WeFiRunnable tasks on executors created on first use, one per PoolExecutor, plus one looper
 * HandlerThread and a shared three-thread scheduler for timer tasks. submit tags each task with
 * its pool and increments that pool's counter, and WeFiRunnable.run decrements it when finished,
 * so a value counts queued plus running tasks. shutDownNow stops the executors, the looper and the
 * scheduler and nulls s_execs, after which submit does nothing. Errors are reported through
 * ErrorReportsMngr rather than thrown.
 */
package com.bratenor.util.infra;

import android.os.Handler;
import android.os.HandlerThread;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WeFiThreadPool
{
	private static final int SCHEDULED_POOL_NUMBER_OF_THREADS = 3;

	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	/**
	 * Executors keyed by pool; null after shutDownNow.
	 */
	private static EnumMap<PoolExecutor, ExecutorService> s_execs = new EnumMap<PoolExecutor, ExecutorService>(PoolExecutor.class);
	/**
	 * Per-pool count of tasks submitted but not yet finished. The entry starts at 0 when the pool
	 * is created and is updated only while holding this map's lock.
	 */
	static EnumMap<PoolExecutor, Integer> s_counters = new EnumMap<PoolExecutor, Integer>(PoolExecutor.class);
	/**
	 * Shared by all timer tasks; WeFiScheduledFuture purges its queue on cancel.
	 */
	static ScheduledThreadPoolExecutor s_scheduledTrdPoolExecutor = new ScheduledThreadPoolExecutor(SCHEDULED_POOL_NUMBER_OF_THREADS);
	
	private static HandlerThread m_looperHandlerThread;
	private static Handler m_looperHandler;

	// Synchronized so two first submits to one pool can't create two executors for it (a
	// single-thread pool would then run its tasks in parallel).
	public static synchronized void submit(WeFiRunnable task, PoolExecutor executor) 
	{
		try 
		{
			if (s_execs != null)
			{
				ExecutorService exec = s_execs.get(executor);
				if (exec == null) 
				{
					validateExecutorCreation(executor);
	               
		            // The enum's thread count decides between a single-thread executor and a fixed
		            // pool of that size.
		            int numberOfThreads = executor.getNumberOfThreads();
	                if (numberOfThreads == 1)
	                {
	                    // use a single threaded pool
	                    exec = Executors.newSingleThreadExecutor();
	                }
	                else
	                {
	                    // use a multi-threaded pool
	                    exec = Executors.newFixedThreadPool(numberOfThreads);
	                }
	                
	                s_counters.put(executor, 0);
	                s_execs.put(executor, exec);
	    		    LOG.i("New thread pool created: " , executor);
				}
	
				// Both steps come before exec.submit, so run always finds its pool and can never
				// decrement before the increment.
				task.setPool(executor);
				increaseCount(executor);
				exec.submit(task);
			}
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e, "task=", (task != null) ? task.getClass().getName() : "null");
		}
	}

	private static void validateExecutorCreation(PoolExecutor executor)
	{
		Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
		Set<Thread> threadSet = map.keySet();
		Iterator<Thread> iterator = threadSet.iterator();
		while (iterator.hasNext()) {
			Thread thread = iterator.next();
			String name = thread.getName();
			
			if (name.contains(executor.name())) {
			    break;
			}
		}
	}

	/**
	 * Execute a task on off-line thread.
	 */
	public static void submitOnLooper(WeFiRunnable task)
	{
		try 
		{
			// Lazy start; initLooperThread re-checks under its own lock, so two racing callers do
			// not start two threads.
			if (m_looperHandlerThread == null || m_looperHandler == null) 
			{
				initLooperThread();
			}

			Thread currentThread = Thread.currentThread();
			
			// When already on the looper thread, the task runs inline before this call returns
			// instead of being posted behind the queued messages.
			if (currentThread.equals(m_looperHandlerThread)) 
			{
				LOG.d("Already running in looper thread - activating run on ",  task.getClass().getName());
				task.run();
			} 
			else 
			{
				LOG.d("Posting task ", task.getClass().getName(), " on looper thread");
				// Handler.post queues the task to run on the looper thread after the messages
				// already posted.
				m_looperHandler.post(task);
			}
		} 
		catch (Throwable e) 
		{
			ErrorReportsMngr.errorReport(e, "task=", task);
		}
	}

	/**
	 * Take care in finishing all tasks and stopping all worker thread.
	 */
	public static void shutDown() 
	{
		try
		{
			PoolExecutor[] values = PoolExecutor.values();
			for (PoolExecutor executor : values)
			{
				ExecutorService exec = s_execs.get(executor);
				if (exec != null) 
				{
					// shutdown lets queued tasks finish but accepts no new ones; the map entries
					// are kept.
					exec.shutdown();
				}
			}
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	public static synchronized List<Runnable> shutDownNow() 
	{
		try
		{
			List<Runnable> executorCancelledTasks = new ArrayList<Runnable>();
			if (s_execs == null)
			{
				return executorCancelledTasks;
			}
	
			PoolExecutor[] allExecs = PoolExecutor.values();
			for (PoolExecutor exe : allExecs)
			{
				LOG.i("shutDownNow - exec is:" , exe);
				ExecutorService exec = s_execs.get(exe);
				if (exec != null) 
				{
					// shutdownNow interrupts running tasks and returns the ones that never
					// started; these are collected for the caller.
					List<Runnable> cancelledList = exec.shutdownNow();
					if (cancelledList != null && cancelledList.size() > 0) 
					{
						LOG.i("exec:", exe, ",remain=", cancelledList.size());
						executorCancelledTasks.addAll(cancelledList);
					}
				}
			}
	
			LOG.i("s_execs clear");
			s_execs.clear();
			// With the map null, later submit calls skip all work, and a second shutDownNow
			// returns an empty list.
			s_execs = null;
	
			stopLooperThread();
			
			shutdownScheduledThread();
	
			return executorCancelledTasks;
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		// null is returned only after a failure has been reported.
		return null;
	}

	public static WeFiScheduledFuture scheduleOneTimeTask(WeFiTimerTask task, long delay) 
	{
		ScheduledFuture<?> future;
		try 
		{
			// The delay is in milliseconds. The returned wrapper lets the caller cancel the task
			// and purge it from the queue.
			future = s_scheduledTrdPoolExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);
			LOG.d("scheduleOneTimeTask: schedule task: " , task , ", Number of tasks waiting = " , s_scheduledTrdPoolExecutor.getQueue().size());
			return new WeFiScheduledFuture(future);
		}
		catch (Throwable e) 
		{
			ErrorReportsMngr.errorReport(e);
		}
		return null;	
	}

	public static WeFiScheduledFuture scheduleFixedRateTask(WeFiTimerTask task, long initialDelay, long period) 
	{
		ScheduledFuture<?> future;
		try 
		{
			// Runs at initialDelay, then every period; for example 1000 and 5000 give runs at 1s,
			// 6s and 11s. WeFiRunnable.run catches every throwable, so a failing run does not stop
			// later runs.
			future = s_scheduledTrdPoolExecutor.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
			LOG.d("scheduleFixedRateTask: schedule task: " , task , ", Number of tasks waiting = " , s_scheduledTrdPoolExecutor.getQueue().size());
			return new WeFiScheduledFuture(future);
		}
		catch (Throwable e) 
		{
			ErrorReportsMngr.errorReport(e);
		}
		return null;	
	}

	private static void shutdownScheduledThread() 
	{
		if (s_scheduledTrdPoolExecutor != null)
		{
			// Drops pending scheduled tasks. The executor is not recreated, so later schedule
			// calls are rejected, reported, and return null.
			s_scheduledTrdPoolExecutor.shutdownNow();
			LOG.d("scheduled thread was shutted down");
		}
	}

	private static synchronized void initLooperThread() 
	{
		if (m_looperHandlerThread != null && m_looperHandler != null)
		{
			return;
		}
		// getLooper waits until the started thread has prepared its looper, so start must come
		// before the Handler is built.
		m_looperHandlerThread = new HandlerThread("LooperThread");
		m_looperHandlerThread.start();
		m_looperHandler = new Handler(m_looperHandlerThread.getLooper());
		LOG.d("Started Offline handler thread");
	}

	private static void stopLooperThread() 
	{
		if (m_looperHandlerThread != null)
		{
			// quit discards messages not yet delivered.
			m_looperHandlerThread.getLooper().quit();
			LOG.d("Stopped Offline handler thread");
		}
	}
	
	private static Integer increaseCount(PoolExecutor executor) 
	{
		Integer ans = -1;

		synchronized (s_counters) 
		{
			// The read-modify-write is done under the map lock, so concurrent submits and finishes
			// do not lose updates.
			ans = s_counters.get(executor) + 1;
			s_counters.put(executor, ans);
		}

		return ans;
	}

	public static Integer decreaseCount(PoolExecutor executor) 
	{
		Integer ans = -1;

		synchronized (s_counters) 
		{
			// Uses the same lock; for example, with 3 queued or running tasks, one finishing
			// leaves 2, the value shown in the end log.
			ans = s_counters.get(executor) - 1;
			s_counters.put(executor, ans);
		}

		return ans;
	}
}
