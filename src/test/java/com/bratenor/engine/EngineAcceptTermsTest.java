package com.bratenor.engine;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.types.Bssid;
import com.bratenor.types.dtct.TServiceDetectorResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stub.portal.CaptivePortalStub;

/**
 * Job (accept-terms login): the operator's free network is an accept-terms network in the
 * back-end's operator file; the device joins it behind a terms-of-use portal and the engine
 * accepts the terms by itself and gets online.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.acceptterms")
public class EngineAcceptTermsTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void joiningTheAcceptTermsNetworkGetsThroughTheTermsPage() throws Exception
	{
		CaptivePortalStub portal = CaptivePortalStub.StartFromSettings();
		portal.UseAsHttpProxy();
		EngineTestRig.startEngineWithBackend();
		EngineTestRig.setScanResults(EngineTestRig.scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40),
				EngineTestRig.scanResult("operator-free", "00:aa:bb:cc:dd:02", "[ESS]", -45));
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.CONNECTED);
		final Bssid bssid = Bssid.FromString("00:aa:bb:cc:dd:02");
		assertTrue("the back-end's operator file marks it accept-terms", EngineTestRig.waitFor(
				() -> CoreFactory.GetApMgr().GetAccessPointByBssid(bssid).GetOpnDetails().IsAcceptTermsRequired(), 2 * EngineTestRig.TIMEOUT));

		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.DISCONNECTED);
		portal.SetKind(CaptivePortalStub.Kind.ACCEPT_TERMS);
		EngineTestRig.deviceNetwork("operator-free", "00:aa:bb:cc:dd:02", NetworkInfo.DetailedState.CONNECTED);
		boolean online = EngineTestRig.waitFor(() -> portal.IsOnline()
				&& CoreFactory.GetApMgr().GetAccessPointByBssid(bssid).GetLastServiceDetectorResult() == TServiceDetectorResult.WF_SERVICE_INTERNET, 2 * EngineTestRig.TIMEOUT);
		assertTrue("portal requests: " + portal.Requests(), online);
		assertTrue(portal.Requests().contains("POST /accept agree=on&accept=Accept"));
	}
}
