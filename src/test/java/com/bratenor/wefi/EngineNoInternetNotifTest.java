package com.bratenor.wefi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.notifications.NotifMan;
import com.bratenor.notifications.actions.TryNextNotificationActionService;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.start.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stub.portal.CaptivePortalStub;

/**
 * Job (no-internet notification, J22): the user connects a network whose uplink is down; the
 * engine's internet test finds no internet and the status notification offers "try next", whose
 * service disconnects and gives the choice back to the automatic mode.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.nointernet", shadows = AppStart.DeviceNetworkShadow.class)
public class EngineNoInternetNotifTest
{
	private CaptivePortalStub m_portal;

	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
		SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener(new WeFiAnalyticsTrackerImpl(EngineTestRig.app())));
		m_portal = EngineTestRig.uplink(CaptivePortalStub.Kind.NO_INTERNET);
	}

	@After
	public void tearDown()
	{
		m_portal.Stop();
	}

	@Test
	public void userConnectWithoutInternetOffersTryNext() throws Exception
	{
		EngineTestRig.startEngine();
		EngineTestRig.userConnects("CafeOpen", "00:aa:bb:cc:dd:01", "[ESS]");
		final NotificationManager nm = (NotificationManager) EngineTestRig.app().getSystemService(Context.NOTIFICATION_SERVICE);
		boolean offered = EngineTestRig.waitFor(() -> tryNext(shadowOf(nm).getNotification(1)) != null, 2 * EngineTestRig.TIMEOUT);
		assertTrue("no try-next notification; mode " + mode() + ", portal " + m_portal.Requests(), offered);

		Intent tryNext = shadowOf(tryNext(shadowOf(nm).getNotification(1)).actionIntent).getSavedIntent();
		final int id = EngineTestRig.wifi().getConnectionInfo().getNetworkId();
		Robolectric.buildService(TryNextNotificationActionService.class, tryNext).create().startCommand(0, 1);
		assertTrue("not disconnected", EngineTestRig.waitFor(() -> !shadowOf(EngineTestRig.wifi()).isNetworkEnabled(id), EngineTestRig.TIMEOUT));
		EngineTestRig.deviceNetwork(null, null, NetworkInfo.DetailedState.DISCONNECTED);
		assertTrue("mode " + mode(), EngineTestRig.waitFor(() -> mode() == WeFiConnectionModeType.AUTO_ON_SCRN_ON, EngineTestRig.TIMEOUT));
	}

	private static WeFiConnectionModeType mode()
	{
		return NotifMan.getInstance().getCurrentState().getConnectionMode();
	}

	private static Notification.Action tryNext(Notification n)
	{
		if (n == null || n.actions == null)
			return null;
		for (Notification.Action a : n.actions)
		{
			if (TryNextNotificationActionService.class.getName().equals(shadowOf(a.actionIntent).getSavedIntent().getComponent().getClassName()))
				return a;
		}
		return null;
	}
}
