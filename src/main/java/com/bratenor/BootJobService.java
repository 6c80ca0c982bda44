package com.bratenor;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

import com.bratenor.engine.util.WeFiWatcherReceiver;

/**
 * The job Util.scheduleJob schedules (persisted, so it also comes back after a reboot): it runs
 * the engine watchdog's check, which starts the engine service only when the user has not quit,
 * WeFi may run and the EULA allows it, and then schedules itself again.
 */
public class BootJobService extends JobService {

    private static final String TAG = "JS::";

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d(TAG, "BootJobService.onStartJob");
        final Context ctx = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WeFiWatcherReceiver.WeFiWatcherReceiverImpl.onReceive(ctx, "BootJobService");
                } catch (Throwable t) {
                    Log.e(TAG, "BootJobService watchdog check failed", t);
                }
                Util.scheduleJob(ctx);
                jobFinished(params, false);
            }
        }, "BootJobService").start();
        return true; // finished on the thread above
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "BootJobService.onStopJob");
        return true; // stopped early: run it again
    }
}
