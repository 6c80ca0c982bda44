/*
 * Maps category constants to fixed integer codes and back: FromIntToEnum scans the constants for a
 * matching code and fromEnumToInt returns the stored code, so a code round-trips for every
 * declared constant.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCategory
{
	CTG_NONE(0),
	CTG_RESTAURANT(1),
	CTG_TRANSPORTATION(3),
	CTG_LIBRARY(5),
	CTG_HOTEL(7),
	CTG_CAFE(8),
	CTG_OTHER(14),
	CTG_EDUCATION(18),
	CTG_AIRPORT(20),
	CTG_LEISURE(22),
	CTG_SHOP(26),
	CTG_MEDICAL(28),
	CTG_TOURIST(29),
	CTG_BIZ_CENTER(31),

	CTG_WEFI_PREMIUM(32),
	CTG_MUNICIPAL(33),
	CTG_PORTABLE(34),
	CTG_RESIDENTIAL_SHARED(36),
	CTG_WORKPLACE_SHARED(37),
	CTG_ONBOARD(39),
	;

	/**
	 * Only declared codes resolve, so FromIntToEnum(7) returns CTG_HOTEL but FromIntToEnum(2),
	 * which falls in a gap, throws WfException.
	 */
	public static TCategory FromIntToEnum(int i)  throws WfException
	{
		for (TCategory e :  TCategory.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TCategory: " + i);
	}

	/**
	 * Spelled with a lower-case f, unlike the matching method in the other enums here.
	 */
	public int fromEnumToInt()
	{
		return mId;
	}

	private TCategory (int id)
	{
		mId = id;
	}

	private int mId;
}
