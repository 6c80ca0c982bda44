package com.bratenor.types.opn;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * Identify the protocol of automated login
 * 
 */

public enum TAutoSignInProtocol
{
	//Constants:
	
	SIP_WISPR          (1, "WISPr"),
	
	SIP_NNU            (2, "NNU");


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
	static public TAutoSignInProtocol FromIntToEnum (int id) throws WfException
	{
		// The first constant with a matching id wins, so ids must stay unique across constants.
		for (TAutoSignInProtocol type : values())
		{
			if ( (type.mId) == id )
			{
				return type;
			}
		}
		// Unknown ids throw rather than returning a default.
		throw new WfException("Illegal TAutoSignInProtocol: " + id);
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
	static public TAutoSignInProtocol FromWebStringToEnum (String webString) throws WfException
	{
		for (TAutoSignInProtocol type : values())
		{
			// Matching ignores case, so "wispr" maps to SIP_WISPR. A null webString never matches
			// and ends in WfException.
			if ( (type.mWebString).equalsIgnoreCase(webString) )
			{
				return type;
			}
		}
		throw new WfException("Illegal TAutoSignInProtocol: " + webString);
	}


	/**
	 * The constructor
	 */
	private TAutoSignInProtocol (int id, String webString)
	{
		// Ids and web strings both drive lookups, so each must stay unique.
		mId           = id;
		mWebString    = webString;
	}

}
