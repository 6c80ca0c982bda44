package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine jobs from the service start: up with the EULA accepted, refused without it, scan
 * results reaching the core's AP manager, an automatic connection, and quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineServiceTest
{
	private static final long TIMEOUT = 30000;

	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	private Engine engine()
	{
		return (Engine) SingleServiceContext.getInstance().cmds();
	}

	private ServiceController<EngineService> startEngine() throws Exception
	{
		ServiceController<EngineService> c = EngineTestRig.startService(true);
		assertTrue("engine did not come up", EngineTestRig.waitFor(() -> engine().isInitialized(), TIMEOUT));
		return c;
	}

	private static ScanResult scanResult(String ssid, String bssid, String caps, int level)
	{
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = bssid;
		r.capabilities = caps;
		r.level = level;
		r.frequency = 2437;
		return r;
	}

	private WifiManager wifi()
	{
		return (WifiManager) EngineTestRig.app().getSystemService(Context.WIFI_SERVICE);
	}

	@Test
	public void startWithAcceptedEulaBringsUpEngineAndCore() throws Exception
	{
		startEngine();
		assertTrue(SingleWeFiApp.isEulaAlreadyApproved(EngineTestRig.app()));
		assertNotNull("core AP manager", CoreFactory.GetApMgr());
		assertNotNull(Engine.EngineContext.getEngineContext());
		assertNotNull(SingleServiceContext.getInstance().engineEvntsLstnr());
	}

	@Test
	public void startWithoutAcceptedEulaIsRefused() throws Exception
	{
		EngineTestRig.startService(false);
		SingleServiceContext ctx = SingleServiceContext.getInstance();
		assertFalse(ctx.checkWeFiRunAllowed());
		assertEquals(WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA, ctx.getInitFailReason());
		try
		{
			ctx.cmds();
			fail("no engine may be created");
		}
		catch (UnsupportedOperationException expected)
		{
		}
	}

	@Test
	public void scanResultsReachTheApManager() throws Exception
	{
		startEngine();
		ShadowWifiManager sw = shadowOf(wifi());
		List<ScanResult> results = new ArrayList<ScanResult>();
		results.add(scanResult("CafeNet", "00:11:22:33:44:55", "[ESS]", -50));
		results.add(scanResult("HomeNet", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -60));
		sw.setScanResults(results);
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		final Bssid cafe = Bssid.FromString("00:11:22:33:44:55");
		assertTrue("scan did not reach ApMgr", EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(cafe) != null, TIMEOUT));
		AccessPointItf ap = CoreFactory.GetApMgr().GetAccessPointByBssid(cafe);
		assertEquals("CafeNet", ap.GetSsid().toString());
	}

	@Test
	public void autoModeConnectsAnOpenNetwork() throws Exception
	{
		startEngine();
		engine().setAutoMode(true);
		ShadowWifiManager sw = shadowOf(wifi());
		List<ScanResult> results = new ArrayList<ScanResult>();
		results.add(scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40));
		sw.setScanResults(results);
		// the engine needs two scans before it trusts the list
		for (int i = 0; i < 3; i++)
			EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		assertTrue("no profile was created for the open network", EngineTestRig.waitFor(() -> {
			for (WifiConfiguration c : wifi().getConfiguredNetworks())
			{
				if ("\"OpenNet\"".equals(c.SSID))
					return true;
			}
			return false;
		}, TIMEOUT));
	}

	@Test
	public void quitStopsTheEngine() throws Exception
	{
		ServiceController<EngineService> c = startEngine();
		engine().quitWeFi();
		assertFalse(engine().isInitialized());
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		assertEquals(null, Engine.EngineContext.getEngineContext());
	}
}
