package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;

import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stub.backend.WfBackend;
import stub.backend.WfBackendData;

/**
 * Job (venue tagging): the user tags the network the device is on as a library (as the tag dialog
 * asks the engine through the SDK); the engine posts the tag to the social server once, the
 * server's answer counting as success, and the server's network takes the category.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.venuetag")
public class EngineVenueTagTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void aTagReachesTheServerOnceAndChangesItsNetwork() throws Exception
	{
		final WfBackend backend = EngineTestRig.startEngineWithBackend();
		SingleWeFiApp.settingChanger().setSocialServerUrl(backend.BaseUrl() + "/social");
		EngineTestRig.deviceNetwork("OpenNet", "00:aa:bb:cc:dd:01", NetworkInfo.DetailedState.CONNECTED);
		final Bssid bssid = Bssid.FromString("00:aa:bb:cc:dd:01");
		assertTrue("the server learned the network", EngineTestRig.waitFor(() -> backend.Data().ApOf(bssid.Value()) != null, 2 * EngineTestRig.TIMEOUT));

		EngineTestRig.engine().ugmVenueWebUpdate(new WeANDSFWifiInfoRequest("OpenNet", bssid.Value()), WeFiApAffinity.APA_NONE,
				WeANDSFApCategories.LIBRARY.toWeANDSFUgmCategory(), UgmDialogType.UGM_DIALOG_TAG);
		final WfBackendData.Ap ap = backend.Data().ApOf(bssid.Value());
		boolean tagged = EngineTestRig.waitFor(() -> ap.category == TCategory.CTG_LIBRARY.fromEnumToInt(), EngineTestRig.TIMEOUT);
		Thread.sleep(1000);
		assertTrue("venue updates: " + backend.Data().mVenueUpdates, tagged);
		assertEquals("the tag was not sent again", 1, backend.Data().mVenueUpdates.size());
	}
}
