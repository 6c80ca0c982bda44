/*
 * Android service that, when writing to the SD card is permitted, starts a background log-listener
 * thread and a fixed-rate watchdog task. On each tick the watchdog stops the service once the
 * configured run duration has passed since activation. It restarts the listener when the shared
 * static lastWriteToLogTime is older than the previous tick. specInfo starts null and is
 * dereferenced by onStartCommand, onDestroy and the watchdog, so subclasses must call setSpecInfo
 * before these run.
 */
package com.bratenor.monitor.infra;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.WeFiScheduledFuture;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.sql.Timestamp;

public class BaseMonitorService extends Service {
	private final IBinder mBinder = new LocalBinder();
	private WeFiScheduledFuture m_scheduled;

	public static final String LOG_FILE_NAME_PREFIX = "wefi_monitor.";
	public static final String LOG_FILE_NAME_SUFFIX = ".gz";
	public static final String USE_GMAIL_MESSAGE = "Please use Gmail for sending log file";
	public static final String WEFI_NOT_INSTALLED = "WeFi application is not installed";
	public static final String FILE_NOT_FOUND_MESSAGE = "Log file doesn't exist in WeFi directory, please check your SD card or try again";
	public static final String ZIP_FILENAME_PREFIX = "wefi_logs_";
	public static final String ZIP_FILENAME_SUFFIX = ".txt.gz";
	public static final String LINE_SEPARATOR	= System.getProperty("line.separator");

	/**
	 * Volatile static reference to the listener thread; startLogListener replaces it with a new
	 * thread without stopping the one it held.
	 */
	private static volatile Thread s_logListenerThread;

	private static Timestamp 		s_lastTaskRun;
	/**
	 * Public and static; the watchdog compares it with s_lastTaskRun to tell whether anything was
	 * logged between ticks.
	 */
	public static Timestamp         lastWriteToLogTime;

	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.PERMISSIONS);

	private BaseSpecificInfo specInfo = null;

	/**
	 * Binder for same-process clients, handing them this service instance directly.
	 */
	class LocalBinder extends Binder {
		BaseMonitorService getService() {
			return BaseMonitorService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(getSpecInfo().getLogTag(), "Received start id " + startId + ": " + intent);
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// start intents are still pending.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			if(WeFiPermissionMgr.isWriteToSdCardPermitted()) {
				startLogListener();
				startCheckIfProcessIsAlive();
			}
		} catch (SecurityException e) {
			LOG.e("SecurityException: BaseMonitorService");
			WeFiPermissionMgr.setWriteToSdCardFlag(false);
		}
	}

	public void onDestroy() {
		Log.i(getSpecInfo().getLogTag(), "BaseMonitorService - OnDestroy");	
		if (m_scheduled != null) {
			Log.i(getSpecInfo().getLogTag(), "BaseMonitorService - shut down startCheckIfProcessIsAlive thread");			
			// Cancels only the watchdog; the listener thread is left running.
			m_scheduled.cancel(true);
		}
		super.onDestroy();
	}

	private void startLogListener() {
		s_logListenerThread = new Thread(new LogListener(getSpecInfo()));
		s_logListenerThread.start();
	}

	private void startCheckIfProcessIsAlive() {
		// The period converts minutes to milliseconds in int arithmetic, e.g. 5 minutes gives
		// 300000.
		m_scheduled = WeFiThreadPool.scheduleFixedRateTask(new WeFiMonitorTimerTask(), 60, getSpecInfo().checkAliveIntervalInMinutes() * 60 * 1000);
	}

	private class WeFiMonitorTimerTask extends WeFiTimerTask {
		WeFiMonitorTimerTask() {
			super("Monitor");
		}
		@Override
		public void onTimerRun() {
			int runDuration = getSpecInfo().getRunDuration();
			// -1 means no run-duration limit, so only the log-activity check runs.
			if(runDuration != -1) {
				Timestamp activateTime = getSpecInfo().getActivationTime();
				if(activateTime != null){
					// Example: with runDuration 30 this is now minus 1,800,000 ms; if that instant
					// is after activateTime, the service has run longer than 30 minutes and is
					// stopped.
					long dateMinusDuration = WeFiTimeType.currentTimeMillis() - runDuration * 60 * 1000;
					Timestamp dateMinusDurationStamp = new Timestamp(dateMinusDuration);
					Log.d(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - activateTime= " + activateTime + " and dateMinusDuration = " + dateMinusDurationStamp);
					if (dateMinusDurationStamp.compareTo(activateTime) > 0) {
						Log.w(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - dateMinusDuration bigger than activateTime - stop the service");
						getSpecInfo().beforeStopService();
						BaseMonitorService.this.stopSelf();
					}
				}else{
					Log.w(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - runDuration= " + getSpecInfo().getRunDuration() + " and activateTime = null");
				}
			}
			
			if(lastWriteToLogTime != null){
				Log.i(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - lastTaskRun = " 
						+ String.valueOf(s_lastTaskRun) + " lastWriteToLogTime = " + lastWriteToLogTime);
			}else{
				Log.i(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - lastTaskRun = " 
						+ String.valueOf(s_lastTaskRun) + " lastWriteToLogTime is null");
			}
			
			// First tick records a baseline; later ticks restart the listener if the last log
			// write predates the previous tick, else advance the baseline; a null
			// lastWriteToLogTime only advances it.
			if (s_lastTaskRun == null) { // 1st time
				s_lastTaskRun = new Timestamp(WeFiTimeType.currentTimeMillis());
			} else if (lastWriteToLogTime != null && lastWriteToLogTime.before(s_lastTaskRun)) {
				Log.i(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - find that nothing was written to log for " + getSpecInfo().checkAliveIntervalInMinutes() +
						" minutes lastTaskRun = " + String.valueOf(s_lastTaskRun) + " lastWriteToLogTime = " + lastWriteToLogTime);
				// Resetting to null makes the next tick act as a first tick, re-baselining after
				// the listener restart.
				s_lastTaskRun = null;
				startLogListener();
			} else {
				s_lastTaskRun = new Timestamp(WeFiTimeType.currentTimeMillis());
			}
		}
	}

	public static boolean isSdPresent() {
		// True only for MEDIA_MOUNTED, so a read-only mount counts as absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private BaseSpecificInfo getSpecInfo() {
		return specInfo;
	}

	/**
	 * Must be called before the service's callbacks run, since getSpecInfo has no fallback.
	 */
	protected void setSpecInfo(BaseSpecificInfo specInfo) {
		this.specInfo = specInfo;
	}

}
