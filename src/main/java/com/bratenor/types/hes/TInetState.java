/*
 * Associates each internet-state constant with an integer code and converts between them,
 * searching values() for a code and returning the stored field for a constant.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TInetState
{
	INS_UNKNOWN(0),
	INS_INET_AVAILABLE(1),
	INS_INET_UNAVAILABLE_NO_CAPTIVE(2),

	INS_INET_UNAVAILABLE_CAPTIVE(3),
	INS_INET_OLD_NETWORK_ID_CHANGED(4),
	INS_INET_OLD_INTERNET_WAS_CANCELED(5),

	INS_INET_AVAILABLE_CAPTIVE_BY_WEFI(6),
	INS_INET_AVAILABLE_CAPTIVE_BY_USER(7),

	INS_INET_UNAVAILABLE_CAPTIVE_WEFI_FAILED(8),
	INS_INET_UNAVAILABLE_CAPTIVE_BYPASS(9),
	INS_INET_UNAVAILABLE_CAPTIVE_USER_BYPASS_WEFI_FAILED(10),
	INS_INET_UNAVAILABLE_CAPTIVE_BY_WEFI(11),

	;

	/**
	 * Codes run 0 through 11 without gaps, so only arguments outside that range throw WfException;
	 * FromIntToEnum(0) returns INS_UNKNOWN.
	 */
	public static TInetState FromIntToEnum(int i)  throws WfException
	{
		for (TInetState e :  TInetState.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TInetState: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}
	private TInetState (int id)
	{
		mId = id;
	}

	private int mId;
}
