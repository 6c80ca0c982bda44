package com.bratenor.engine;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.types.Bssid;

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
		final WfBackend backend = EngineTestRig.startEngineAtBackend();
		EnginePrefs.getInstance().setOptInUrl(backend.BaseUrl() + WfBackend.OPTIN_PATH.substring(0, WfBackend.OPTIN_PATH.length() - 1));
		EngineTestRig.setScanResults(EngineTestRig.scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40));
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final Bssid bssid = Bssid.FromString("00:aa:bb:cc:dd:01");
		assertTrue(EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(bssid) != null, EngineTestRig.TIMEOUT));

		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.CONNECTED);
		boolean talked = EngineTestRig.waitFor(() -> backend.Service().mCalls.containsKey("topology"), 2 * EngineTestRig.TIMEOUT);
		assertTrue("calls at the back-end: " + backend.Service().mCalls, talked
				&& backend.Service().mCalls.containsKey("access") && backend.Service().mCalls.containsKey("connect"));
		assertTrue("the engine's client is the one the back-end registered", backend.Service().IsKnownClient(CoreFactory.GetCnc()));
	}
}
