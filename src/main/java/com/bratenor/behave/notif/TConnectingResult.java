package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Result of a connection search. */
public enum TConnectingResult
{
	EInternetFoundOnWiFi (0),
	EInternetFoundOnCell (1),
	EInternetFoundOnWimax (2),
	ENoInternetFound (3);

	private final int mId;

	TConnectingResult(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TConnectingResult FromIntToEnum(int id) throws WfException
	{
		for (TConnectingResult item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TConnectingResult: " + id);
	}
}
