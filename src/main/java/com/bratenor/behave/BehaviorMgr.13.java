package com.bratenor.behave;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.CellData;

class BehaviorMgr implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf,
        WfAsyncItf, WfLocationMgrObserverItf {

    private void ConcludeMeasurementLog(ConnMeasurement base, LayerTwoConn curSession, TConnType type) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Conclude " + TConnTypeStr(type)
                    + " measurement: ignore=" + base.ignoreThis
                    + ", t=" + base.crTmLcl);
        }

        LogMeasurementTraffic(TConnTypeStr(type), curSession);
    }

    private IncompleteMeasurements mIncompleteMeasurements;

    private long mWeFiOwnTrafficCurrConnectionId;
    private long mWeFiOwnTrafficPrevConnectionId;
    private boolean mWefiTrafficExceedingConnectionTrafficAlreadyReported;

    private int mMaxItems = 3000;

    private long mWefiVersion = 0L;

    private int ProvisionId_CALLSBACK() {
        ArrayList<BehaviorCacheFileDataItf> items = WfBehaveMeta.GetCacheFiles_CALLSBACK("PROV");
        if (items != null) {
            int size = items.size();
            // Starting at -1 means a file with timestamp -1 or lower is never chosen. If the list
            // is empty or no file qualifies, the result is -1, and on equal timestamps the first
            // file wins.
            long timeStamp = -1;
            int provId = -1;

            // Pick the provisioning file with the newest server timestamp
            for (int i = 0; i < size; i++) {
                BehaviorCacheFileDataItf currItem = items.get(i);
                long currItemTimeStamp = currItem.GetServerTimestamp();
                if (currItemTimeStamp > timeStamp) {
                    provId = currItem.GetFileId();
                    timeStamp = currItemTimeStamp;
                }
            }
            return provId;
        }

        return -1;
    }

    private static String TrafficLog(String msg, Traffic traffic) {
        return TrafficAndOtherInfoLog(msg, traffic, "");
    }
    private static String TrafficAndOtherInfoLog(String msg, Traffic traffic, String otherInfo) {
        return msg + " Rx=" + traffic.mRx + ", Tx=" + traffic.mTx + otherInfo;
    }

    private long mMinCellSessionMilli = 15 * 1000;

    private WifiMeasurement mWiFiMeasurement = null;
    private CellMeasurement mCellMeasurement = null;
    private WimaxMeasurement mWimaxMeasurement = null;
    private NoConnMeasurement mNoConnMeasurement = null;

    private WfStorageMgr mStorageMgr = null;
    private boolean mSendingReport = false;
    private PendingItems mPendingItems = null;

    private BehaveParams mPersist = null;

    /**
     * Stores a Wi-Fi measurement, or queues it as pending while a report is being sent.
     */
    private int StoreWifiMeasurement(WifiMeasurement msr, long msrConcludeTimeLcl, TDisconnectReason disconnectReason) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Store Wi-Fi measurement:"
                    + " connId=" + msr.connectionId
                    + ", parConnId=" + msr.parentConnId
                    + ", duration=" + msr.duration
                    + ", report= " + mSendingReport
                    + ", numStore= " + mStorageMgr.NumItems()
                    + ", numPending=" + mPendingItems.NumItems()
                    + ", max=" + mMaxItems);
        }

        // Negative traffic only raises a developer crash report; the measurement is still stored
        // below.
        if (msr.GetRx() < 0 || msr.GetTx() < 0) {
            long connectionId = msr.connectionId, parentConnId = msr.parentConnId, duration = msr.duration;
            long rx = msr.GetRx(), tx = msr.GetTx();
            long wefiRx = msr.wefiRx, wefiTx = msr.wefiTx;
            long wefiEngRx = msr.wefiEngRx, wefiEngTx = msr.wefiEngTx;
            String msg = "Negative traffic values: ";
            CrossDevException e = new CrossDevException(msg);
            String additionalInfo = "connId=" + connectionId + ", parConnId=" + parentConnId + ", dur=" + duration
                    + ", rx=" + rx + ", tx=" + tx + ", wefiRx=" + wefiRx + ", wefiTx=" + wefiTx
                    + ", wefiEngRx=" + wefiEngRx + ", wefiEngTx=" + wefiEngTx;
            WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, msg, e, additionalInfo);
        }

        int total = mStorageMgr.NumItems() + mPendingItems.NumItems();
        // The store is refused once storage plus pending reach mMaxItems - 1 (2999 with the
        // default 3000). A refused measurement still returns 0, the same code as a successful
        // store, and no observer item is pushed.
        if (total >= mMaxItems - 1) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", "Cannot store measurement, limit exceeded.");
            }
            // The limit handler runs only when the total is exactly mMaxItems - 1. If it could not
            // purge, for example because a report was being sent, the total stays at that value,
            // so the next store attempt calls it again.
            if (total == mMaxItems - 1) {
                OnFileLimitExceeded(msrConcludeTimeLcl);
            }
            return 0;
        }

        int res;
        // While a report is being sent, new items go to the pending list so storage is not changed
        // under the report.
        if (mSendingReport) {
            res = mPendingItems.Add(msr);
        } else {
            res = AddWifiMeasurementToStorage(msr, disconnectReason);
        }

        if (res == 0) {
            PushObserverItem(mSendingReport);
        } else {
            if (WfLog.mLevel >= 1) {
                WfLog.Err("BehaviorMgr", "Failed to " + (mSendingReport ? "add a pending" : "store a") + " Wi-Fi measurement: " + res);
            }
        }

        return res;
    }

    private int AddWifiMeasurementToStorage(WifiMeasurement msr, TDisconnectReason disconnectReason) {
        return mStorageMgr.SaveMeasure(msr, disconnectReason);
    }

    private void OnFileLimitExceeded(long msrIniTimeLcl) {
        if (WfLog.mLevel >= 2) {
            WfLog.Warn("BehaviorMgr", new StringBuilder()
                            .append("File limit exceeded. While-sending=")
                            .append(mSendingReport)
                            .append(",storage=")
                            .append(mStorageMgr.NumItems())
                            .append(",pending=")
                            .append(mPendingItems.NumItems())
            );
        }

        // Only the first overflow time is recorded; later overflows keep the earlier value until
        // it is set back to zero.
        if (mPersist.getLastLimitExceededMs() == 0) {
            mPersist.setLastLimitExceededMs(msrIniTimeLcl);
        }

        boolean storageDeleted = false;
        // Storage is purged only when no report is being sent, so files a report is reading are
        // left in place.
        if (!mSendingReport) {
            try {
                mStorageMgr.PurgeData();
                storageDeleted = true;
            } catch (IOException e) {
                if (WfLog.mLevel >= 2) {
                    WfLog.Warn("BehaviorMgr", new StringBuilder()
                                    .append("OnFileLimitExceeded: Failed to purge data: ")
                                    .append(e.toString())
                    );
                }
            }
        }

        // The paired events are created only after a successful purge. The exceeded event uses the
        // first recorded overflow time and the recover event uses the current measurement time.
        if (storageDeleted) {
            CreateLimitExceededEvent(mPersist.getLastLimitExceededMs());
            CreateLimitRecoverEvent(msrIniTimeLcl);
        }
    }

    private int StoreCellMeasurement(CellMeasurement cellMeasurement, long msrConcludeTimeLcl, TDisconnectReason disconnectReason) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Store cell measurement:"
                    + " connId=" + cellMeasurement.connectionId
                    + ", parConnId=" + cellMeasurement.parentConnId
                    + ", duration=" + cellMeasurement.duration
                    + ", report= " + mSendingReport
                    + ", numStore= " + mStorageMgr.NumItems()
                    + ", numPending=" + mPendingItems.NumItems()
                    + ", max=" + mMaxItems);
        }

        int total = mStorageMgr.NumItems() + mPendingItems.NumItems();
        if (total >= mMaxItems - 1) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", "Cannot store cell measurement, limit exceeded.");
            }
            if (total == mMaxItems - 1) {
                OnFileLimitExceeded(msrConcludeTimeLcl);
            }
            return 0;
        }

        int res;
        if (mSendingReport) {
            res = mPendingItems.Add(cellMeasurement);
        } else {
            res = AddCellMeasurementToStorage(cellMeasurement, disconnectReason);
        }

        if (res == 0) {
            PushObserverItem(mSendingReport);
        } else {
            if (WfLog.mLevel >= 1) {
                WfLog.Err("BehaviorMgr", "Failed to " + (mSendingReport ? "add a pending" : "store a") + " cell measurement: " + res);
            }
        }

        return res;
    }

    private int AddCellMeasurementToStorage(CellMeasurement msr, TDisconnectReason disconnectReason) {
        return mStorageMgr.SaveMeasure(msr, disconnectReason);
    }

    private int StoreWimaxMeasurement(long msrConcludeTimeLcl) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Store WiMAX measurement:"
                    + " connId=" + mWimaxMeasurement.connectionId
                    + ", parConnId=" + mWimaxMeasurement.parentConnId
                    + ", report= " + mSendingReport
                    + ", numStore= " + mStorageMgr.NumItems()
                    + ", numPending=" + mPendingItems.NumItems()
                    + ", max=" + mMaxItems);
        }

        int total = mStorageMgr.NumItems() + mPendingItems.NumItems();
        if (total >= mMaxItems - 1) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", "Cannot store cell measurement, limit exceeded.");
            }
            if (total == mMaxItems - 1) {
                OnFileLimitExceeded(msrConcludeTimeLcl);
            }
            return 0;
        }

        int res;
        if (mSendingReport) {
            res = mPendingItems.Add(mWimaxMeasurement);
        } else {
            res = AddWimaxMeasurementToStorage();
        }

        if (res == 0) {
            PushObserverItem(mSendingReport);
        } else {
            if (WfLog.mLevel >= 1) {
                WfLog.Err("BehaviorMgr", "Failed to " + (mSendingReport ? "add a pending" : "store a") + " WiMAX measurement: " + res);
            }
        }

        return res;
    }

    private int AddWimaxMeasurementToStorage() {
        return mStorageMgr.SaveMeasure(mWimaxMeasurement);
    }

    private int StoreNoConnMeasurement(NoConnMeasurement noConnMeasurement, long msrConcludeTimeLcl) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Store no-conn measurement:"
                    + " connId=" + noConnMeasurement.connectionId
                    + ", parConnId=" + noConnMeasurement.parentConnId
                    + ", numStore= " + mStorageMgr.NumItems()
                    + ", numPending=" + mPendingItems.NumItems()
                    + ", max=" + mMaxItems);
        }

        int total = mStorageMgr.NumItems() + mPendingItems.NumItems();
        if (total >= mMaxItems - 1) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", "Cannot store no-conn measurement, limit exceeded.");
            }

            if (total == mMaxItems - 1) {
                OnFileLimitExceeded(msrConcludeTimeLcl);
            }
            return 0;
        }

        int res;
        if (mSendingReport) {
            res = mPendingItems.Add(noConnMeasurement);
        } else {
            res = AddNoConnMeasurementToStorage(noConnMeasurement);
        }

        if (res == 0) {
            PushObserverItem(mSendingReport);
        } else {
            if (WfLog.mLevel >= 1) {
                WfLog.Err("BehaviorMgr", "Failed to " + (mSendingReport ? "add a pending" : "store a") + " no-conn measurement: " + res);
            }
        }

        return res;
    }

    private int AddNoConnMeasurementToStorage(NoConnMeasurement msr) {
        return mStorageMgr.SaveMeasure(msr);
    }

    private int RestartWiFiMeasurement(String reason, TVirtualSession curSession) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", new StringBuilder()
                    .append("Restarting Wi-Fi measurement: ")
                    .append(reason));
        }

        mWiFiMeasurement.Initialize(curSession);
        mIncompleteMeasurements.ClearTempWiFi();

        // Reset the own-traffic report flag so the new measurement can report the excess once.
        mWefiTrafficExceedingConnectionTrafficAlreadyReported = false;
        return 0;
    }

    private int RestartCellMeasurement(String reason, TVirtualSession curSession) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", new StringBuilder()
                    .append("Restarting cellular measurement: ")
                    .append(reason));
        }

        mCellMeasurement.Initialize(curSession);
        mIncompleteMeasurements.ClearTempCell();

        mWefiTrafficExceedingConnectionTrafficAlreadyReported = false;
        return 0;
    }

    private int RestartWimaxMeasurement(String reason, TVirtualSession curSession) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", new StringBuilder()
                    .append("Restarting WiMAX measurement: ")
                    .append(reason));
        }

        mWimaxMeasurement.Initialize(curSession);
        mIncompleteMeasurements.ClearTempWimax();

        mWefiTrafficExceedingConnectionTrafficAlreadyReported = false;
        return 0;
    }

    private int RestartNoConnMeasurement(String reason) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", new StringBuilder()
                    .append("Restarting no-conn measurement: ")
                    .append(reason));
        }

        mNoConnMeasurement.Initialize();
        mIncompleteMeasurements.ClearTempNoConn();
        return 0;
    }

    private void ConcludeCellMeasurement(
            long triggeringEventTmLcl, int prvsnNumFile, int exprmtNumFile, String behaveParams, int batteryPercent,
            TVirtualSession curVirtSession, TDisconnectReason disconnectReason) {
        LayerTwoConn curSession = mIncompleteMeasurements.mCellSession;
        // Copy the sub-technology results into the measurement before concluding, so they are part
        // of what gets stored.
        curSession.CopyResultsToCellSubTechDataMap(mCellMeasurement.cellSubTechDataMap);

        String restartReason = DoConcludeCellMeasurement(
                triggeringEventTmLcl, prvsnNumFile, exprmtNumFile, behaveParams, batteryPercent, disconnectReason);

        // Mark the session traffic as sent after concluding, so the next measurement counts only
        // traffic from this point on. The measurement is restarted whatever the conclude result
        // was.
        curSession.MarkAllAsSent();
        curSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "");
        mIncompleteMeasurements.mCellDecisionCounter = 0;
        mIncompleteMeasurements.mWeFiStartsConnectingAfterCellDecision = false;

        RestartCellMeasurement(restartReason, curVirtSession);
    }

    private void ConcludeWimaxMeasurement(long triggeringEventTmLcl, int prvsnNumFile, int exprmtNumFile,
            String behaveParams, int batteryPercent, TVirtualSession curVirtSession) {
        String restartReason = DoConcludeWimaxMeasurement(
                triggeringEventTmLcl, prvsnNumFile, exprmtNumFile, behaveParams, batteryPercent);

        // WiMAX has no sub-technology data to copy, so its session is reset only after concluding.
        LayerTwoConn curSession = mIncompleteMeasurements.mWimaxSession;
        curSession.MarkAllAsSent();
        curSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "");
        RestartWimaxMeasurement(restartReason, curVirtSession);
    }

    private String DoConcludeConnMeasurement(
            ConnMeasurement connMeasurement,
            LayerTwoConn conn,
            TConnType connType,
            long triggeringEventTmLcl,
            int prvsnNumFile,
            int exprmtNumFile,
            String behaveParams,
            int batteryPercent) {
        // Concluding a measurement that was never started changes nothing and returns a reason
        // string, which the callers pass on to the restart.
        if (!InConnMeasurement(connMeasurement)) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", new StringBuilder()
                                .append(TConnTypeStr(connType))
                                .append(" measurement: Trying to conclude measurement which was not started. Ignoring.")
                );
            }

            return "Conclude while not started";
        }

        // A flagged measurement is skipped for this one conclusion only. The "Concluded" result is
        // still returned, so callers must check the flag themselves.
        if (connMeasurement.ignoreThis) {
            // Skip this conclusion once and clear the flag
            connMeasurement.ignoreThis = false;
        } else {
            long sessionDuration = triggeringEventTmLcl - connMeasurement.crTmLcl;

            // The minimum duration applies to every connection type, not only cellular. For
            // example, crTmLcl 1000 and trigger 12000 give 11000 ms, which is below 15000, so the
            // measurement is ignored, its failure counters are kept for a later one, and nothing
            // is stored.
            if (sessionDuration < mMinCellSessionMilli) {
                KeepUnreportedFailureCounters(connMeasurement);

                if (WfLog.mLevel >= 4) {
                    WfLog.Debug("BehaviorMgr", new StringBuilder()
                                    .append("Conclude ")
                                    .append(BehaviorMgr.TConnTypeStr(connType))
                                    .append(" measurement: ignored: duration (")
                                    .append(sessionDuration)
                                    .append(") less than allowed minimum (")
                                    .append(mMinCellSessionMilli)
                                    .append(" milli).")
                    );
                }

                return "Ignored";
            }
            AddUnreportedFailureCounters(connMeasurement);

            connMeasurement.provId = prvsnNumFile;
            connMeasurement.group = exprmtNumFile;
            connMeasurement.groups = behaveParams;
            connMeasurement.duration = sessionDuration;

            // Traffic, throughput and cost are filled in only when the session traffic makes
            // sense; the throughput state is cleared either way.
            if (conn.TrafficMakesSense()) {
                SetTrafficValues(conn.NotSentYet(), connMeasurement);

                CalculateThroughput(connMeasurement, conn);
                CalculateCost(connMeasurement);
            }
            conn.ClearThroughput();

            ConcludeWeFiOwnTraffic(connMeasurement);

            ConcludeAverageLatency(connMeasurement, conn, connType);
            ConcludeAverageRssi(connMeasurement, conn, connType);
            ConcludeAverageLinkSpeed(connMeasurement, conn, connType);

            Traffic totalWithUsedApi = new Traffic(
                    connMeasurement.GetRx(), connMeasurement.GetTx(), connMeasurement.GetUsedApi());
            String cellId = CellId(connMeasurement.cellData);
            // The persisted per-cell counters are updated from the measurement's own traffic and
            // duration.
            mPersist.ReportSessionCell(totalWithUsedApi, connMeasurement.duration, connMeasurement.bw, cellId);

            if (WfLog.mLevel >= 4) {
                ConcludeMeasurementLog(connMeasurement, conn, connType);
            }

            connMeasurement.wefiVersion = mWefiVersion;
            // The narrowing cast keeps percentages from 0 to 100 unchanged.
            connMeasurement.batteryPercentEnd = (byte) batteryPercent;
            // Add the charging interval that is still open at the conclude time. For example, a
            // start of 100000 and a trigger of 160000 add 60000 ms.
            if (connMeasurement.batteryChargingStartTime > 0) {
                connMeasurement.batteryChargingDuration += triggeringEventTmLcl - connMeasurement.batteryChargingStartTime;
            }

            FindBestGradeCnrs(connMeasurement);

            // Cellular measurements reach this only when bw is -1; every other connection type
            // always does.
            if (connMeasurement.bw == -1 || connType != TConnType.CNT_CELL) {
                DeleteCnrListIfPreviousBestGradeCnrStillSeen(connMeasurement);
            }
        }

        return "Concluded";
    }

    private static String CellId(CellData cellData) {
        // A missing cell record maps to the utility's null string instead of null.
        if (cellData == null) {
            return WfStringUtils.NullString();
        }

        return cellData.getCellId();
    }

    private void ConcludeWeFiOwnTraffic(ConnMeasurement connMeasurement) {
        if (WfLog.mLevel >= 5) {
            WfLog.Noise("BehaviorMgr", new StringBuilder()
                            .append("ConcludeWeFiOwnTraffic: wefi-curr-conn-id=")
                            .append(mWeFiOwnTrafficCurrConnectionId)
                            .append(", wefi-prev-conn-id=")
                            .append(mWeFiOwnTrafficPrevConnectionId)
                            .append(", msr-conn-id=")
                            .append(connMeasurement.connectionId)
            );
        }

        LayerTwoConn weFiOwnTraffic = mIncompleteMeasurements.mWeFiOwnTraffic;
        Traffic wefiNotSent = new Traffic();
        // When the measurement belongs to the connection currently tracked for own traffic, that
        // traffic is taken and marked as sent. The current id is then reset to 0, so a second
        // conclude with the same id falls through to the previous-connection lookup.
        if (connMeasurement.connectionId == mWeFiOwnTrafficCurrConnectionId) {
            mWeFiOwnTrafficCurrConnectionId = 0;
            wefiNotSent.Copy(WeFiOwnTrafficNotSentYet());
            weFiOwnTraffic.MarkAllAsSent();
            weFiOwnTraffic.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "");
            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", new StringBuilder()
                                .append("ConcludeWeFiOwnTraffic: using cur conn trfc, connId=")
                                .append(connMeasurement.connectionId)
                                .append(",rx=")
                                .append(wefiNotSent.mRx)
                                .append(",tx=")
                                .append(wefiNotSent.mTx)
                );
            }
        } else {
            wefiNotSent.Copy(GetWeFiOwnTrafficFromPrevConnection(connMeasurement.connectionId));

            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", new StringBuilder()
                                .append("ConcludeWeFiOwnTraffic: using prev conn trfc, rx=")
                                .append(wefiNotSent.mRx)
                                .append(",tx=")
                                .append(wefiNotSent.mTx)
                );
            }
        }

        connMeasurement.wefiRx = wefiNotSent.mRx;
        connMeasurement.wefiTx = wefiNotSent.mTx;
    }

    private Traffic WeFiOwnTrafficNotSentYet() {
        LayerTwoConn weFiOwnTraffic = mIncompleteMeasurements.mWeFiOwnTraffic;

        Traffic wetiNotSent = new Traffic();
        if (weFiOwnTraffic.TrafficMakesSense()) {
            if (WfLog.mLevel >= 4) {
                LogMeasurementTraffic(TrafficType(TConnType.CNT_NONE, true), weFiOwnTraffic);
            }

            // When own traffic does not make sense, a freshly constructed Traffic is returned
            // instead.
            wetiNotSent = NotSentIgnoreGlitchesTraffic(weFiOwnTraffic);
        } else if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "WeFi own traffic not measured");
        }

        return wetiNotSent;
    }

    private void ConcludeAverageLatency(ConnMeasurement connMeasurement, LayerTwoConn conn, TConnType connType) {
        // The average is truncated to int when stored, as are RSSI and link speed below.
        connMeasurement.wAvgLatency = (int) conn.AverageLatency();
        conn.ClearAverageLatency();
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", TConnTypeStr(connType) + " connection average latency: " + connMeasurement.wAvgLatency);
        }
    }

    private void ConcludeAverageRssi(ConnMeasurement connMeasurement, LayerTwoConn conn, TConnType connType) {
        connMeasurement.avgRssi = (int)conn.AverageRssi();
        conn.ClearAverageRssi();
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", TConnTypeStr(connType) + " connection average rssi: " + connMeasurement.avgRssi);
        }
    }

    private void ConcludeAverageLinkSpeed(ConnMeasurement connMeasurement, LayerTwoConn conn, TConnType connType) {
        connMeasurement.avgLinkSpeed = (int)conn.AverageLinkSpeed();
        conn.ClearAverageLinkSpeed();
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", TConnTypeStr(connType) + " connection average link speed: " + connMeasurement.avgLinkSpeed);
        }
    }

    private String DoConcludeCellMeasurement(
            long triggeringEventTmLcl,
            int prvsnNumFile,
            int exprmtNumFile,
            String behaveParams,
            int batteryPercent,
            TDisconnectReason disconnectReason) {
        // Read ignoreThis before the shared conclude runs, because that call clears the flag and
        // still returns "Concluded"; reading it afterwards would store a measurement that was
        // meant to be skipped.
        boolean needToStore = !(mCellMeasurement.ignoreThis);

        ConnMeasurement connMeasurement = mCellMeasurement;
        LayerTwoConn connSession = mIncompleteMeasurements.mCellSession;

        String restartReason = DoConcludeConnMeasurement(
                connMeasurement,
                connSession,
                TConnType.CNT_CELL,
                triggeringEventTmLcl,
                prvsnNumFile,
                exprmtNumFile,
                behaveParams,
                batteryPercent);

        if (WfLog.mLevel >= 4) {
            WfLog.Debug(
                    "BehaviorMgr",
                    new StringBuilder()
                            .append("Concluding cell msr, with screen state = ")
                            .append(mCellMeasurement.screenState)
            );
        }
        // The AP list is dropped only when the screen was off and bw is -1.
        if ((mCellMeasurement.screenState == TScreenState.SST_SCREEN_OFF) &&
                (mCellMeasurement.bw == -1)) {
            // Drop the AP list of a cell measurement taken with the screen off
            connMeasurement.apList = null;

            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "cell msr scrn off: remove ap list");
            }
        }

        // Store only a measurement that was actually concluded and was not flagged to be ignored.
        if (needToStore && restartReason.equals("Concluded")) {
            int storeRes = StoreCellMeasurement(mCellMeasurement, triggeringEventTmLcl, disconnectReason);
            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "StoreCellMeasurement returned " + storeRes);
            }
        }

        return restartReason;
    }
}
