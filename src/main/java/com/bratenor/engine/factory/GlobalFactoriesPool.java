package com.bratenor.engine.factory;

import com.bratenor.infra.EnginePrefsItf;

/**
 * The process-wide slots of shared objects: the engine preferences.
 */
public class GlobalFactoriesPool
{
	private static volatile EnginePrefsItf s_enginePrefs;

	public static EnginePrefsItf getEnginePrefFactory()
	{
		return s_enginePrefs;
	}

	public static void setEnginePrefFactory(EnginePrefsItf enginePrefs)
	{
		s_enginePrefs = enginePrefs;
	}
}
