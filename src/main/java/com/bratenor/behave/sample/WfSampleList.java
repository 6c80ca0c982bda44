package com.bratenor.behave.sample;

import com.bratenor.types.hes.TConnType;

import java.util.ArrayDeque;

/**
 * Rolling list of traffic totals of the current connection, giving the average receive rate over
 * the last minute. A change of connection type or a counter going back starts a new list.
 */
public class WfSampleList
{
	/** Samples older than this, in ms, are dropped. */
	public static final long WINDOW_MILLI = 60 * 1000;

	private static final class Sample
	{
		final long mTime;
		final long mRx;
		final long mTx;

		Sample(long time, long rx, long tx)
		{
			mTime = time;
			mRx = rx;
			mTx = tx;
		}
	}

	private final ArrayDeque<Sample> mSamples = new ArrayDeque<Sample>();
	private TConnType mConnType;

	private WfSampleList()
	{
	}

	public static WfSampleList Create()
	{
		return new WfSampleList();
	}

	/** Adds the totals of connType at timeMilli. */
	public synchronized void HandleTraffic(TConnType connType, long timeMilli, long rx, long tx)
	{
		Sample last = mSamples.peekLast();
		if (connType != mConnType || (last != null && (rx < last.mRx || tx < last.mTx || timeMilli < last.mTime)))
		{
			mSamples.clear();
			mConnType = connType;
		}
		mSamples.addLast(new Sample(timeMilli, rx, tx));
		while (mSamples.size() > 2 && timeMilli - mSamples.peekFirst().mTime > WINDOW_MILLI)
		{
			mSamples.removeFirst();
		}
	}

	/** Average received bits per second over the window; 0 with fewer than two samples. */
	public synchronized long GetAverageRxBps()
	{
		if (mSamples.size() < 2)
		{
			return 0;
		}
		Sample first = mSamples.peekFirst();
		Sample last = mSamples.peekLast();
		long millis = last.mTime - first.mTime;
		if (millis <= 0)
		{
			return 0;
		}
		return (last.mRx - first.mRx) * 8L * 1000L / millis;
	}

	public synchronized void Reset()
	{
		mSamples.clear();
		mConnType = null;
	}
}
