package com.bratenor.lang.thrd;

/**
 * Holder of the platform's thread factory, installed at start (EnginePrefs.setAllFactories).
 */
public class ThreadsGlobals
{
	private static ThreadsFactoryItf mFactory = null;

	public static void SetFactory(ThreadsFactoryItf factory)
	{
		mFactory = factory;
	}

	/** Throws until SetFactory has been called. */
	public static ThreadsFactoryItf GetFactory()
	{
		if (null == mFactory)
			throw new NullPointerException("Threads factory is null");
		return mFactory;
	}
}
