package opa.traffic;

import com.bratenor.behave.ThroughputCalculator;

/**
 * Traffic of one app under an app rule: cumulative counter samples turned into throughput.
 */
public class WfOpaApp
{
	private final ThroughputCalculator mThroughput;
	private long mPrevTime;
	private long mPrevRx;
	private long mPrevTx;

	public static WfOpaApp Create()
	{
		return new WfOpaApp();
	}

	private WfOpaApp()
	{
		mThroughput = ThroughputCalculator.Create("WfOpaApp");
		mThroughput.StartMeasuringThroughput();
	}

	/**
	 * One sample of the app's cumulative rx/tx counters; the first one only sets the baseline.
	 */
	public void OnTraffic(long time, long rx, long tx)
	{
		mThroughput.SetThroughput(time, rx, tx, mPrevTime, mPrevRx, mPrevTx);
		mPrevTime = time;
		mPrevRx = rx;
		mPrevTx = tx;
	}

	public ThroughputCalculator GetThroughput()
	{
		return mThroughput;
	}
}
