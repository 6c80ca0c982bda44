/*
 * Key that groups access points by SSID, beacon type and encryption-mode group rather than exact
 * encryption mode, for use in hashed collections. Both equals and hashCode go through
 * WfCoreType.EncModeGroup, so two modes in the same group give equal keys with equal hash codes.
 */
package com.bratenor.core.impl;

import com.bratenor.core.type.WfCoreType;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

// -------------------------------------------------------------------------------------------------------
// Key grouping access points that have the same SSID, encryption mode group and beacon type

public class MltplSsidKey
{
	private Ssid        mSsid;  
	private TEncMode    mEncMode;
	private TBeaconType mType;

	
	public static MltplSsidKey Create (Ssid ssid, TEncMode encMode, TBeaconType type)
	{
		// A null SSID is rejected because hashCode and SameGroup call methods on it.
		if (ssid == null)
		{
			throw new IllegalArgumentException("ssid must be valid");
		}
		MltplSsidKey self = new MltplSsidKey(ssid, encMode, type);
		return self;
	}
	
	
	
	private MltplSsidKey (Ssid ssid, TEncMode encMode, TBeaconType type)
	{
		mSsid = ssid;
		mEncMode = encMode;
		mType = type;
		if (mSsid == null)
		{
			throw new IllegalArgumentException("ssid must be valid");
		}
	}
	
	
	
	@Override
	public int hashCode()
	{
		int encGroup = WfCoreType.EncModeGroup (mEncMode);
		// Example: type ordinal 1 and encryption group 2 give (1 << 8) + 2 = 258, and the result
		// is 31 * (961 + ssidHash) + 258.
		int hashCode = (mType.ordinal() << 8) + encGroup;
		final int prime = 31;
		int result = 961;
		result +=  mSsid.hashCode();
		result = prime * result + hashCode;
		return result;
	}



	@Override
	public boolean equals (Object obj)
	{
		// Null or another type is not equal.
		if (!(obj instanceof MltplSsidKey))
			return false;
		MltplSsidKey other = (MltplSsidKey)obj;
		boolean theyAreTheSame = SameGroup (mSsid, mEncMode, mType, other.mSsid, other.mEncMode, other.mType);
		return theyAreTheSame;
	}

	
	
	public static boolean SameGroup
	(
		Ssid 					thisSsid,
		TEncMode 			thisEncMode,
		TBeaconType 	thisType,
		Ssid 					otherSsid,
		TEncMode 			otherEncMode,
		TBeaconType 	otherType
	)
	{
		// Type and encryption group are compared before the SSID. thisSsid must be non-null
		// because equals is called on it.
		if (thisType != otherType)
		{
			return false;
		}
		int thisEncGroup = WfCoreType.EncModeGroup(thisEncMode);
		int otherEncGroup = WfCoreType.EncModeGroup(otherEncMode);
		if (thisEncGroup != otherEncGroup)
		{
			return false;
		}
		if (!thisSsid.equals(otherSsid))
		{
			return false;
		}
		return true;
	} // SameGroup()
} // class MltplSsidKey
