package com.bratenor.types.opn;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * Identify the type of an operator
 * 
 */

public enum TOpnOperatorType
{
	//Constants:
	
	OPN_NONE                        (0, "NO"), // No Operator
	/**
	 * FromIntToEnum matches these ids exactly. FromWebStringToEnum matches these web strings
	 * ignoring case, including spaces.
	 */
	OPN_OPERATOR                    (1, "Own"), // Self operator
	OPN_PARTNER                     (2, "Other roaming partner"), // Roaming partner that is not marked as national or international roaming partner
	OPN_COMPETITOR                  (3, "Competitor"), // Competitor of self operator
	OPN_CORPORATE                   (4, "Corporate"), // Corporate
	OPN_NATIONAL_ROAMING            (5, "National roaming Partner"), // National roaming partner of self operator
	OPN_INTERNATIONAL_ROAMING       (6, "International roaming Partner"), // International roaming partner of self operator
	/**
	 * Id 7 and "Congested" parse in both directions like the other constants.
	 */
	OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO (7, "Congested");  // Congested network


	//Members:
	
	private int    mId;
	private String mWebString;


	//Methods:
	
	
	/**
	 * 
	 * convert Id to enum
	 * 
	 * @throws WfException if failed to do the conversion
	 */
	static public TOpnOperatorType FromIntToEnum (int id) throws WfException
	{
		// This is a linear scan over all constants. The first id match wins, so duplicate ids
		// would shadow later constants.
		for (TOpnOperatorType type : values())
		{
			if ( (type.mId) == id )
			{
				return type;
			}
		}
		// Unknown ids throw. OPN_NONE (0) is a real constant, not a fallback for bad input.
		throw new WfException("Illegal TOpnOperatorType: " + id);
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
	 * 
	 * convert String to enum
	 * 
	 * @throws WfException if failed to do the conversion
	 */
	static public TOpnOperatorType FromWebStringToEnum (String webString) throws WfException
	{
		for (TOpnOperatorType type : values())
		{
			// The whole string must match, e.g. "national roaming partner" maps to
			// OPN_NATIONAL_ROAMING, but "national" alone throws.
			if ( (type.mWebString).equalsIgnoreCase(webString) )
			{
				return type;
			}
		}
		throw new WfException("Illegal TOpnOperatorType: " + webString);
	}


	/**
	 * The constructor
	 */
	private TOpnOperatorType (int id, String webString)
	{
		mId        = id;
		mWebString = webString;
	}

}
