package com.bratenor.core.opn;

import dtct.wispr.WfWisprCredentialsItf;

/** Credentials of one operator realm. */
public interface WfOpnRealmCredsItf extends WfWisprCredentialsItf
{
	String Username();
	String Password();
	/** True when a login found these credentials wrong. */
	boolean IsWrong();
	WfOpnRealmCredsItf Clone();
}
