package com.bratenor.core.type;

import com.bratenor.util.lang.xcpt.WfException;

/** Why the engine should connect again. */
public enum TReconnectReason
{
	RR_UNKNOWN (0),
	RR_NO_RECONNECT (1),
	RR_CONNECTED_BAD_SIGNAL (2),
	RR_CONNECTED_DEGREDATION (3),
	RR_CONNECTED_NO_INTERNET (4);

	private final int mId;

	TReconnectReason(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TReconnectReason FromIntToEnum(int id) throws WfException
	{
		for (TReconnectReason item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TReconnectReason: " + id);
	}
}
