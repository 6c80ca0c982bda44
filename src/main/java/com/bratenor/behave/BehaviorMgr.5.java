package com.bratenor.behave;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.engine.statistics.TrafficCounterData;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TCrashState;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TSessType;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

class BehaviorMgr implements BehaviorMgrInternalItf,
	WfSystemStateMgrObserverItf,
	WfTimePollingThreadObserverItf,
	WfAsyncItf,
	WfLocationMgrObserverItf
{
	/**
	 * Longest gap, in ms, after which a previous no-connection session may still be kept (60,000
	 * ms).
	 */
	private final static long MAX_NO_CONNECTION_DURATION = 60 * 1000; // 1 minute
	/**
	 * Longest gap, in ms, after which a previous Wi-Fi or cell session may still be kept (60,000
	 * ms).
	 */
	private final static long MAX_NO_RUNNING_DURATION = 60 * 1000; // 1 minute

	private enum TUxtAction { UXT_DONT, UXT_DO };

	private long mWefiVersion = 0;

	private IncompleteMeasurements mIncompleteMeasurements;
	private WifiMeasurement mWiFiMeasurement = null;
	private CellMeasurement mCellMeasurement = null;
	private WimaxMeasurement mWimaxMeasurement = null;
	private NoConnMeasurement mNoConnMeasurement = null;
	private NoRunningMeasurement mNoRunningWifi = null;
	private NoRunningMeasurement mNoRunningCell = null;
	private BehaveParams mPersist = null;
	private WfAuditConnObserverItf mAuditConnObserver;

	private void CalculateNoRunningMeasurement(LayerTwoConn l2Conn, long localTime, Traffic currTraffic,
			NoRunningMeasurement noRunningMsr, String from)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "CalculateNoRunningMeasurement: start " + from);
		// Reset first, so a measurement that can't be completed carries no data from an earlier
		// call.
		noRunningMsr.Initialize();
		if (l2Conn == null)
		{
			// we can't complete the measurement, as we don't have the l2-conn => return with an invalid connection id
		}
		else
		{
			if (l2Conn.GetLastUpdate() > 0)
			{
				noRunningMsr.crTmLcl = l2Conn.GetLastUpdate();
				noRunningMsr.duration = localTime - l2Conn.GetLastUpdate();
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "CalculateNoRunningMeasurement: prev start: " + TimeString(l2Conn.GetLastUpdate())
							+ ", duration=" + noRunningMsr.duration);
			}
			if (IsValidTraffic(currTraffic))
			{
				Traffic prevTraffic = l2Conn.GetTotal();
				if (IsValidTraffic(prevTraffic))
				{
					long deltaRx = currTraffic.mRx - prevTraffic.mRx;
					long deltaTx = currTraffic.mTx - prevTraffic.mTx;
					// The window scales with the time since the last update: for example, 30,000
					// ms at a gap threshold of T gives 30,000 * T. A delta above it is flagged as
					// too big.
					long maxDeltaAtTypicalThrtp = ((localTime - l2Conn.GetLastUpdate()) * LayerTwoConn.GetTrafficGapThreshold());
					boolean bNegRx = (deltaRx < 0);
					boolean bNegTx = (deltaTx < 0);
					boolean bBigPosRx = (deltaRx > maxDeltaAtTypicalThrtp);
					boolean bBigPosTx = (deltaTx > maxDeltaAtTypicalThrtp);
					// Flag bits: 0 marks a negative rx delta, 3 a negative tx delta, 2 a too-big
					// rx delta and 5 a too-big tx delta. Bits 6 and 7 are used by incMsb below, so
					// the two masks never overlap when they are ORed into capexTrafficCost.
					int msb = 0;
					if (bNegRx)
						msb = LayerTwoConn.setBit(0, msb);
					if (bNegTx)
						msb = LayerTwoConn.setBit(3, msb);
					if (bBigPosRx)
						msb = LayerTwoConn.setBit(2, msb);
					if (bBigPosTx)
						msb = LayerTwoConn.setBit(5, msb);
					// the deltas are kept only if none of them is big or negative, otherwise zeroes are used
					noRunningMsr.SetRx(0);
					noRunningMsr.SetTx(0);
					if (msb == 0)
					{
						noRunningMsr.SetRx(deltaRx);
						noRunningMsr.SetTx(deltaTx);
					}
					noRunningMsr.SetNegDeltaRx(0);
					noRunningMsr.SetPosDeltaRx(0);
					noRunningMsr.SetNegDeltaTx(0);
					noRunningMsr.SetPosDeltaTx(0);
					// A zero delta counts as positive. Each signed delta is recorded even when msb
					// zeroed rx/tx above.
					if (bNegRx)
						noRunningMsr.SetNegDeltaRx(deltaRx);
					else
						noRunningMsr.SetPosDeltaRx(deltaRx);
					if (bNegTx)
						noRunningMsr.SetNegDeltaTx(deltaTx);
					else
						noRunningMsr.SetPosDeltaTx(deltaTx);

					Traffic prevIncTraffic = l2Conn.GetLastIncreaseTraffic();
					noRunningMsr.SetIncRx(0);
					noRunningMsr.SetIncTx(0);
					int incMsb = 0;
					if (IsValidTraffic(prevIncTraffic))
					{
						//work with the last increase value
						long incRx = currTraffic.mRx - prevIncTraffic.mRx;
						long incTx = currTraffic.mTx - prevIncTraffic.mTx;
						if (incRx < 0)
							incMsb = LayerTwoConn.setBit(6, 0);
						if (incTx < 0)
							incMsb = LayerTwoConn.setBit(7, incMsb);
						if (incMsb == 0)
						{
							noRunningMsr.SetIncRx(incRx);
							noRunningMsr.SetIncTx(incTx);
						}
					}

					// abs values
					noRunningMsr.SetStartAbsRx(prevTraffic.mRx);
					noRunningMsr.SetStartAbsTx(prevTraffic.mTx);
					noRunningMsr.SetEndAbsRx(currTraffic.mRx);
					noRunningMsr.SetEndAbsTx(currTraffic.mTx);

					// usedApi
					int usedApi = LayerTwoConn.setBit(currTraffic.mUsedApi, 0);
					usedApi = LayerTwoConn.setBit(prevTraffic.mUsedApi, usedApi);
					noRunningMsr.SetUsedApi(usedApi);

					noRunningMsr.capexTrafficCost = msb | incMsb;

					// set WeFi connection Id
					noRunningMsr.SetConnectionId(mPersist.PromoteConnectionId(), TVirtualSession.VS_NON_VIRTUAL_SESSION);
					if (WfLog.mLevel >= 4)
					{
						WfLog.Debug("BehaviorMgr", "CalculateNoRunningMeasurement: rx=" + noRunningMsr.GetRx()
								+ ", tx=" + noRunningMsr.GetTx()
								+ ", conn-id=" + noRunningMsr.connectionId
								+ ", PosDelta=[" + noRunningMsr.GetPosDeltaRx() + "," + noRunningMsr.GetPosDeltaTx() + "]"
								+ ", NegDelta=[" + noRunningMsr.GetNegDeltaRx() + "," + noRunningMsr.GetNegDeltaTx() + "]"
								+ ", IncDelta=[" + noRunningMsr.GetIncRx() + "," + noRunningMsr.GetIncTx() + "]"
								+ ", StartAbs=[" + noRunningMsr.GetStartAbsRx() + "," + noRunningMsr.GetStartAbsTx() + "]"
								+ ", EndAbs=[" + noRunningMsr.GetEndAbsRx() + "," + noRunningMsr.GetEndAbsTx() + "]"
								+ ", StartAbs=[" + noRunningMsr.GetStartAbsRx() + "," + noRunningMsr.GetStartAbsTx() + "]"
								+ ", CurrentTraffic=[" + currTraffic.mRx + "," + currTraffic.mTx + "]"
								+ ", PrevTraffic=[" + prevTraffic.mRx + "," + prevTraffic.mTx + "]"
								+ ", LastIncreaseTraffic=[" + prevIncTraffic.mRx + "," + prevIncTraffic.mTx + "]"
						);
					}
				}
			}
			else
			{
				// we can't complete the measurement, as we don't have the current traffic => return with an invalid connection id
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "CalculateNoRunningMeasurement: current traffic invalid");
			}
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "CalculateNoRunningMeasurement: end " + from);
	}

	/**
	 * A duration of -1 or less means unknown. Returns the shorter of the known durations: 40,000
	 * and 90,000 give 40,000. If both are unknown, the second one's unknown value is returned.
	 */
	private long DetermineNoRuningDuration(NoRunningMeasurement noRunningMsr1, NoRunningMeasurement noRunningMsr2)
	{
		long duration;
		if (noRunningMsr1.duration <= -1L)
			duration = noRunningMsr2.duration;
		else
		if (noRunningMsr2.duration <= -1L)
			duration = noRunningMsr1.duration;
		else
			duration = (noRunningMsr1.duration < noRunningMsr2.duration) ? noRunningMsr1.duration : noRunningMsr2.duration;
		return duration;
	}

	/**
	 * Both measurements are overwritten with the later of the two start times. This pairs with the
	 * shorter duration picked by DetermineNoRuningDuration.
	 */
	private long AssignCommonNoRunningStartTime(NoRunningMeasurement noRunningMsr1, NoRunningMeasurement noRunningMsr2)
	{
		long startTime = (noRunningMsr1.crTmLcl > noRunningMsr2.crTmLcl) ? noRunningMsr1.crTmLcl : noRunningMsr2.crTmLcl;
		noRunningMsr1.crTmLcl = startTime;
		noRunningMsr2.crTmLcl = startTime;
		return startTime;
	}

	/**
	 * Copies only ids, traffic counters and session flags. Times, provider and version are set
	 * separately by SetSomeNoRunninngMeasurementData.
	 */
	private void CopyNoRunninngMeasurementData(NoRunningMeasurement noRunningMsr, ConnMeasurement msr)
	{
		msr.connectionId = noRunningMsr.connectionId;
		msr.parentConnId = noRunningMsr.parentConnId;
		msr.SetRx(noRunningMsr.GetRx());
		msr.SetTx(noRunningMsr.GetTx());
		msr.SetIncRx(noRunningMsr.GetIncRx());
		msr.SetIncTx(noRunningMsr.GetIncTx());
		msr.SetStartAbsRx(noRunningMsr.GetStartAbsRx());
		msr.SetStartAbsTx(noRunningMsr.GetStartAbsTx());
		msr.SetEndAbsRx(noRunningMsr.GetEndAbsRx());
		msr.SetEndAbsTx(noRunningMsr.GetEndAbsTx());
		msr.SetNegDeltaRx(noRunningMsr.GetNegDeltaRx());
		msr.SetNegDeltaTx(noRunningMsr.GetNegDeltaTx());
		msr.SetPosDeltaRx(noRunningMsr.GetPosDeltaRx());
		msr.SetPosDeltaTx(noRunningMsr.GetPosDeltaTx());
		msr.SetUsedApi(noRunningMsr.GetUsedApi());
		msr.sessType = noRunningMsr.sessType;
		msr.connMode = noRunningMsr.connMode;
		msr.capexTrafficCost = noRunningMsr.capexTrafficCost;
	}

	private void SetSomeNoRunninngMeasurementData(long startTime, long duration, MsrBase noRunningMsr, int provId, String groups)
	{
		noRunningMsr.crTmLcl = startTime;
		noRunningMsr.duration = duration;
		noRunningMsr.provId = provId;
		noRunningMsr.groups = groups;
		noRunningMsr.wefiVersion = mWefiVersion;
		noRunningMsr.hostedAppPkgName = getCurrentPackageName();
		noRunningMsr.hostedAppVersion = getCurrentPackageVersion();
	}

	private void StoreNoRunningWifiMeasurement(long startTime, long duration, long localTime, int provId, String groups)
	{
		if (mNoRunningWifi.connectionId == -1L)
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "Wi-Fi no-running measurement couldn't be calculated");
		}
		else
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "Store no-running Wi-Fi measurement");
			// copy data from no-running to Wi-Fi, and store Wi-Fi
			WifiMeasurement wifiMsr = WifiMeasurement.Create();
			wifiMsr.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			SetSomeNoRunninngMeasurementData(startTime, duration, wifiMsr, provId, groups);
			CopyNoRunninngMeasurementData(mNoRunningWifi, wifiMsr);
			// These end values go to mNoRunningWifi after the copy, so wifiMsr keeps the end
			// values taken from the notification.
			mNoRunningWifi.SetEndAbsRx(TrafficCounterData.getInstance().getTrafficWifi().getRxBytes());
			mNoRunningWifi.SetEndAbsTx(TrafficCounterData.getInstance().getTrafficWifi().getTxBytes());
			CalculateMaxThrpt(wifiMsr);
			StoreWifiMeasurement(wifiMsr, localTime, TDisconnectReason.DSR_UNKNOWN);
		}
	}

	private void StoreNoRunningCellMeasurement(long startTime, long duration, long localTime, int provId, String groups)
	{
		if (mNoRunningCell.connectionId == -1L)
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "Cell no-running measurement couldn't be calculated");
		}
		else
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "Store no-running cell measurement");
			// copy data from no-running to cell, and store cell
			CellMeasurement cellMsr = CellMeasurement.Create();
			cellMsr.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			SetSomeNoRunninngMeasurementData(startTime, duration, cellMsr, provId, groups);
			CopyNoRunninngMeasurementData(mNoRunningCell, cellMsr);
			mNoRunningCell.SetEndAbsRx(TrafficCounterData.getInstance().getTrafficMobile().getRxBytes());
			mNoRunningCell.SetEndAbsTx(TrafficCounterData.getInstance().getTrafficMobile().getTxBytes());
			CalculateMaxThrpt(cellMsr);
			StoreCellMeasurement(cellMsr, localTime, TDisconnectReason.DSR_UNKNOWN);
		}
	}

	/**
	 * Bytes per millisecond times 8000 gives bits per second: 1,000,000 bytes over 2,000 ms gives
	 * 4,000,000. The duration must be nonzero, or the long division throws ArithmeticException.
	 */
	private void CalculateMaxThrpt(ConnMeasurement msr)
	{
		// bytes per millisecond to bits per second
		msr.maxRxThrpt = msr.GetRx() * 8000L / msr.duration;
		msr.maxTxThrpt = msr.GetTx() * 8000L / msr.duration;
	}

	private void StoreNoRunningDuration(long startTime, long duration, long localTime, int provId, String groups)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "StoreNoRunningDuration: startTime=" + TimeString(startTime)
				  + ", duration=" + duration
				  + ", localTime=" + TimeString(localTime));
		// This also skips an unknown duration of -1.
		if (duration <= 0) // no need to store no-running duration if it is zero
			return;

		// keep no running
		NoConnMeasurement noConnMsr = NoConnMeasurement.Create();
		noConnMsr.Initialize();
		noConnMsr.SetConnectionId(mPersist.PromoteConnectionId(), TVirtualSession.VS_NON_VIRTUAL_SESSION);
		noConnMsr.sessType = TSessType.TST_NO_RUNNING;
		noConnMsr.connMode = TConnMode.WCM_MONITOR_MODE;
		SetSomeNoRunninngMeasurementData(startTime, duration, noConnMsr, provId, groups);
		StoreNoConnMeasurement(noConnMsr, localTime);
	}

	/**
	 * Runs at start-up. For each link, it either resumes the previous run's session or concludes
	 * it and starts a new one, then records the time the app wasn't running.
	 */
	private void DoRestoreAfterNoRunning(WeFiStart notif, int provId, int licensed, String locInfo,
			int providerReliability)
	{
		long localTime = notif.LocalTimeMsSince1970();
		mIncompleteMeasurements.LoadCommonFromPreviousRun();
		// Only a recorded clean shutdown counts as no crash.
		TCrashState crashState = (mIncompleteMeasurements.mWeFiShutDown) ? TCrashState.CRS_NO_CRASH : TCrashState.CRS_CRASH;
		// Cleared right away, so the next start is treated as a crash unless a clean shutdown sets
		// the flag again.
		mIncompleteMeasurements.mWeFiShutDown = false;
		boolean storeNoRunningMsrs = true;

		// restore after no-running started
		// patch last update from the no-running and use it for some measurements
		//   calculate the delta (usually last measurement to now, just when WeFi was switched off), to end the late measurement
		CalculateNoRunningMeasurement(mIncompleteMeasurements.mWiFiSession, localTime, notif.WiFiTraffic(), mNoRunningWifi, "Wi-Fi");
		CalculateNoRunningMeasurement(mIncompleteMeasurements.mCellSession, localTime, notif.CellTraffic(), mNoRunningCell, "cell");

		// determine duration of no-running, as a safety mechanism
		long noRunningStartTime = AssignCommonNoRunningStartTime(mNoRunningWifi, mNoRunningCell);
		long noRunningDuration = DetermineNoRuningDuration(mNoRunningWifi, mNoRunningCell);
		// An unknown (-1) or zero duration never counts as short, so no previous session can be
		// kept in that case.
		boolean bNoRunningShort = ((noRunningDuration > 0) && (noRunningDuration <= MAX_NO_RUNNING_DURATION)); // short no-running duration (max. 1 minute)

		WifiMeasurement prevWifiMsr = mIncompleteMeasurements.LoadWiFiFromPreviousRun();
		CellMeasurement prevCellMsr = mIncompleteMeasurements.LoadCellFromPreviousRun();
		WimaxMeasurement prevWimaxMsr = mIncompleteMeasurements.LoadWimaxFromPreviousRun();
		NoConnMeasurement prevNoConnMsr = mIncompleteMeasurements.LoadNoConnFromPreviousRun();

		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "DoRestoreAfterNoRunning: wifiMsr="
					+ (prevWifiMsr == null ? -1L : prevWifiMsr.connectionId)
					+ ", cellMsr=" + (prevCellMsr == null ? -1L : prevCellMsr.connectionId)
					+ ", wimaxMsr=" + (prevWimaxMsr == null ? -1L : prevWimaxMsr.connectionId)
					+ ", noConnMsr=" + (prevNoConnMsr == null ? -1L : prevNoConnMsr.connectionId));
		// see what we'll do with Wi-Fi
		boolean bDoNewWiFiMsr = true;
		if ((prevWifiMsr != null) && prevWifiMsr.IsConnected())
		{
			mWiFiMeasurement = prevWifiMsr;
			if (mAuditConnObserver != null)
				mAuditConnObserver.AuditConn_OnParentConnIdCreated(TConnType.CNT_WIFI, mWiFiMeasurement.parentConnId);
			mWiFiMeasurement.crashState = crashState;
			// keep the previous Wi-Fi session only if Wi-Fi is connected now to the same BSSID and the no-running was short,
			// otherwise conclude it and start a new one
			Bssid currWiFiBssid = notif.WiFiConnectedBssid();
			Bssid prevWiFiBssid = mWiFiMeasurement.GetBssid();
			boolean bCurConnToWifi = notif.IsWiFiConnected();
			boolean bSameBssids = ((currWiFiBssid != null) && (prevWiFiBssid != null) && currWiFiBssid.equals(prevWiFiBssid));
			boolean bKeepPreviousWifiSession = (bCurConnToWifi && bSameBssids && bNoRunningShort);
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "DoRestoreAfterNoRunning: curr-conn-to-wifi=" + bCurConnToWifi
						+ ", prev-bssid=" + ((prevWiFiBssid == null) ? "<null>" : prevWiFiBssid.toString())
						+ ", cur-bssid=" + ((currWiFiBssid == null) ? "<null>" : currWiFiBssid.toString())
						+ ", no-run-duration=" + noRunningDuration
				);
			if (bKeepPreviousWifiSession)
			{
				mWiFiMeasurement.SetIsFromPreviousWeFiRun();
				storeNoRunningMsrs = false; // session isn't over
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "DoRestoreAfterNoRunning: keepPreviousWifiSession=true, bssid=" + ((currWiFiBssid == null) ? "null" : currWiFiBssid.toString())
						   + ", noRunningDuration=" + noRunningDuration);
			}
			else // cur-Wi-Fi session finished, start a new Wi-Fi session
			{
				// Ends the old session at the common no-running start time rather than now. The
				// no-running gap is reported on its own.
				ConcludeWiFiMeasurement(mNoRunningWifi.crTmLcl, provId, licensed, locInfo, providerReliability, TDisconnectReason.DSR_UNKNOWN);
				RestartWiFiMeasurement("End of Wi-Fi connection from previous run", TVirtualSession.VS_NON_VIRTUAL_SESSION);
			}
			bDoNewWiFiMsr = false;
		}

		if (bDoNewWiFiMsr) // no connected Wi-Fi session from the previous run
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "DoRestoreAfterNoRunning: init wifi msr");
			// new Wi-Fi measurement
			mWiFiMeasurement.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			mIncompleteMeasurements.ClearTempWiFi();
		}

		// see what we'll do with cell
		boolean bDoNewCellMsr = true;
		if (prevCellMsr != null) // there is a cell session from the previous run
		{
			mCellMeasurement = prevCellMsr;
			mCellMeasurement.crashState = crashState;

			boolean bCurConnToCell = notif.CellAlreadyConnected();
			// This is always true, so keeping the cell session depends only on being connected now
			// and on a short gap. Unlike Wi-Fi, the previous cell session isn't checked with
			// IsConnected.
			boolean bSameCells = true; // no cell ids are available to compare
			boolean bKeepPreviousCellSession = (bCurConnToCell && bSameCells && bNoRunningShort);
			if (bKeepPreviousCellSession)
			{
				mCellMeasurement.SetIsFromPreviousWeFiRun();
				storeNoRunningMsrs = false; // session isn't over
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "DoRestoreAfterNoRunning: keepPreviousCellSession=true, noRunningDuration=" + noRunningDuration);
			}
			else // cur-cell session finished, start a new cell session
			{
				ConcludeCellMeasurement(mNoRunningCell.crTmLcl, provId, licensed, locInfo, providerReliability, TVirtualSession.VS_NON_VIRTUAL_SESSION, TDisconnectReason.DSR_UNKNOWN);
				RestartCellMeasurement("End of cell connection from previous run", TVirtualSession.VS_NON_VIRTUAL_SESSION);
			}
			bDoNewCellMsr = false;
		}

		if (bDoNewCellMsr) // no cell session from the previous run
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "DoRestoreAfterNoRunning: init cell msr");
				// new cell measurement
			mCellMeasurement.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			// the temp cell-session is not cleared here
		}

		// update the current traffic counters, also when the measurements are of a new session
		Traffic currTraff = notif.WiFiTraffic();
		HandleTrafficWiFi(localTime, currTraff.mRx, currTraff.mTx, currTraff.mUsedApi);
		currTraff = notif.CellTraffic();
		HandleTrafficCell(localTime, currTraff.mRx, currTraff.mTx, currTraff.mUsedApi);

		// conclude WiMAX
		if (prevWimaxMsr != null)
		{
			mWimaxMeasurement = prevWimaxMsr;
			mWimaxMeasurement.crashState = crashState;
			if (notif.WimaxAlreadyConnected())
			{
				currTraff = notif.WimaxTraffic();
				HandleTrafficWimax(localTime, currTraff.mRx, currTraff.mTx, currTraff.mUsedApi);
			}
			// A WiMAX session from the previous run is always concluded, never kept.
			ConcludeWimaxMeasurement(localTime, provId, licensed, locInfo, providerReliability, TVirtualSession.VS_NON_VIRTUAL_SESSION);
			// Clearing this flag means a WiMAX session from the previous run also blocks reuse of
			// the previous no-connection session below.
			bDoNewWiFiMsr = false;
		}

		boolean bOpenNewNoConnMsr = true;
		if (prevNoConnMsr != null)
		{
			// The previous no-connection session is reused only if no Wi-Fi, cell or WiMAX session
			// was taken from the previous run.
			if (bDoNewWiFiMsr && bDoNewCellMsr)
			{
				mNoConnMeasurement = prevNoConnMsr;
				prevNoConnMsr.crashState = crashState;
				// -1 means no timestamp was recorded, so the session start is used instead.
				if (prevNoConnMsr.lastTimestamp == -1L)
				{
					prevNoConnMsr.lastTimestamp = prevNoConnMsr.crTmLcl;
				}
				// This overwrites the no-running start and duration, so the no-running
				// measurements stored below use the gap since the no-connection session.
				noRunningStartTime = prevNoConnMsr.lastTimestamp;
				// keep the previous no-conn session only if nothing is connected now and the gap since it was short
				boolean bCurConIdle = (!notif.IsWiFiConnected() && !notif.CellAlreadyConnected() && !notif.WimaxAlreadyConnected());
				noRunningDuration = localTime - noRunningStartTime;
				// Unlike the earlier check, there is no lower bound here, so a zero gap counts as
				// short.
				bNoRunningShort = (noRunningDuration <= MAX_NO_CONNECTION_DURATION); // short no-running duration (max. 1 minute)
				bOpenNewNoConnMsr = !(bCurConIdle && bNoRunningShort);
				if (!bOpenNewNoConnMsr)
				{
					if (WfLog.mLevel >= 4)
						WfLog.Debug("BehaviorMgr", "DoRestoreAfterNoRunning: keepPreviousNoConnSession=true, noRunningDuration=" + noRunningDuration);
					storeNoRunningMsrs = false; // session isn't over
				}
				else
				{
					ConcludeNoConnMeasurement(localTime, provId, licensed, locInfo, providerReliability, "restore after crash");
					RestartNoConnMeasurement("End of no-connection session from previous run");
				}
			}
			else
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn("BehaviorMgr", "Restore after no-running: both conn and no-conn measurements found");
				// The previous no-connection session is dropped without being concluded.
				RestartNoConnMeasurement("restore after crash");
			}
		}

		// Keeping any previous session suppresses all three no-running stores. locInfo is passed
		// as the groups value.
		if (storeNoRunningMsrs) // no previous session was kept: store the no-running measurements
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "store no-running measurements");
			StoreNoRunningWifiMeasurement(noRunningStartTime, noRunningDuration, localTime, provId, locInfo);
			StoreNoRunningCellMeasurement(noRunningStartTime, noRunningDuration, localTime, provId, locInfo);
			StoreNoRunningDuration(noRunningStartTime, noRunningDuration, localTime, provId, locInfo);
		}
	}

	/**
	 * Handle WiFi in WeFiStart notification
	 * (call UxtWifiInWefiStart, if Wi-Fi is connected and action is UXT_DO)
	 */
	private void HandleWiFiInWeFiStart(WeFiStart notif, TUxtAction action)
	{
                                        TWiFiState state = notif.WiFiState();
                                        // A connection made outside the app also counts as
                                        // connected.
                                        boolean bConneted = (state == TWiFiState.EWiFiConnected || state == TWiFiState.EWiFiConnectedExternally);
                    if (bConneted)
                    {
                    		if (action == TUxtAction.UXT_DO)
                                    UxtWifiInWefiStart(notif);
                    }
	}

}
