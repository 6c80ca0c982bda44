package com.bratenor.behave;

/**
 * Traffic status of a closed session. A bad status is stored as its negated id in the session's
 * Rx and Tx, so the ids of the bad ones are positive.
 */
public enum TSessionTrafficStatus
{
	STS_OK (0, "ok"),
	STS_NO_TRAFFIC (1, "no traffic"),
	STS_TRAFFIC_ZERO (2, "traffic zero"),
	STS_TRAFFIC_NEGATIVE (3, "traffic negative");

	private final int mId;
	private final String mDisplayName;

	TSessionTrafficStatus(int id, String displayName)
	{
		mId = id;
		mDisplayName = displayName;
	}

	public int fromEnumToInt()
	{
		return mId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}
}
