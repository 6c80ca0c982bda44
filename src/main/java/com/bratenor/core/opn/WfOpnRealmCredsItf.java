package com.bratenor.core.opn;

/** Credentials of one operator realm. */
public interface WfOpnRealmCredsItf
{
	String Username();
	String Password();
	/** True when a login found these credentials wrong. */
	boolean IsWrong();
	WfOpnRealmCredsItf Clone();
}
