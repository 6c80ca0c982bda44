package com.bratenor.engine.scratch;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.bratenor.engine.Engine;
import com.bratenor.engine.EngineTestRig;
import com.bratenor.util.infra.os.factories.OsObjects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(com.bratenor.hessian.HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.scratch.scan")
public class ScratchScanTest
{
	@Test
	public void probe() throws Exception
	{
		EngineTestRig.resetProcess();
		EngineTestRig.startEngine();
		EngineTestRig.setScanResults(EngineTestRig.scanResult("CafeNet", "00:11:22:33:44:55", "[ESS]", -50));
		System.out.println("P1 wifi=" + EngineTestRig.wifi().getScanResults().size() + " on=" + EngineTestRig.wifi().isWifiEnabled());
		System.out.println("P2 cmds=" + OsObjects.factory().wifiCmds().getScanResults());
		System.out.println("P3 state=" + Engine.EngineContext.getEngineContext().osState().wifiState() + " last=" + Engine.EngineContext.getEngineContext().osState().lastScanArrivedTime());
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		EngineTestRig.waitFor(() -> false, 3000);
		System.out.println("P4 last=" + Engine.EngineContext.getEngineContext().osState().lastScanArrivedTime() + " aplist=" + Engine.EngineContext.getEngineContext().apMan().apList());
		System.out.println("P5 read=" + Engine.EngineContext.getEngineContext().apMan().readScanResults());
		System.out.println("P6 mode=" + Engine.EngineContext.getEngineContext().currConnMode());
		System.out.println(EngineTestRig.diagnostics().replaceAll("CpuInfo.*", ""));
	}
}
