package com.bratenor.core.loc;

import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.util.logger.WfLog;

import java.util.ArrayList;

/**
 * The device location as the engine reports it. Each report is kept with the local time it came
 * and told to every observer (outside the manager's lock). Asking for a fresh location that is
 * not there asks the engine to poll for one.
 */
public class WfLocationMgr implements WfLocationMgrItf
{
	private static final String module = "WfLocationMgr";

	private final WfLocationPollItf mPoll;
	private final ArrayList<WfLocationMgrObserverItf> mObservers = new ArrayList<WfLocationMgrObserverItf>();

	private boolean mHasLocation;
	private double mLatitude;
	private double mLongitude;
	private int mAccuracyMeters;
	private TLocationSource mSource;
	private boolean mHasBearing;
	private float mBearing;
	private float mSpeed;
	private long mLocalTime;

	private WfLocationMgr(WfLocationPollItf poll)
	{
		mPoll = poll;
	}

	/** poll may be null; then nothing is asked for. */
	public static WfLocationMgr Create(WfLocationPollItf poll)
	{
		return new WfLocationMgr(poll);
	}

	@Override
	public synchronized void AddObserver(WfLocationMgrObserverItf observer)
	{
		if (observer != null && !mObservers.contains(observer))
			mObservers.add(observer);
	}

	@Override
	public synchronized void RemoveObserver(WfLocationMgrObserverItf observer)
	{
		mObservers.remove(observer);
	}

	@Override
	public synchronized double GetLatitude()
	{
		return mLatitude;
	}

	@Override
	public synchronized double GetLongitude()
	{
		return mLongitude;
	}

	@Override
	public synchronized int GetAccuracyMeters()
	{
		return mAccuracyMeters;
	}

	@Override
	public synchronized TLocationSource GetSource()
	{
		return mSource;
	}

	@Override
	public synchronized float GetBearing()
	{
		return mBearing;
	}

	@Override
	public synchronized float GetSpeed()
	{
		return mSpeed;
	}

	/** Local time of the last report, 0 when none came. */
	@Override
	public synchronized long GetLocationLocalTime()
	{
		return mHasLocation ? mLocalTime : 0;
	}

	/**
	 * True when a report came within maxAgeMillis. Otherwise the engine is asked to poll, and the
	 * answer is false.
	 */
	@Override
	public boolean HasFreshLocation(long maxAgeMillis)
	{
		boolean fresh;
		synchronized (this)
		{
			fresh = mHasLocation && (TimeGlobals.GetFactory().LocalTime() - mLocalTime) <= maxAgeMillis;
		}
		if (!fresh && mPoll != null)
			mPoll.PollLocation();
		return fresh;
	}

	@Override
	public void SetLocation(double latitude, double longitude, int accuracyMeters, TLocationSource source,
			boolean hasBearing, float bearing, float speed) throws IllegalArgumentException
	{
		WfCoordinates.VerifyValidityOrThrow(latitude, longitude);
		long now = TimeGlobals.GetFactory().LocalTime();
		ArrayList<WfLocationMgrObserverItf> observers;
		synchronized (this)
		{
			mHasLocation = true;
			mLatitude = latitude;
			mLongitude = longitude;
			mAccuracyMeters = accuracyMeters;
			mSource = source;
			mHasBearing = hasBearing;
			mBearing = hasBearing ? bearing : 0;
			mSpeed = speed;
			mLocalTime = now;
			observers = new ArrayList<WfLocationMgrObserverItf>(mObservers);
		}
		if (WfLog.mLevel >= 5)
			WfLog.Noise(module, "Location: " + latitude + "," + longitude + " acc=" + accuracyMeters + " src=" + source);
		for (WfLocationMgrObserverItf observer : observers)
			observer.LocationMgr_OnLocationReportReceived(now, latitude, longitude, accuracyMeters, source, hasBearing, bearing, speed);
	}

	public synchronized boolean HasBearing()
	{
		return mHasBearing;
	}
}
