/*
 * Converts Wi-Fi switch reasons to and from integer codes 0 through 9, scanning the constants to
 * decode and reading the stored code to encode.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TWiFiSwitchReason 
{
	WSR_EXTERNAL_POWER_SUPPLY (0),
	WSR_FAVORITE_LOCATION (1),
	WSR_PUBLIC_LOCATION (2),
	WSR_CELL_CONN_LOST (3),
	WSR_INTERNATIONAL_ROAMING(4),
	WSR_WEFI_START (5),
	WSR_PROBING_NEW_LOCATION(6),
	WSR_WIFI_OPTIONS_EXHAUSTED (7),
	WSR_PROBING_NEW_TIME (8),
	WSR_CUSTOMIZATION (9),
	;

	/**
	 * Any argument below 0 or above 9 throws WfException; FromIntToEnum(0) returns
	 * WSR_EXTERNAL_POWER_SUPPLY.
	 */
	public static TWiFiSwitchReason FromIntToEnum(int i)  throws WfException
	{
		for (TWiFiSwitchReason e :  TWiFiSwitchReason.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TWiFiSwitchReason: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TWiFiSwitchReason(int id)
	{
		mId = id;
	}

	private int mId;
}
