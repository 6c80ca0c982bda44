package com.bratenor.core.opa;

/** The app rules (OPA) manager. */
public interface WfOpaMgrItf
{
	/** True while a rule asks to hold back reselection. */
	boolean DelayReselection();
}
