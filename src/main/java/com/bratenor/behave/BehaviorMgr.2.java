package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.CellAroundChanged;
import com.bratenor.behave.notif.CellDataAvailableChanged;
import com.bratenor.behave.notif.CellProviderChanged;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.behave.notif.TCode;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;
import uxt.WfInstalledAppsProviderItf;
import uxt.WfNoUxt;
import uxt.WfUxt;
import uxt.WfUxtHttpUrlBuilderItf;
import uxt.WfUxtItf;
import uxt.WfUxtUploaderObserver;

import wefi.cl.CellData;
import wefi.cl.ReqBehaviorV10;

class BehaviorMgr 
		implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfLocationMgrObserverItf, WfTimePollingThreadObserverItf, WfAsyncItf {

	private boolean 						mActivated = false; 
	// If disabled, no behavior report is sent
	private boolean 						mEnabledLocally = true;
	private int 							mMaxItems = 3000;
	private int 							mAlmostFullPercent = 80;
	private long							mWefiVersion = 0;
	private WfDebugInfoItf 					mDebugInfoMgr;
	private WfUxtItf 						mUxt;
	/**
	 * Starts switched off, so GetWiFiState reports off until the card state changes.
	 */
	private TWiFiCardState 					mWiFiCardState = TWiFiCardState.WCD_SWITCHED_OFF;
	private long 							mMaxSessionMilli = 3600000L;
	// Measurements of WiFi, Cell, Wimax, No-connection
	private WifiMeasurement 				mWiFiMeasurement = null;
	private CellMeasurement 				mCellMeasurement = null;
	private WimaxMeasurement 				mWimaxMeasurement = null;
	private NoConnMeasurement 				mNoConnMeasurement = null;
	private NoRunningMeasurement			mNoRunningWifi = null;
	private NoRunningMeasurement			mNoRunningCell = null;
	private WfStorageMgr					mStorageMgr = null;
	private boolean							mSendingReport = false;
	private PendingItems 					mPendingItems = null;
	private String							mStorageDir = WfStringUtils.NullString();
	// UXT object that does nothing
	private WfNoUxt							mNoUxt;
	private WfUxt							mActiveUxt;
	private BehaveParams					mPersist = null;
	private boolean 						mWeFiStarted = false;
	private AccessPointItf 					mConnectPhaseAp;
	private long 							mConnectPhaseStart = 0;
	private TWifiConnectPhase 				mConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
	// Saves incomplete measurements that haven't finished yet
	private IncompleteMeasurements			mIncompleteMeasurements;
	
	/**
	 * Selects whether the connection handlers for a start event also feed UXT.
	 */
	private enum TUxtAction {
		UXT_DONT, UXT_DO
	};
	
	private int Handle(CellProviderChanged ev) { // Handle CellProviderChanged notification

		boolean fRoamingTypeChanged = ev.RoamingTypeChanged();

		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr",
					"CellProviderChanged notification: roaming type changed = "
							+ fRoamingTypeChanged);
		}

		// perform disconnection and connection only if we are in a cell connection
		if (GetCurrentConnectioType() == TConnType.CNT_CELL) {
			TDisconnectReason reason = 
					fRoamingTypeChanged ? 
							TDisconnectReason.DSR_CELL_PROVIDER_AND_ROAMING_TYPE_CHANGED : 
							TDisconnectReason.DSR_CELL_PROVIDER_CHANGED;
			PerformCellVirtualDisconnectionAndConnection_CALLSBACK(ev.LocalTimeMsSince1970(), reason);
		} else {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug("BehaviorMgr",
						"CellProviderChanged notif while not connected to cell - ignored");
			}
		}
		return 0;
	}
	
	private int Handle(CellAroundChanged event) { // Handle
													// CellAroundChanged
													// notification

		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr",
					"CellAroundChanged notification");
		}
		if (InNoConnMeasurement()) {
			UpdateNoConnCellAround(event.LocalTimeMsSince1970());
		}
		return 0;
	}

	private void UpdateNoConnCellAround(long nowMs) {
		long crSessionMs = nowMs - mNoConnMeasurement.crTmLcl;
		CellData copy = mNoConnMeasurement.cellData;
		CellData cellData = GetCellData_CALLSBACK();
		// Cell-around is copied into the no-connection session only during its first 10 seconds.
		// Later changes are only logged.
		if (crSessionMs < 10000L) {
			byte cellAround = cellData.getCellAround();
			synchronized (this) {
				if (WfLog.mLevel >= 4) {
					WfLog.Debug("BehaviorMgr",
							"UpdateNoConnCellAround: new state="
									+ cellData.getCellAround());
				}
				
				// The session may hold no cell data. In that case the new value is dropped.
				if (copy!=null) {copy.setCellAround(cellAround);};
			}

		} else {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug("BehaviorMgr",
						"UpdateNoConnCellAround: new state="
								+ cellData.getCellDataState() + ". "
								+ "Not updated because too much time elapsed since session start: "
								+ crSessionMs);
			}
		}
	}

	private int Handle(CellDataAvailableChanged event) { // Handle
															// CellDataAvailableChanged
															// notification
		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr",
					"CellDataAvailableChanged notification");
		}
		if (InNoConnMeasurement()) {
			UpdateNoConnCellDataAvailable(event.LocalTimeMsSince1970());
		}
		return 0;
	}

	private void UpdateNoConnCellDataAvailable(long nowMs) {
		long crSessionMs = nowMs - mNoConnMeasurement.crTmLcl;
		CellData copy = mNoConnMeasurement.cellData;
		CellData cellData = GetCellData_CALLSBACK();

		// Same rule as cell-around, but the window for the data state is 33 seconds.
		if (crSessionMs < 33000L) {
			synchronized (this) {
				if (cellData != null) {
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(
								"BehaviorMgr",
								"UpdateNoConnCellDataAvailable: new state="
										+ cellData.getCellDataState());
					};
				
					if (copy!=null) {copy.setCellDataState(cellData.getCellDataState());};
				}
			}
		} else {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug("BehaviorMgr",
						"UpdateNoConnCellDataAvailable: new state="
								+ cellData.getCellDataState() + ". "
								+ "Not updated because too much time elapsed since session start: "
								+ crSessionMs);
			}
		}
	}

	/**
	 * WiFi and cell may both count the same notification. No-connection counts it only when
	 * neither did. WiMAX is never counted here.
	 */
	private void IncrementCounters(BaseNotif notif) {
		boolean fIncremented = false;

		// count in incomplete wifi measurement if it is in
		// measurements
		if (InWifiMeasurement()) {
			IncrementCounter(mWiFiMeasurement, TConnType.CNT_WIFI, notif.Code());
			fIncremented = true;
		}
		// count in incomplete cell measurement if it is in
		// measurements
		if (InCellMeasurement()) {
			IncrementCounter(mCellMeasurement, TConnType.CNT_CELL, notif.Code());
			fIncremented = true;
		}

		// count in incomplete no-connection measurement
		// if it is in measurements and other types are not
		if (!fIncremented && InNoConnMeasurement()) {
			IncrementCounter(mNoConnMeasurement, TConnType.CNT_NONE, notif.Code());
		}
	}

	private void IncrementCounter(MsrBase msr, TConnType connType, TCode notifCode) {
		// if the notification is location change
		boolean fCounted = false;;
		switch (notifCode) {
		case ELocChange:
			msr.IncrementLocChangeCount();
			fCounted = true;
			break;

		case EBgFetch:
			msr.IncrementBgFetchCount();
			fCounted = true;
			break;

		default:
			break;
		}

		// write the new count to storage
		if (fCounted) {
			switch (connType) {
			case CNT_WIFI:
				mIncompleteMeasurements.StoreTempWiFi(mWiFiMeasurement);
				break;

			case CNT_CELL:
				mIncompleteMeasurements.StoreTempCell(mCellMeasurement);
				break;

			case CNT_NONE:
				mIncompleteMeasurements.StoreTempNoConn(mNoConnMeasurement);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Only an open association or DHCP phase is reported. It is reported as unsuccessful, with 0
	 * as the end time. The phase itself is not reset here.
	 */
	private	void EndConnectPhaseIfNeeded() { 
		// If connect phase is open
		// then report it as closing, but relevant object will report this 
		// as begin only if the whole connect process is successfully performed
	
		if (mConnectPhase == TWifiConnectPhase.WCP_OBTAINING_IP) {
			mUxt.OnWifiDhcpEnded(0/*nowMs*/, false, mConnectPhaseAp, mConnectPhaseStart);
		} else if(mConnectPhase == TWifiConnectPhase.WCP_ASSOCIATING) {
			mUxt.OnWifiAssociationEnded(0, false, mConnectPhaseAp, mConnectPhaseStart);
		}
	}
	private void HandleConnectPhase(boolean fConnecting,
						TWifiConnectPhase connectPhase, AccessPointItf ap, long tConnectPhaseMs) { 
		// Ending a phase resets only the phase. The AP and start time of the previous phase stay
		// in their fields.
		if (!fConnecting) { // end connect phase
			ResetWifiConnectPhase();
		} else { // start connect phase
			mConnectPhase = connectPhase;
			mConnectPhaseAp = ap;
			mConnectPhaseStart = tConnectPhaseMs;
			if (WfLog.mLevel >= 4) {
				WfLog.Debug("BehaviorMgr", "Set Wifi connect phase");
			}
		}
	}

	private void ResetWifiConnectPhase() {
		mConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", "Reset wifi connect phase");
		}
	}

	/**
	 * Before WeFi start, only EWeFiStart passes silently. A few housekeeping codes are handled
	 * with a warning, and everything else is ignored. After start, only a repeated EWeFiStart is
	 * rejected.
	 */
	private boolean AllowHandling(BaseNotif event) {
		boolean fDoAnyway = false;
		boolean fAllowed;
		TCode notifCode = event.Code();
		synchronized (this) {
			if (!mWeFiStarted) {
				switch (notifCode) {
				case EWeFiStart:
					return true;

				// the following notifications are allowed before WeFi start
				case ESimpleEvent:
				case EBehaviorReportDone:
				case EWeFiVersionUpdate:
				case ESyncTime:
					fDoAnyway = true;
					break;

				default:
					break;
				}
			} else {
				fAllowed = (notifCode != TCode.EWeFiStart);
				if (fAllowed) {
					return true;
				}
			}
		}
		
		if (WfLog.mLevel >= 2) {
			WfLog.Warn("BehaviorMgr", 
					"Behavior notif out of order: notif=" + notifCode + 
						(fDoAnyway ? ". Handling anyway." : ". Ignoring."));
		}
		
		return fDoAnyway;
	}

	
	/**
	 * False before WeFi start or while locally disabled. Both cases add a debug line.
	 */
	@Override
	public boolean HasReport() {
		boolean ret = false;
		synchronized (this) {
			if (!mWeFiStarted) {
				mDebugInfoMgr.AddDebugInfoLine("behavior manager is null - not sending behavior");
				return false;
			}
			if (!mEnabledLocally) {
				mDebugInfoMgr.AddDebugInfoLine("behavior manager is disabled - not sending behavior");
				return false;
			}				
			if (mStorageMgr.StorageNumItems() > 0) {
				ret = true;
			}
			// allow receiving report done only if sending report is off.
			if (!ret && mSendingReport) {
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", "No report to send, while sending report is on.");
				}
				VirtualBehaviorReportDone();
			}
		}
		
		TellObserver();
		
		return ret;
	}

	@Override
	public int BehaviorReport(ReqBehaviorV10 req) {

		// Clear every list first, so nothing from an earlier use of req is sent if GetData fills
		// only some of them.
		req.setWifiSessions(null);
		req.setCellSessions(null);
		req.setWimaxSessions(null);
		req.setNoConnSessions(null);
		req.setEventList(null);
		String groups = WfBehaveMeta.Groups_CALLSBACK();
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(
					"BehaviorMgr",
					"SessionAdjuster: groups=" + groups);
		}
	
		SessionAdjuster adjuster = SessionAdjuster.Create(groups);
		int err;
		synchronized (this) {
			// HasReport takes this same monitor again, which Java's reentrant locks allow. Its
			// TellObserver therefore runs here with the lock held.
			if (!HasReport()) {
				if (WfLog.mLevel >= 2) {
					WfLog.Warn(
							"BehaviorMgr",
							"Behavior report requested when no report "
									+ "is available");
				}
				// The code returned when a report is requested but none is available.
				return -1005;
	
			} else {
				// get data
				err = mStorageMgr.GetData(req, mPersist
						.LocalMinusServer(), adjuster);

				if (err == 0) {
					// A report now counts as in flight until report-done is received. HasReport
					// resets this flag if the storage turns out to be empty.
					mSendingReport = true;
					
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(
								"BehaviorMgr",
								"Behavior report: wifi="
										+ NumWiFi(req) 
										+ ",cell="+ NumCell(req) 
										+ ",wimax=" + NumWimax(req) 
										+ ",no-conn=" + NumNoConn(req) 
										+ ",events="	+ NumEvents(req) 
											);
					}

				} else {
					// When GetData fails, reset the sending state so a later request can try
					// again.
					VirtualBehaviorReportDone();
					
					mDebugInfoMgr.CloseSentMeasureIdsLine("Failed to get the data");
				}
			}
		}
		
		TellObserver();
		
		return err;
	}
		

	@Override
	public int GetNumItems() {
		synchronized (this) {
			// Both stored and pending items count toward the total used for the almost-full check.
			return mStorageMgr.NumItems() + mPendingItems.NumItems();
		}
	}

	@Override
	public void SetDebugInfoItf(WfDebugInfoItf debugInfoItf) {
		mDebugInfoMgr = debugInfoItf;

	}

	@Override
	public void SetEnabledLocally(boolean fEnabled) {

		if (WfLog.mLevel >= 4) {
			WfLog.Debug(
					"BehaviorMgr",
					"Enabled locally: " + fEnabled);
		}

		if (!fEnabled) {
			// The debug info interface must be set before disabling, or this call fails.
			mDebugInfoMgr.AddDebugInfoLine("behavior manager - set Enabled locally to false");
		}

		// Re-enabling runs only on a false-to-true change, before the flag is stored. It reads the
		// old value outside the lock.
		if (fEnabled && !mEnabledLocally) {
			HandleEnabling_CALLSBACK();
		}

		synchronized (this) {
			mEnabledLocally = fEnabled;
		}
	}

	private void HandleEnabling_CALLSBACK() {
		long nowMs = LocalTime();
		boolean fStartNoConnMsr = false;
		
		synchronized (this) {
			if (!mActivated) {
				return;
			}

			VirtualBehaviorReportDone();
			boolean fWifi = InWifiMeasurement();
			boolean fCell = InCellMeasurement();
			boolean fWimax = InWimaxMeasurement();			
			fStartNoConnMsr = (!fWifi && !fCell && !fWimax);
			
				
			WeFiStart start = new WeFiStart();
			// fill a pseudo WeFi Start event according to current state
			PopulatePseudoWeFiStart(nowMs, start);

			// Initialize measurements as non-virtual sessions
			mWiFiMeasurement.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			mCellMeasurement.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			mWimaxMeasurement.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			mNoConnMeasurement.Initialize();
			mNoRunningWifi.Initialize();
			mNoRunningCell.Initialize();
			

			// initialize all the types of connections according to the pseudo
			// wefi start event
			HandleWiFiInWeFiStart(start, TUxtAction.UXT_DONT);
			HandleCellInWeFiStart(start, TUxtAction.UXT_DONT);
			HandleWimaxInWeFiStart(start, TUxtAction.UXT_DONT);

		}//synchronized (this)
		
		// No-connection measurement starts only when no WiFi, cell or WiMAX measurement was open.
		// It starts outside the lock.
		if (fStartNoConnMsr) {
			// start no-connection measurement
			StartNoConnMeasurement_CALLSBACK(nowMs);
		}
	}

	private void PopulatePseudoWeFiStart(long nowMs, WeFiStart ee) {
		Bssid bssid = null;;
		Ssid ssid = null;;
		// -1 marks that there is no WiFi connection to take a value from.
		long cnr = -1;;
		TConnMode connMode = TConnMode.WCM_AUTOMATIC;

		// get wimax information
		boolean fWimax = InWimaxMeasurement();
		Traffic wimaxTotal = new Traffic();
		if (fWimax) {
			wimaxTotal.Copy(mIncompleteMeasurements.mWimaxSession.GetTotal());
			// connMode is overwritten in the order WiMAX, cell, WiFi, so the last open connection
			// in that order wins.
			connMode = mWimaxMeasurement.connMode;
		}

		// get cell information
		boolean fCell = InCellMeasurement();
		Traffic cellTotal = new Traffic();
		if (fCell) {
			cellTotal.Copy(mIncompleteMeasurements.mCellSession.GetTotal());
			connMode = mCellMeasurement.connMode;
		}

		// get WiFi information
		TWiFiState wiFiState = GetWiFiState();
		Traffic wiFiTotal = new Traffic();
		TProfileStatus profileStatus = TProfileStatus.PFS_UNKNOWN;
		TAppStartType appStart = TAppStartType.AST_NONE;
		boolean fConnected = (wiFiState==TWiFiState.EWiFiConnected || wiFiState==TWiFiState.EWiFiConnectedExternally);
		if (fConnected) {
			wiFiTotal.Copy(mIncompleteMeasurements.mWiFiSession.GetTotal());
			cnr = mWiFiMeasurement.GetCnr();
			bssid = mWiFiMeasurement.GetBssid();
			ssid = mWiFiMeasurement.GetSsid();
			connMode = mWiFiMeasurement.connMode;
			profileStatus = mWiFiMeasurement.ProfileStatus();
		}
		ee.Set(nowMs, wiFiState, wiFiTotal, cnr, bssid, ssid, connMode, fCell, fWimax, cellTotal, wimaxTotal, 
				profileStatus, appStart);
	}

	/**
	 * Any card state other than switched off counts as on. Connected is reported only while a WiFi
	 * measurement is open, and connected-externally never comes from here.
	 */
	private TWiFiState GetWiFiState() {
		TWiFiState state = TWiFiState.EWiFiOn;
		if (mWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF) {
			state = TWiFiState.EWiFiOff;
		} else if (mWiFiMeasurement.InMeasurement()) {
			state = TWiFiState.EWiFiConnected;
		}
		return state;
	}
	
	@Override
	public boolean IsEnabledLocally() {
		return mEnabledLocally;
	}
	
	@Override
	public void SetMaxItems(int maxItems) throws WfException {
		// Fewer than 2 is rejected. Keeping this minimum also keeps the divisor in IsAlmostFull
		// non-zero.
		if (maxItems < 2) {
			WfException ex = new WfException(
					"BehaviorMgr: Cannot set max items to "
							+ maxItems + ". Must be 2 or more");
			ex = (WfException) WfLog.LogThrowable(
					"BehaviorMgr", ex);
			throw ex;
		}

		synchronized (this) {
			// if not changed, don't do anything
			if (mMaxItems == maxItems) {
				return;
			}
			
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(
						"BehaviorMgr",
						"Max items changed: " + mMaxItems + "->"
								+ maxItems);
			}

			mMaxItems = maxItems;

			// Queue the change under the lock, and notify the observer after leaving it.
			PushObserverItem(mSendingReport);
		}
		
		TellObserver();
	}
	
	@Override
	public int GetMaxItems() {
		return mMaxItems;
	}
	
	@Override
	public void SetMetaDataSuppliers(WfDeviceAndOsItf deviceAndOs,
			WfPackageSupplierItf packageSupplier,
			WfPermissionsInfoItf permissionsInfo,
			WefiSessionDataItf sessionData) {

		WfBehaveMeta.SetDeviceAndOsProvider(deviceAndOs);
		WfBehaveMeta.SetPackageSupplier(packageSupplier);
		WfBehaveMeta.SetPermissionsInfo(permissionsInfo);
		WfBehaveMeta.SetSessionData(sessionData);

	}
	
	@Override
	public void InitializeUxt(WfUxtUploaderObserver uxtObserver,
			WfInstalledAppsProviderItf uxtAppsProvider,
			int iMaxUploadSize,
			WfUxtHttpUrlBuilderItf uxtHttpUrlBuilder) throws WfException {
		// The active UXT is created but not selected. mUxt starts as the no-op object.
		mActiveUxt = WfUxt.Create_CALLSBACK(mStorageDir, this, uxtObserver, uxtAppsProvider, iMaxUploadSize, uxtHttpUrlBuilder);
		mNoUxt = WfNoUxt.Create();
		mUxt = mNoUxt;
	}
	
	@Override
	public void SetAlmostFullPercent(int percent) throws WfException {
		// check percent is within range
		if (percent < 0 || percent > 100) {
			WfException ex = new WfException(
					"Bad almost-full percent:" + percent);
			ex = (WfException) WfLog.LogThrowable(
					"BehaviorMgr", ex);
			throw ex;
		}

		synchronized (this) {
			if (mAlmostFullPercent == percent) {
				return;
			}

			if (WfLog.mLevel >= 4) {
				WfLog.Debug(
						"BehaviorMgr",
						"Almost full percent changed: "
								+ mAlmostFullPercent + "->" + percent);
			}

			mAlmostFullPercent = percent;

			PushObserverItem(mSendingReport);
		}
		
		TellObserver();
	}
	
	@Override
	public int GetAlmostFullPercent() {
		return mAlmostFullPercent;
	}

	@Override
	public boolean IsAlmostFull() {
		boolean ret = false;
		// fill percent is calculated by items-count / max-items.
		// compare it to almost-full percent.
		int fill = (GetNumItems() * 100) / GetMaxItems();
		int almostFull = GetAlmostFullPercent();
		if (fill >= almostFull) {

			if (WfLog.mLevel >= 4) {
				WfLog.Debug(
						"BehaviorMgr",
						"Behavior Mgr almost full: limit=" + almostFull + "%, actual=" + fill + "%");
			}

			ret = true;
		}
		return ret;
	}	

	@Override
	public void SetMaxSessionDurationMinutes(int minutesOfsession) throws WfException {
		// At least one minute. Equal values return without logging.
		if (minutesOfsession < 1) {
			WfException ex = new WfException(
					"Max session duration less than 1: " + minutesOfsession);
			ex = (WfException) WfLog.LogThrowable(
					"BehaviorMgr", ex);
			throw ex;
		}

		synchronized (this) {

			// Minutes to milliseconds: 60 minutes gives 3,600,000, the default, so that value
			// returns early with no change and no log.
			long milli = minutesOfsession * 60 * 1000;
			if (milli == mMaxSessionMilli) {
				return;
			}

			if (WfLog.mLevel >= 4) {
				WfLog.Debug(
						"BehaviorMgr",
						"Max session duration changed: " + mMaxSessionMilli + "->"
								+ milli);
			}

			mMaxSessionMilli = milli;
		}
	}
	
	@Override
	public int GetMaxSessionDurationMinutes() {
		// Truncating division: 3,600,000 ms gives 60, and 90,500 ms would give 1.
		long ret = mMaxSessionMilli / 60 / 1000;
		return (int) ret;
	}
	
	@Override
	public void SetCellDataSupplier(WfCellDataSupplierItf itf) {
		WfBehaveMeta.SetCellDataSupplier(itf);
	}
	
	@Override
	public void SetWimaxDataSupplier(WfWimaxDataSupplierItf itf) {
		WfBehaveMeta.SetWimaxDataSupplier(itf);
	}

	@Override
	public void SetApProvider(BehaviorApProviderItf apProvider) {
		WfBehaveMeta.SetAccessPointProvider(apProvider);
	}
	
	@Override
	public void SetEngineStateProvider(BehaviorEngineStateProviderItf engineStateProvider) {
		WfBehaveMeta.SetEngineStateProvider(engineStateProvider);
	}

	@Override
	public void SetCacheDataProvider(BehaviorCacheDataProviderItf cacheDataProvider) {
		WfBehaveMeta.SetCacheDataProvider(cacheDataProvider);
	}

	@Override
	public void SetLocationMgr(WfLocationMgrItf manager) {
			WfBehaveMeta.SetLocationMgr(manager);
	}

	private String TRecType2String(TRecType t) {		
		return WfEnumToString.RecTypeStr(t);
	}	
	
	@Override
	public void SetWeFiVersion(long newVersion) {
		mWefiVersion = newVersion;
	}

}
