package com.bratenor.core.type;

import com.bratenor.util.lang.xcpt.WfException;

/** How the core starts. */
public enum TInitMode
{
	INM_REGULAR (0),
	INM_AUTO_RESTART (1),
	INM_FIRST_RUN_AFTER_INSTALL (2);

	private final int mId;

	TInitMode(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TInitMode FromIntToEnum(int id) throws WfException
	{
		for (TInitMode item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TInitMode: " + id);
	}
}
