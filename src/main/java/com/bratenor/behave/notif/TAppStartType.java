package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** How the app was started (the iOS kinds come from the shared behaviour model; Android starts are AST_NONE). */
public enum TAppStartType
{
	AST_NONE (0),
	AST_IOS_GENERIC_INIT (1),
	AST_IOS_LOC (2),
	AST_IOS_BG_FETCH (3);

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
