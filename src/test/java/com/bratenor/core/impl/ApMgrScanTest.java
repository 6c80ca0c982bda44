package com.bratenor.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cache.WfCacheConfigItf;

import com.bratenor.behave.BehaveFactory;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.test.CoreTestClock;
import com.bratenor.core.test.CoreTestFakes;
import com.bratenor.core.test.CoreTestSupplier;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.core.test.CoreTestConfig;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesFactoryItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

import conf.WfConfig;

import dtct.WfApRealTimeInfoItf;
import dtct.WfServiceDetectionNotifierItf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import notif.WfNotifDisplayerItf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import srvr.ServerTalkerObserverItf;

import uxt.WfInstalledAppsProviderItf;
import uxt.WfUxtUploaderObserver;

/**
 * Scan and rank, through the core as the engine starts it (CoreFactory.Create): scan results go to
 * the AP manager, which merges them into its list in connection order and tells the engine its
 * pick for the next connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ApMgrScanTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private ScannerObserverItf mScanObserver;
	private final ArrayList<ConnPickerItemItf> mPicks = new ArrayList<ConnPickerItemItf>();

	private final ScannerItf mScanner = new ScannerItf()
	{
		@Override public void SetObserver(ScannerObserverItf observer) { mScanObserver = observer; }
		@Override public void Scan() { }
	};

	private final ApMgrObserverItf mApObserver = new ApMgrObserverItf()
	{
		@Override public void ApMgr_OnChange(ConnPickerItemItf next) { mPicks.add(next); }
		@Override public void ApMgr_OnDegradedService(AccessPointItf ap) { }
		@Override public void ApMgr_ShouldDisconnectFromSpot() { }
		@Override public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf data) { return null; }
		@Override public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType type, Ssid ssid, TEncMode enc, WfUnknownItf data) { return null; }
	};

	@Before
	public void StartCore() throws Exception
	{
		ThreadsGlobals.SetFactory(new WfThreadFactory());
		WfEncGlobals.SetFactory(new EncFactory());
		FileGlobals.SetFactory(new FileFactory());
		WfHesGlobals.SetFactory(CoreTestFakes.Of(WfHesFactoryItf.class));
		WfNetGlobals.SetFactory(new NetFactory());
		TimeGlobals.SetFactory(new CoreTestClock());

		String root = mTmp.getRoot().getPath() + File.separator;
		CoreTestConfig.EngineProcess();
		CoreTestConfig.Ensure();
		BehaviorMgrItf behavior = BehaveFactory.Create(root, null);

		// the community cache as the engine configures it
		HashMap<String, Object> cacheConf = new HashMap<String, Object>();
		cacheConf.put("EnableCommunityCache", true);
		cacheConf.put("GetMaxApCacheSize", 250);
		cacheConf.put("GetMaximumCategoryFiles", 4);
		HashMap<String, Object> device = new HashMap<String, Object>();
		device.put("GetUuid", "test-uuid");
		device.put("GetUeid", "test-ueid");
		CoreFactory.Create(root, WfVersion.Create(1, 0, 0, 0),
				CoreTestFakes.Of(WfDeviceAndOsItf.class, device),
				CoreTestFakes.Of(WfPackageSupplierItf.class),
				mApObserver,
				CoreTestFakes.Of(ServerTalkerObserverItf.class),
				new CoreTestSupplier(),
				CoreTestFakes.Of(WfLocationPollItf.class),
				mScanner,
				CoreTestFakes.Of(WfServiceDetectionNotifierItf.class),
				"logs",
				behavior,
				CoreTestFakes.Of(WfCacheConfigItf.class, cacheConf),
				CoreTestFakes.Of(WfSystemRequestProviderItf.class),
				TInitMode.INM_REGULAR,
				TDeviceOperationMode.DOM_NORMAL_MODE,
				TPowerSupply.PWS_DEVICE_BATTERY,
				TScreenState.SST_SCREEN_ON,
				TScreenLock.SLK_SCREEN_UNLOCKED,
				TWiFiCardState.WCD_SWITCHED_ON,
				TCellCardState.CCS_SWITCHED_OFF,
				TConnMode.WCM_AUTOMATIC,
				TConnModeReason.CMR_BY_BUILD,
				TBatteryChargingState.BCH_NOT_CHARGING,
				80,
				CoreTestFakes.Of(WfNetworkTestObserverItf.class),
				CoreTestFakes.Of(WfNotifDisplayerItf.class),
				CoreTestFakes.Of(WfUxtUploaderObserver.class),
				null,
				CoreTestFakes.Of(WfLogFilesProviderItf.class),
				CoreTestFakes.Of(WfInstalledAppsProviderItf.class),
				0,
				CoreTestFakes.Of(WfApRealTimeInfoItf.class),
				CoreTestFakes.Of(WfPermissionsInfoItf.class),
				CoreTestFakes.Of(WefiSessionDataItf.class));
	}

	@After
	public void StopCore()
	{
		CoreFactory.Destroy();
	}

	private static BeaconItf Open(String bssid, String ssid, int rssi)
	{
		return Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, Bssid.FromString(bssid), Ssid.FromString(ssid),
				TEncMode.ENC_NONE, rssi, false, 2437, null, null);
	}

	@Test
	public void ScanResultsAreMergedRankedAndAPickIsMade()
	{
		assertNotNull("CoreFactory.Create registers the AP manager with the scanner", mScanObserver);
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Open("00:11:22:33:44:01", "Cafe", -85));
		scan.add(Open("00:11:22:33:44:02", "Library", -45));
		scan.add(Open("00:11:22:33:44:03", "Station", -65));

		mScanObserver.Scanner_OnResults(TScanTrigger.STR_GENERAL, scan, null);

		ArrayList<AccessPointItf> aps = CoreFactory.GetApMgr().GetAccessPoints();
		assertEquals(3, aps.size());
		assertEquals("Library", aps.get(0).GetSsid().toString());
		assertEquals("Station", aps.get(1).GetSsid().toString());
		assertEquals("Cafe", aps.get(2).GetSsid().toString());
		assertFalse("the engine hears of the new list", mPicks.isEmpty());
		ConnPickerItemItf pick = mPicks.get(mPicks.size() - 1);
		if (pick != null && pick.GetAccessPoint() != null)
			assertEquals("a Wi-Fi pick is the top of the list", "Library", pick.GetAccessPoint().GetSsid().toString());
	}

	@Test
	public void ASpotTakenOffTheBlacklistIsACandidateAgain()
	{
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Open("00:11:22:33:44:02", "Library", -45));
		mScanObserver.Scanner_OnResults(TScanTrigger.STR_GENERAL, scan, null);
		Bssid library = Bssid.FromString("00:11:22:33:44:02");

		CoreFactory.GetApMgr().SetUserPreference(library, TUserPreference.UPRF_BLACKLIST, false);
		assertFalse(CoreFactory.GetApMgr().GetAccessPoints().get(0).IsConnectionCandidate());

		CoreFactory.GetApMgr().SetUserPreference(library, TUserPreference.UPRF_NONE, false);
		assertTrue(CoreFactory.GetApMgr().GetAccessPoints().get(0).IsConnectionCandidate());
	}

	private static AccessPoint Spot(String bssid, int rssi)
	{
		AccessPoint ap = AccessPoint.Create(Bssid.FromString(bssid));
		ap.SetSharedData(AccessPointShared.Create());
		ap.SetRssi_dBm(rssi, 1000L, false);
		return ap;
	}

	@Test
	public void CellQualityIsTakenFromTheStrongestSpotWithACellHistory() throws Exception
	{
		WfCellMgr cellMgr = WfCellMgr.Create(CoreTestFakes.Of(BehaviorMgrItf.class));
		HashMap<String, Object> cell = new HashMap<String, Object>();
		cell.put("GetRssi_dBm", -90);
		cell.put("IsDataAvailable", true);
		cellMgr.SetCellData(CoreTestFakes.Of(WfCellItf.class, cell));
		AccessPointShadower shadower = AccessPointShadower.Create(cellMgr, AccessPointSorter.Create(WfConfig.GetInstance(),
				cellMgr, CoreTestFakes.Of(AccessPointSorterSupplierItf.class), CoreTestFakes.Of(AccessPointSorterObserverItf.class)));
		HashMap<Bssid, AccessPoint> aps = new HashMap<Bssid, AccessPoint>();
		AccessPoint strong = Spot("00:11:22:33:44:01", -40);
		AccessPoint weak = Spot("00:11:22:33:44:02", -70);
		weak.SetHistoricQuality(-1, 100);
		aps.put(strong.GetBssid(), strong);
		aps.put(weak.GetBssid(), weak);

		shadower.RecalculateQuality(aps);
		assertEquals(weak.GetAccessPointQuality().GetCellScore(), cellMgr.GetCellQuality());
	}
}
