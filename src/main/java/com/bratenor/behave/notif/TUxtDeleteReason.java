package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Why UXT files were deleted unsent. */
public enum TUxtDeleteReason
{
	UDR_FILE_AGED (0),
	UDR_FILE_SIZE_EXCEEDED (1);

	private final int mId;

	TUxtDeleteReason(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TUxtDeleteReason FromIntToEnum(int id) throws WfException
	{
		for (TUxtDeleteReason item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TUxtDeleteReason: " + id);
	}
}
