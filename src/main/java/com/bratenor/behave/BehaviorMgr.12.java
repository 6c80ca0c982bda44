package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.CellRssiChanged;
import com.bratenor.behave.notif.ScanReceived;
import com.bratenor.behave.notif.TVisibilityState;
import com.bratenor.behave.notif.VisibilityChanged;
import com.bratenor.behave.notif.WifiRssiChanged;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.hes.TSessType;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.xcpt.WfException;
import java.util.ArrayList;
import uxt.WfUxtItf;

class BehaviorMgr implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf,
        WfAsyncItf, WfLocationMgrObserverItf {

    private WfStorageMgr mStorageMgr;
    /**
     * Upper limit on stored plus pending items, checked in StoreEvent.
     */
    private int mMaxItems = 3000;
    private long mWefiVersion = 0;
    private TVisibilityState mVisibilityState = TVisibilityState.VCH_UNKNOWN;
    private WifiMeasurement mWiFiMeasurement = null;
    private CellMeasurement mCellMeasurement = null;
    private WimaxMeasurement mWimaxMeasurement = null;
    private Event mEvent = null;
    /**
     * True while a report is in progress. Events stored meanwhile go to mPendingItems.
     */
    private boolean mSendingReport = false;
    private PendingItems mPendingItems = null;
    private BehaveParams mPersist = null;
    private WfDebugInfoItf mDebugInfoMgr;
    private boolean mWeFiStarted = false;
    private IncompleteMeasurements mIncompleteMeasurements;
    private WfUxtItf mUxt;
    private LayerTwoConn.SenselessTraffic mSenselessTrafficData;

    private int Handle(WifiRssiChanged wifiRssiChanged) {
        long millis = wifiRssiChanged.LocalTimeMsSince1970();

        int rssi = wifiRssiChanged.GetRssi_dBm();
        int linkSpeed = wifiRssiChanged.GetLinkSpeed();

        if (WfLog.mLevel >= 5) {
            WfLog.Noise("BehaviorMgr",
                    new StringBuilder("WifiRssiChanged: rssi=").append(rssi).append(", linkSpeed=").append(linkSpeed));
        }
        {
            synchronized (this) {
                // Measurement state is changed only while holding this object's lock. The same
                // lock is taken by the cell and scan handlers.
                HandleWifiRssiChanged(millis, rssi, linkSpeed);
            }
        }


        // Always 0. Handling problems are logged, not returned.
        return 0;
    }

    private int Handle(ScanReceived scanRslt) {
        long millis = scanRslt.LocalTimeMsSince1970();
        ArrayList<AccessPointItf> apList = scanRslt.GetApList();
        {
            synchronized (this) {
                HandleScanReceived(millis, apList);
            }
        }

        return 0;
    }

    private void HandleScanReceived(long millis,
                                    ArrayList<AccessPointItf> apList) {
        mUxt.OnScanReceived(apList, millis);
    }

    private int Handle(CellRssiChanged cellRssiChanged) {
        long millis = cellRssiChanged.LocalTimeMsSince1970();
        int rssi = cellRssiChanged.GetRssi_dBm();
        int ber = cellRssiChanged.GetBer();
        int ecio = cellRssiChanged.GetEcio();
        if (WfLog.mLevel >= 5) {
            WfLog.Noise("BehaviorMgr",
                    new StringBuilder("CellRssiChanged: rssi=").append(rssi).append(", ber=").append(ber)
                            .append(", ecio=").append(ecio));
        }
        {
            synchronized (this) {
                HandleCellRssiChanged(millis, rssi, ber, ecio);
            }
        }


        return 0;
    }

    private int Handle_CALLSBACK(VisibilityChanged visibilityChanged) {
        long millis = visibilityChanged.LocalTimeMsSince1970();
        TVisibilityState newState = visibilityChanged.NewState();
        if (WfLog.mLevel >= 5) {
            WfLog.Noise("BehaviorMgr",
                    new StringBuilder("VisibilityChanged: change=").append(MsrBase.VisibilityStateStr(newState)));
        }

        HandleVisibilityChanged_CALLSBACK(millis, newState);

        return 0;
    }

    private void HandleVisibilityChanged_CALLSBACK(long millis,
                                                   TVisibilityState newState) {
        TDisconnectReason disconnectReason = TDisconnectReason.DSR_UNKNOWN;
        switch (newState) {
            case VCH_IOS_BG:
                disconnectReason = TDisconnectReason.DSR_IOS_FG_TO_BG;
                break;
            case VCH_IOS_FG:
                disconnectReason = TDisconnectReason.DSR_IOS_BG_TO_FG;
                break;
            case VCH_UNKNOWN:
            default:
                break;
        }


        // The new state is recorded before the virtual disconnect and reconnect, so anything those
        // calls read sees the new state. Only the iOS foreground and background transitions get a
        // specific reason; every other state uses DSR_UNKNOWN but still cycles open measurements.
        mVisibilityState = newState;
        if (InWifiMeasurement()) {
            PerformWifiVirtualDisconnectionAndConnection_CALLSBACK(millis, disconnectReason);
        }

        if (InCellMeasurement()) {
            PerformCellVirtualDisconnectionAndConnection_CALLSBACK(millis, disconnectReason);

        }
    }

    // keeps the highest server talk status seen on the current measurement
    private void UpdateServerTalkStatus(TServerTalkStatus serverTalkStatus) {
        // Only one measurement is updated, picked in the order Wi-Fi, cell, WiMAX. With none open,
        // the status is discarded.
        ConnMeasurement msr;
        if (InWifiMeasurement()) {
            msr = mWiFiMeasurement;
        } else if (InCellMeasurement()) {
            msr = mCellMeasurement;
        } else if (InWimaxMeasurement()) {
            msr = mWimaxMeasurement;
        } else {
            msr = null;
        }
        // Statuses are ranked by their int value, and a lower or equal value never overwrites.
        if (msr != null && serverTalkStatus.FromEnumToInt() > msr.serverTalkStatus.FromEnumToInt()) {
            msr.serverTalkStatus = serverTalkStatus;
        }
    }


    private void HandleCellRssiChanged(long millis, int rssi, int ber,
                                       int ecio) {

        if (InCellMeasurement()) {
            boolean rssiValid = BehaveUtils.IsRssiValid(rssi);
            mCellMeasurement.SetRssi(rssi, rssiValid);
            mCellMeasurement.SetCellSnr(ber, ecio);
            // GSM reports quality as BER. Every other cell technology reports it as EcIo.
            if (mCellMeasurement.cellTech == TCellTech.CTC_GSM) {
                mUxt.OnCellBerChanged(mCellMeasurement.GetLastBer(), millis);
            } else {
                mUxt.OnCellEcioChanged(mCellMeasurement.GetLastEcio(), millis);
            }
            if (rssiValid) {
                AddRssiToAverage(TConnType.CNT_CELL, rssi);
                // Only RSSI values that passed IsRssiValid reach the average and the byte cast. An
                // invalid value is still passed to SetRssi, together with its flag.
                mUxt.OnCellRssiChanged(millis, (byte) rssi);
            }
        }
    }


    private void HandleWimaxRssiChanged(int rssi) {
        if (InWimaxMeasurement()) {
            boolean rssiValid = BehaveUtils.IsRssiValid(rssi);
            mWimaxMeasurement.SetRssi(rssi, rssiValid);
            if (rssiValid)
                AddRssiToAverage(TConnType.CNT_WIMAX, rssi);
        }
    }


    private void HandleWifiRssiChanged(long millis, int rssi, int linkSpeed) {
        if (InWifiMeasurement()) {
            boolean rssiValid = BehaveUtils.IsRssiValid(rssi);
            mWiFiMeasurement.SetRssi(rssi, rssiValid);
            mWiFiMeasurement.SetWifiSnr(linkSpeed);
            // Link speed is reported on every notification, but it enters the average only
            // together with a valid RSSI.
            mUxt.OnWifiLinkSpeedChanged(mWiFiMeasurement.GetLastLinkSpeed(), millis);
            if (rssiValid) {
                AddRssiToAverage(TConnType.CNT_WIFI, rssi);
                AddLinkSpeedToAverage(TConnType.CNT_WIFI, linkSpeed);
                mUxt.OnWifiRssiChanged(millis, (byte) rssi);
            }
        } else {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", "Got RSSI change notification while Wi-Fi was not reported as connected");
            }
        }
    }


    private void InitEvent(BaseNotif notif, TRecType recType) {
        long millis = notif.LocalTimeMsSince1970();
        InitEvent(millis, recType);
    }


    private void InitEvent(long localTimeMsSince1970, TRecType recType) {
        long serverMsSince1970 = 0;
        // Server time is derived only when a server time has been received. Otherwise it stays 0.
        // For example, local 10000 with LocalMinusServer 400 gives server 9600.
        if (mPersist.getServerMs() > 0) {
            serverMsSince1970 = localTimeMsSince1970 - mPersist.LocalMinusServer();
        }
        mEvent.Reset(localTimeMsSince1970, serverMsSince1970, recType, mWefiVersion, GetConnectionId());
    }


    private int StoreEvent(BaseNotif notif) {
        long millis = notif.LocalTimeMsSince1970();
        return StoreEvent(millis);
    }


    private int StoreEvent(long localTimeMsSince1970) {
        boolean okToStore = false;

        int numItems = mStorageMgr.NumItems();
        int numPendingItems = mPendingItems.NumItems();

        TRecType recType;
        try {
            recType = TRecType.FromIntToEnum(mEvent.recType);

        } catch (WfException e2) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", "Cannot convert from int to TRecType - not storing the event");
            }
            return 0;

        }

        // only these record types are stored, all others are filtered out
        switch (recType) {
            case RTP_FILE_LIMIT_EXCEEDED:
            case RTP_FILE_LIMIT_RECOVERED:

            case RTP_WIFI_ENABLED:
            case RTP_WIFI_DISABLED:


            case RTP_SETTING_CHANGED:


            case RTP_EXIT_AIRPLANE_MODE:
            case RTP_ENTER_AIRPLANE_MODE:

            case RTP_TRAFFIC_LIMIT_EXCEEDED:


            case RTP_CLIENT_UGM_SELECTION:


            case RTP_UXT_MEASUREMENTS_DELETED:


            case RTP_APPROACH_FLOODGATE_LIMIT:


            case RTP_FAILED_TO_CONNECT_TO_OPN:


            case RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_ON:
            case RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_OFF:


                okToStore = true;
                break;
            default:
                break;
        }

        int err = 0;
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr",
                    new StringBuilder("Storing event: evTmLcl=").append(mEvent.evTmLcl).append(",connId=")
                            .append(mEvent.connectionId).append(",recType=").append(mEvent.recType).append(",cnr=")
                            .append(mEvent.cnr).append(",ssid=").append(S(mEvent.ssid)).append(",duration=")
                            .append(mEvent.duration).append(",int1=").append(mEvent.intParam1).append(",str1=")
                            .append(mEvent.strParam1).append(",fail=").append(mEvent.failReason).append(",storage=")
                            .append(numItems).append(",pending=").append(numPendingItems).append(",filtered=")
                            .append(!okToStore));
        }
        // Filtered events, dropped events and a failed record type conversion all return 0, the
        // same as a successful store. Callers cannot tell them apart by the result.
        if (!okToStore)
            return 0;

        int totalItemsBeforeSaving = numItems + numPendingItems;

        // The cap counts stored and pending items together. With mMaxItems of 3000, once 2999
        // items exist the last slot is kept for RTP_FILE_LIMIT_EXCEEDED: any other event calls
        // OnFileLimitExceeded instead and is dropped, while a limit-exceeded event falls through
        // and is stored. From 3000 items on, every event is dropped.
        if (totalItemsBeforeSaving == mMaxItems - 1) {
            if (mEvent.recType != TRecType.RTP_FILE_LIMIT_EXCEEDED.FromEnumToInt()) {
                StringBuilder sb = new StringBuilder();

                sb.append("Cannot store event, Creating limit exceeding event - number of items in storage is bigger than max items,")
                        .append("numItems=").append(totalItemsBeforeSaving).append(",").append("max=").append(mMaxItems);

                mDebugInfoMgr.AddDebugInfoLine(sb.toString());

                if (WfLog.mLevel >= 4) {
                    WfLog.Debug("BehaviorMgr", sb.toString());
                }
                OnFileLimitExceeded(localTimeMsSince1970);
                return 0;
            }
        } else if (totalItemsBeforeSaving >= mMaxItems) {
            StringBuilder sb = new StringBuilder();

            sb.append("Cannot store event - number of items in storage is bigger than max items,")
                    .append("numItems=").append(totalItemsBeforeSaving).append(",").append("max=").append(mMaxItems);

            mDebugInfoMgr.AddDebugInfoLine(sb.toString());

            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", sb.toString());
            }

            return 0;
        }

        // While a report is being sent, events go to the pending list instead of storage. The same
        // flag tells PushObserverItem which of the two received the item.
        if (mSendingReport) {
            err = mPendingItems.Add(mEvent);
        } else {
            err = AddEventToStorage();
        }
        if (err == 0) {
            PushObserverItem(mSendingReport);
        } else {
            if (WfLog.mLevel >= 1) {
                WfLog.Err("BehaviorMgr", "Failed to " + (mSendingReport ? "add a pending" : "store an") + " event: " + err);
            }
        }
        return err;
    }

    private int AddEventToStorage() {
        int err = mStorageMgr.SaveMeasure(mEvent);
        return err;
    }


    private void ConcludeWiFiMeasurement(long millis, int providerId,
                                         int group, String groups, int batteryPercentage, TDisconnectReason disconnectReason) {
        // Traffic is concluded and session throughput cleared before the in-measurement and ignore
        // checks. This happens even when the measurement is then discarded.
        ConcludeWiFiTraffic();

        boolean isExternal = (mWiFiMeasurement.sessType == TSessType.TST_NOT_DECIDED_BY_WEFI);

        boolean inMsr = InWifiMeasurement();
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr",
                    new StringBuilder("Conclude Wi-Fi: start=").append(mWiFiMeasurement.crTmLcl).append(",type=")
                            .append(mWiFiMeasurement.sessType).append(",wefi started=").append(mWeFiStarted)
                            .append(",ignore=").append(mWiFiMeasurement.ignoreThis));
        }
        // check if the measurement we are trying to conclude has started
        if (inMsr) {
            // External sessions are never stored. They take the same path as measurements flagged
            // to be ignored.
            if (isExternal) {
                if (WfLog.mLevel >= 4) {
                    WfLog.Debug("BehaviorMgr", "Ignoring external session measurement");
                }
                mWiFiMeasurement.ignoreThis = true;
            }
            if (mWiFiMeasurement.ignoreThis) {
                // The flag is reset so the next measurement on this object is not skipped as well.
                // Senseless traffic data is dropped so it is not reported against a later session.
                mWiFiMeasurement.ignoreThis = false;
                mSenselessTrafficData = null;
                return;
            }
            AddUnreportedFailureCounters(mWiFiMeasurement);
            mWiFiMeasurement.provId = providerId;
            mWiFiMeasurement.group = group;
            mWiFiMeasurement.groups = groups;
            // For example, crTmLcl 1000 and millis 46000 give 45000 ms. Over 30000 ms, any
            // senseless traffic captured in ConcludeWiFiTraffic is sent as a crash report.
            mWiFiMeasurement.duration = millis - mWiFiMeasurement.crTmLcl;
            if (mWiFiMeasurement.duration > 30 * 1000 && mSenselessTrafficData != null) {
                WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
                        "Senseless traffic",
                        mSenselessTrafficData.throwable,
                        mSenselessTrafficData.info);
            }


            Traffic traffic = new Traffic(mWiFiMeasurement.GetRx(), mWiFiMeasurement.GetTx(), mWiFiMeasurement.GetUsedApi());
            mPersist.ReportSessionWiFi(traffic, mWiFiMeasurement.duration, mWiFiMeasurement.bw);
            if (WfLog.mLevel >= 4)
                ConcludeWiFiMeasurementLog();
            mWiFiMeasurement.wefiVersion = mWefiVersion;
            mWiFiMeasurement.batteryPercentEnd = (byte) batteryPercentage;

            // If charging is still in progress at conclusion, the time from the charging start to
            // now is added to the accumulated charging duration.
            if (mWiFiMeasurement.batteryChargingStartTime > 0)
                mWiFiMeasurement.batteryChargingDuration += (millis - mWiFiMeasurement.batteryChargingStartTime);

            FindBestGradeCnrs(mWiFiMeasurement);

            int err = StoreWifiMeasurement(mWiFiMeasurement, millis, disconnectReason);
            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "StoreMeasurement returned " + err);
            }
        } else {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", "Trying to conclude a Wi-Fi measurement when Wi-Fi measurement was not started. Ignoring.");
            }
        }
        // Cleared on every path out of the conclusion, so the data never carries over to the next
        // one.
        mSenselessTrafficData = null;
    }


    private void ConcludeWiFiTraffic() {
        LayerTwoConn wfSession = mIncompleteMeasurements.mWiFiSession;

        TSessionTrafficStatus status = wfSession.GetSessionTrafficStatus();
        WifiMeasurement m = mWiFiMeasurement;

        // Built in advance only to give the crash reports below a stack trace. It is never thrown.
        CrossDevException cd = new CrossDevException("Traffic makes sense by flag but not by values");
        if (wfSession.TrafficMakesSense()) {
            if (status != TSessionTrafficStatus.STS_OK &&
                    status != TSessionTrafficStatus.STS_NO_TRAFFIC) {
                if (WfLog.mLevel >= 1) {
                    WfLog.Err("BehaviorMgr",
                            new StringBuilder("traffic-makes-sense = true but traffic-status = ")
                                    .append(status.getDisplayName()));
                }
            }
            WfTotalTrafficHolder notSent = wfSession.NotSentYet();

            Traffic notSentIgnoreGlitches = notSent.mIgnoreGlitchesTraffic;

            // Negative not-sent values are reported but still copied into the measurement below.
            if (notSentIgnoreGlitches.mRx < 0 || notSentIgnoreGlitches.mTx < 0) {
                WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
                        "Traffic makes sense by flag but not by values", cd, "rx=" + notSentIgnoreGlitches.mRx + ",tx=" + notSentIgnoreGlitches.mTx);
            }
            SetTrafficValues(notSent, m);
            CalculateThroughput(m, wfSession);
            CalculateCost(m);
        } else {
            if (status == TSessionTrafficStatus.STS_OK) {
                if (WfLog.mLevel >= 1) {
                    WfLog.Err("BehaviorMgr", "traffic-makes-sense = false but traffic-status = ok");
                }
            } else {
                if (WfLog.mLevel >= 4) {
                    WfLog.Debug("BehaviorMgr",
                            new StringBuilder("Conclude WiFi Traffic: traffic status: ").append(status.getDisplayName()));
                }
            }
            TSessionTrafficStatus statusFromTraffic = StatusFromTrafficValues(wfSession.GetTotal());
            if (statusFromTraffic != TSessionTrafficStatus.STS_OK)
                status = statusFromTraffic;

            // When traffic does not make sense, rx and tx carry the negated status code, so the
            // stored values record the reason. For example, a status whose int value is 3 stores
            // rx = tx = -3. A non-OK status derived from the total traffic replaces the session's
            // own status first.
            long negStatus = -status.fromEnumToInt();
            m.SetRx(negStatus);
            m.SetTx(negStatus);
            mSenselessTrafficData = wfSession.GetAndResetSenselessTraffic();
            String str = status.getDisplayName();
            // This crash report is raised on every conclusion whose traffic flag is false,
            // including STS_NO_TRAFFIC set by ZeroWiFiTraffic.
            WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
                    "Invalid session traffic", cd, "Traffic makes sense flag = false, traffic status=" + str);
        }
        wfSession.ClearThroughput();
        ConcludeWeFiOwnTraffic(m);
        ConcludeAverageLatency(m, wfSession, TConnType.CNT_WIFI);
        ConcludeAverageRssi(m, wfSession, TConnType.CNT_WIFI);
        ConcludeAverageLinkSpeed(m, wfSession, TConnType.CNT_WIFI);
    }

    private void SetTrafficValues(WfTotalTrafficHolder sent, ConnMeasurement msr) {
        msr.SetUsedApi(sent.mUsedApisBitflag);
        // Reported rx and tx come from the glitch-ignoring totals. The other holders fill only the
        // detail fields.
        Traffic traffic = sent.mIgnoreGlitchesTraffic;
        msr.SetRx(traffic.mRx);
        msr.SetTx(traffic.mTx);
        traffic = sent.mIncreaseTraffic;
        msr.SetIncRx(traffic.mRx);
        msr.SetIncTx(traffic.mTx);
        traffic = sent.mStartAbsTraffic;
        msr.SetStartAbsRx(traffic.mRx);
        msr.SetStartAbsTx(traffic.mTx);
        traffic = sent.mEndAbsTraffic;
        msr.SetEndAbsRx(traffic.mRx);
        msr.SetEndAbsTx(traffic.mTx);
        traffic = sent.mNegativeTraffic;
        msr.SetNegDeltaRx(traffic.mRx);
        msr.SetNegDeltaTx(traffic.mTx);
        traffic = sent.mPositiveTraffic;
        msr.SetPosDeltaRx(traffic.mRx);
        msr.SetPosDeltaTx(traffic.mTx);
    }

    private void CalculateThroughput(ConnMeasurement msr, LayerTwoConn wfSession) {
        msr.maxRxThrpt = wfSession.SessionMaxRxThrpt();
        msr.maxTxThrpt = wfSession.SessionMaxTxThrpt();
        msr.wAvgRxThrpt = wfSession.SessionWAvgRxThrpt();
        msr.wAvgTxThrpt = wfSession.SessionWAvgTxThrpt();
        msr.maxRxThrptBytes = wfSession.SessionMaxRxThrptBytes();
        msr.maxTxThrptBytes = wfSession.SessionMaxTxThrptBytes();
        msr.thrptTimeMilli = wfSession.SessionThrptTimeMilli();
    }

    private void CalculateCost(ConnMeasurement m) {
        m.capexTrafficCost = m.mCapex;
        m.opexTrafficCost = m.mOpex;
    }


    private void ZeroWiFiTraffic() {
        LayerTwoConn wiFiSession = mIncompleteMeasurements.mWiFiSession;
        // Marking all traffic as sent makes the next NotSentYet start from zero.
        wiFiSession.MarkAllAsSent();
        // With this flag the next conclusion takes the no-sense path and stores the negated
        // STS_NO_TRAFFIC code as rx and tx.
        wiFiSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "ZeroWiFiTraffic");
        wiFiSession.ClearThroughput();
    }

    private void ConcludeWiFiMeasurementLog() {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "ConcludeMeasurement: ignore=" + mWiFiMeasurement.ignoreThis + ", sessType=" + mWiFiMeasurement.sessType + ", connMode=" + mWiFiMeasurement.connMode + ", t=" + mWiFiMeasurement.crTmLcl);
        }
        LogMeasurementTraffic("WiFi", mIncompleteMeasurements.mWiFiSession);
    }


    private static void LogMeasurementTraffic(final String name,
                                              LayerTwoConn session)

    {
        // Returns before any traffic strings are built when debug logging is off.
        if (WfLog.mLevel < 4) //no need for this function to do anything if the debug level is not set
            return;

        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", name + ": ");
        }
        Traffic notSentApi = NotSentIgnoreGlitchesTraffic(session);
        // The "Report" line is a copy of the not-sent traffic.
        Traffic report = new Traffic(notSentApi);
        String totalStr = TrafficLog("  Total  ", session.GetTotal());
        String notReportedStr = TrafficLog("  NotSent", notSentApi);
        String reportedStr = TrafficLog("  Report ", report);
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", totalStr);
        }
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", notReportedStr);
        }
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", reportedStr);
        }
    }


}
