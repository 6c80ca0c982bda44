/*
 * Encodes server talk statuses as integer codes 1 through 8 and decodes them by scanning the
 * constants.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TServerTalkStatus
{
	STS_NOT_STARTED_YET(1),
	STS_STARTED_NO_RESPONSE_YET(2),
	STS_ACCESS_RECEIVED(3),
	STS_REGISTRATION_RECEIVED(4),
	STS_CONNECT_RECEIVED(5),

	STS_BEHAVIOR_RECEIVED(6),
	STS_TOPLOGY_RECEIVED(7),
	/**
	 * Unknown is code 8, not 0, so FromIntToEnum(0) throws WfException rather than returning this
	 * constant.
	 */
	STS_UNKNOWN(8),
	;

	public static TServerTalkStatus FromIntToEnum(int i)  throws WfException
	{
		for (TServerTalkStatus e :  TServerTalkStatus.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TServerTalkStatus: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TServerTalkStatus(int id)
	{
		mId = id;
	}
	private int mId;
}
