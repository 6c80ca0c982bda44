package com.bratenor.engine.util.jobs;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.bratenor.engine.util.WeFiWatcherReceiver;

/**
 * The periodic watchdog: a job run every 15 minutes (the shortest period the platform allows)
 * that does what the watchdog receiver does, i.e. starts the engine service again when it may
 * run and is not running.
 */
public class WeFiPeriodicWatcher extends JobService
{
	static final int JOB_ID = 0x57464;
	static final long PERIOD_MS = 15 * 60 * 1000L;
	static final String ACTION = "WeFiPeriodicWatcher";

	/**
	 * Schedules the job unless it is already scheduled.
	 */
	public static void enqueuePeriodicWork(Context context)
	{
		try
		{
			JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			if (js == null || js.getPendingJob(JOB_ID) != null)
				return;
			JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, WeFiPeriodicWatcher.class))
					.setPeriodic(PERIOD_MS)
					.build();
			int res = js.schedule(job);
			Log.i("WeFiWD", "WeFiPeriodicWatcher scheduled, result=" + res);
		}
		catch (Throwable t)
		{
			Log.e("WeFiWD", "WeFiPeriodicWatcher: cannot schedule: " + t);
		}
	}

	@Override
	public boolean onStartJob(JobParameters params)
	{
		WeFiWatcherReceiver.WeFiWatcherReceiverImpl.onReceive(getApplicationContext(), ACTION);
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params)
	{
		return false;
	}
}
