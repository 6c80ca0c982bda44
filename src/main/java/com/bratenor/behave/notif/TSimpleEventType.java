package com.bratenor.behave.notif;

import com.bratenor.types.hes.TRecType;

/** Types of SimpleEvent, each stored under its own record type. */
public enum TSimpleEventType
{
	SET_FLOODGATE_LIMIT_APPROACHED (TRecType.RTP_APPROACH_FLOODGATE_LIMIT);

	private final TRecType mRecType;

	TSimpleEventType(TRecType recType)
	{
		mRecType = recType;
	}

	public TRecType RecType()
	{
		return mRecType;
	}
}
