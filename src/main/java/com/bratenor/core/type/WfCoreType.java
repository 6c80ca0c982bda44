package com.bratenor.core.type;

import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TInetAccess;

/** Helpers on core types. */
public final class WfCoreType
{
	public static final int ENC_GROUP_UNKNOWN = -1;
	public static final int ENC_GROUP_OPEN = 0;
	public static final int ENC_GROUP_WEP = 1;
	public static final int ENC_GROUP_WPA_PERSONAL = 2;
	public static final int ENC_GROUP_ENTERPRISE = 3;

	private WfCoreType()
	{
	}

	/**
	 * The security group of an encryption mode: networks in one group share a profile (WPA and
	 * WPA2 personal use the same key management).
	 */
	public static int EncModeGroup(TEncMode encMode)
	{
		if (encMode == null)
			return ENC_GROUP_UNKNOWN;
		switch (encMode)
		{
		case ENC_NONE:
			return ENC_GROUP_OPEN;
		case ENC_WEP:
			return ENC_GROUP_WEP;
		case ENC_WPA:
		case ENC_WPA2:
			return ENC_GROUP_WPA_PERSONAL;
		case ENC_WPA2_ENTERPRISE:
			return ENC_GROUP_ENTERPRISE;
		default:
			return ENC_GROUP_UNKNOWN;
		}
	}

	public static String TEncMode2String(TEncMode encMode)
	{
		if (encMode == null)
			return "null";
		switch (encMode)
		{
		case ENC_NONE:
			return "open";
		case ENC_WEP:
			return "wep";
		case ENC_WPA:
			return "wpa";
		case ENC_WPA2:
			return "wpa2";
		case ENC_WPA2_ENTERPRISE:
			return "wpa2-ent";
		default:
			return "unknown";
		}
	}

	public static TInetAccess TInternetStatus2TInetAccess(TInternetStatus status)
	{
		if (status == null)
			return TInetAccess.INA_UNKNOWN;
		switch (status)
		{
		case WF_INTERNET_VERIFIED:
			return TInetAccess.INA_INTERNET_VERIFIED;
		case WF_NO_INTERNET:
			return TInetAccess.INA_NO_INTERNET;
		default:
			return TInetAccess.INA_UNKNOWN;
		}
	}
}
