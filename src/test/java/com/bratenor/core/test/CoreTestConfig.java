package com.bratenor.core.test;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;

import conf.WfConfig;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's configuration for core tests. It can be created once per JVM (WfConfig refuses a
 * second Create), so every test shares the first one.
 */
public final class CoreTestConfig
{
	private CoreTestConfig()
	{
	}

	/**
	 * The engine process as the engine sets it up (its context), which the core reads through the
	 * engine's singletons. Needs Robolectric.
	 */
	public static synchronized void EngineProcess()
	{
		try
		{
			SingleWeFiApp.getInstance();
		}
		catch (UnsupportedOperationException notYet)
		{
			SingleWeFiApp.init(RuntimeEnvironment.getApplication(), new SingleServiceContext());
		}
	}

	/** Creates the configuration (plain http defaults) unless a test already did. */
	public static synchronized void Ensure() throws Exception
	{
		try
		{
			WfConfig.GetInstance();
			return;
		}
		catch (NullPointerException notCreatedYet)
		{
			// create it below
		}
		File dir = Files.createTempDirectory("core-config").toFile();
		dir.deleteOnExit();
		CoreFactory.CreateWfConfig(dir.getPath() + File.separator, null, new PlainHttpDefaults());
	}
}
