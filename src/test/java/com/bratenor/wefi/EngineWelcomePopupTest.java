package com.bratenor.wefi;

import static org.junit.Assert.assertTrue;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.SingleWeFiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.portal.CaptivePortalStub;

/**
 * Job (welcome popup): with the welcome networks set by the user, the engine process greets
 * the user once the engine verified the internet on one of them.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.welcome")
public class EngineWelcomePopupTest
{
	@Test
	public void welcomeGreetsOnANetworkOfTheSetting() throws Exception
	{
		EngineTestRig.resetProcess();
		// what WeFi.onCreate sets in the engine process
		SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener(new WeFiAnalyticsTrackerImpl(EngineTestRig.app())));
		CaptivePortalStub uplink = EngineTestRig.uplink(CaptivePortalStub.Kind.OPEN);
		EngineTestRig.startEngine();
		SingleWeFiApp.settingChanger().setWelcomeMessageSsids("CafeOpen,Airport");
		EngineTestRig.userConnects("CafeOpen", "00:aa:bb:cc:dd:01", "[ESS]");
		assertTrue("no welcome", EngineTestRig.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("CafeOpen"), 2 * EngineTestRig.TIMEOUT));
		uplink.Stop();
	}
}
