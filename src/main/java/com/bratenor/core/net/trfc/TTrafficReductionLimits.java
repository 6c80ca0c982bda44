package com.bratenor.core.net.trfc;

import com.bratenor.util.lang.xcpt.WfException;

/** Counted limits of the traffic reduction; TRL_NUMBER_OF_VALUES is the count. */
public enum TTrafficReductionLimits
{
	TRL_PACKET_LIMIT_WIFI (0),
	TRL_PACKET_LIMIT_CELL (1),
	TRL_BEHAVIOR_LIMIT_CELL (2),
	TRL_CACHE_FILE_LIMIT_WIFI (3),
	TRL_CACHE_FILE_LIMIT_CELL (4),
	TRL_NUMBER_OF_VALUES (5);

	private final int mId;

	TTrafficReductionLimits(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TTrafficReductionLimits FromIntToEnum(int id) throws WfException
	{
		for (TTrafficReductionLimits item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TTrafficReductionLimits: " + id);
	}
}
