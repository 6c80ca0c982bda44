package com.bratenor.core.type;

import com.bratenor.util.lang.xcpt.WfException;

/** What triggered a scan. */
public enum TScanTrigger
{
	STR_GENERAL (0),
	STR_USER_MANUAL_REFRESH (1);

	private final int mId;

	TScanTrigger(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TScanTrigger FromIntToEnum(int id) throws WfException
	{
		for (TScanTrigger item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TScanTrigger: " + id);
	}
}
