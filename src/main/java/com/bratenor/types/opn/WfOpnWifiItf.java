package com.bratenor.types.opn;

import com.bratenor.types.enc.TWpaAuthType;

import java.util.ArrayList;

/**
 * Operator (OPN) data of a Wi-Fi network: the realm whose credentials log in to it, how it is
 * joined and shown.
 */
public interface WfOpnWifiItf extends WfOpnBaseItf
{
	String GetRealmId();
	String GetDisplayName();
	// realms besides GetRealmId whose credentials are accepted too; may be null
	ArrayList<String> GetOtherAcceptedRealms();
	TWpaAuthType GetWpaAuthType();
	boolean IsAcceptTermsRequired();
	boolean IsAutoConnect();
	boolean IsWisprAutoLogin();
	WfOpnWifiItf Clone();
}
