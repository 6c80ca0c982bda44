/*
 * Pairs each disconnect reason with an integer code; FromIntToEnum resolves a code by scanning the
 * constants in declaration order and FromEnumToInt returns the code, so a stored code decodes to
 * the same constant.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TDisconnectReason
{
	DSR_UNKNOWN(0),
	DSR_FOUND_BETTER_QUALITY(1),
	DSR_SERVICE_DEGRADATION(2),
	DSR_MANUAL_DISCONNECT(3),
	DSR_SCREEN_TURNED_ON(4),
	DSR_SCREEN_TURNED_OFF(5),
	DSR_WIFI_DISABLED(6),
	DSR_MANUAL_CONNECT_TO_ANOTHER(7),
	DSR_AP_NETWORK_DISCONNECT(8),
	DSR_WEFI_SHUTDOWN(9),
	DSR_FULL_HOUR_ELAPSED(10),

	DSR_IOS_BG_TO_FG(11),
	DSR_IOS_FG_TO_BG(12),

	DSR_CELL_PROVIDER_AND_ROAMING_TYPE_CHANGED(13),
	DSR_CELL_PROVIDER_CHANGED(14),
	DSR_BAD_INTERNET_RESULT(15),
	DSR_LOW_SIGNAL(16),


	DSR_CELL_DATA_DISABLED(17),
	DSR_AIRPLANE_MODE(18),

	DSR_CELL_SUBTECH_CHANGED_TO_LTE(19),
	DSR_CELL_SUBTECH_CHANGED_FROM_LTE(20),


	DSR_WIFI_CAPTIVE_BYPASS_BY_WEFI(21),
	DSR_WIFI_CAPTIVE_BYPASS_BY_USER(22),

	/**
	 * Codes 0 through 22 are contiguous, then this one jumps to 9999, so any code from 23 to 9998
	 * throws in FromIntToEnum.
	 */
	DSR_NO_REASON(9999),
	;

	/**
	 * The scan returns the first constant whose code matches, so a duplicated code would leave the
	 * later constant unreachable by lookup.
	 */
	public static TDisconnectReason FromIntToEnum(int i)  throws WfException
	{
		for (TDisconnectReason e :  TDisconnectReason.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TDisconnectReason: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TDisconnectReason (int id)
	{
		mId = id;
	}

	private int mId;
}
