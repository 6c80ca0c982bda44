package com.bratenor.behave;

import com.bratenor.util.lang.xcpt.WfException;

/** Whether a session was opened by the behaviour manager itself (virtual). */
public enum TVirtualSession
{
	VS_NON_VIRTUAL_SESSION (0),
	VS_VIRTUAL_SESSION (1);

	private final int mId;

	TVirtualSession(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TVirtualSession FromIntToEnum(int id) throws WfException
	{
		for (TVirtualSession item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TVirtualSession: " + id);
	}
}
