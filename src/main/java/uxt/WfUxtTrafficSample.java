package uxt;

/**
 * The last cumulative rx/tx counters read for a traffic source, and when.
 */
public class WfUxtTrafficSample
{
	public long mLastRx;
	public long mLastTx;
	public long mLastTime;

	/**
	 * Stores a new sample and returns nothing; callers compute deltas before calling.
	 */
	public void SetSample(long time, long rx, long tx)
	{
		mLastTime = time;
		mLastRx = rx;
		mLastTx = tx;
	}
}
