package com.bratenor.core.opn;

/** The user's choices for one realm. */
public interface WfOpnRealmUserPrefsItf
{
	String RealmId();
	boolean AutoLogin();
}
