package com.bratenor.behave;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.BehaviorReportDone;
import com.bratenor.behave.notif.CellNetworkConnected;
import com.bratenor.behave.notif.CellTechChanged;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TVisibilityState;
import com.bratenor.behave.notif.WeFiPremiumLoginFailure;
import com.bratenor.behave.notif.WeFiPremiumLoginSuccess;
import com.bratenor.behave.notif.WeFiVersionUpdate;
import com.bratenor.behave.notif.WiFiNetworkDisconnected;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

import java.io.IOException;
import java.util.ArrayList;
import uxt.WfUxtItf;

import wefi.cl.CellData;
import wefi.cl.CnrScan;
import wefi.cl.WimaxData;

/**
 * Shared measurement state (mWiFiMeasurement, mCellMeasurement, mEvent, mIncompleteMeasurements)
 * is changed only inside synchronized(this). Callback data is gathered before the lock is taken.
 */
class BehaviorMgr implements WfAsyncItf, WfTimePollingThreadObserverItf, WfLocationMgrObserverItf,
		WfSystemStateMgrObserverItf, BehaviorMgrInternalItf
{
	/////////////
	// Maximal items (sessions / events / errors) in memory.
	/////////////
	private int mMaxItems = 3 * 1000;
	
	/////////////
	// Subsystem states
	/////////////
	private TScreenState mScreenState = TScreenState.SST_SCREEN_OFF;
	
	/////////////
	// Who started the app and the resulting visibility state.
	/////////////
	private TAppStartType mAppStartType = TAppStartType.AST_NONE;
	private TVisibilityState mVisibilityState = TVisibilityState.VCH_UNKNOWN;
	
	/////////////
	// Passed on to new cellular measurements: whether extra virtual sessions should be created.
	/////////////
	private boolean mCreateExtraVirtualSessions = false;
		
	/////////////
	// Traffic values and connection ID of the previous connection, and the ID of the current one.
	/////////////
	private long    			mWeFiOwnTrafficPrevConnectionId;
	private long    			mWeFiOwnTrafficCurrConnectionId;
	private Traffic 			mWeFiOwnTrafficPrevConnectionTraffic = new Traffic();
	
	/////////////
	// The item is being allocated once and then updates. No need to allocate at every update cycle and for each event.
	/////////////
	private WifiMeasurement 	mWiFiMeasurement = null;
	private CellMeasurement 	mCellMeasurement = null;
	private Event           	mEvent = null;

	/////////////
	// Notified on Wi-Fi disconnection and cellular connection.
	/////////////
	private WfUxtItf 		mUxt;
	
	/////////////
	// Reference to storage manager
	/////////////
	private WfStorageMgr	mStorageMgr = null;
	
	/////////////
	// Reference to pending items list. Used in order to fetch pending items data, in order to calculate
	// total items in storage
	/////////////
	private PendingItems	mPendingItems = null;
	
	/////////////
	// Incomplete measurements to save on persistent storage and restore after restart
	/////////////
	private IncompleteMeasurements mIncompleteMeasurements;
	
	/////////////
	// Set when a cellular connection starts.
	/////////////
	private boolean mCellConnected = false;
	
	/////////////
	// Persistent parameters, maintained between application restarts.
	/////////////
	private BehaveParams mPersist = null;
	
	private void OnNetworkConnected (long SystemTimeMs, LayerTwoConn session, 
									long wfcRx, long wfcTx, int wefiUsedApi, Traffic pairWefiOwn, 
									long currConnectionId, String sType, ConnMeasurement aSMan)
	{
		// This must run first, so the previous connection's unsent WeFi own traffic is kept before
		// its counters are re-initialised for currConnectionId.
		SaveAndInitWefiOwnTraffic (SystemTimeMs, pairWefiOwn, currConnectionId);
		session.InitTrafficAndStartMeasuringThroughput(SystemTimeMs, new Traffic (wfcRx, wfcTx,  wefiUsedApi));
		session.ClearAverageLatency ();
		final boolean bIsValidTraffic = IsValidTraffic(wfcRx, wfcTx);
		// The error text stays empty for valid traffic. It is filled only for the crash report and
		// the session status.
		String szError = "";
		if (bIsValidTraffic == false)
		{
			szError = "OnNetworkConnected:" + sType + " rx=" + wfcRx + ",tx=" + wfcTx + ",connectionId=" + currConnectionId;
			final CrossDevException e = new CrossDevException ("Invalid traffic");
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Invalid traffic", e, szError);
		}
		// STS_NO_TRAFFIC is the status passed here regardless of which value was invalid.
		session.SetTrafficMakesSense(bIsValidTraffic, TSessionTrafficStatus.STS_NO_TRAFFIC, szError);
		if (bIsValidTraffic)
		{
			// Totals and throughput are set only from valid counters. A non-zero result is
			// recorded as Capex flags on aSMan.
			int capexError = session.SetTotalAndThroughput(SystemTimeMs, wfcRx, wfcTx, wefiUsedApi);
			SetCapex(aSMan, capexError);
		}
		else
		{
			if (WfLog.mLevel >= 2) WfLog.Warn("BehaviorMgr", new StringBuilder (sType).append(" got invalid traffic values"));
		}
	}
	
	private void SetCapex (ConnMeasurement aSMan, int capexError)
	{
		if (0 != capexError)
		{
			// A negative Capex counts as no flags set
			aSMan.mCapex = ((int)aSMan.mCapex < 0) ? capexError : capexError | (int)aSMan.mCapex;
			if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", new StringBuilder ("Found traffic anomalies, set Capex to ").append(aSMan.mCapex));
		}
	}
	
	private TSessionTrafficStatus StatusFromTrafficValues (Traffic pair)
	{
		final long r = pair.mRx;
		final long t = pair.mTx;
		// A negative value wins over zero. For example, rx 0 with tx -5 gives
		// STS_TRAFFIC_NEGATIVE, not STS_TRAFFIC_ZERO.
		if (r < 0)
		{
			return TSessionTrafficStatus.STS_TRAFFIC_NEGATIVE;
		}
		if (t < 0)
		{
			return TSessionTrafficStatus.STS_TRAFFIC_NEGATIVE;
		}
		// One zero direction is enough for STS_TRAFFIC_ZERO, e.g. rx 1200 with tx 0.
		if ((0 == r) || (0 == t))
		{
			return TSessionTrafficStatus.STS_TRAFFIC_ZERO;
		}
		return TSessionTrafficStatus.STS_OK;
	}
	
	private void InitWefiOwnTraffic (long SystemTimeMs, Traffic pair){
			LayerTwoConn session = mIncompleteMeasurements.mWeFiOwnTraffic;
			
			boolean bIsTrafficOk = IsValidTraffic(pair.mRx, pair.mTx);
			TSessionTrafficStatus sts = StatusFromTrafficValues (pair);
			String szError = "";
			// The status is passed even when the traffic is valid, so the session always reflects
			// the latest pair.
			session.SetTrafficMakesSense(bIsTrafficOk, sts, szError);
			if (bIsTrafficOk)
			{
				session.InitTraffic(SystemTimeMs, pair);
			}
			else
			{
				if (WfLog.mLevel >= 2) WfLog.Warn("BehaviorMgr", "InitWefiOwnTraffic got invalid traffic values");
			}
	}
	
	
	
	private void SaveAndInitWefiOwnTraffic (long SystemTimeMs, Traffic pairWefiOwn, long currConnectionId)
	{
		KeepWeFiOwnTrafficFromPrevConnection (currConnectionId);
		InitWefiOwnTraffic (SystemTimeMs, pairWefiOwn);
	}
	
	/**
	 * Keep the not yet sent WeFi own traffic of the previous connection, together with its connection ID,
	 * and make the given ID the current one.
	 */
	private void KeepWeFiOwnTrafficFromPrevConnection (long connectionId)
	{
		// Read the current ID before it is overwritten. Otherwise the previous ID would become the
		// new connection's ID and the old traffic would be filed under it.
		mWeFiOwnTrafficPrevConnectionId = mWeFiOwnTrafficCurrConnectionId;
		mWeFiOwnTrafficCurrConnectionId= connectionId;
		// The unsent traffic is copied here, before InitWefiOwnTraffic re-initialises the WeFi own
		// traffic session for the new connection.
		mWeFiOwnTrafficPrevConnectionTraffic.Copy(WeFiOwnTrafficNotSentYet());
	}
	
	/**
	 * Get the previously WeFi connection traffic if it belongs to the given connection, and clear it.
	 */
	private Traffic GetWeFiOwnTrafficFromPrevConnection (long connectionId)
	{
		Traffic p = new Traffic ();
		// The saved traffic is returned only to the connection it belongs to. Any other ID gets a
		// new, freshly built Traffic.
		if (connectionId == mWeFiOwnTrafficPrevConnectionId)
		{
			p.Copy(mWeFiOwnTrafficPrevConnectionTraffic);
			if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", new StringBuilder ("WeFiOwnTraffic: using prev conn trfc, connId=").append(connectionId));
		}
		// The saved state is cleared whether or not the ID matched, so a second call for the same
		// ID no longer gets the old traffic.
		mWeFiOwnTrafficPrevConnectionId = 0;
		mWeFiOwnTrafficPrevConnectionTraffic.Zero ();
		
		return p;
	}
	

	/**
	 * Ends the Wi-Fi connection and, for a non-virtual session, starts a no-connection measurement.
	 */
    private int Handle_CALLSBACK (WiFiNetworkDisconnected disconn, TDisconnectReason disconnReason)
	{
		int res = 0;
		if (WfLog.mLevel >= 4)
		{
			// Logging reads mWiFiMeasurement, so it must be allocated before any disconnection
			// notification arrives.
			final StringBuilder sb = new StringBuilder ("WiFiNetworkDisconnected notification, ignore = ").append(mWiFiMeasurement.ignoreThis)
									.append (", sessType = ").append(mWiFiMeasurement.sessType)
									.append (", connMode = ").append(mWiFiMeasurement.connMode)
									.append (", t=").append(mWiFiMeasurement.crTmLcl)
									.append (", time=").append(disconn.LocalTimeMsSince1970());
				
			WfLog.Debug ("BehaviorMgr", sb);
			
		}
		// These values are read before taking the lock, so the lock is held only while the Wi-Fi
		// measurement is concluded.
		int provisionId = ProvisionId_CALLSBACK();
		int packageGroup = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String groups = WfBehaveMeta.Groups_CALLSBACK();
		int batteryPercent = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();

		synchronized(this)
		{
		    res = HandleEndOfWiFiConnection (disconn, disconn.VirtualSession(), provisionId, packageGroup, groups, batteryPercent, disconnReason);
		}
		// Only a real disconnection moves to the no-connection measurement. A virtual session end
		// does not.
		if(disconn.VirtualSession() == TVirtualSession.VS_NON_VIRTUAL_SESSION)
		{
			// Start no WiFi or Cell connection session
			StartNoConnMeasurement_CALLSBACK (disconn.LocalTimeMsSince1970());
		}
		
		return res;
	}
	
	private int Handle (WeFiVersionUpdate note)
	{
		int res = 0;
		if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", "WeFiVersionUpdate notification: version=" + note.Version());

		synchronized (this){
			// mEvent is a single reused object, so initialising, filling and storing it must all
			// happen under the same lock.
			InitEvent (note, TRecType.RTP_VERSION_UPDATE);
			mEvent.clVer = note.Version();
			res = StoreEvent (note);
		}
		return res;
	}
	
	private int Handle (BehaviorReportDone note)
	{
		int res = 0;
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("BehaviorMgr", "BehaviorReportDone notification, success = " + note.Success());
		}
		
		synchronized (this)
		{
			if (note.Success()) {
				try {
					mStorageMgr.PurgeData();
				} catch (IOException e) {
					if (WfLog.mLevel >= 2)
						WfLog.Warn("BehaviorMgr", new StringBuilder(
								"Failed to purge data: ").append(e.toString()));
					res = -1039;
				}
			}
			
			// Pending items are stored whether or not the report succeeded.
			StorePendingItems ();
			
			// Once there is room again after an exceeded limit, record both the exceeding and the recovery.
			if (res == 0)
			{
				long limitExceededTime = mPersist.getLastLimitExceededMs();
				// There must be room below the limit. With mMaxItems 3000, stored plus pending
				// must be 2998 or fewer.
				if ((limitExceededTime != 0) && (mStorageMgr.NumItems() + mPendingItems.NumItems() < mMaxItems - 1)) {
					CreateLimitExceededEvent(limitExceededTime);
					// The recover event must come last, because it clears the persisted exceed
					// time that the check above relies on.
					CreateLimitRecoverEvent(note.LocalTimeMsSince1970());
				}
			}
		}	
		return 0;
	}
	
	private void CreateLimitExceededEvent(long limitExceededTime) {
		// The exceeded event carries the persisted exceed time, not the current time.
		InitEvent(limitExceededTime, TRecType.RTP_FILE_LIMIT_EXCEEDED);
		StoreEvent(limitExceededTime);
	}
	
	private void CreateLimitRecoverEvent(long limitRecoveredTime) {
		InitEvent(limitRecoveredTime, TRecType.RTP_FILE_LIMIT_RECOVERED);
		if (mPersist.getLastLimitExceededMs() != 0) {
			// For example, exceeded at 1,000,000 ms and recovered at 1,060,000 ms gives a duration
			// of 60,000 ms.
			mEvent.duration = limitRecoveredTime - mPersist.getLastLimitExceededMs();
			// Clearing the time means recovery is reported once per exceeding.
			mPersist.setLastLimitExceededMs(0);
		}
		StoreEvent(limitRecoveredTime);
	}

	private int HandleEndOfWiFiConnection (BaseNotif disconn, TVirtualSession sessType, int provisionId, int appVersion, String groups, int batteryPercent, TDisconnectReason disconnReason)
	{
		return HandleEndOfWiFiConnection (disconn.LocalTimeMsSince1970(), sessType, provisionId, appVersion, groups, batteryPercent, disconnReason);
	}
	/**
	 * Concludes the current Wi-Fi measurement and restarts it, if a Wi-Fi connection is active.
	 */
	private int HandleEndOfWiFiConnection (long SystemTimeMs, TVirtualSession sessType,
		int appVersion, int packageGroup, String groups, int batteryPercent, TDisconnectReason disconnReason)
	{
		// With no Wi-Fi connection, nothing is concluded, restarted or persisted.
		if (mWiFiMeasurement.IsConnected() == false)
		{
			if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", "HandleEndOfConnection called when there was no Wi-Fi connection");
			return 0;
		}
		
		if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", EndOfWiFiConnectionLog (SystemTimeMs));
		
		if (sessType == TVirtualSession.VS_NON_VIRTUAL_SESSION)
		{
			// Virtual session ends are not reported to mUxt, and they do not reset mWeFiState
			// below.
			mUxt.OnWifiDisconnected (SystemTimeMs);
		}
		ConcludeWiFiMeasurement (SystemTimeMs, appVersion, packageGroup, groups, batteryPercent, disconnReason);
		
		if((sessType == TVirtualSession.VS_NON_VIRTUAL_SESSION) && (mIncompleteMeasurements.mWeFiState == TWeFiState.EInternetFoundOnWiFi))
		{
			// Connection which was connected with measurements has been disconnected, back to IDLE mode
			mIncompleteMeasurements.mWeFiState = TWeFiState.EIdle;
		}

		// Zeroing happens after the measurement is concluded, so the concluded session keeps its
		// traffic.
		ZeroWiFiTraffic (); /* Wifi is disconnected, so we need to zero the traffic */
		RestartWiFiMeasurement ("End of Wi-Fi connection", sessType);
		
		// Persist the incomplete measurements
		mIncompleteMeasurements.StoreSelf();
		
		return 0;
	}

	private String EndOfWiFiConnectionLog (long SystemTimeMs)
	{
		return new StringBuilder ("HandleEndOfWiFiConnection  ")
				 .append(", conn=").append(mWiFiMeasurement.IsConnected())
				 .append(", wefiState=").append(mIncompleteMeasurements.mWeFiState)
				 .toString();
	}
	
	/**
	 * Stores an event for a failed premium login.
	 */
    private int Handle (WeFiPremiumLoginFailure note)
	{
		final long mCnr = note.Cnr();
		String mSsid = note.SpotId();
		int mReason = note.FailReason();
		
		int res = 0;
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", new StringBuilder("WeFiPremiumLoginFailure, mCnr=")
				 .append(mCnr)
				 .append(", ssid=").append(mSsid)
				 .append(", reason=").append(mReason));
		
		synchronized(this)
		{
			InitEvent (note, TRecType.RTP_PREMIUM_LOGIN_FAILURE);
			mEvent.cnr = mCnr;
			mEvent.failReason = mReason;
			mEvent.ssid = mSsid;
			res = StoreEvent (note);
		}	
		return res;
	}
	
	private int Handle (WeFiPremiumLoginSuccess note)
	{
		final long mCnr = note.Cnr();
		String mSsid = note.SpotId();
		
		int res = 0;
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", new StringBuilder("WeFiPremiumLoginSuccess, mCnr=")
				 .append(mCnr)
				 .append(", ssid=").append(mSsid));
		
		synchronized(this)
		{
			InitEvent (note, TRecType.RTP_PREMIUM_LOGIN_SUCCESS);
			mEvent.cnr = mCnr;
			mEvent.ssid = mSsid;
			res = StoreEvent (note);
		}
		return res;
	}
	
	private boolean IsValidTraffic (Traffic pair)
	{
		// A null pair counts as invalid traffic.
		if ((null == pair) || (IsValidTraffic (pair.mRx, pair.mTx) == false))
		{
			return false;
		}
		return true;
	}

	private int HandleCellTechChanged_CALLSBACK(long lTimeMs, long lTrafficWifiRx, long lTrafficWifiTx,
												int nWefiUsedApi)
	{
		CellTechChanged notifyCellTechChanged = new CellTechChanged(lTimeMs, lTrafficWifiRx, lTrafficWifiTx, nWefiUsedApi);
		return Handle_CALLSBACK(notifyCellTechChanged);
	}

	private int Handle_CALLSBACK (CellNetworkConnected note)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("BehaviorMgr", new StringBuilder ("CellNetworkConnected. decision-counter=")
			 .append(mIncompleteMeasurements.mCellDecisionCounter)
			 .append(",screen=").append(mScreenState)
			 );			
		}
		
		int res = 0;
		final long SystemTimeMs = note.LocalTimeMsSince1970();
		final long wfcRx = note.ReceivedBytes();
		final long wfcTx = note.SentBytes();
		final int wefiUsedApi = note.WefiUsedApi();

		BehaviorApProviderDataItf apData = WfBehaveMeta.GetAccessPointData_CALLSBACK(true);

		int vers = ProvisionId_CALLSBACK ();
		int packageGroup = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String groups = WfBehaveMeta.Groups_CALLSBACK();

		// Get all connection filter data so it can be set to Cell block
		final TConnFilter filter = apData.GetConnFilter ();
		final ArrayList<CnrScan> aTmplt = apData.GetApList();
		
		// Set additional Wi-Fi data
		final byte numWiFiCandidates = GetNumWiFiCandidatesInByte(apData);
		final int totalApAround = apData.GetTotalApAround();
		final CellData cellData =  GetCellData_CALLSBACK();
		final WimaxData wimaxData = GetWimaxData_CALLSBACK();
		TConnMode connMode = WfBehaveMeta.GetConnMode_CALLSBACK();
		TConnModeReason connModeReason = WfBehaveMeta.GetConnModeReason_CALLSBACK();

		
		TBatteryChargingState batteryCharge = WfBehaveMeta.GetBatteryCharge_CALLSBACK();
		// This stays -1 for virtual sessions, which skip the battery query below.
		int batteryPercent = -1;
		TMobileHotspotState mobileHotspotState = WfBehaveMeta.GetMobileHotspotState_CALLSBACK();
		TCandidateType bestCandidateType = BestCandidateType(apData, cellData);

		// These defaults stay in place when no current cell is known. cellTechChanged becomes 0
		// only when a cell is present.
		TCellTech cellTech = TCellTech.CTC_UNKNOWN;
		int cellSubTech = TCellSubTech.CST_UNKNOWN.FromEnumToInt();
		WfCellItf currentCell = WfBehaveMeta.GetCellData_CALLSBACK();
		boolean isVirtualSession = note.IsVirtualSession();

		double capex = 0;
		double opex = 0;
		int opnNetworkId = -1;
		int cellTechChanged = -1;
		String packageName = getCurrentPackageName();
		long packageVersion = getCurrentPackageVersion();

		if(currentCell != null)
		{
			cellTech = currentCell.GetTech();
			cellSubTech = currentCell.GetSubTech();

			// Set subscriber data
			final WfOpnCellItf opn = currentCell.GetOpn();
			if (opn != null)
			{
				capex = opn.GetCapex();
				opex = opn.GetOpex();
				opnNetworkId = opn.GetNetworkId();
			}

			// we don't generate this on reconnect
			if(isVirtualSession == false) {
				mUxt.OnCellConnected(currentCell, 0, wfcRx, wfcTx, SystemTimeMs);
			}
			cellTechChanged = 0;
		}
		
		if(isVirtualSession == false)
		{
			batteryPercent = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
		}
		
		// A session carried over from a previous run returns here, before the lock. The
		// no-connection measurement is not ended, no connection ID is assigned, and only tech and
		// traffic are updated.
		if (mCellMeasurement.IsFromPreviousWeFiRun())
		{
			// Connection to cell technology previously connected,
			// continue the session from before the application running state changed.
			// Only the cell tech, sub-tech and traffic are updated.
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("BehaviorMgr", "CellNetworkConnected: continue session from previous WeFi run - only update cell tech/sub-tech/traffic");
			}
			return HandleCellTechChanged_CALLSBACK (SystemTimeMs, wfcRx, wfcTx, wefiUsedApi);
		}
		
		synchronized(this)
		{			
			// The no-connection measurement is ended before the cell session is marked as
			// connected.
			EndNoConnMeasurement (SystemTimeMs, vers, packageGroup, groups, batteryPercent);
			
			mCellConnected = true;
			// Keep a reference to the current cell measurement
			ConnMeasurement forTetherCellMeas = mCellMeasurement;
			LayerTwoConn currentSession = mIncompleteMeasurements.mCellSession;
			
			// Assign a new connection Id if the measurement has none
			if (mCellMeasurement.connectionId == -1)
			{
				TVirtualSession virtSess = note.VirtualSession();
				mCellMeasurement.SetConnectionId(mPersist.PromoteConnectionId(), virtSess);
			}

			// Set the Cellular session's generic properties.
			mCellMeasurement.bestCandidateType = bestCandidateType;
			SetCommonParamsOnSessionStart(SystemTimeMs, mCellMeasurement, filter, aTmplt, batteryPercent,
					(batteryCharge == TBatteryChargingState.BCH_CHARGING) ? SystemTimeMs : 0, wimaxData,
					packageName, packageVersion);
			mCellMeasurement.mobileHs = (byte) MobileHs(mobileHotspotState).FromEnumToInt();
			mCellMeasurement.cellTech = cellTech;
			mCellMeasurement.cellSubTech = cellSubTech;
			mCellMeasurement.cellTechChanged = cellTechChanged;
			mCellMeasurement.screenState = mScreenState;
			
			mCellMeasurement.SetOpnParams(capex, opex, opnNetworkId);
			
			// Determine and set session type (and its value) according to app. state
			mCellMeasurement.DetermineSessionType(connMode, connModeReason, mAppStartType, mVisibilityState);
			
			// Positive only when the cell connection follows a deliberate decision.
			if (mIncompleteMeasurements.mCellDecisionCounter > 0)
			{
				OnDeliberateCellConnectionStart();
			}

			// Initialize the Cell traffic and rate and update session accordingly
			OnNetworkConnected(SystemTimeMs, currentSession, wfcRx, wfcTx, wefiUsedApi,
					new Traffic (note.WefiRx(), note.WefiTx(), note.WefiUsedApi()),
					mCellMeasurement.connectionId, "CellNetworkConnected", forTetherCellMeas);
			currentSession.SetCellSubtech(cellSubTech, SystemTimeMs);
			mCellMeasurement.SetCellSubTechStartSignal(cellSubTech, (byte) currentCell.GetRssi_dBm());

			SetWifiInfo(mCellMeasurement, numWiFiCandidates, totalApAround, apData.GetLastWifiScanTime());

			// Set the Cellular block with cellular specific properties
			SetCellData(mCellMeasurement, cellData);

			//set signal and grade
			SetSignalAndGrade (forTetherCellMeas, cellData, isVirtualSession);

			SetActiveMode(forTetherCellMeas);

			forTetherCellMeas.SetCreateExtraVirtualSessions(mCreateExtraVirtualSessions);			
			// The temporary cell record and the incomplete measurements are saved after every
			// field is set, so a restore sees a complete session.
			StoreTempCell();
			
			mIncompleteMeasurements.StoreSelf();
			
		}
		
		return res;
	}
	
}
