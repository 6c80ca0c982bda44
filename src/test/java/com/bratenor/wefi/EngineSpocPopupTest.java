package com.bratenor.wefi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.ui.base.dialog.SpocPopupWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stub.backend.WfBackend;
import stub.backend.WfBackendMain;

/**
 * Job (SPOC popup): on mobile data, with open networks not approved and SPOC notifications on
 * (the user's settings), the engine stays on cellular; the back-end suggests the open network of a
 * venue it knows, and the engine process offers it in the SPOC popup once the engine's state is
 * built again (here on a battery change).
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.spoc")
public class EngineSpocPopupTest
{
	@Test
	public void spocPopupOffersTheNetworkTheBackendSuggests() throws Exception
	{
		EngineTestRig.resetProcess();
		// what WeFi.onCreate sets in the engine process
		SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener(new WeFiAnalyticsTrackerImpl(EngineTestRig.app())));
		WfBackend backend = WfBackendMain.StartOnce();
		EngineTestRig.startOnMobileData(backend);
		SingleWeFiApp.settingChanger().setWfSPOCSettingEnabled(true);
		SingleWeFiApp.settingChanger().setWfApproveOpenNetworksEnabled(false);
		EngineTestRig.engine().setAutoMode(true);
		EngineTestRig.setScanResults(EngineTestRig.scanResult("ParkFree", "00:aa:bb:cc:dd:07", "[ESS]", -45));

		boolean offered = false;
		for (int level = 79; !offered && level > 50; level--)
		{
			EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			EngineTestRig.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
			offered = EngineTestRig.waitFor(() -> EngineTestRig.started(SpocPopupWindowActivity.class), 2000);
		}
		assertTrue("no SPOC popup; back-end calls " + backend.Service().mCalls, offered);
	}
}
