package com.bratenor.engine;

import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;

import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.types.Bssid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stub.backend.WfBackend;
import stub.backend.WfBackendData;

/**
 * Job: the ended Wi-Fi session in the behaviour report. The device leaves the network and joins
 * it again; the session that ended is stored (with its disconnect reason) and a forced server talk
 * sends it in a second behaviour report.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.behavior")
public class EngineBehaviorReportTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void endedWifiSessionIsReportedAtTheNextForcedTalk() throws Exception
	{
		final WfBackend backend = EngineTestRig.startEngineWithBackend();
		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.CONNECTED);
		assertTrue(EngineTestRig.waitFor(() -> backend.Service().mCalls.containsKey("behavior") && backend.Service().mCalls.containsKey("topology"), 2 * EngineTestRig.TIMEOUT));
		final int reported = wifiSessions(backend);

		EngineTestRig.deviceNetwork(null, null, NetworkInfo.DetailedState.DISCONNECTED);
		assertTrue("the ended session is not stored for a report", EngineTestRig.waitFor(
				() -> Engine.EngineContext.getEngineContext().cpBridge().behaviorMgr().HasReport(), EngineTestRig.TIMEOUT));
		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.CONNECTED);
		EngineTestRig.engine().ForceServerTalk();
		assertTrue("calls at the back-end: " + backend.Service().mCalls, EngineTestRig.waitFor(
				() -> wifiSessions(backend) > reported, EngineTestRig.TIMEOUT));
	}

	/** The Wi-Fi sessions on the network that behaviour reports brought to the back-end stand-in. */
	private static int wifiSessions(WfBackend backend)
	{
		WfBackendData.Ap ap = backend.Data().ApOf(Bssid.FromString("00:aa:bb:cc:dd:01").Value());
		return ap == null ? 0 : ap.sessions;
	}
}
