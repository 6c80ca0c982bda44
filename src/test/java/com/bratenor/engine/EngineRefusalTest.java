package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.bratenor.hessian.HessianTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: without an accepted EULA the engine may not run: no engine is created.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.refusal")
public class EngineRefusalTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void startWithoutAcceptedEulaIsRefused() throws Exception
	{
		EngineTestRig.startService(false);
		SingleServiceContext ctx = SingleServiceContext.getInstance();
		assertFalse(ctx.checkWeFiRunAllowed());
		assertEquals(WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA, ctx.getInitFailReason());
		try
		{
			ctx.cmds();
			fail("no engine may be created");
		}
		catch (UnsupportedOperationException expected)
		{
		}
	}

	@Test
	public void acceptedEulaRunsUnlessTheUserSentTheEngineDormant() throws Exception
	{
		EngineTestRig.startService(false);
		SingleServiceContext ctx = SingleServiceContext.getInstance();
		SingleWeFiApp.createEulaFile(EngineTestRig.app());
		assertTrue(ctx.checkWeFiRunAllowed());
		assertEquals(WeFiEventsInitFailedReason.NO_FAIL_REASON, ctx.getInitFailReason());

		EnginePrefs.getInstance().setDormantEndTime(System.currentTimeMillis() + 60 * 60 * 1000L);
		assertFalse(ctx.checkWeFiRunAllowed());
		assertEquals(WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE, ctx.getInitFailReason());

		EnginePrefs.getInstance().setDormantEndTime(System.currentTimeMillis() - 1000L);
		assertTrue(ctx.checkWeFiRunAllowed());
	}
}
