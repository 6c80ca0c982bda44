package com.bratenor.core.opn;

/** An operator realm (hotspot network family). */
public interface WfOpnRealmItf
{
	String GetId();
	String GetDisplayName();
	TOpnRealmType GetType();
	boolean HasCredentials();
	WfOpnRealmCredsItf GetCredentials();
	boolean IsAutoLogin();
	boolean IsWrongCredentials();
	WfOpnRealmItf Clone();
}
