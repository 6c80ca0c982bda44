package com.bratenor.engine;

import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;

import com.bratenor.core.CoreFactory;
import com.bratenor.hessian.HessianTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stub.backend.WfBackend;

/**
 * Job: the running engine talks to the back-end by itself. With the connectivity server set as the
 * development tools set it, the engine's polling opens the server-talk gate and a Wi-Fi connection
 * brings a talk: access, register, connect and topology reach the back-end stand-in.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.servertalk")
public class EngineServerTalkTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void runningEngineTalksToTheBackend() throws Exception
	{
		final WfBackend backend = EngineTestRig.startEngineWithBackend();
		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.CONNECTED);
		boolean talked = EngineTestRig.waitFor(() -> backend.Service().mCalls.containsKey("topology"), 2 * EngineTestRig.TIMEOUT);
		assertTrue("calls at the back-end: " + backend.Service().mCalls, talked
				&& backend.Service().mCalls.containsKey("access") && backend.Service().mCalls.containsKey("connect"));
		assertTrue("the engine's client is the one the back-end registered", backend.Service().IsKnownClient(CoreFactory.GetCnc()));
	}
}
