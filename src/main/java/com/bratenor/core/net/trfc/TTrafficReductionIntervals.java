package com.bratenor.core.net.trfc;

import com.bratenor.util.lang.xcpt.WfException;

/** Intervals of the traffic reduction: bandwidth tests, behaviour reports and server talks. */
public enum TTrafficReductionIntervals
{
	TRI_BW_INTERVAL_CELL (0),
	TRI_BW_INTERVAL_WIFI (1),
	TRI_BW_INTERVAL_AP (2),
	TRI_BEHAVIOR_INTERVAL_CELL (3),
	TRI_SRVR_INTERVAL_MAX_LOCATION (4),
	TRI_SRVR_INTERVAL_MAX_TIME_CELL (5),
	TRI_SRVR_INTERVAL_MAX_TIME_WIFI (6),
	TRI_SRVR_INTERVAL_MIN_TIME (7);

	private final int mId;

	TTrafficReductionIntervals(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TTrafficReductionIntervals FromIntToEnum(int id) throws WfException
	{
		for (TTrafficReductionIntervals item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TTrafficReductionIntervals: " + id);
	}
}
