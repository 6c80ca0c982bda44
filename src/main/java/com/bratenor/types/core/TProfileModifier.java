package com.bratenor.types.core;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * Ids start at 1, so FromIntToEnum(0) throws.
 */
public enum TProfileModifier {
	/**
	 * Ids must stay unique, because the lookup returns the first match.
	 */
	PFM_WEFI(1),
	PFM_EXTERNAL(2);

	private int mId;
	/**
	 * Convert an int into the value
	 *
	 * @param aId is the int value
	 *
	 * @return the corresponding value
	 *
	 * @throws WfException in case aId could not be mapped to any value
	 */
	public static TProfileModifier FromIntToEnum(int aId) throws WfException {
		for (TProfileModifier val : TProfileModifier.values()) {
			if (val.mId == aId)
				return val;
		}
		// The simple name of the values() array class ends in "[]", giving for example "Illegal
		// TProfileModifier[]: 0".
		throw new WfException("Illegal " + TProfileModifier.values().getClass().getSimpleName() + ": " + aId);
	}
	/**
	 * Convert enum value to an int
	 * @return int corresponding to this enum value
	 */
	public int FromEnumToInt()
	{
		return mId;
	}

	TProfileModifier(int aId)
	{
		mId = aId;
	}
}
