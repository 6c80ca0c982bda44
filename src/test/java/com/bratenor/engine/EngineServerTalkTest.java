package com.bratenor.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.types.Bssid;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stub.backend.WfBackend;
import stub.backend.WfBackendMain;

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
	public void engineTalksToTheBackend() throws Exception
	{
		ShadowLog.stream = System.out;
		final WfBackend backend = WfBackendMain.StartOnce();
		WfHttpUtils.SetUseHttps(false);
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		EngineTestRig.startEngine();
		com.bratenor.util.infra.log.LoggerWrapper.setAppTag("WeFiLog", null);
		com.bratenor.util.infra.log.Logger.setMinLogLevel(2);
		com.bratenor.util.infra.log.Logger.setSectionLevel(com.bratenor.util.infra.log.LogSection.Cross, 2);
		com.bratenor.util.logger.WfLog.mLevel = 5;
		SingleWeFiApp.settingChanger().setConnectivityServerUrl(backend.Host() + ":" + backend.Port());
		System.out.println("XXX backend " + backend.BaseUrl());
		EngineTestRig.setScanResults(EngineTestRig.scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40));
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final Bssid bssid = Bssid.FromString("00:aa:bb:cc:dd:01");
		assertTrue(EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(bssid) != null, EngineTestRig.TIMEOUT));
		deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01");
		boolean ok = EngineTestRig.waitFor(() -> !backend.Service().mCalls.isEmpty(), 40000);
		System.out.println("XXX calls " + backend.Service().mCalls + " min=" + com.bratenor.util.infra.log.Logger.getMinLogLevel()
			+ " sec=" + com.bratenor.util.infra.log.Logger.getSectionLevel(com.bratenor.util.infra.log.LogSection.Cross) + " wf=" + com.bratenor.util.logger.WfLog.mLevel);
		com.bratenor.util.logger.WfLog.Warn("XXXprobe", "probe");
		assertTrue(ok);
	}

	private static void deviceNetwork(String ssid, String bssid) throws Exception
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setRssi(-40);
		shadowOf(info).setNetworkId(1);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(EngineTestRig.wifi()).setConnectionInfo(info);
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) EngineTestRig.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (android.net.Network n : cm.getAllNetworks())
			if (cm.getNetworkInfo(n).getType() == ConnectivityManager.TYPE_WIFI)
				shadowOf(cm).addNetwork(n, net);
		shadowOf(cm).setActiveNetworkInfo(net);
		for (android.net.Network n : cm.getAllNetworks()) {
			NetworkInfo i = cm.getNetworkInfo(n);
			if (i.getTypeName() == null)
				org.robolectric.util.ReflectionHelpers.setField(i, "mTypeName", i.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		EngineTestRig.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, net).putExtra(WifiManager.EXTRA_BSSID, bssid));
		EngineTestRig.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, net));
	}
}
