package com.bratenor.behave;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.sample.WfSampleList;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCellAround;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;
import java.util.ArrayList;
import java.util.Map;

import opa.traffic.WfOpaTrafficAccumulator;

import uxt.WfInstalledAppsConfSetterItf;
import uxt.WfUxt;
import uxt.WfUxtItf;
import uxt.WfUxtParamsItf;
import uxt.WfUxtReadOnlyItf;
import uxt.WfUxtUtils;

import wefi.cl.CellData;
import wefi.cl.OsInfoV10;
import wefi.cl.OsVersion;

class BehaviorMgr implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf, WfAsyncItf, WfLocationMgrObserverItf
{
	public void SetSystemStateMgr(WfSystemStateMgrItf aMgr)
	{
		WfBehaveMeta.SetSystemStateMgr(aMgr);
		// The current states are read so the fields stop holding the initial "off" assumptions.
		// The observer is then added for later changes.
		mScreenState = aMgr.GetScreenState();
		mDeviceOperationMode = aMgr.GetDeviceOperationMode();
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "At start: screen state = " + mScreenState + ", device operation mode = " + mDeviceOperationMode);
		aMgr.AddObserver(this);
	}

	public void SetObserver(BehaviorMgrObserverItf aObserver)
	{
		if (mObservers != null)
			mObservers.add(aObserver);
	}

	public void SetWiFiCardState(TWiFiCardState aState)
	{
		mWiFiCardState = aState;
	}

	private int mMaxItems = 3000;

	// initial assumption is that Wi-Fi is off (until we get actual information).
	private TWiFiCardState mWiFiCardState = TWiFiCardState.WCD_SWITCHED_OFF;
	/**
	 * One hour in milliseconds, which matches the DSR_FULL_HOUR_ELAPSED reason used when sessions
	 * are split.
	 */
	private long mMaxSessionMilli = 3600000L;
	private long mWiFiCardStateChangeLocalTime;
	// initial assumption is that screen is off (until we get actual information).
	private TScreenState mScreenState = TScreenState.SST_SCREEN_OFF;

	private boolean mCreateExtraVirtualSessions = false;
	private TDeviceOperationMode mDeviceOperationMode = TDeviceOperationMode.DOM_NORMAL_MODE;
	private WifiMeasurement mWiFiMeasurement = null;
	private CellMeasurement mCellMeasurement = null;
	private WimaxMeasurement mWimaxMeasurement = null;
	private NoConnMeasurement mNoConnMeasurement = null;
	private NoRunningMeasurement mNoRunningWifi = null;
	private NoRunningMeasurement mNoRunningCell = null;
	private Event mEvent = null;
	private ArrayList<BehaviorMgrObserverItem> mForObserver;
	private WfSampleList mTrafficSampleList;
	private WfOpaTrafficAccumulator mOpaAppsTraffic;
	private WfStorageMgr mStorageMgr = null;
	private boolean mSendingReport = false;
	private PendingItems mPendingItems = null;
	private String mStorageDir = WfStringUtils.NullString();
	private boolean mCellConnected = false;
	private ArrayList<BehaviorMgrObserverItf> mObservers;
	private WfAuditConnObserverItf mAuditConnObserver;
	private IncompleteMeasurements mIncompleteMeasurements;
	private BehaveParams mPersist = null;
	private Map<Bssid, Integer> mUnreportedNumConnFailures;
	private Map<Bssid, Integer> mUnreportedNumInetFailures;

	private long NoConnectionId()
	{
		return InNoConnMeasurement() ? mNoConnMeasurement.connectionId : -1;
	}

	/**
	 * Wi-Fi takes precedence over cell, then WiMAX, then no-conn. Returns -1 when no session of
	 * any kind is running.
	 */
	public long GetConnectionId()
	{
		ConnMeasurement msr = GetCurrentConnectionMeasurement();
		return (msr != null) ? msr.connectionId : NoConnectionId();
	}

	public int GetUeidHash()
	{
		return WfUxtUtils.Hash(WfBehaveMeta.GetUeid_CALLSBACK());
	}

	public int GetUuidHash()
	{
		return WfUxtUtils.Hash(WfBehaveMeta.GetUuid_CALLSBACK());
	}

	// Assuming synchronized
	private ConnMeasurement GetCurrentConnectionMeasurement()
	{
		TConnType ct = GetCurrentConnectioType();
		return ConnMeasurementByConnType(ct);
	}

	/**
	 * Order sets the precedence when more than one measurement is active.
	 */
	private TConnType GetCurrentConnectioType()
	{
		if (InWifiMeasurement())
			return TConnType.CNT_WIFI;
		if (InCellMeasurement())
			return TConnType.CNT_CELL;
		if (InWimaxMeasurement())
			return TConnType.CNT_WIMAX;
		return TConnType.CNT_NONE;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// BEGIN // UXT initialization parts
	// ////////////////////////////////////////////////////////////////////////////
	private WfUxt mActiveUxt;
	private WfUxtItf mUxt;

	@Override
	public WfUxtParamsItf GetUxtParamsObject()
	{
		return mActiveUxt.GetParams();
	}

	@Override
	public void SetUxtChangeableConfParams(long ueid, long uuid, int visibility, int contextSize, long timestamp, WfInstalledAppsConfSetterItf installedAppsSetter)
	{
		mActiveUxt.SetUxtChangeableConfParams(ueid, uuid, visibility, contextSize, timestamp, installedAppsSetter);
	}

	@Override
	public WfUxtReadOnlyItf GetUxtReadOnly()
	{
		return mUxt;
	}

	@Override
	public void OnUxtConfigParamsChange_CALLSBACK()
	{
		// The activation switch is handled before the UXT sees the new parameters.
		OnPossibleUxtActivationSwitch_CALLSBACK();
		mUxt.OnConfigParamsChange();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// END // UXT initialization parts
	// ////////////////////////////////////////////////////////////////////////////

	public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode aMode)
	{
		mDeviceOperationMode = aMode;
		// On airplane mode during a no-conn session, the session may be marked as having no cell around.
		if (mDeviceOperationMode == TDeviceOperationMode.DOM_AIRPLANE_MODE && InNoConnMeasurement())
		{
			synchronized (this)
			{
				long cur = LocalTime();
				UpdateNoConnCellAroundOnAirplaneModeEvent(cur);
			}
		}
	}

	private void UpdateNoConnCellAroundOnAirplaneModeEvent(long cur)
	{
		long elapsed = cur - mNoConnMeasurement.crTmLcl;
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "airplane mode event " + elapsed + " milli after start of no-conn session");
		CellData cd = mNoConnMeasurement.cellData;
		// setting cell around to "no cell around" _only_ when event occurs very right
		// after no-conn session starts (10 seconds)
		if (elapsed < 10000 && cd != null)
			cd.setCellAround((byte) TCellAround.CAS_NO_CELL_AROUND.FromEnumToInt());
	}

	/**
	 * On change of screen state (screen ON or OFF).
	 */
	public void SystemStateMgr_OnNewScreenState(TScreenState scrState)
	{
		long cur = LocalTime();
		boolean inCellMsr;
		boolean inWifiMsr;
		TDisconnectReason reason;
		// The measurement state is sampled under the lock, but the virtual disconnect and
		// reconnect run after it is released. The stored state below uses the values sampled here,
		// not the post-split state.
		synchronized (this)
		{
			inCellMsr = InCellMeasurement();
			inWifiMsr = InWifiMeasurement();
			mScreenState = scrState;
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "Screen state now = " + mScreenState + ", cellMsr=" + inCellMsr + ", wifiMsr=" + inWifiMsr);
			if (scrState == TScreenState.SST_SCREEN_ON)
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "ScreenOn notification");
				mUxt.OnUeidAvailabilityChance();
				reason = TDisconnectReason.DSR_SCREEN_TURNED_ON;
			}
			else
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "ScreenOff notification");
				reason = TDisconnectReason.DSR_SCREEN_TURNED_OFF;
			}
		}
		// A cell session takes precedence. A Wi-Fi session is split on screen changes only when
		// mCreateExtraVirtualSessions is set, and it starts false.
		if (inCellMsr)
			PerformCellVirtualDisconnectionAndConnection_CALLSBACK(cur, reason);
		else if (mCreateExtraVirtualSessions && inWifiMsr)
			PerformWifiVirtualDisconnectionAndConnection_CALLSBACK(cur, reason);
		synchronized (this)
		{
			// Interim sensor data is stored only when the screen turns off.
			if (scrState != TScreenState.SST_SCREEN_ON)
			{
				if (inCellMsr)
					StoreTempCell(); // update sensor information even when screen off
				else if (inWifiMsr)
					StoreTempWiFi(); // update sensor information even when screen off
			}
		}
		TellObserver();
	}

	public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState newCardState, long aRxTotal, long aTxTtoal, int aSecondCounter)
	{
		long cur;
		boolean connective;
		synchronized (this)
		{
			cur = LocalTime();
			LayerTwoConn l2 = mIncompleteMeasurements.mWiFiSession;
			if (newCardState == TWiFiCardState.WCD_SWITCHED_ON)
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "WiFiOn event");
				String doubtMessage = "";
				long recentIfcRx = aRxTotal, recentIfcTx = aTxTtoal;
				TSessionTrafficStatus wifiStatus = StatusFromTrafficValues(new Traffic(recentIfcRx, recentIfcTx, aSecondCounter));
				// The doubt message and the traffic status use the raw counters, before negatives
				// are replaced by zero.
				if (!IsValidTraffic(recentIfcRx, recentIfcTx)) // Traffic values that make sense?
				{
					doubtMessage = "Got Wi-Fi on event with rx=" + recentIfcRx + ",tx=" + recentIfcTx;
				}
				if (recentIfcRx < 0 || recentIfcTx < 0)
				{ // Negative value in any of them makes them all irrelevant.
					if (WfLog.mLevel >= 2)
						WfLog.Warn("BehaviorMgr", "Got WiFiOn, but card traffic is invalid. Assuming card traffic is zero.");
					recentIfcRx = 0;
					recentIfcTx = 0;
				}
				// Validity is rechecked on the cleaned values, so a negative counter is stored as
				// zero traffic.
				l2.SetTrafficMakesSense(IsValidTraffic(recentIfcRx, recentIfcTx), wifiStatus, doubtMessage);
				l2.SetTotal(cur, new Traffic(recentIfcRx, recentIfcTx, aSecondCounter));
				l2.MarkAllAsSent(); // no traffic data to be sent at this session as it just got enabled
				l2.ClearThroughput();
				// No no-conn measurement starts while Wi-Fi is on. Wi-Fi off starts one after the
				// lock is released.
				connective = false; // no-conn measurement starts only on Wi-Fi off
				InitEvent(cur, TRecType.RTP_WIFI_ENABLED);
			}
			else
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "WiFiOff event");
				connective = true;
				InitEvent(cur, TRecType.RTP_WIFI_DISABLED);
			}
			// The event is stored before the card state and its change time are updated, and
			// everything is persisted before the lock is left.
			StoreEvent(cur);
			mWiFiCardState = newCardState;
			mWiFiCardStateChangeLocalTime = cur;
			mIncompleteMeasurements.StoreSelf();
		}
		if (connective)
			StartNoConnMeasurement_CALLSBACK(cur); // Consider wi-fi off as no-conn
		TellObserver();
	}

	public void SystemStateMgr_OnNewCellCardState(TCellCardState newState, long aRxTotal, long aTxTotal, int aSecondCounter)
	{
		// These values are gathered before taking the lock, since they are fetched through
		// callbacks.
		int provsId = ProvisionId_CALLSBACK();
		int pkp = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String grp = WfBehaveMeta.Groups_CALLSBACK();
		int chargePercent = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
		synchronized (this)
		{
			long cur = LocalTime();
			LayerTwoConn l2 = mIncompleteMeasurements.mCellSession;
			if (newState == TCellCardState.CCS_SWITCHED_ON)
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "CellOn notification");
				String doubtMessage = "cell on";
				Traffic recentIfc = new Traffic(aRxTotal, aTxTotal, aSecondCounter);
				l2.SetTrafficMakesSense(IsValidTraffic(aRxTotal, aTxTotal), StatusFromTrafficValues(recentIfc), doubtMessage);
				l2.SetTotal(cur, recentIfc);
				l2.MarkAllAsSent(); // no traffic data to be sent at this session as it just got enabled
				l2.ClearThroughput();
			}
			else
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "CellOff notification");
				// The cell session is concluded before the totals are zeroed and the session is
				// flagged as making no sense.
				ConcludeCellMeasurement(cur, provsId, pkp, grp, chargePercent, TVirtualSession.VS_NON_VIRTUAL_SESSION, TDisconnectReason.DSR_UNKNOWN);
				mCellConnected = false;
				// Switching off cell - set traffic totals to zero
				l2.Zero();
				String doubtMessage = "cell off";
				l2.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, doubtMessage);
			}
			mIncompleteMeasurements.StoreSelf();
		}
		TellObserver();
	}

	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState ChargeState)
	{
		// Several measurements may be active at once, and each one gets the charging update and
		// its own interim store.
		synchronized (this)
		{
			if (InCellMeasurement())
			{
				UpdateChargindDuration(ChargeState, mCellMeasurement);
				StoreTempCell();
			}
			if (InWimaxMeasurement())
			{
				UpdateChargindDuration(ChargeState, mWimaxMeasurement);
				StoreTempWimax();
			}
			if (InWifiMeasurement())
			{
				UpdateChargindDuration(ChargeState, mWiFiMeasurement);
				StoreTempWiFi();
			}
			if (InNoConnMeasurement())
			{
				UpdateChargindDuration(ChargeState, mNoConnMeasurement);
				StoreTempNoConn();
			}
		}
		TellObserver();
	}

	private void UpdateChargindDuration(TBatteryChargingState ChargeState, MsrBase msr)
	{
		// Only CHARGING and NOT_CHARGING change anything. A start at 1000 and a stop at 61000 adds
		// 60000 ms and resets the start to 0.
		if (ChargeState == TBatteryChargingState.BCH_CHARGING)
		{
			msr.batteryChargingStartTime = LocalTime();
		}
		else if (ChargeState == TBatteryChargingState.BCH_NOT_CHARGING)
		{
			long cur = LocalTime();
			long chargeDur = cur - msr.batteryChargingStartTime;
			msr.batteryChargingDuration += chargeDur;
			msr.batteryChargingStartTime = 0;
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "Add charging time: " + chargeDur + " milliseconds");
		}
	}

	@Override
	public void TimePollingThread_OnPolling(long aTheTime)
	{
		OnTimePolling();
		mUxt.OnTimePolling();
	}

	private void OnTimePolling()
	{
		try
		{
			// The polling thread only launches the work. A launch failure is reported as a crash
			// report, and polling goes on.
			ThreadsGlobals.GetFactory().LaunchAsyncOperation(this); // work runs in StartLongOperation on another thread
		}
		catch (Throwable e)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to create thread for starting virtual session", e, e.getMessage());
		}
	}

	/**
	 * Called by the asynchronously launched operation.
	 */
	public int StartLongOperation()
	{
		// One timestamp serves both the virtual-session check and the no-conn refresh.
		long crTmLcl = LocalTime();
		// start virtual sessions when max session duration elapsed, and refresh no-conn session timestamp
		StartVirtualSessionIfMaxDurationElapsed_CALLSBACK(crTmLcl);
		UpdateNoConnectionTimestamp(crTmLcl);
		return 0;
	}

	private void UpdateNoConnectionTimestamp(long crTmLcl)
	{
		// crTmLcl > 0 is taken as "a no-conn session is running". The stamp is refreshed at most
		// once a minute: with lastTimestamp 120000, a poll at 179999 does nothing and a poll at
		// 180000 stores 180000.
		if (mNoConnMeasurement.crTmLcl > 0 && crTmLcl - mNoConnMeasurement.lastTimestamp >= 60000L)
		{ // on no conn and one min elapsed since last timestamp
			synchronized (this)
			{
				mNoConnMeasurement.lastTimestamp = crTmLcl;
				StoreTempNoConn();
			}
		}
	}

	/**
	 * Performs virtual disconnection and connection for each connection measurement that lasted beyond the max session duration.
	 * 
	 * @param aNow
	 *          The Now time is supplied as local time
	 */
	private void StartVirtualSessionIfMaxDurationElapsed_CALLSBACK(long aNow)
	{
		// Each connection type is checked on its own, so more than one may be split in the same
		// poll.
		if (mWiFiMeasurement.InMeasurement() && mWiFiMeasurement.BeyondLatestTime(aNow, mMaxSessionMilli))
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", VirtualDueToTimeLog("Wi-Fi", mWiFiMeasurement, aNow));
			PerformWifiVirtualDisconnectionAndConnection_CALLSBACK(aNow, TDisconnectReason.DSR_FULL_HOUR_ELAPSED);
		}
		if (mCellMeasurement.InMeasurement() && mCellMeasurement.BeyondLatestTime(aNow, mMaxSessionMilli))
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", VirtualDueToTimeLog("cell", mCellMeasurement, aNow));
			PerformCellVirtualDisconnectionAndConnection_CALLSBACK(aNow, TDisconnectReason.DSR_FULL_HOUR_ELAPSED);
		}
		if (mWimaxMeasurement.InMeasurement() && mWimaxMeasurement.BeyondLatestTime(aNow, mMaxSessionMilli))
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", VirtualDueToTimeLog("WiMAX", mWimaxMeasurement, aNow));
			PerformWimaxVirtualDisconnectionAndConnection_CALLSBACK(aNow, TDisconnectReason.DSR_FULL_HOUR_ELAPSED);
		}
	}

	private static String VirtualDueToTimeLog(String measurementTypeName, ConnMeasurement connMeasure, long aCurtime)
	{
		return "Virtual " + measurementTypeName + " session after max time: " + NameAndTimeString("started", connMeasure.crTmLcl)
				+ NameAndTimeString(",current", aCurtime);
	}

	/** Private: instances are created only within the class. */
	private BehaviorMgr(WfAuditConnObserverItf aAuditConnObserver)
	{
		mMaxItems = 3000;
		mAuditConnObserver = aAuditConnObserver;
	}

	/**
	 * Returns 0 on success, -1071 if the directory cannot be normalized, -1003 if the storage
	 * manager is not created, and -1070 if the parameters file object is not created.
	 */
	private int Construct(String aStorageDir)
	{
		try
		{
			mStorageDir = WeFiFileUtils.NormalizeDir(aStorageDir);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err("BehaviorMgr", "Failure to set directory: " + e.toString());
			return -1071;
		}
		mWiFiMeasurement = WifiMeasurement.Create();
		mCellMeasurement = CellMeasurement.Create();
		mWimaxMeasurement = WimaxMeasurement.Create();
		mNoConnMeasurement = NoConnMeasurement.Create();
		mNoRunningWifi = NoRunningMeasurement.Create();
		mNoRunningCell = NoRunningMeasurement.Create();
		mEvent = Event.Create();
		mPendingItems = PendingItems.Create();
		mIncompleteMeasurements = IncompleteMeasurements.Create(aStorageDir);
		mForObserver = CreateObserverList();
		mTrafficSampleList = WfSampleList.Create();
		mOpaAppsTraffic = WfOpaTrafficAccumulator.Create();
		String storageFilename = BuildFileName("behave_storage.bin");
		mStorageMgr = WfStorageMgr.Create(storageFilename, BuildFileName("behaveclosed"));
		// Until this line runs, SetObserver silently drops observers, because the list is still
		// null.
		mObservers = new ArrayList<BehaviorMgrObserverItf>(0);
		if (mStorageMgr == null)
			return -1003;
		mPersist = BehaveParams.Create(BuildFileName("behave_params.bin"));
		if (mPersist == null)
			return -1070;

		mUnreportedNumConnFailures = BaseUtilExt.createMap();
		mUnreportedNumInetFailures = BaseUtilExt.createMap();

		// Registered last, so polling never reaches a partially built manager. An early error
		// return leaves it unregistered.
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(this);
		return 0;
	}

	private void SetOsInfoToSessions(OsInfoV10 info)
	{
		int maj = info.getOsMaj();
		int min = info.getOsMin();
		int build = info.getOsBuild();

		OsVersion osVer = new OsVersion(maj, min, build);
		// All six sessions share one OsVersion object.
		mWiFiMeasurement.osVersion = osVer;
		mCellMeasurement.osVersion = osVer;
		mWimaxMeasurement.osVersion = osVer;
		mNoConnMeasurement.osVersion = osVer;
		mNoRunningWifi.osVersion = osVer;
		mNoRunningCell.osVersion = osVer;
	}

	private String BuildFileName(String aFilename)
	{
		// No separator is inserted between the directory and the file name.
		String fn = mStorageDir + aFilename;
		return fn;
	}

	/**
	 * Stores the pending items, purges them and clears the sending-report flag.
	 */
	private void StorePendingItems()
	{
		// The items are stored before being purged, and only then is the sending-report flag
		// cleared.
		DoStorePendingItems();
		mPendingItems.PurgeData();
		mSendingReport = false;
	}

}
