package com.bratenor.wefi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.NetworkInfo;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.notifications.states.SoftwareUpdateAPKReady;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stub.backend.WfBackend;

/**
 * Job (app version update): the back-end names a newer version in its connect answer; the running
 * engine downloads its file and the software-update notification shows, its click carrying the
 * downloaded file.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.verupdate")
public class EngineVersionUpdateTest
{
	private static final int UPDATE_NOTIF_ID = 2;

	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
		// what WeFi.onCreate sets in the engine process
		SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener(new WeFiAnalyticsTrackerImpl(EngineTestRig.app())));
	}

	@Test
	public void newVersionIsDownloadedAndNotified() throws Exception
	{
		WfBackend backend = EngineTestRig.startEngineWithBackend();
		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.CONNECTED);
		final NotificationManager nm = (NotificationManager) EngineTestRig.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("calls at the back-end: " + backend.Service().mCalls,
				EngineTestRig.waitFor(() -> shadowOf(nm).getNotification(UPDATE_NOTIF_ID) != null, 3 * EngineTestRig.TIMEOUT));
		Notification shown = shadowOf(nm).getNotification(UPDATE_NOTIF_ID);
		String file = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(SoftwareUpdateAPKReady.SOFTWARE_UPDATE_PATH_EXTRA_KEY);
		assertNotNull(file);
		assertTrue(file, new java.io.File(file).isFile());
	}
}
