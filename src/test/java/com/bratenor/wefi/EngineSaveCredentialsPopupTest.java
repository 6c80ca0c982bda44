package com.bratenor.wefi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.notifications.NotifMan;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.types.Bssid;
import com.bratenor.ui.base.dialog.SaveCredentialsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.backend.WfBackend;
import stub.backend.WfBackendMain;
import stub.portal.CaptivePortalStub;

/**
 * Job (save-credentials popup): the operator's network (named in the back-end's operator
 * file) has a WISPr gateway and no account is stored for its realm: no internet. Once the user
 * logged in on the gateway by hand, the internet test the user asks for verifies it and the
 * engine process offers to save the credentials.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.savecreds")
public class EngineSaveCredentialsPopupTest
{
	@Test
	public void saveCredentialsPopupAfterTheUserLoggedInByHand() throws Exception
	{
		EngineTestRig.resetProcess();
		// what WeFi.onCreate sets in the engine process
		SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener(new WeFiAnalyticsTrackerImpl(EngineTestRig.app())));
		WfBackend backend = WfBackendMain.StartOnce();
		EngineTestRig.startOnMobileData(backend);
		EngineTestRig.setScanResults(EngineTestRig.scanResult("operator-wifi", "00:aa:bb:cc:dd:09", "[ESS]", -45));
		final Bssid bssid = Bssid.FromString("00:aa:bb:cc:dd:09");
		boolean operators = false;
		for (int i = 0; !operators && i < 30; i++)
		{
			EngineTestRig.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			operators = EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(bssid).GetOpnDetails() != null, 2000);
		}
		assertTrue("the operator file did not name the network; back-end calls " + backend.Service().mCalls, operators);

		// the gateway of the operator's network: the back-end's verification site lies behind it
		CaptivePortalStub uplink = EngineTestRig.uplink(CaptivePortalStub.Kind.WISPR);
		uplink.AddAccount("alice@operator.example", "s3cret");
		EngineTestRig.userConnects("operator-wifi", "00:aa:bb:cc:dd:09", "[ESS]");
		assertTrue(EngineTestRig.waitFor(() -> NotifMan.getInstance().getCurrentState().getInetRes() == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS,
				2 * EngineTestRig.TIMEOUT));
		HttpURLConnection login = (HttpURLConnection) new URL(uplink.BaseUrl() + "/wispr/login").openConnection();
		login.setDoOutput(true);
		login.getOutputStream().write("UserName=alice%40operator.example&Password=s3cret".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, login.getResponseCode());
		EngineTestRig.engine().doInternetTest();
		assertTrue("no save-credentials popup", EngineTestRig.waitFor(() -> EngineTestRig.started(SaveCredentialsDialog.class), EngineTestRig.TIMEOUT));
		// the states built since the device joined still carry the realm of the operator's network
		assertNotNull(NotifMan.getInstance().getCurrentState().getActiveAP().getOpnInfo().getRealmInfo());
		uplink.Stop();
	}
}
