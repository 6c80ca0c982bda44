package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** How the app was started. */
public enum TAppStartType
{
	AST_NONE (0),
	AST_USER (1),
	AST_BOOT (2),
	AST_AUTO_RESTART (3);

	private final int mId;

	TAppStartType(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TAppStartType FromIntToEnum(int id) throws WfException
	{
		for (TAppStartType item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TAppStartType: " + id);
	}
}
