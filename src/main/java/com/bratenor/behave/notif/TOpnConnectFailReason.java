package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Why a login to an operator hotspot failed. */
public enum TOpnConnectFailReason
{
	OCFR_NONE (0),
	OCFR_NO_RESPONSE (1),
	OCFR_WRONG_CREDENTIALS (2),
	OCFR_LOGIN_FAILED (3),
	OCFR_UNKNOWN (4);

	private final int mId;

	TOpnConnectFailReason(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TOpnConnectFailReason FromIntToEnum(int id) throws WfException
	{
		for (TOpnConnectFailReason item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TOpnConnectFailReason: " + id);
	}
}
