package com.bratenor.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.bratenor.core.CoreFactory;
import com.bratenor.infra.SingleWeFiApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.bratenor.hessian.HessianTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: the engine service, started with the EULA accepted, brings up the engine and the core.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.start")
public class EngineStartTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void startWithAcceptedEulaBringsUpEngineAndCore() throws Exception
	{
		EngineTestRig.startEngine();
		assertTrue(SingleWeFiApp.isEulaAlreadyApproved(EngineTestRig.app()));
		assertNotNull("core AP manager", CoreFactory.GetApMgr());
		assertNotNull(Engine.EngineContext.getEngineContext());
		assertNotNull(Engine.EngineContext.getEngineContext().currConnMode());
	}
}
