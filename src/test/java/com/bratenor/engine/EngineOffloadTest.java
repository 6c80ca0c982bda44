package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.offload.enums.TEdrType;
import com.bratenor.types.Bssid;
import com.google.gson.JsonObject;

import conf.WfConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stub.backend.WfBackend;
import stub.backend.WfBackendMain;

/**
 * Job: the offload reports. Once the server's connect reply enables offload, the Wi-Fi session
 * reaches the offload server as EDRs: IN_PROGRESS for the network joined, END with the same
 * session when the device leaves it.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.offload")
public class EngineOffloadTest
{
	private static final String OFFLOAD = "/wefi/preferences/offload";

	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void wifiSessionReachesTheOffloadServer() throws Exception
	{
		final WfBackend backend = WfBackendMain.StartOnce();
		EngineTestRig.startEngine();
		EngineTestRig.setScanResults(EngineTestRig.scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40));
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final Bssid bssid = Bssid.FromString("00:aa:bb:cc:dd:01");
		assertTrue(EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(bssid) != null, EngineTestRig.TIMEOUT));

		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.CONNECTED);
		// then the server talk's connect reply (ConnectHandler) enables offload at the stand-in, "entropy" last
		WfConfig.GetInstance().SetInt32(OFFLOAD, "enabled", 1);
		WfConfig.GetInstance().SetString(OFFLOAD, "url_v3", backend.Host());
		WfConfig.GetInstance().SetInt32(OFFLOAD, "port", backend.Port());
		WfConfig.GetInstance().SetString(OFFLOAD, "url_path", WfBackend.OFFLOAD_PATH);
		WfConfig.GetInstance().SetInt32(OFFLOAD, "request_retries", 2);
		WfConfig.GetInstance().SetInt64(OFFLOAD, "entropy", System.currentTimeMillis());
		assertTrue("no IN_PROGRESS EDR" + EngineTestRig.diagnostics(), EngineTestRig.waitFor(() -> edrs(backend).size() >= 1, EngineTestRig.TIMEOUT));
		JsonObject start = edrs(backend).get(0);
		assertEquals(TEdrType.IN_PROGRESS.getValue(), start.get("type").getAsInt());
		assertEquals("OpenNet", start.get("ssid").getAsString());

		EngineTestRig.deviceNetwork(null, null, NetworkInfo.DetailedState.DISCONNECTED);
		assertTrue("no END EDR", EngineTestRig.waitFor(() -> edrs(backend).size() >= 2, EngineTestRig.TIMEOUT));
		JsonObject end = edrs(backend).get(1);
		assertEquals(TEdrType.END.getValue(), end.get("type").getAsInt());
		assertEquals(start.get("sessionId").getAsLong(), end.get("sessionId").getAsLong());
	}

	private static List<JsonObject> edrs(WfBackend backend)
	{
		synchronized (backend.Data())
		{
			return new ArrayList<JsonObject>(backend.Data().mEdrs);
		}
	}
}
