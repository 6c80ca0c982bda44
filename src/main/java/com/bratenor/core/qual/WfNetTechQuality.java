/*
 * Holds one integer default per TNetTech constant, indexed by the constant's ordinal, and every
 * slot starts at 0. The list has TNT_NUMBER_OF_ITEMS.ordinal() entries, so that marker and any
 * constant after it fall outside it: GetDefault returns 0 for them and SetDefault ignores them.
 * Equality compares the slots in order.
 */
package com.bratenor.core.qual;

import com.bratenor.types.qual.TNetTech;

import java.util.ArrayList;

public class WfNetTechQuality
{

	private ArrayList<Integer> mDefaults;

	private WfNetTechQuality()
	{
	}

	public static WfNetTechQuality Create()
	{
		final WfNetTechQuality qualities = new WfNetTechQuality();

		qualities.Construct();

		return qualities;
	}

	public int GetDefault(TNetTech theType)
	{
		int aIndex = theType.ordinal();

		if (aIndex >= mDefaults.size())
		{
			return 0;
		}

		return mDefaults.get(aIndex);
	}

	public void SetDefault(TNetTech theType, int theValue)
	{
		int aIndex = theType.ordinal();

		if (aIndex >= mDefaults.size())
		{
			return;
		}

		mDefaults.set(aIndex, theValue);
	}

	public int Size()
	{
		return mDefaults.size();
	}

	private void Construct()
	{
		// The marker's ordinal sets the slot count. For example, if it is the fourth constant, its
		// ordinal is 3, so there are slots 0 to 2.
		int size = TNetTech.TNT_NUMBER_OF_ITEMS.ordinal();

		mDefaults = new ArrayList<Integer>(TNetTech.TNT_NUMBER_OF_ITEMS.ordinal());

		for (int i = 0; i < size; i++)
		{
			mDefaults.add(0);
		}
	}

	/**
	 * Sizes are compared first; the values are then compared with Integer.equals, so boxed values
	 * are matched by value, not by identity.
	 */
	@Override
	public boolean equals(Object theOther)
	{
		boolean rc = true;

		int aSize = this.Size();

		if (!(theOther instanceof WfNetTechQuality))
		{
			return false;
		}

		WfNetTechQuality aOther = (WfNetTechQuality) theOther;

		if (aSize != aOther.Size())
		{
			rc = false;
		}
		else
		{
			for (int i = 0; i < aSize; i++)
			{
				if (!mDefaults.get(i).equals(aOther.mDefaults.get(i)))
				{
					return false;
				}
			}
		}

		return rc;
	}
}
