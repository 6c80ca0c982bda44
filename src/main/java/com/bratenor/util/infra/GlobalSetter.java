package com.bratenor.util.infra;

/**
 * Set by the app into Global: shows a debug toast when the condition holds.
 */
public interface GlobalSetter
{
	void debugToast(boolean truth, Object... args);
}
