package com.bratenor.behave;

import com.bratenor.util.lang.xcpt.WfException;

/** State of the engine's connection search, kept across restarts. */
public enum TWeFiState
{
	EIdle (0),
	ELookingForConnection (1),
	EInternetFoundOnWiFi (2),
	EInternetFoundOnCell (3),
	EInternetFoundOnWimax (4);

	private final int mId;

	TWeFiState(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TWeFiState FromIntToEnum(int id) throws WfException
	{
		for (TWeFiState item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TWeFiState: " + id);
	}
}
