package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Kind of application change. */
public enum TAppChange
{
	APC_INSTALL (0),
	APC_UNINSTALL (1),
	APC_UPGRADE (2);

	private final int mId;

	TAppChange(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TAppChange FromIntToEnum(int id) throws WfException
	{
		for (TAppChange item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TAppChange: " + id);
	}
}
