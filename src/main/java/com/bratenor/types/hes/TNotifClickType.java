/*
 * Gives each notification click type an integer code and converts both ways: FromIntToEnum walks
 * values() in declaration order and returns the first constant whose code equals the argument,
 * while FromEnumToInt returns that code. Codes are set through the constructor, not taken from
 * declaration position, so reordering constants keeps their codes.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TNotifClickType
{

	/**
	 * Numbering starts at 1; no constant has code 0, so FromIntToEnum(0) throws.
	 */
	NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED(1),
	NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED(2),
	NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED(3),
	NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED(4),
	NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED(5),
	NCT_SPOC_WHILE_CELL_CONNECTED(6),
	NCT_UGM(7),

	NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED(8),
	NCT_CONNECTED_TO_CELLULAR(9),
	NCT_CONNECTED_TO_WIFI_WITH_INTERNET(10),

	/**
	 * Code 11 is skipped before this constant, so FromIntToEnum(11) throws WfException.
	 */
	NCT_NOT_CONNECTED(12),
	NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET(13),
	NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED(14),
	NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED(15),
	NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED(16),
	NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED(17),
	NCT_SPOC_WHILE_NOT_CONNECTED(18),

	NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET(19), //captive, no internet
	NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET(20), // open no internet
	NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS(21), // wispr without credential
	NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS(22), // wispr with bad credential
	NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED(23), // wispr with good credential but still failed
	NCT_AUTO_UPDATE(24), // auto update

	NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED(25),
	NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED(26),

	NCT_CONNECTED_TO_WIMAX(27),
	NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED(28),
    NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED(29),

    NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED(30),
    NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED(31),
    NCT_SPOC_POPUP_DISPLAYED(32),

    NCT_SAVE_WISPR_CREDENTIALS(33),

    NCT_CHECKING_INTERNET(34),
	;

	/**
	 * A code without a constant raises WfException instead of returning null, so callers decoding
	 * stored values must handle it; FromIntToEnum(34) returns NCT_CHECKING_INTERNET, the highest
	 * code, and 35 throws.
	 */
	public static TNotifClickType FromIntToEnum(int i)  throws WfException
	{
		for (TNotifClickType e :  TNotifClickType.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TNotifClickType: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TNotifClickType(int id)
	{
		mId = id;
	}

	private int mId;
}
