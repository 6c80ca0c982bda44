package com.bratenor.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiConfiguration;

import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.util.infra.os.factories.OsObjects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job: the engine connects a network from the scan: a connect command (as the GUI and SDK send
 * it) creates the network's profile on the device, and once the device joined, the engine knows
 * the profile as its own (its profile tracker records it). (The automatic choice comes from the
 * core's connection picker.)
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
	public void connectCreatesTheEnginesOwnProfileOfTheScannedNetwork() throws Exception
	{
		EngineTestRig.startEngine();
		final WifiConfiguration profile = EngineTestRig.connectScanned("OpenNet", "00:aa:bb:cc:dd:01");
		assertNotNull("no profile was created for the network" + EngineTestRig.diagnostics(), profile);
		assertTrue("the engine does not know the profile as its own", EngineTestRig.waitFor(
				() -> OsObjects.factory().wifiCmds().isProfileCreatedByWeFi(profile), EngineTestRig.TIMEOUT));
	}
}
