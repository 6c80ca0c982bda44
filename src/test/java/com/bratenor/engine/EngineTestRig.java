package com.bratenor.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.os.factories.OsObjects;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the engine service the way the GUI does (start action, EULA extra) and waits for the
 * engine's own threads. The app singletons are cleared first, because each test gets a new
 * application while the classes stay loaded.
 */
public class EngineTestRig
{
	public static final String START_ACTION = "com_bratenor_wefi_EngineService";

	public static Context app()
	{
		return RuntimeEnvironment.getApplication();
	}

	public static void resetProcess() throws Exception
	{
		Field f = SingleWeFiApp.class.getDeclaredField("s_unique");
		f.setAccessible(true);
		f.set(null, null);
		GlobalFactoriesPool.setEnginePrefFactory(null);
		OsObjects.destroy();
	}

	public static ServiceController<EngineService> startService(boolean eulaAccepted)
	{
		Intent start = new Intent(START_ACTION).setPackage(app().getPackageName()).putExtra("eulaAccepted", eulaAccepted);
		ServiceController<EngineService> c = Robolectric.buildService(EngineService.class, start);
		c.create().startCommand(0, 1);
		return c;
	}

	/**
	 * Runs the main looper until the condition holds; false after the timeout.
	 */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				if (Boolean.TRUE.equals(condition.call()))
					return true;
			}
			catch (RuntimeException notYet)
			{
				// not up yet
			}
			Thread.sleep(50);
		}
		return false;
	}
}
