package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** How a bandwidth value was measured. */
public enum TBandwidthType
{
	BTP_ACTIVE (0),
	BTP_PASSIVE (1);

	private final int mId;

	TBandwidthType(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TBandwidthType FromIntToEnum(int id) throws WfException
	{
		for (TBandwidthType item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TBandwidthType: " + id);
	}
}
