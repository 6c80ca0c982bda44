package com.bratenor.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.hessian.HessianTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Picking rule: an encrypted network the device has no profile for is no connection candidate,
 * so auto mode connects the weaker open network and never the stronger secured one.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.automodepick")
public class EngineAutoModePickTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void securedNetworkWithoutProfileIsPassedOver() throws Exception
	{
		EngineTestRig.startEngine();
		EngineTestRig.engine().setAutoMode(true);
		EngineTestRig.setScanResults(EngineTestRig.scanResult("SecureNet", "00:aa:bb:cc:dd:02", "[WPA2-PSK-CCMP][ESS]", -30),
				EngineTestRig.scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -65));

		boolean connected = EngineAutoModeTest.scanUntilConfigured("OpenNet");
		assertTrue("the open network was not connected" + (connected ? "" : EngineTestRig.diagnostics()), connected);
		assertFalse("the secured network without a profile was picked", EngineAutoModeTest.configured("SecureNet"));
	}
}
