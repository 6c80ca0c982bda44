package com.bratenor.core.opn;

import com.bratenor.util.lang.xcpt.WfException;

/** Kind of operator realm login. */
public enum TOpnRealmType
{
	ORT_ACCEPT_TERMS (0),
	ORT_CREDENTIALS (1);

	private final int mId;

	TOpnRealmType(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TOpnRealmType FromIntToEnum(int id) throws WfException
	{
		for (TOpnRealmType item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TOpnRealmType: " + id);
	}
}
