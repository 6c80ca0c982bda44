package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Operation on a custom counter. */
public enum TCounterOperation
{
	CCO_INCREASE (0),
	CCO_DECREASE (1),
	CCO_SET (2);

	private final int mId;

	TCounterOperation(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TCounterOperation FromIntToEnum(int id) throws WfException
	{
		for (TCounterOperation item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TCounterOperation: " + id);
	}
}
