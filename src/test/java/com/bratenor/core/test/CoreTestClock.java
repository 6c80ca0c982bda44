package com.bratenor.core.test;

import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;

import java.util.Calendar;

/** A clock the core tests move by hand (local time = GMT). Timers fire only when Fire() is called. */
public class CoreTestClock implements TimeFactoryItf
{
	public long mNow = 1700000000000L;
	private WfTimerObserverItf mTimerObserver;
	private Object mTimerContext;

	public void Advance(long millis)
	{
		mNow += millis;
	}

	/** Runs the last started timer, if any. */
	public void Fire()
	{
		WfTimerObserverItf observer = mTimerObserver;
		mTimerObserver = null;
		if (observer != null)
			observer.timer_OnTime(mTimerContext);
	}

	@Override public long GmtTime() { return mNow; }

	@Override public long LocalTime() { return mNow; }

	@Override public String TimeString(long time) { return String.format("%tF %<tT", time); }

	@Override public long TimeInMillis(String timestamp) { return Long.parseLong(timestamp); }

	@Override
	public WfCalendarItf GetCalendar()
	{
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mNow);
		return new WfCalendarItf()
		{
			@Override public int GetDayOfYear() { return c.get(Calendar.DAY_OF_YEAR); }
			@Override public int GetWeekOfYear() { return c.get(Calendar.WEEK_OF_YEAR); }
			@Override public int GetMonth() { return c.get(Calendar.MONTH); }
		};
	}

	@Override public long AddTimePollingThreadObserver(WfTimePollingThreadObserverItf itf) { return 0; }

	@Override
	public WfTimerItf CreateTimer()
	{
		return new WfTimerItf()
		{
			@Override public void Start(long delayMilli, WfTimerObserverItf observer, Object context) { mTimerObserver = observer; mTimerContext = context; }
			@Override public void Cancel() { mTimerObserver = null; }
		};
	}

	@Override public long GetRandomTimeWithinMilli(long inMilliSeconds) { return inMilliSeconds / 2; }
}
