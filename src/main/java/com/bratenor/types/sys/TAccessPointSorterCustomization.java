/*
 * Maps each customization constant to a fixed integer id and back, so the setting can be stored or
 * passed as an int. FromIntToEnum scans values() in order and throws WfException for an id that no
 * constant carries.
 */
package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TAccessPointSorterCustomization
{
	WCC_NONE (0),		// no customization
	WCC_AIS (1);		// AIS customization
	
	private int mId;
	
    public static TAccessPointSorterCustomization FromIntToEnum(int id) throws WfException
    {
    	for (TAccessPointSorterCustomization s : TAccessPointSorterCustomization.values())
    	{
    		if (s.mId == id) return s;
    	}
        throw new WfException("Illegal " + TAccessPointSorterCustomization.values().getClass().getSimpleName() + ": " + id);
    }

	public int FromEnumToInt()
	{
		return this.mId;
	}
	
    private TAccessPointSorterCustomization(int id)
    {
    	mId = id;
    }
}
