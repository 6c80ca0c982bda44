package com.bratenor.engine;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.bratenor.hessian.HessianTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: in automatic mode the engine picks an open network from the scan and connects it.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.auto")
public class EngineAutoConnectTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void autoModeConnectsAnOpenNetwork() throws Exception
	{
		EngineTestRig.startEngine();
		EngineTestRig.engine().setAutoMode(true);
		EngineTestRig.setScanResults(EngineTestRig.scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40));
		for (int i = 0; i < 3; i++)
			EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		boolean connected = EngineTestRig.waitFor(() -> {
			for (WifiConfiguration c : EngineTestRig.wifi().getConfiguredNetworks())
			{
				if ("\"OpenNet\"".equals(c.SSID))
					return true;
			}
			return false;
		}, EngineTestRig.TIMEOUT);
		assertTrue("no profile was created for the open network" + (connected ? "" : EngineTestRig.diagnostics()), connected);
	}
}
