/*
 * Translates map-type constants to and from integer codes: decoding scans the constants for an
 * equal code, encoding reads the stored code.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TMapType
{
	MPT_NOT_MAPPED(0),
	MPT_GPS_BACKBONE(1), // (0x01)
	MPT_MML(2), // (0x02)
	MPT_PARTNER(3), // (0x03)
	MPT_AUTO_MAP(5), // (0x05)
	MPT_AUTO_MAP_BY_LBS_CLASSIFICATION(6), // (0x06)
	MPT_LBS_CLASSIFICATION(7), // (0x07)
	MPT_USE_RSPECIFIED_ADDRESS(8), // (0x08)
	MPT_CELL_LOCATION(9), // (0x09)
	MPT_GPS_LOCATION(11), // (0x0B)
	MPT_NETWORK_LOCATION(12), // (0x0C)
	;

	/**
	 * Codes 4 and 10 have no constant, so FromIntToEnum(4) throws WfException even though 3 and 5
	 * resolve.
	 */
	public static TMapType FromIntToEnum(int i)  throws WfException
	{
		for (TMapType e :  TMapType.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TMapType: " + i);
	}


	public int FromEnumToInt()
	{
		return mId;
	}

	private TMapType (int id)
	{
		mId = id;
	}

	private int mId;
}
