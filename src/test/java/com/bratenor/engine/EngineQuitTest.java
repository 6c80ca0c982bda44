package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.bratenor.engine.logic.EngineService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.bratenor.hessian.HessianTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Job: quitting stops the engine and its service.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.quit")
public class EngineQuitTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void quitStopsTheEngine() throws Exception
	{
		ServiceController<EngineService> c = EngineTestRig.startEngine();
		EngineTestRig.engine().quitWeFi();
		assertFalse(EngineTestRig.engine().isInitialized());
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		assertEquals(null, Engine.EngineContext.getEngineContext());
	}
}
