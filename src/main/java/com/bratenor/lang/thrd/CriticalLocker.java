package com.bratenor.lang.thrd;

/**
 * The lock object the core's managers share: they synchronize on it around every access to the
 * state they share (server talker, AP manager, traffic reduction).
 */
public class CriticalLocker
{
	private CriticalLocker()
	{
	}

	public static CriticalLocker Create()
	{
		return new CriticalLocker();
	}
}
