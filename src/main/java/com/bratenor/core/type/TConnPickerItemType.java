package com.bratenor.core.type;

import com.bratenor.util.lang.xcpt.WfException;

/** Kind of next-connection decision. */
public enum TConnPickerItemType
{
	ITT_NORMAL_AP (0),
	ITT_RECONNECT_AP (1),
	ITT_CELLULAR (2),
	ITT_CONNECTION_OPTIONS_EXHAUSTED (3);

	private final int mId;

	TConnPickerItemType(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TConnPickerItemType FromIntToEnum(int id) throws WfException
	{
		for (TConnPickerItemType item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TConnPickerItemType: " + id);
	}
}
