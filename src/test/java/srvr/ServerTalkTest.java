package srvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cache.CommunityCacheObserverItf;
import cache.WfCacheConfigItf;

import com.bratenor.behave.BehaveFactory;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import dtct.WfApRealTimeInfoItf;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import dtct.WfServiceDetectionNotifierItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.test.CoreTestFakes;
import com.bratenor.core.type.TInitMode;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.hessian.WeFiHesFactory;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.sqllite.WeFiSqlLiteFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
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
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TOsCode;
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
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

import com.bratenor.engine.logic.WfConfDefaults;
import conf.WfConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import notif.WfNotifDisplayerItf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.WfBackend;
import stub.backend.WfBackendMain;
import uxt.WfInstalledAppsProviderItf;
import uxt.WfUxtUploaderObserver;

/**
 * The server talk through the core as the engine starts it, against the back-end stand-in:
 * access, register (while the client number is 0), connect and topology.
 */
@RunWith(com.bratenor.hessian.HessianTestRunner.class)
public class ServerTalkTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	// The core keeps process-wide singletons (configuration, traffic reduction), so it is started
	// once and shared by the tests of this class.
	private static WfBackend mBackend;
	private static ScannerObserverItf mScanObserver;
	static final List<TServerTalkerProgress> mProgress = Collections.synchronizedList(new ArrayList<TServerTalkerProgress>());
	private static boolean sStarted;
	/** Whether StartCore sends the engine's start notice to the behaviour manager. */
	public static boolean sWeFiStart;

	/** The platform data of the packets, as the engine's supplier gives it. */
	public static class Supplier implements ServerTalkerDataSupplierItf
	{
		public void GetConnectData(DataSetterConnectItf d)
		{
			d.SetOsInfo(15, 0, (short) 0, 1, 0, "15", 0);
			d.SetCellOperator("00101:Test");
			d.SetNetworkOperator("Test");
			d.SetSimOperatorId("00101");
		}

		public void GetRegisterData(DataSetterRegisterItf d)
		{
			d.SetManufacturer("maker");
			d.SetModel("model");
			d.SetOsInfo(15, 0, (short) 0, 1, 0, "15", 0);
			d.SetUuid("2test-uuid");
			d.SetPersistentDeviceId("2test-device");
		}

		public void GetTopologyData(DataSetterTopologyItf d)
		{
			d.SetClientLocalIp("192.168.1.20");
		}

		public TOsCode GetOsCode()
		{
			return TOsCode.OSC_ANDROID;
		}

		public TConnType GetConnectionType()
		{
			return TConnType.CNT_WIFI;
		}

		public String GetDirForLargeDownloads()
		{
			return null;
		}
	}

	@Before
	public void StartCoreAndBackend() throws Exception
	{
		if (sStarted)
			return;
		sStarted = true;
		StartCore(mTmp.getRoot().getPath() + File.separator, null);
	}

	/**
	 * Starts the stand-in and the core as the engine does, with the given Find Wi-Fi type
	 * (/wefi/preferences/findwifi type, read once when the core starts; null keeps the default).
	 */
	public static WfBackend StartCore(String root, String findWifiType) throws Exception
	{
		mBackend = WfBackendMain.StartOnce(); // one per process: the app keeps the find-Wi-Fi URL once read
		WfHttpUtils.SetUseHttps(false);
		// Hessian loads the packet classes through the context class loader: the one that holds the app's classes.
		Thread.currentThread().setContextClassLoader(ServerTalkTest.class.getClassLoader());
		ThreadsGlobals.SetFactory(new WfThreadFactory());
		WfEncGlobals.SetFactory(new EncFactory());
		FileGlobals.SetFactory(new FileFactory());
		WfHesGlobals.SetFactory(new WeFiHesFactory());
		WfNetGlobals.SetFactory(new NetFactory());
		WfSqliteGlobals.SetFactory(new WeFiSqlLiteFactory());
		TimeGlobals.SetFactory(com.bratenor.cross.factories.time.WeFiTimeFactory.unq()); // real timers: the talk runs by itself

		CreateConfigOnce(root);
		if (findWifiType != null)
			WfConfig.GetInstance().SetString("/wefi/preferences/findwifi", "type", findWifiType);
		WfConfig.GetInstance().SetString("/wefi/general/default_server", "host_v6", mBackend.Host() + ":" + mBackend.Port());
		WfConfig.GetInstance().SetString("/wefi/general/default_server", "path", WfBackend.HESSIAN_PATH);
		WfConfig.GetInstance().SetString("/wefi/general/findwifi", "url_v3", mBackend.Host() + ":" + mBackend.Port() + "/findwifi");
		// the core's parts log into the debug-info collector, which exists only while collecting
		WfConfig.GetInstance().SetInt32(com.bratenor.core.impl.WfDebugInfoConfParams.BRANCH, "enabled",
				com.bratenor.core.impl.WfDebugInfoConfParams.STATUS_COLLECT);
		BehaviorMgrItf behavior = BehaveFactory.Create(root, null);

		HashMap<String, Object> device = new HashMap<String, Object>();
		device.put("GetUuid", "test-uuid");
		device.put("GetUeid", "test-ueid");
		HashMap<String, Object> cacheConf = new HashMap<String, Object>();
		cacheConf.put("EnableCommunityCache", true);
		cacheConf.put("GetMaxApCacheSize", 100);
		cacheConf.put("GetMaximumCategoryFiles", 4);
		ServerTalkerObserverItf observer = (ServerTalkerObserverItf) java.lang.reflect.Proxy.newProxyInstance(
				ServerTalkTest.class.getClassLoader(), new Class<?>[] { ServerTalkerObserverItf.class }, (p, m, a) -> {
					if (m.getName().equals("ServerTalker_OnProgress"))
						mProgress.add((TServerTalkerProgress) a[0]);
					return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
		CoreFactory.Create(root, WfVersion.Create(1, 0, 0, 0), CoreTestFakes.Of(WfDeviceAndOsItf.class, device),
				Packages(), CoreTestFakes.Of(ApMgrObserverItf.class), observer, new Supplier(),
				CoreTestFakes.Of(WfLocationPollItf.class), new ScannerItf()
				{
					@Override public void SetObserver(ScannerObserverItf o) { mScanObserver = o; }
					@Override public void Scan() { }
				}, CoreTestFakes.Of(WfServiceDetectionNotifierItf.class), "logs", behavior,
				CoreTestFakes.Of(WfCacheConfigItf.class, cacheConf), CoreTestFakes.Of(WfSystemRequestProviderItf.class),
				TInitMode.INM_REGULAR, TDeviceOperationMode.DOM_NORMAL_MODE, TPowerSupply.PWS_DEVICE_BATTERY, TScreenState.SST_SCREEN_ON,
				TScreenLock.SLK_SCREEN_UNLOCKED, TWiFiCardState.WCD_SWITCHED_ON, TCellCardState.CCS_SWITCHED_OFF, TConnMode.WCM_AUTOMATIC,
				TConnModeReason.CMR_BY_BUILD, TBatteryChargingState.BCH_NOT_CHARGING, 80, CoreTestFakes.Of(WfNetworkTestObserverItf.class),
				CoreTestFakes.Of(WfNotifDisplayerItf.class), CoreTestFakes.Of(WfUxtUploaderObserver.class), null,
				CoreTestFakes.Of(WfLogFilesProviderItf.class), CoreTestFakes.Of(WfInstalledAppsProviderItf.class), 0,
				CoreTestFakes.Of(WfApRealTimeInfoItf.class), CoreTestFakes.Of(WfPermissionsInfoItf.class),
				CoreTestFakes.Of(WefiSessionDataItf.class));
		if (sWeFiStart) // the engine's start notice (after Create, as the bridge sends it): the behaviour manager starts recording
		{
			InitApp();
			behavior.Notify(new com.bratenor.behave.notif.WeFiStart(System.currentTimeMillis(), com.bratenor.behave.notif.TWiFiState.EWiFiOn,
					new Traffic(), 0, null, null, TConnMode.WCM_AUTOMATIC, false, false, new Traffic(), new Traffic(),
					com.bratenor.types.hes.TProfileStatus.PFS_UNKNOWN, com.bratenor.behave.notif.TAppStartType.AST_NONE));
		}
		// a fix in the stand-in's test city: the community cache and find-Wi-Fi files are chosen by it
		CoreFactory.GetLocationMgr().SetLocation(32.0853, 34.7818, 20, com.bratenor.types.loc.TLocationSource.LSC_GPS, false, 0, 0);
		ConnectWifi();
		return mBackend;
	}

	/** The configuration is a process-wide singleton: the first test creates it. */
	public static void CreateConfigOnce(String root) throws Exception
	{
		try
		{
			WfConfig.GetInstance();
		}
		catch (NullPointerException notYet)
		{
			CoreFactory.CreateWfConfig(root, null, new WfConfDefaults()
			{
				@Override
				public boolean IsSslProtocol()
				{
					return false; // plain http to the stand-in
				}
			});
		}
	}


	/** The app's own package, as the engine's package supplier gives it. */
	static WfPackageSupplierItf Packages()
	{
		HashMap<String, Object> pkg = new HashMap<String, Object>();
		pkg.put("PackageName", "com.bratenor.airvoice");
		pkg.put("Name", "com.bratenor.airvoice");
		pkg.put("Domain", "test");
		pkg.put("ApplicationVersion", WfVersion.Create(1, 0, 0, 0));
		pkg.put("WeFiEngineVersion", WfVersion.Create(1, 0, 0, 0));
		pkg.put("CrossPlatformVersion", WfVersion.Create(1, 0, 0, 0));
		com.bratenor.types.pkg.WfPackageItf current = CoreTestFakes.Of(com.bratenor.types.pkg.WfPackageItf.class, pkg);
		HashMap<String, Object> supplier = new HashMap<String, Object>();
		supplier.put("GetCurrentPackage", current);
		supplier.put("GetPackages", new ArrayList<Object>(java.util.Collections.singletonList(current)));
		return CoreTestFakes.Of(WfPackageSupplierItf.class, supplier);
	}

	/** The engine's app object, as the engine service starts it (the HTTP client reads its networks). */
	private static void InitApp()
	{
		com.bratenor.infra.SingleWeFiApp.init(org.robolectric.RuntimeEnvironment.getApplication(),
				new com.bratenor.engine.logic.SingleServiceContext());
	}

	/** A scan with one open network, and a connection to it as the engine reports one. */
	private static void ConnectWifi()
	{
		InitApp();
		com.bratenor.engine.logic.EnginePrefs.getInstance().setOptInUrl(mBackend.BaseUrl() + WfBackend.OPTIN_PATH.substring(0, WfBackend.OPTIN_PATH.length() - 1));
		BeaconItf cafe = Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, Bssid.FromString("02:11:22:33:44:55"), Ssid.FromString("Cafe"),
				TEncMode.ENC_NONE, -50, false, 2437, null, null);
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(cafe);
		Scan(scan);
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		apMgr.InitiatingWifiConnection(cafe);
		apMgr.SetAssociateResult(cafe, true);
		apMgr.SetDhcpResult(cafe, true, new Traffic(), new Traffic());
	}

	/** Scan results as the engine's scanner delivers them. */
	public static void Scan(ArrayList<BeaconItf> scan)
	{
		mScanObserver.Scanner_OnResults(com.bratenor.core.type.TScanTrigger.STR_GENERAL, scan, null);
	}

	private TServerTalkerProgress AwaitEnd() throws InterruptedException
	{
		for (int i = 0; i < 300; ++i)
		{
			synchronized (mProgress)
			{
				for (TServerTalkerProgress p : mProgress)
					if (p == TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED || p == TServerTalkerProgress.STP_LAST_PACKET_FAILED
							|| p == TServerTalkerProgress.STP_SESSION_EXPIRED)
						return p;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void ConnectionStartsATalkThatRegistersConnectsAndReportsTopology() throws Exception
	{
		// Connecting to the network (in the set-up) is a talk trigger: no further call is needed.
		for (int i = 0; i < 300 && !mProgress.contains(TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED); ++i)
			Thread.sleep(50);
		List<TServerTalkerProgress> seen;
		synchronized (mProgress)
		{
			seen = new ArrayList<TServerTalkerProgress>(mProgress);
		}
		assertTrue("progress " + seen + ", calls at the server " + mBackend.Service().mCalls,
				seen.contains(TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED));
		int start = seen.lastIndexOf(TServerTalkerProgress.STP_SEND_ACCESS);
		int ok = seen.indexOf(TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED);
		assertEquals("packets of the successful talk", java.util.Arrays.asList(TServerTalkerProgress.STP_SEND_ACCESS,
				TServerTalkerProgress.STP_SEND_REGISTER, TServerTalkerProgress.STP_SEND_CONNECT, TServerTalkerProgress.STP_SEND_TOPOLOGY),
				seen.subList(seen.subList(0, ok).lastIndexOf(TServerTalkerProgress.STP_SEND_ACCESS), ok));
		assertNotEquals("client number stored", 0, CoreFactory.GetCnc());
		assertTrue("the stand-in knows the client", mBackend.Service().IsKnownClient(CoreFactory.GetCnc()));
		AccessPointItf cafe = CoreFactory.GetApMgr().GetConnectedAccessPoint();
		assertEquals("topology reply applied: the AP has the server's CNR", mBackend.Data().ApOf(cafe.GetBssid().Value()).cnrId, cafe.GetCnr());
	}
}
