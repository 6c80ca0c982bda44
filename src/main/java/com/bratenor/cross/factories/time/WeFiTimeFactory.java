package com.bratenor.cross.factories.time;

import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.WeFiScheduledFuture;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.lang.xcpt.WfException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * The Android side of the cross-platform clock and timers.
 * <ul>
 * <li>GmtTime is UTC milliseconds; LocalTime is the local wall clock as milliseconds (UTC plus the
 * zone offset). TimeString formats either kind as it stands ("yyyy-MM-dd HH:mm:ss.SSS"), and
 * TimeInMillis parses that layout, or "yyyy/MM/dd HH:mm:ss", back.</li>
 * <li>Timers run on WeFiThreadPool's scheduler, and call their observer on its thread.</li>
 * <li>The time polling thread is one fixed-rate task of that scheduler, started by the first
 * observer, that calls every observer each POLLING_PERIOD_MILLI.</li>
 * </ul>
 */
public class WeFiTimeFactory implements TimeFactoryItf {

	public static final long POLLING_PERIOD_MILLI = 1000L;

	private static final WeFiTimeFactory sInstance = new WeFiTimeFactory();

	private final ArrayList<WfTimePollingThreadObserverItf> mPollingObservers = new ArrayList<WfTimePollingThreadObserverItf>();
	private WeFiScheduledFuture mPolling;
	private final Random mRandom = new Random();

	public static WeFiTimeFactory unq() {
		return sInstance;
	}

	@Override
	public long GmtTime() {
		return WeFiTimeType.currentTimeMillis();
	}

	@Override
	public long LocalTime() {
		return WeFiTimeType.localTimeInMillis();
	}

	@Override
	public String TimeString(long time) {
		return Format().format(time);
	}

	@Override
	public long TimeInMillis(String timestamp) throws Exception {
		String s = timestamp.trim().replace('/', '-');
		SimpleDateFormat format = Format();
		if (s.indexOf('.') < 0)
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		format.setLenient(false);
		try {
			return format.parse(s).getTime();
		} catch (ParseException e) {
			throw new WfException("Bad time string \"" + timestamp + "\": " + e.getMessage());
		}
	}

	@Override
	public WfCalendarItf GetCalendar() {
		return new Cal(Calendar.getInstance());
	}

	@Override
	public WfTimerItf CreateTimer() throws WfException {
		return new Timer();
	}

	/**
	 * A random time between 0 and inMilliSeconds (both included); a negative limit gives a
	 * random time between inMilliSeconds and 0.
	 */
	@Override
	public long GetRandomTimeWithinMilli(long inMilliSeconds) {
		if (inMilliSeconds == 0)
			return 0;
		long span = Math.abs(inMilliSeconds);
		long r;
		synchronized (mRandom) {
			r = (long) (mRandom.nextDouble() * (span + 1));
		}
		if (r > span)
			r = span;
		return inMilliSeconds < 0 ? -r : r;
	}

	/**
	 * Returns the polling period in milliseconds. An observer added twice is called once.
	 */
	@Override
	public long AddTimePollingThreadObserver(WfTimePollingThreadObserverItf itf) {
		synchronized (mPollingObservers) {
			if (!mPollingObservers.contains(itf))
				mPollingObservers.add(itf);
			if (mPolling == null) {
				mPolling = WeFiThreadPool.scheduleFixedRateTask(new WeFiTimerTask("TimePolling", false) {
					@Override
					protected void onTimerRun() {
						Poll();
					}
				}, POLLING_PERIOD_MILLI, POLLING_PERIOD_MILLI);
			}
		}
		return POLLING_PERIOD_MILLI;
	}

	private void Poll() {
		ArrayList<WfTimePollingThreadObserverItf> observers;
		synchronized (mPollingObservers) {
			observers = new ArrayList<WfTimePollingThreadObserverItf>(mPollingObservers);
		}
		long now = LocalTime();
		for (WfTimePollingThreadObserverItf observer : observers) {
			try {
				observer.TimePollingThread_OnPolling(now);
			} catch (Throwable t) {
				ErrorReportsMngr.errorReport(t, "time polling observer ", observer);
			}
		}
	}

	private static SimpleDateFormat Format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	private WeFiTimeFactory() {
	}

	private static class Cal implements WfCalendarItf {
		private final Calendar mCal;

		Cal(Calendar cal) {
			mCal = cal;
		}

		@Override
		public int GetDayOfYear() {
			return mCal.get(Calendar.DAY_OF_YEAR);
		}

		@Override
		public int GetWeekOfYear() {
			return mCal.get(Calendar.WEEK_OF_YEAR);
		}

		@Override
		public int GetMonth() {
			return mCal.get(Calendar.MONTH);
		}
	}

	/**
	 * Each Start makes a new generation; a firing task calls the observer only while its
	 * generation is still the current one, so a Cancel or a restart that races with the firing
	 * wins.
	 */
	private static class Timer implements WfTimerItf {
		private WeFiScheduledFuture mFuture;
		private long mGeneration;

		@Override
		public synchronized void Start(long delayMilli, final WfTimerObserverItf observer, final Object context) {
			CancelLocked();
			final long generation = ++mGeneration;
			mFuture = WeFiThreadPool.scheduleOneTimeTask(new WeFiTimerTask("WfTimer", false) {
				@Override
				protected void onTimerRun() {
					Fire(generation, observer, context);
				}
			}, Math.max(0L, delayMilli));
		}

		@Override
		public synchronized void Cancel() {
			CancelLocked();
			++mGeneration;
		}

		private void Fire(long generation, WfTimerObserverItf observer, Object context) {
			synchronized (this) {
				if (generation != mGeneration)
					return;
				mFuture = null;
				++mGeneration;
			}
			observer.timer_OnTime(context);
		}

		private void CancelLocked() {
			if (mFuture != null) {
				mFuture.cancel(false);
				mFuture = null;
			}
		}
	}
}
