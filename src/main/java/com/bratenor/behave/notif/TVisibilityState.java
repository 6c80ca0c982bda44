package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Visibility of the app (foreground/background). */
public enum TVisibilityState
{
	VCH_UNKNOWN (0),
	VCH_IOS_BG (1),
	VCH_IOS_FG (2);

	private final int mId;

	TVisibilityState(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TVisibilityState FromIntToEnum(int id) throws WfException
	{
		for (TVisibilityState item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TVisibilityState: " + id);
	}
}
