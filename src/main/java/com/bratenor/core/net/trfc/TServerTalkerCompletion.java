package com.bratenor.core.net.trfc;

import com.bratenor.util.lang.xcpt.WfException;

/** How a server talk ended. */
public enum TServerTalkerCompletion
{
	STC_SUCCESS (0),
	STC_FAILURE (1);

	private final int mId;

	TServerTalkerCompletion(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TServerTalkerCompletion FromIntToEnum(int id) throws WfException
	{
		for (TServerTalkerCompletion item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TServerTalkerCompletion: " + id);
	}
}
