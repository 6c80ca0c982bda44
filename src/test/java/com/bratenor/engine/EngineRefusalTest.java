package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;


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
}
