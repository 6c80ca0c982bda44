package com.bratenor.behave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.notif.CellAroundChanged;
import com.bratenor.behave.notif.CellNetworkConnected;
import com.bratenor.behave.notif.CellNetworkDisconnected;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.core.test.CoreTestClock;
import com.bratenor.core.test.CoreTestConfig;
import com.bratenor.core.test.CoreTestFakes;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.core.impl.WfApProvidorData;
import com.bratenor.core.impl.WfUxtHttpUrlBuilder;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uxt.WfInstalledAppsProviderItf;
import uxt.WfUxtUploaderObserver;

import wefi.cl.CellSession;
import wefi.cl.CnrScan;
import wefi.cl.ReqBehaviorV10;

/**
 * Behaviour recording: after the engine start, a cellular connection that lasts a minute is
 * closed as a cell measurement in the behaviour store and goes out in the next report.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorMgrTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private final CoreTestClock mClock = new CoreTestClock();

	@Before
	public void SetUp()
	{
		CoreTestConfig.EngineProcess();
		FileGlobals.SetFactory(new FileFactory());
		TimeGlobals.SetFactory(mClock);
	}

	private static WeFiStart StartWithNothingConnected(long time)
	{
		return new WeFiStart(time, TWiFiState.EWiFiOn, new Traffic(), -1, null, null, TConnMode.WCM_AUTOMATIC,
				false, false, new Traffic(), new Traffic(), TProfileStatus.PFS_UNKNOWN, TAppStartType.AST_NONE);
	}

	private BehaviorMgrItf CreateBehavior() throws Exception
	{
		return CreateBehavior(true);
	}

	/** Created and given its suppliers as CoreFactory does; withCell false: no current cell is known. */
	private BehaviorMgrItf CreateBehavior(boolean withCell) throws Exception
	{
		BehaviorMgrItf behavior = BehaveFactory.Create(mTmp.getRoot().getPath() + "/", null);
		BehaviorMgrInternalItf internal = (BehaviorMgrInternalItf) behavior;
		internal.SetDebugInfoItf(WfDebugInfoMgr.GetInstance());
		HashMap<String, Object> pkg = new HashMap<String, Object>();
		pkg.put("Name", "com.example.host");
		pkg.put("PackageName", "com.example.host");
		pkg.put("ApplicationVersion", WfVersion.Create(1, 0, 0, 0));
		pkg.put("WeFiEngineVersion", WfVersion.Create(1, 0, 0, 0));
		pkg.put("CrossPlatformVersion", WfVersion.Create(1, 0, 0, 0));
		HashMap<String, Object> supplier = new HashMap<String, Object>();
		supplier.put("GetCurrentPackage", CoreTestFakes.Of(WfPackageItf.class, pkg));
		HashMap<String, Object> device = new HashMap<String, Object>();
		device.put("GetUuid", "test-uuid");
		device.put("GetUeid", "test-ueid");
		internal.SetMetaDataSuppliers(CoreTestFakes.Of(WfDeviceAndOsItf.class, device),
				CoreTestFakes.Of(WfPackageSupplierItf.class, supplier), CoreTestFakes.Of(WfPermissionsInfoItf.class),
				CoreTestFakes.Of(WefiSessionDataItf.class));
		// the AP manager's and the engine's answers when nothing is around
		HashMap<String, Object> aps = new HashMap<String, Object>();
		aps.put("BehaviorApProvider_GetAllData", WfApProvidorData.Create(0, 0, -1, -1, TConnFilter.CFR_NONE, 0f, 0f, -1,
				null, new ArrayList<CnrScan>(), null, -1L));
		aps.put("BehaviorApProvider_GetConnFilter", TConnFilter.CFR_NONE);
		internal.SetApProvider(CoreTestFakes.Of(BehaviorApProviderItf.class, aps));
		HashMap<String, Object> engine = new HashMap<String, Object>();
		engine.put("BehaviorEngineStateProvider_GetConnMode", TConnMode.WCM_AUTOMATIC);
		engine.put("BehaviorEngineStateProvider_GetConnModeReason", TConnModeReason.CMR_BY_BUILD);
		internal.SetEngineStateProvider(CoreTestFakes.Of(BehaviorEngineStateProviderItf.class, engine));
		HashMap<String, Object> system = new HashMap<String, Object>();
		system.put("GetScreenState", TScreenState.SST_SCREEN_ON);
		system.put("GetDeviceOperationMode", TDeviceOperationMode.DOM_NORMAL_MODE);
		system.put("GetMobileHotspotState", TMobileHotspotState.MHS_DEACTIVATED);
		system.put("GetBatteryChargePercent", 80);
		system.put("GetBatteryCharge", TBatteryChargingState.BCH_NOT_CHARGING);
		internal.SetSystemStateMgr(CoreTestFakes.Of(WfSystemStateMgrItf.class, system));
		HashMap<String, Object> cellFacts = new HashMap<String, Object>();
		cellFacts.put("GetRssi_dBm", -85);
		cellFacts.put("IsDataAvailable", true);
		HashMap<String, Object> cell = new HashMap<String, Object>();
		cell.put("GetCellData", withCell ? CoreTestFakes.Of(WfCellItf.class, cellFacts) : null);
		cell.put("GetCellQuality", 50);
		internal.SetCellDataSupplier(CoreTestFakes.Of(WfCellDataSupplierItf.class, cell));
		internal.InitializeUxt(CoreTestFakes.Of(WfUxtUploaderObserver.class), CoreTestFakes.Of(WfInstalledAppsProviderItf.class),
				0, WfUxtHttpUrlBuilder.Create());
		return behavior;
	}

	@Test
	public void ACellConnectionIsRecordedAndReported() throws Exception
	{
		BehaviorMgrItf behavior = CreateBehavior();
		behavior.Notify(StartWithNothingConnected(mClock.LocalTime()));

		behavior.Notify(new CellNetworkConnected(mClock.LocalTime(), 1000, 500, 0, 0, 0, 0));
		mClock.Advance(60 * 1000L);
		behavior.Notify(new CellNetworkDisconnected(mClock.LocalTime()));

		assertTrue("the closed cell session waits to be reported", behavior.HasReport());
		ReqBehaviorV10 req = new ReqBehaviorV10();
		assertEquals(0, behavior.BehaviorReport(req));
		assertEquals(1, req.getCellSessions().length);
	}

	@Test
	public void CellChangesAndACellConnectionWithoutCellDataAreHandled() throws Exception
	{
		BehaviorMgrItf behavior = CreateBehavior(false);
		behavior.Notify(StartWithNothingConnected(mClock.LocalTime()));
		behavior.Notify(new CellAroundChanged(mClock.LocalTime()));

		behavior.Notify(new CellNetworkConnected(mClock.LocalTime(), 1000, 500, 0, 0, 0, 0));
		mClock.Advance(60 * 1000L);
		behavior.Notify(new CellNetworkDisconnected(mClock.LocalTime()));

		ReqBehaviorV10 req = new ReqBehaviorV10();
		assertEquals(0, behavior.BehaviorReport(req));
		assertEquals(1, req.getCellSessions().length);
	}

	@Test
	public void TheGapBeforeAStartIsStoredWithoutAThroughputWhenItsDurationIsUnknownOrZero() throws Exception
	{
		// first run: no earlier update, so the gap is unknown (-1), with 5000 bytes counted in it
		BehaviorMgrItf first = CreateBehavior();
		first.Notify(new WeFiStart(mClock.LocalTime(), TWiFiState.EWiFiOn, new Traffic(), -1, null, null, TConnMode.WCM_AUTOMATIC,
				false, false, new Traffic(5000, 2500, 0), new Traffic(), TProfileStatus.PFS_UNKNOWN, TAppStartType.AST_NONE));
		((BehaviorMgr) first).SystemStateMgr_OnNewCellCardState(TCellCardState.CCS_SWITCHED_ON, 6000, 3000, 0);

		// no shutdown: the next run starts in the millisecond of the last update, so the gap is 0 ms
		BehaviorMgrItf next = CreateBehavior();
		next.Notify(new WeFiStart(mClock.LocalTime(), TWiFiState.EWiFiOn, new Traffic(), -1, null, null, TConnMode.WCM_AUTOMATIC,
				true, false, new Traffic(6000, 3000, 0), new Traffic(), TProfileStatus.PFS_UNKNOWN, TAppStartType.AST_NONE));

		ReqBehaviorV10 req = new ReqBehaviorV10();
		assertEquals(0, next.BehaviorReport(req));
		assertEquals(2, req.getCellSessions().length);
		for (CellSession session : req.getCellSessions())
			assertEquals(-1L, session.getQuality().getMaxRxThrpt());
	}

	@Test
	public void NotificationsBeforeTheStartAreNotRecorded() throws Exception
	{
		BehaviorMgrItf behavior = CreateBehavior();

		behavior.Notify(new CellNetworkConnected(mClock.LocalTime(), 1000, 500, 0, 0, 0, 0));
		mClock.Advance(60 * 1000L);
		behavior.Notify(new CellNetworkDisconnected(mClock.LocalTime()));

		assertFalse(behavior.HasReport());
	}

	@Test
	public void TheStoreTakesWritesAgainAfterARollback() throws Exception
	{
		FileMgrItf fm = FileGlobals.GetFactory().CreateFileMgr();
		fm.Open();
		Storage storage = Storage.Create(mTmp.getRoot().getPath() + "/behave.bin", fm);
		assertEquals(0, storage.StartTransaction(fm));
		storage.Rollback(fm);
		assertEquals(0, storage.StartTransaction(fm));
		fm.Close();
	}

	@Test
	public void PendingFilesLeftFromTheLastRunAreKeptWhenMoreArrive() throws Exception
	{
		String dir = mTmp.getRoot().getPath() + "/";
		WfStorageMgr before = WfStorageMgr.Create(dir + "behave.bin", dir + "behaveclosed");
		assertEquals(0, before.SaveMeasure(WifiMeasurement.Create(), TDisconnectReason.DSR_NO_REASON));
		assertEquals(0, before.SaveMeasure(Event.Create()));

		WfStorageMgr after = WfStorageMgr.Create(dir + "behave.bin", dir + "behaveclosed");
		assertEquals(0, after.SaveMeasure(Event.Create()));
		assertEquals(3, after.NumItems());
	}
}
