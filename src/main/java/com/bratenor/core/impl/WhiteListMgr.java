/*
 * Keeps whitelisted SSID strings as map keys and answers membership queries by looking up an
 * Ssid's string form among them.
 */
package com.bratenor.core.impl;

import com.bratenor.core.WhiteListItf;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.Map;

/**
 * A simple manager for whitelisted SSID's.
 */
public class WhiteListMgr implements WhiteListItf
{
	private Map<String, Integer> mMap;
	private Integer mDummy;

	public static WhiteListMgr Create()
	{
		return new WhiteListMgr();
	}

	private WhiteListMgr()
	{
		;
	}

	/**
	 * @param whitelist_ssids - whitelisted SSIDs
	 */
	public void Add(ArrayList<String> whitelist_ssids)
	{
		if (whitelist_ssids != null && whitelist_ssids.size() != 0)
		{
			VerifyMapAllocated();
			int end = whitelist_ssids.size();
			for (int i=0;i < end; ++i)
			{
				String ssid = whitelist_ssids.get(i);
				// Every key maps to the same placeholder 0, and a duplicate SSID just overwrites
				// its existing entry.
				mMap.put(ssid, mDummy);
			}
		}
	}

	private void VerifyMapAllocated()
	{
		if (mMap == null)
		{
			// The map is created only on the first non-empty Add, so until then IsIncluded returns
			// false without touching it.
			mMap = BaseUtilExt.createMap();
			mDummy = 0;
		}
	}

	@Override
	public boolean IsIncluded(Ssid ssid)
	{
		boolean ans = false;

		if (mMap != null && mMap.size()!=0)
		{
			String ssid_str = ssid.toString();
			ans = mMap.containsKey(ssid_str);
		}

		return ans;
	}
}
