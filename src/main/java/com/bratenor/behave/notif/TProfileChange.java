package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Kind of Wi-Fi profile change. */
public enum TProfileChange
{
	PFC_PROFILE_CREATED (0),
	PFC_PROFILE_REMOVED (1);

	private final int mId;

	TProfileChange(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TProfileChange FromIntToEnum(int id) throws WfException
	{
		for (TProfileChange item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TProfileChange: " + id);
	}
}
