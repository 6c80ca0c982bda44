package com.bratenor.wefi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.notifications.NotifMan;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.notifications.actions.TryNextNotificationActionService;
import com.bratenor.sdk.common.WeFiConnectionModeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stub.portal.CaptivePortalStub;

/**
 * Job (no-internet notification): the user connects a network whose uplink is down; the
 * engine's internet test finds no internet and the status notification offers "try next", whose
 * service disconnects and gives the choice back to the automatic mode: the engine joins the next
 * network whose profile exists and stays on it, its internet verified.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.nointernet")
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
		// LibraryOpen was joined earlier: its profile is on the device
		WifiConfiguration library = new WifiConfiguration();
		library.SSID = "\"LibraryOpen\"";
		library.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		EngineTestRig.wifi().addNetwork(library);
		EngineTestRig.userConnects("CafeOpen", "00:aa:bb:cc:dd:01", "[ESS]");
		EngineTestRig.setScanResults(EngineTestRig.scanResult("CafeOpen", "00:aa:bb:cc:dd:01", "[ESS]", -40),
				EngineTestRig.scanResult("LibraryOpen", "00:aa:bb:cc:dd:02", "[ESS]", -50));
		final NotificationManager nm = (NotificationManager) EngineTestRig.app().getSystemService(Context.NOTIFICATION_SERVICE);
		boolean offered = EngineTestRig.waitFor(() -> tryNext(shadowOf(nm).getNotification(1)) != null, 2 * EngineTestRig.TIMEOUT);
		assertTrue("no try-next notification; mode " + mode() + ", portal " + m_portal.Requests(), offered);

		Intent tryNext = shadowOf(tryNext(shadowOf(nm).getNotification(1)).actionIntent).getSavedIntent();
		Robolectric.buildService(TryNextNotificationActionService.class, tryNext).create().startCommand(0, 1);
		m_portal.SetKind(CaptivePortalStub.Kind.OPEN);
		// the engine goes on with the next network, whose profile exists, and stays on it
		assertTrue("not on the next network: " + EngineTestRig.wifi().getConnectionInfo() + ", mode " + mode(),
				EngineTestRig.waitFor(() -> onLibrary(), 2 * EngineTestRig.TIMEOUT));
		EngineTestRig.waitFor(() -> false, 10000);
		assertTrue("left the next network: " + EngineTestRig.wifi().getConnectionInfo() + ", mode " + mode(), onLibrary());
		assertEquals(2, EngineTestRig.wifi().getConfiguredNetworks().size());
	}

	private static boolean onLibrary()
	{
		return "\"LibraryOpen\"".equals(EngineTestRig.wifi().getConnectionInfo().getSSID()) && mode() == WeFiConnectionModeType.AUTO_ON_SCRN_ON
				&& NotifMan.getInstance().getCurrentState().getInetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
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
