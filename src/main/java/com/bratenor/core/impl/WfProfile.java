/*
 * Holds one network profile (creator, beacon type, SSID, encryption mode and last connected time)
 * and converts it to and from a list of CSV fields. Identity rests only on encryption mode, SSID
 * and beacon type. equals and hashCode ignore the creator and the time, so a profile built with
 * any creator finds the stored one in a hash map. ToCsvRecord and FromCsvRecord share one field
 * order, so a record written by the first reads back through the second.
 */
package com.bratenor.core.impl;

import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;

public class WfProfile implements WfProfileItf
{
	public static WfProfile Create (TProfileModifier creator, TBeaconType type, Ssid ssid, TEncMode encmode)
	{
		return new WfProfile (creator, type, ssid, encmode);
	}
	
	private WfProfile (TProfileModifier creator, TBeaconType type, Ssid ssid, TEncMode encmode)
	{
		mCreator = creator;
		mType = type;
		mEncMode = encmode;
		mSsid = ssid; 
	}
	
	/**
	 * Builds a new profile with the same five field values; the Ssid reference is shared, not
	 * duplicated. A null source yields null.
	 */
	public static WfProfile Copy (WfProfile src)
	{
		if (src == null)
		{
			return null;
		}
		
		WfProfile ret = Create (src.mCreator, src.mType, src.mSsid, src.mEncMode);
		
		ret.SetLastConnectedGmt (src.mLastConnectedGmt);
	
		return ret;
	}

	/**
	 * Overwrites all three fields that equals and hashCode read, so it must not be called on a
	 * profile currently held as a key in a hash map; the manager uses it only on its private
	 * lookup key.
	 */
	public void SetAsKey (TBeaconType type, Ssid ssid, TEncMode enc)
	{
		mType = type;
		mSsid = ssid;
		mEncMode = enc;
	}

	public void SetLastConnectedGmt (long gmt)
	{
		mLastConnectedGmt = gmt;
	}
	
	@Override
	public TProfileModifier GetCreator ()
	{
		return mCreator;
	}

	@Override
	public TBeaconType GetType ()
	{
		return mType;
	}

	@Override
	public TEncMode GetEncMode ()
	{
		return mEncMode;
	}

	@Override
	public Ssid GetSsid ()
	{
		return mSsid;
	}

	@Override
	public long GetLastConnectedGmt ()
	{
		return mLastConnectedGmt;
	}

	/**
	 * Emits five fields in the order creator, encryption mode, SSID, beacon type, last connected
	 * time, with each enum written as its integer code.
	 */
	public ArrayList<String> ToCsvRecord ()
	{
		ArrayList<String> ret = new ArrayList<String> ();
		StringBuilder		sb = new StringBuilder ("");

		sb.setLength (0);
		sb = sb.append (mCreator.FromEnumToInt ());

		ret.add (sb.toString ());

		sb.setLength (0);
		sb = sb.append (mEncMode.fromEnumToInt ());
		
		ret.add (sb.toString ());

		sb.setLength (0);
		sb = sb.append (mSsid.toString ());
		
		ret.add (sb.toString ());

		sb.setLength (0);
		sb = sb.append (mType.FromEnumToInt ());
		
		ret.add (sb.toString ());

		sb.setLength (0);
		sb = sb.append (mLastConnectedGmt);
		
		ret.add (sb.toString ());

		return ret;
	}
	
	/**
	 * Reads the fields in the order ToCsvRecord writes them. Four fields are the minimum; a fifth
	 * is taken as the last connected time, otherwise the time stays 0, and anything past the fifth
	 * is ignored. With three fields, for example, a WfException reports "Contains only 3";
	 * non-numeric text in a number field makes parseInt or parseLong throw NumberFormatException.
	 */
	public static WfProfile FromCsvRecord (ArrayList<String> parts) throws WfException
	{
		int len = parts.size ();
		if (len < 4)
		{
			throw new WfException ("Bad profile line: Contains only " + len);
		}
		
		int  	curr = 0;
		
		int 	creator = GetInt  (parts, curr);  	++ curr;
		int		encMode	= GetInt  (parts, curr);	++ curr;
		String	ssidStr	= GetString (parts, curr);	++ curr;
		int 	type 		= GetInt  (parts, curr);  	++ curr;
		long 	lastGmt = 0;
		if (len > 4)
		{
			lastGmt = GetLong (parts, curr);
		}
		
		TProfileModifier 	creatorEnum 	= TProfileModifier.FromIntToEnum (creator);
		TEncMode 			encModeEnum = TEncMode.FromIntToEnum (encMode);
		Ssid				ssidStruct	= Ssid.FromString (ssidStr);
		TBeaconType 		typeEnum 		= TBeaconType.FromIntToEnum (type);
		
		WfProfile ret = WfProfile.Create (creatorEnum, typeEnum, ssidStruct, encModeEnum);
		ret.SetLastConnectedGmt (lastGmt);

		return ret;
	}

	private static String GetString (ArrayList<String> parts, int curr)
	{
		return parts.get (curr);	
	}

	/**
	 * A null field counts as 0 rather than throwing.
	 */
	private static int GetInt (ArrayList<String> parts, int curr)
	{
		String valStr = GetString (parts, curr);
		if (valStr == null)
		{
			return 0;
		}
		
		int val = Integer.parseInt (valStr);
		return val;	
	}
	
	private static long GetLong (ArrayList<String> parts, int curr)
	{
		String valStr = GetString (parts, curr);
		if (valStr == null)
		{
			return 0;
		}
		
		long val = Long.parseLong (valStr);
		return val;	
	}

	/**
	 * Combines the encryption mode code, SSID hash and beacon type code with multiplier 31,
	 * matching the three fields equals compares, so profiles differing only in creator or time
	 * hash alike.
	 */
	@Override
	public int hashCode ()
	{
		int prime = 31;
		int result = 1;
		result = prime * result + mEncMode.fromEnumToInt ();
		result = prime * result + ((mSsid == null) ? 0 : mSsid.hashCode ());
		result = prime * result + mType.FromEnumToInt ();

		return result;
	}

	/**
	 * Compares encryption mode and beacon type by identity and the SSID with equals, treating two
	 * null SSIDs as equal.
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (!(obj instanceof WfProfile))
		{
			return false;
		}
		WfProfile other = (WfProfile)obj;
		if (mEncMode != other.mEncMode)
		{
			return false;
		}
		if (mSsid == null)
		{
			if (other.mSsid != null)
			{
				return false;
			}
		}
		else
		if (!mSsid.equals (other.mSsid))
		{
			return false;
		}
		
		return mType == other.mType;
	}
	
	private TProfileModifier	mCreator;
	private TBeaconType				mType;
	private TEncMode						mEncMode;
	private Ssid								mSsid;
	/**
	 * Zero until set, and also what a four-field CSV record loads as.
	 */
	private long 								mLastConnectedGmt;
}
