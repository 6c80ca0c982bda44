package com.bratenor.core.impl;

/** Version of the core library (component.service.engine.patch), independent of the app version. */
public final class WfCoreMetaData
{
	private static final String VERSION = "4.1.0.0";

	private WfCoreMetaData()
	{
	}

	public static String GetVersion()
	{
		return VERSION;
	}
}
