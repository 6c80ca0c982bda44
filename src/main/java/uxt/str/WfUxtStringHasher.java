/*
 * A lazily created singleton keeps four caches that map a string to a WfUxtStringHash record, one
 * each for SSIDs and for application, domain and tag names. Domain, tag and application names are
 * upper-cased first, while SSIDs are hashed as given. GetHash then either returns the plain
 * hashCode when no record list is passed, or finds or creates the cached record and adds it to the
 * caller's list. Because the caches live as long as the instance, a string gets one record, shared
 * by every report list that meets it.
 */
package uxt.str;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.Map;

/**
 * The class provides the hash values per string. When asking for the 
 * hash value of a string that the class doesn't recognize, the new
 * string-hash mapping data gets generated.
 */
public class WfUxtStringHasher
{
	private static WfUxtStringHasher		mTheInstance;
	
	private Map<String, WfUxtStringHash>	mSsidMap;	
	private Map<String, WfUxtStringHash>	mAppNameMap;
	private Map<String, WfUxtStringHash>	mDomNameMap;
	private Map<String, WfUxtStringHash>	mTagNameMap;
	
	public static WfUxtStringHasher GetInstance()
	{
		if (mTheInstance == null)
		{	WfUxtStringHasher		theNew;

			theNew = new WfUxtStringHasher();
			theNew.Construct();
			mTheInstance = theNew;
		}
		
		return mTheInstance;
	}
	
	private WfUxtStringHasher()
	{
	}
	
	private void Construct()
	{
		mSsidMap	= CreateStringHash();
		mAppNameMap	= CreateStringHash();
		mDomNameMap = CreateStringHash();
		mTagNameMap = CreateStringHash();
	}
	
	/**
	 * SSIDs keep their case, so differently cased names get separate records; a null SSID throws
	 * at toString.
	 */
	public int HashSsid(Ssid theSsid, ArrayList<WfUxtStringHash> theStringRecList)
	{
		String	theStr	= theSsid.toString();
		
		return GetHash(mSsidMap, theStr, theStringRecList);
	}

	public int HashApplicationName(String theStr)
	{
		// Passing no list means application names are never cached and always return the
		// upper-cased string's hashCode.
		return GetUpperHash(mAppNameMap, theStr, null);
	}
	
	public int HashDomainName(String theStr, ArrayList<WfUxtStringHash> theStringRecList)
	{
		return GetUpperHash(mDomNameMap, theStr, theStringRecList);
	}
	
	public int HashTagName(String theStr, ArrayList<WfUxtStringHash> theStringRecList)
	{
		return GetUpperHash(mTagNameMap, theStr, theStringRecList);
	}
	
	private static int GetUpperHash(Map<String, WfUxtStringHash> theMapToUse, String theStr, ArrayList<WfUxtStringHash> theStringRecList)
	{	int									theResult;
		
		// Null is swapped for WfStringUtils.NullString() rather than reaching GetHash as null.
		if (theStr == null)
			theStr = WfStringUtils.NullString();
		else
			theStr = theStr.toUpperCase();
		
		theResult = GetHash(theMapToUse, theStr, theStringRecList);
		
		return theResult;
	}

	private static int GetHash(Map<String, WfUxtStringHash> theMapToUse, String theStr, ArrayList<WfUxtStringHash> theStringRecList)
	{	int									theResult;
		WfUxtStringHash						theHashRec;
		
		if (theStr == null)
			theResult = 0;
		else if (theStringRecList == null)
		{
			theResult = theStr.hashCode();
		}
		else
		{
			// The maps belong to the singleton and outlive any report, so a cached string is
			// appended to each record list that meets it, once.
			theHashRec = theMapToUse.get(theStr);
			
			if (theHashRec == null)
			{	
				// The hash is the string's own hashCode. For example, HashDomainName("a.com",
				// listA) followed by HashDomainName("A.COM", listB) hit the same record, and both
				// lists receive it.
				theResult	= theStr.hashCode();
				
				theHashRec	= WfUxtStringHash.Create(theStr, theResult);
				
				theMapToUse.put(theStr, theHashRec);
				theStringRecList.add(theHashRec);
			}
			else
			{
				theResult	= theHashRec.GetHash();
				
				if (!theStringRecList.contains(theHashRec))
					theStringRecList.add(theHashRec);
			}
		}
			
		return theResult;
	}
	
	private static Map<String, WfUxtStringHash> CreateStringHash()
	{
		return BaseUtilExt.createMap();
	}

}
