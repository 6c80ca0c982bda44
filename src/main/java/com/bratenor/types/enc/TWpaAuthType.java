package com.bratenor.types.enc;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * Each constant pairs an int id with a web string; both must stay unique, because both lookups
 * return the first match in declaration order.
 */
public enum TWpaAuthType
{
	 WAT_DONT_CONNECT(0, "No"),

	 WAT_PEAPv0_EAP_MSCHAPv2(1, "PEAP-MSCHAPv2"),
	 WAT_EAP_TTLS(2, "EAP-TTLS"),
	 WAT_EAP_SIM(3, "EAP-SIM"),

	 WAT_EAP_PEAPv0(4, "PEAP"), // Used for Inner type = any
	 WAT_EAP_PEAPv0_PAP(5, "PEAP-PAP"), // Used for Inner type = PAP
	 WAT_EAP_PEAPv0_MSCHAP(6, "PEAP-MSCHAP"), // Used for Inner type = MSCHAP
	 WAT_EAP_PEAPv0_GTC(7, "PEAP-GTC"), // Used for Inner type = GTC
	 WAT_EAP_TTLS_PAP(8, "TTLS-PAP"), // Used for Inner type = PAP
	 WAT_EAP_TTLS_MSCHAP(9, "TTLS-MSCHAP"), // Used for Inner type = MSCHAP
	 WAT_EAP_TTLS_MSCHAPv2(10, "TTLS-MSCHAPv2"), // Used for Inner type = MSCHAPv2
	 WAT_EAP_TTLS_GTC(11, "TTLS-GTC"), // Used for Inner type = GTC

     WAT_EAP_AKA(12, "EAP-AKA"),
	;

	/**
	 * Linear scan over values(). Any id not declared, such as 13 or -1, throws WfException instead
	 * of returning null.
	 */
	public static TWpaAuthType FromIntToEnum(int i) throws WfException
	{
		for (TWpaAuthType e : TWpaAuthType.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException("Illegal TWpaAuthType: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public String FromEnumToWebString()
	{
		return mWebString;
	}

	/**
	 * The match ignores case, so "peap-gtc" gives WAT_EAP_PEAPv0_GTC. A null string never matches
	 * and ends in WfException.
	 */
	public static TWpaAuthType FromWebStringToEnum(String s) throws WfException
	{
		for (TWpaAuthType e : TWpaAuthType.values())
		{
			if (e.mWebString.equalsIgnoreCase(s))
			{
				return e;
			}
		}
		throw new WfException("Illegal TWpaAuthType: " + s);
	}

	private TWpaAuthType(int id, String webstring)
	{
		mId = id;
		mWebString = webstring;
	}

	private int mId;
	private String mWebString;

}
