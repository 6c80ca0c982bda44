/*
 * Links feature constants to integer codes starting at 1, with lookup by linear scan and
 * conversion back by field read.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TFeature
{
	FTR_CONN_MGR (1),
	FTR_OFFLINE_FIND_WIFI_PER_LOCATION (2),
	FTR_OFFLINE_FIND_WIFI_PER_PROVIDER (3),
	FTR_MEASUREMENTS (4),
	FTR_UXT (5),

	FTR_MEASUREMENTS_FULL(6),

	FTR_OFFLINE_FIND_WIFI_PER_PROVIDER_TRUCONNECT(7),
	;


	/**
	 * No constant uses code 0, so FromIntToEnum(0) throws WfException.
	 */
	public static TFeature FromIntToEnum(int i)  throws WfException
	{
		for (TFeature e :  TFeature.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TFeature: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TFeature (int id)
	{
		mId = id;
	}

	private int mId;
}
