package com.bratenor.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.hessian.HessianTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Picking rule: the core ranks the scanned spots and auto mode connects the best one, so of two
 * open networks the weaker is passed over.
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
	public void theLowerRankedNetworkIsPassedOver() throws Exception
	{
		EngineTestRig.startEngine();
		EngineTestRig.engine().setAutoMode(true);
		EngineTestRig.setScanResults(EngineTestRig.scanResult("WeakNet", "00:aa:bb:cc:dd:02", "[ESS]", -70),
				EngineTestRig.scanResult("StrongNet", "00:aa:bb:cc:dd:01", "[ESS]", -45));

		boolean connected = EngineAutoModeTest.scanUntilConfigured("StrongNet");
		assertTrue("the best network was not connected" + (connected ? "" : EngineTestRig.diagnostics()), connected);
		assertFalse("the weaker network was picked", EngineAutoModeTest.configured("WeakNet"));
	}
}
