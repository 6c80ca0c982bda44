package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.bratenor.hessian.HessianTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: scan results of the platform reach the core's AP manager.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.scan")
public class EngineScanTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void scanResultsReachTheApManager() throws Exception
	{
		EngineTestRig.startEngine();
		EngineTestRig.setScanResults(EngineTestRig.scanResult("CafeNet", "00:11:22:33:44:55", "[ESS]", -50),
				EngineTestRig.scanResult("HomeNet", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -60));
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		final Bssid cafe = Bssid.FromString("00:11:22:33:44:55");
		boolean reached = EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(cafe) != null, EngineTestRig.TIMEOUT);
		assertTrue("scan did not reach ApMgr" + (reached ? "" : EngineTestRig.diagnostics()), reached);
		AccessPointItf ap = CoreFactory.GetApMgr().GetAccessPointByBssid(cafe);
		assertEquals("CafeNet", ap.GetSsid().toString());
	}
}
