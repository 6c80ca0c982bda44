package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Wi-Fi state reported in WeFiStart. */
public enum TWiFiState
{
	EWiFiOff (0),
	EWiFiOn (1),
	EWiFiConnected (2),
	EWiFiConnectedExternally (3);

	private final int mId;

	TWiFiState(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TWiFiState FromIntToEnum(int id) throws WfException
	{
		for (TWiFiState item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TWiFiState: " + id);
	}
}
