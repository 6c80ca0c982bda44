package com.bratenor.engine;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.types.Bssid;
import com.bratenor.types.loc.WfTileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.backend.WfBackend;
import stub.backend.WfBackendCacheFiles;
import stub.backend.WfBackendMain;

/**
 * Job: the engine at the device's place. With the location the device's providers give, the server
 * talk asks the back-end for that place's community cache: the engine downloads its find-Wi-Fi tile,
 * and the state it sends its clients after the download (the GUI's Settings shows Accounts by it)
 * counts the operator's realm the files brought.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.place")
public class EnginePlaceTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void engineFetchesTheCacheOfTheDevicesPlaceAndSendsItsRealmCount() throws Exception
	{
		WfBackend backend = WfBackendMain.StartOnce();
		WfHttpUtils.SetUseHttps(false);
		// Hessian loads the packet classes through the context class loader: the app's
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		// the device's providers are on when the engine starts, and their fixes come on
		EngineTestRig.deviceLocation(32.0860, 34.7810);
		EngineTestRig.startEngine();
		List<WeFiExtendedState> sent = sentStates();
		SingleWeFiApp.settingChanger().setConnectivityServerUrl(backend.Host() + ":" + backend.Port());
		EngineTestRig.deviceLocation(32.0860, 34.7810);
		EngineTestRig.setScanResults(EngineTestRig.scanResult("CafeFree", "02:11:22:33:44:01", "[ESS]", -48));
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Bssid bssid = Bssid.FromString("02:11:22:33:44:01");
		assertTrue(EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(bssid) != null, EngineTestRig.TIMEOUT));
		EngineTestRig.deviceNetwork("CafeFree", "02:11:22:33:44:01", NetworkInfo.DetailedState.CONNECTED);

		int tile = WfTileUtils.CreateTilesGridInRadius(32.0860, 34.7810, WfBackendCacheFiles.FW_ZOOM, 0).get(0);
		File fw = new File(EngineTestRig.app().getDataDir(), "pids/FW_" + tile + ".bin");
		assertTrue("the find-Wi-Fi tile of the place", EngineTestRig.waitFor(fw::exists, 2 * EngineTestRig.TIMEOUT));
		assertTrue("a state sent after the download counts the realm", EngineTestRig.waitFor(
				() -> sent.stream().anyMatch(s -> s.getRealmListSize() == 1), EngineTestRig.TIMEOUT));
	}

	/** The states the engine's events carry to the GUI (here a recorder in the GUI's place). */
	private static List<WeFiExtendedState> sentStates()
	{
		List<WeFiExtendedState> states = new CopyOnWriteArrayList<WeFiExtendedState>();
		SingleServiceContext.getInstance().engineEvntsLstnr().add((WeFiEventsLstnr) Proxy.newProxyInstance(
				WeFiEventsLstnr.class.getClassLoader(), new Class<?>[] { WeFiEventsLstnr.class }, (proxy, m, args) -> {
					if (m.getDeclaringClass() == Object.class)
						return m.invoke(states, args);
					if (m.getName().equals("getType"))
						return WeFiEventsLstnrType.GUI;
					for (Object a : args)
						if (a instanceof WeFiExtendedState)
							states.add((WeFiExtendedState) a);
					return null;
				}));
		return states;
	}
}
