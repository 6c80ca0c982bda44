package com.bratenor.core.test;

import cache.WfCacheConfigItf;

import com.bratenor.behave.BehaveFactory;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.sqllite.WeFiSqlLiteFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesFactoryItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.pkg.WfPackage;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.util.types.Ssid;

import dtct.WfApRealTimeInfoItf;
import dtct.WfServiceDetectionNotifierItf;

import java.util.ArrayList;
import java.util.HashMap;

import notif.WfNotifDisplayerItf;

import srvr.ServerTalkerDataSupplierItf;
import srvr.ServerTalkerObserverItf;

import uxt.WfInstalledAppsProviderItf;
import uxt.WfUxtUploaderObserver;

/**
 * Starts the core as the engine does (CoreFactory.Create, version 1.0.0.0) for core tests, on the
 * test clock. Each given part stands for the engine supplier of the interface it implements; the
 * others are CoreTestFakes. Needs Robolectric.
 */
public final class CoreTestStart
{
	public static ScannerObserverItf sScanObserver;
	public static BehaviorMgrItf sBehavior;

	private CoreTestStart()
	{
	}

	public static CoreTestClock Start(String root, Object... parts) throws Exception
	{
		ThreadsGlobals.SetFactory(new WfThreadFactory());
		WfEncGlobals.SetFactory(new EncFactory());
		FileGlobals.SetFactory(new FileFactory());
		WfHesGlobals.SetFactory(CoreTestFakes.Of(WfHesFactoryItf.class));
		WfNetGlobals.SetFactory(new NetFactory());
		WfSqliteGlobals.SetFactory(new WeFiSqlLiteFactory());
		CoreTestClock clock = new CoreTestClock();
		TimeGlobals.SetFactory(clock);
		CoreTestConfig.EngineProcess();
		CoreTestConfig.Ensure();

		HashMap<String, Object> cacheConf = new HashMap<String, Object>();
		cacheConf.put("EnableCommunityCache", true);
		cacheConf.put("GetMaxApCacheSize", 250);
		cacheConf.put("GetMaximumCategoryFiles", 4);
		HashMap<String, Object> device = new HashMap<String, Object>();
		device.put("GetUuid", "test-uuid");
		device.put("GetUeid", "test-ueid");
		// the app's own package, as the engine's package supplier gives it
		WfVersion version = WfVersion.Create(1, 0, 0, 0);
		WfPackage own = WfPackage.Create("com.bratenor.airvoice", "test", "", "", "", version, version, version, "", null);
		HashMap<String, Object> packages = new HashMap<String, Object>();
		packages.put("GetCurrentPackage", own);
		packages.put("GetPackages", new ArrayList<Object>(java.util.Collections.singletonList(own)));
		ScannerItf scanner = new ScannerItf()
		{
			@Override public void SetObserver(ScannerObserverItf observer) { sScanObserver = observer; }
			@Override public void Scan() { }
		};
		CoreFactory.Create(root, WfVersion.Create(1, 0, 0, 0),
				CoreTestFakes.Of(WfDeviceAndOsItf.class, device),
				Part(WfPackageSupplierItf.class, parts, CoreTestFakes.Of(WfPackageSupplierItf.class, packages)),
				Part(ApMgrObserverItf.class, parts),
				Part(ServerTalkerObserverItf.class, parts),
				Part(ServerTalkerDataSupplierItf.class, parts, new CoreTestSupplier()),
				Part(WfLocationPollItf.class, parts),
				scanner,
				Part(WfServiceDetectionNotifierItf.class, parts),
				"logs",
				sBehavior = BehaveFactory.Create(root, null),
				CoreTestFakes.Of(WfCacheConfigItf.class, cacheConf),
				Part(WfSystemRequestProviderItf.class, parts),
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
				Part(WfNetworkTestObserverItf.class, parts),
				Part(WfNotifDisplayerItf.class, parts),
				Part(WfUxtUploaderObserver.class, parts),
				null,
				Part(WfLogFilesProviderItf.class, parts),
				Part(WfInstalledAppsProviderItf.class, parts),
				0,
				Part(WfApRealTimeInfoItf.class, parts),
				Part(WfPermissionsInfoItf.class, parts),
				Part(WefiSessionDataItf.class, parts));
		// the engine then tells the behaviour manager the app started, nothing connected yet
		sBehavior.Notify(new WeFiStart(clock.mNow, TWiFiState.EWiFiOn, new Traffic(), -1, null, null, TConnMode.WCM_AUTOMATIC,
				false, false, new Traffic(), new Traffic(), TProfileStatus.PFS_UNKNOWN, TAppStartType.AST_NONE));
		return clock;
	}

	/** A scan with one open network and a connection to it, as the engine reports them. */
	public static BeaconItf ConnectWifi(String bssid, String ssid)
	{
		BeaconItf ap = Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, Bssid.FromString(bssid), Ssid.FromString(ssid),
				TEncMode.ENC_NONE, -50, false, 2437, null, null);
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(ap);
		sScanObserver.Scanner_OnResults(TScanTrigger.STR_GENERAL, scan, null);
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		apMgr.InitiatingWifiConnection(ap);
		apMgr.SetAssociateResult(ap, true);
		apMgr.SetDhcpResult(ap, true, new Traffic(), new Traffic());
		return ap;
	}

	private static <T> T Part(Class<T> itf, Object[] parts)
	{
		return Part(itf, parts, CoreTestFakes.Of(itf));
	}

	private static <T> T Part(Class<T> itf, Object[] parts, T otherwise)
	{
		for (Object part : parts)
			if (itf.isInstance(part))
				return itf.cast(part);
		return otherwise;
	}
}
