package com.bratenor.core.impl;

/**
 * Decides when a change in the connected network's RSSI is worth a new look for a better spot:
 * when it dropped by at least RSSI_DROP_DB since the last level a look was taken at (or since the
 * connection). A rise only moves the reference level up.
 */
public class WfRssiChange
{
	/** dB the signal must drop before a new look. */
	public static final int RSSI_DROP_DB = 10;

	private boolean mHasReference;
	private int mReferenceRssi;

	private WfRssiChange()
	{
	}

	public static WfRssiChange Create()
	{
		return new WfRssiChange();
	}

	/** The connection was made at rssi. */
	public synchronized void SetRssiWhileConnected(int rssi)
	{
		mReferenceRssi = rssi;
		mHasReference = true;
	}

	/** True when the drop from the reference level calls for a new look (the level becomes the reference). */
	public synchronized boolean OnRssiChange(int rssi)
	{
		if (!mHasReference || rssi > mReferenceRssi)
		{
			mReferenceRssi = rssi;
			mHasReference = true;
			return false;
		}
		if (mReferenceRssi - rssi >= RSSI_DROP_DB)
		{
			mReferenceRssi = rssi;
			return true;
		}
		return false;
	}
}
