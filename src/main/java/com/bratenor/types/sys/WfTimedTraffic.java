/*
 * Holds an Rx count, a Tx count and a timestamp as longs that cannot change after construction.
 * Create is the only way to build one, since the constructor is private and there are no setters.
 */
package com.bratenor.types.sys;

public class WfTimedTraffic
{
	private long mRx;
	private long mTx;
	private long mTimestamp;
	
	public static WfTimedTraffic Create(long aRx, long aTx, long aTimestamp)
	{
		return new WfTimedTraffic(aRx, aTx, aTimestamp);
	}
	
	private WfTimedTraffic(long aRx, long aTx, long aTimestamp)
	{
		mRx = aRx;
		mTx = aTx;
		mTimestamp = aTimestamp;
	}
	
	public long Rx()
	{
		return mRx;
	}
	
	public long Tx()
	{
		return mTx;
	}
	
	public long Timestamp()
	{
		return mTimestamp;
	}
}
