package com.bratenor.types.core;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * Ids run 0 to 3, and OBS_NONE (0) is what NaiveAccessPoint reports. Keep ids unique, since
 * FromIntToEnum returns the first enum whose id matches.
 */
public enum TWeFiOpnBypassStatus {
	OBS_NONE(0),
	/** user created/upgraded OPN */
	OBS_USER(1),
	/** WeFi premium AP */
	OBS_WEFI(2),
	/** WeFi premium AP to be reported */
	OBS_WEFI_REPORTED(3);
	
	private int mId;
	/**
	 * Convert an int into the type
	 * 
	 * @param aId is the int value
	 * 
	 * @return the corresponding value
	 * 
	 * @throws WfException in case aId could not be mapped to any value
	 */
	public static TWeFiOpnBypassStatus FromIntToEnum(int aId) throws WfException {
		for (TWeFiOpnBypassStatus val : TWeFiOpnBypassStatus.values()) {
			if (val.mId == aId)
				return val;
		}
		// Any id outside 0..3 ends here. For 4 the message reads "Illegal TWeFiOpnBypassStatus[]:
		// 4".
		throw new WfException("Illegal " + TWeFiOpnBypassStatus.values().getClass().getSimpleName() + ": " + aId);
	}
	/**
	 * Convert enum value to an int
	 * @return int corresponding to this enum value
	 */
	public int FromEnumToInt()
	{
		return mId;
	}	
	
	TWeFiOpnBypassStatus(int aId)
	{
		mId = aId;
	}	
}
