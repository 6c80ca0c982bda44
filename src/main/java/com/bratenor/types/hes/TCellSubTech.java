/*
 * Converts cellular sub-technology constants to and from the integer codes stored with each one,
 * by linear search in one direction and a field read in the other.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCellSubTech
{
	CST_UNKNOWN(0),
	CST_GPRS(1), // 2.5g
	CST_EDGE(2),
	CST_UMTS(3), // 3g
	CST_CDMA(4),
	CST_EVDO_0(5),
	CST_EVDO_A(6),
	CST_TYPE_1xRTT(7),
	CST_HSDPA(8), // 3.5g
	CST_HSUPA(9), // 3.5g
	CST_HSPA(10), //3.5g
	CST_IDEN(11),
	CST_EVDO_B(12),
	CST_LTE(13), // 3.9G
	CST_EHRPD(14),
	CST_HSPAP(15),
	CST_TD_SCDMA(17),
	CST_IWLAN(18),
	;

	/**
	 * Code 16 has no constant, so FromIntToEnum(16) throws WfException while 15 and 17 resolve.
	 */
	public static TCellSubTech FromIntToEnum(int i)  throws WfException
	{
		for (TCellSubTech e :  TCellSubTech.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TCellSubTech: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TCellSubTech (int id)
	{
		mId = id;
	}

	private int mId;
}
