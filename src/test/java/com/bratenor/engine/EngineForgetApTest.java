package com.bratenor.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.util.General;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TProfileStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job: forget / blacklist the active network (the blacklist dialog and the SDK's forget): the
 * profile the engine created goes from the device, and the core forgets it (no profile) and keeps
 * the network out (blacklisted, as a profile the user removed).
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.forget")
public class EngineForgetApTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void removingOrForgettingTheAppsProfilesTakesTheDeviceOffThem() throws Exception
	{
		EngineTestRig.startEngine();
		// removing the app's own profiles (the SDK's remove-profiles) removes the one it added
		assertNotNull(EngineTestRig.connectScanned("LobbyOpen", "00:aa:bb:cc:dd:03"));
		EngineTestRig.engine().removeProfiles(RemoveProfilesType.REMOVE_WEFI);
		assertTrue("the app's profile was kept", EngineTestRig.waitFor(
				() -> EngineTestRig.wifi().getConfiguredNetworks().isEmpty() && deviceLeft(), 10000));

		assertNotNull(EngineTestRig.connectScanned("OpenNet", "00:aa:bb:cc:dd:01"));
		assertTrue(EngineTestRig.waitFor(() -> CoreFactory.GetApMgr().GetConnectedAccessPoint() != null, EngineTestRig.TIMEOUT));

		EngineTestRig.engine().forgetAP(General.cloneAccessPointItf(CoreFactory.GetApMgr().GetConnectedAccessPoint()));
		assertTrue("the network was not forgotten", EngineTestRig.waitFor(() -> {
			AccessPointItf ap = CoreFactory.GetApMgr().GetAccessPointByBssid(Bssid.FromString("00:aa:bb:cc:dd:01"));
			return EngineTestRig.wifi().getConfiguredNetworks().isEmpty() && ap.GetProfileStatus() == TProfileStatus.PFS_NO_PROFILE
					&& ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST;
		}, 10000));
		assertTrue("the device stayed on the forgotten network", EngineTestRig.waitFor(() -> deviceLeft(), 10000));
	}

	private static boolean deviceLeft()
	{
		ConnectivityManager cm = (ConnectivityManager) EngineTestRig.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		return EngineTestRig.wifi().getConnectionInfo().getNetworkId() == -1 && cm.getActiveNetworkInfo() == null;
	}
}
