package com.bratenor.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Process;

import com.bratenor.BootJobService;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.SingleWeFiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Job (boot job): after a reboot, with the EULA accepted before, Android runs the boot job in
 * the process its manifest entry names, creating the app's Application there first; the job's
 * watchdog check starts the engine service.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.bootjob")
public class EngineBootJobTest
{
	@Test
	public void bootJobStartsTheEngineService() throws Exception
	{
		Application app = (Application) EngineTestRig.app();
		ServiceInfo job = app.getPackageManager().getServiceInfo(new ComponentName(app, BootJobService.class), 0);
		SingleWeFiApp.createEulaFile(app);
		// a new process of the app, named as the manifest says
		EngineTestRig.resetProcess();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo(job.processName, Process.myPid(), new String[] {app.getPackageName()})));
		app.onCreate();
		// what the process's own start asked for is passed over: the job's start is looked for below
		shadowOf(app).clearStartedServices();

		Robolectric.buildService(BootJobService.class).create().get().onStartJob(null);
		assertTrue("the engine service was not started", EngineTestRig.waitFor(() -> {
			Intent started = shadowOf(app).peekNextStartedService();
			return started != null && EngineTestRig.START_ACTION.equals(started.getAction());
		}, EngineTestRig.TIMEOUT));
	}
}
