package com.bratenor.core.type;

import com.bratenor.util.lang.xcpt.WfException;

/** Preference group of a spot; the order is the sort order. */
public enum TPreferenceGroup
{
	PRG_UNSET (0),
	PRG_APPROVED (1),
	PRG_OTHERS (2),
	PRG_UNLIKELY (3),
	PRG_INVISIBLE (4),
	PRG_MAXIMUM (5);

	private final int mId;

	TPreferenceGroup(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TPreferenceGroup FromIntToEnum(int id) throws WfException
	{
		for (TPreferenceGroup item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TPreferenceGroup: " + id);
	}
}
