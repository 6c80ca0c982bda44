package com.bratenor.engine;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.bratenor.hessian.HessianTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job: with auto mode on, the connection mode takes the core picker's choice from a scan and
 * connects it through WiFiCmdsImpl (the network's profile appears on the device).
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.automode")
public class EngineAutoModeTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void autoModeConnectsTheOpenNetworkOfTheScan() throws Exception
	{
		EngineTestRig.startEngine();
		EngineTestRig.engine().setAutoMode(true);
		EngineTestRig.setScanResults(EngineTestRig.scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40));

		boolean connected = scanUntilConfigured("OpenNet");
		assertTrue("the open network was not connected" + (connected ? "" : EngineTestRig.diagnostics()), connected);
	}

	/**
	 * The picker holds back the first 15 s after the core starts, so the platform's scan results
	 * are delivered again every 2 s (as answers to the engine's periodic scans) until a profile
	 * for the SSID is on the device, for at most a minute.
	 */
	static boolean scanUntilConfigured(final String ssid) throws Exception
	{
		long end = System.currentTimeMillis() + 2 * EngineTestRig.TIMEOUT;
		while (System.currentTimeMillis() < end)
		{
			EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			if (EngineTestRig.waitFor(() -> configured(ssid), 2000))
				return true;
		}
		return false;
	}

	static boolean configured(String ssid)
	{
		for (WifiConfiguration c : EngineTestRig.wifi().getConfiguredNetworks())
		{
			if (("\"" + ssid + "\"").equals(c.SSID))
				return true;
		}
		return false;
	}
}
