package com.bratenor.engine;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.util.General;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job: the engine connects a network from the scan: a connect command (as the GUI and SDK send
 * it) creates the network's profile on the device. (The automatic choice comes from the core's
 * connection picker.)
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.connect")
public class EngineConnectTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void connectCreatesTheProfileOfTheScannedNetwork() throws Exception
	{
		EngineTestRig.startEngine();
		EngineTestRig.setScanResults(EngineTestRig.scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40));
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final Bssid bssid = Bssid.FromString("00:aa:bb:cc:dd:01");
		assertTrue(EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(bssid) != null, EngineTestRig.TIMEOUT));

		WeFiAPInfo ap = General.cloneAccessPointItf(CoreFactory.GetApMgr().GetAccessPointByBssid(bssid));
		EngineTestRig.engine().connect(ap, null, true);

		boolean created = EngineTestRig.waitFor(() -> {
			for (WifiConfiguration c : EngineTestRig.wifi().getConfiguredNetworks())
			{
				if ("\"OpenNet\"".equals(c.SSID))
					return true;
			}
			return false;
		}, EngineTestRig.TIMEOUT);
		assertTrue("no profile was created for the network" + (created ? "" : EngineTestRig.diagnostics()), created);
	}
}
