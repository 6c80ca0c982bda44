package com.bratenor.wefi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.popups.permissions.WfPrmsnDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Job (permission popup): in the engine process, the permission check that runs 20 s after the
 * engine's start finds location missing and opens the permission dialog, unless the user chose
 * "don't show" in it.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.prmsn")
public class EnginePermissionPopupTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
		// what WeFi.onCreate sets in the engine process
		SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener(new WeFiAnalyticsTrackerImpl(EngineTestRig.app())));
	}

	@Test
	public void locationMissingOpensThePermissionDialog() throws Exception
	{
		startWithoutLocation();
		assertTrue(EngineTestRig.waitFor(() -> dialogOpened(), EngineTestRig.TIMEOUT));
	}

	@Test
	public void dontShowKeepsTheDialogClosed() throws Exception
	{
		startWithoutLocation();
		EnginePrefs.getInstance().setPrmsnActivityDontShow(true);
		final long flagWithLocation = WeFiPermissionMgr.getPermissionsInfoImpl().GetPermsBitFlag();
		assertTrue("no permission check ran", EngineTestRig.waitFor(() -> WeFiPermissionMgr.getPermissionsInfoImpl().GetPermsBitFlag() != flagWithLocation, EngineTestRig.TIMEOUT));
		Thread.sleep(500);
		assertFalse(dialogOpened());
	}

	private static void startWithoutLocation() throws Exception
	{
		EngineTestRig.startEngine();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private static boolean dialogOpened()
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = app.getNextStartedActivity()) != null; )
		{
			if (i.getComponent() != null && WfPrmsnDialogActivity.class.getName().equals(i.getComponent().getClassName()))
				return true;
		}
		return false;
	}
}
