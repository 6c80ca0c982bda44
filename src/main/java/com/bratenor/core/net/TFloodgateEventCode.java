package com.bratenor.core.net;

import com.bratenor.util.lang.xcpt.WfException;

/** Which own-traffic limit is being approached. */
public enum TFloodgateEventCode
{
	FEC_WIFI_APPROACH_MAX_DAILY (0),
	FEC_WIFI_APPROACH_MAX_WEEKLY (1),
	FEC_WIFI_APPROACH_MAX_MONTHLY (2),
	FEC_CELL_APPROACH_MAX_DAILY (3),
	FEC_CELL_APPROACH_MAX_WEEKLY (4),
	FEC_CELL_APPROACH_MAX_MONTHLY (5);

	private final int mId;

	TFloodgateEventCode(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TFloodgateEventCode FromIntToEnum(int id) throws WfException
	{
		for (TFloodgateEventCode item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TFloodgateEventCode: " + id);
	}
}
