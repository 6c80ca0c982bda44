package com.bratenor.core.impl;

import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.WfPublicDataItf;
import com.bratenor.types.hes.TCategory;

/**
 * Public (community) data shared by the access points of one network: its category, whether it
 * was set for a multiple-SSID spot, and whether the user may tag it (UGM).
 */
public class WfPublicData implements WfPublicDataItf
{
	private TCategory mCategory = TCategory.CTG_NONE;
	private boolean mMultipleSsid;
	private TUgmStatus mUgmStatus = TUgmStatus.UGMS_UNKNOWN_YET;

	private WfPublicData()
	{
	}

	public static WfPublicData Create()
	{
		return new WfPublicData();
	}

	/** A copy, or null for null. */
	public static WfPublicData Duplicate(WfPublicData other)
	{
		if (other == null)
			return null;
		WfPublicData copy = new WfPublicData();
		copy.mCategory = other.mCategory;
		copy.mMultipleSsid = other.mMultipleSsid;
		copy.mUgmStatus = other.mUgmStatus;
		return copy;
	}

	@Override
	public TCategory GetCategory()
	{
		return mCategory;
	}

	public void SetCategory(TCategory category, boolean multipleSsid)
	{
		mCategory = category;
		mMultipleSsid = multipleSsid;
	}

	public boolean IsMultipleSsid()
	{
		return mMultipleSsid;
	}

	@Override
	public TUgmStatus GetUgmStatus()
	{
		return mUgmStatus;
	}

	public void SetUgmStatus(TUgmStatus ugmStatus)
	{
		mUgmStatus = ugmStatus;
	}
}
