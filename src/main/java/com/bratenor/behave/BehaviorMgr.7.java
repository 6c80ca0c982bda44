package com.bratenor.behave;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.Bandwidth;
import com.bratenor.behave.notif.CnrChange;
import com.bratenor.behave.notif.CnuChange;
import com.bratenor.behave.notif.ConnectedDevices;
import com.bratenor.behave.notif.ConnectedPeersNotif;
import com.bratenor.behave.notif.SyncTime;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TBandwidthType;
import com.bratenor.behave.notif.TVisibilityState;
import com.bratenor.behave.notif.TrafficApplications;
import com.bratenor.behave.notif.TrafficWiFi;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.behave.sample.WfSampleList;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TCellAround;
import com.bratenor.types.hes.TCellDataState;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import java.util.ArrayList;
import java.util.Map;
import lombok.SneakyThrows;
import uxt.WfUxtItf;

import wefi.cl.CellData;
import wefi.cl.CnrScan;
import wefi.cl.WimaxData;

/**
 * Collects Wi-Fi, cellular and WiMAX connection measurements from notifications. Shared
 * measurement state is changed only while holding this object's lock.
 */
class BehaviorMgr implements BehaviorMgrInternalItf,
        WfSystemStateMgrObserverItf,
        WfTimePollingThreadObserverItf,
        WfAsyncItf,
        WfLocationMgrObserverItf {

    private IncompleteMeasurements mIncompleteMeasurements;
    private WfSampleList mTrafficSampleList;
    private WfUxtItf mUxt;
    private TAppStartType mAppStartType = TAppStartType.AST_NONE;
    private TVisibilityState mVisibilityState = TVisibilityState.VCH_UNKNOWN;
    private WifiMeasurement mWiFiMeasurement = null;
    private CellMeasurement mCellMeasurement = null;
    private WimaxMeasurement mWimaxMeasurement = null;
    private BehaveParams mPersist = null;

    /**
     * Gates persisting of incomplete measurements on time sync.
     */
    private boolean mWeFiStarted = false;

    // return 0 on success
    private int Handle(TrafficWiFi msg) {
        if(WfLog.mLevel >= 5)
            WfLog.Noise("BehaviorMgr", TrafficWiFiLog(msg));

        long rx = msg.ReceivedBytes();
        long tx = msg.SentBytes();
        int usedApi = msg.UsedApi();
        long time = msg.LocalTimeMsSince1970();

        // Collect connection statistics
        mUxt.OnWifiTraffic(rx, tx, time);

        synchronized (this) {
            return HandleTrafficWiFi(time, rx, tx, usedApi);
        }
    }

    // return 0 on success
    private int HandleTrafficWiFi(long time, long rx, long tx, int usedApi) {
        WifiMeasurement wifiMsr = mWiFiMeasurement;
        // Traffic is attributed to the current Wi-Fi session whether or not Wi-Fi is connected;
        // the connected flag is passed along for the handler to decide.
        return HandleTrafficCurrentConnection(TConnType.CNT_WIFI, false, time, rx, tx, usedApi, mIncompleteMeasurements.mWiFiSession, mWiFiMeasurement.IsConnected(), wifiMsr);
    }

    private String TrafficWiFiLog(TrafficWiFi msg) {
        String states = ", wifiConn=" + mWiFiMeasurement.IsConnected();
        Traffic t = new Traffic(msg.ReceivedBytes(), msg.SentBytes(), msg.UsedApi());
        return TrafficAndOtherInfoLog("TrafficWiFi notification:", t, states);
    }

    // return 0 on success
    private int Handle(TrafficApplications msg) {
        ApplicationTraffic weFiTraffic = msg.WefiTraffic();
        ArrayList<ApplicationTraffic> apps = msg.Applications();
        if (apps == null)
            apps = new ArrayList<>();
        if (weFiTraffic != null) {
            if(WfLog.mLevel >= 5)
                WfLog.Noise("BehaviorMgr", WefiTrafficLog(weFiTraffic));
            // WeFi's own traffic is appended to the list returned by the message before it is
            // handed to statistics collection.
            apps.add(weFiTraffic);
        }

        // Collect statistics
        mUxt.OnApplicationTraffic(msg.LocalTimeMsSince1970(), apps);

        synchronized (this) {
            // Without WeFi's own traffic there is nothing to record for it, so the call counts as
            // a success.
            return weFiTraffic == null? 0 : HandleWeFiOwnTraffic(weFiTraffic.Timestamp(), weFiTraffic.Rx(), weFiTraffic.Tx(), weFiTraffic.UsedApi() );
        }
    }

    // return 0 on success
    private int Handle(SyncTime syncTime) {

        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "SyncTime notification");

        if(WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "SyncTime notification:");
            WfLog.Debug("BehaviorMgr", NameAndTimeString("  old Local ", mPersist.getLocalMs()));
            WfLog.Debug("BehaviorMgr", NameAndTimeString("  new Local ", syncTime.LocalTimeMsSince1970()));
            WfLog.Debug("BehaviorMgr", NameAndTimeString("  old Gmt   ", mPersist.getGmtMs()));
            WfLog.Debug("BehaviorMgr", NameAndTimeString("  new Gmt   ", syncTime.GmtTimeMsSince1970()));
            WfLog.Debug("BehaviorMgr", NameAndTimeString("  old Server", mPersist.getServerMs()));
            WfLog.Debug("BehaviorMgr", NameAndTimeString("  new Server", syncTime.ServerTimeMsSince1970()));
        }
        synchronized (this) {
            // All three stored times are zero only before any sync has been saved. In that case
            // the old gaps are meaningless and a big change must not void the measurements.
            boolean isFirstTime = mPersist.getLocalMs() == 0 && mPersist.getGmtMs() == 0 && mPersist.getServerMs() == 0;
            // Old gaps are read before the new times overwrite them; moving these below the
            // setters would make every change look like zero.
            long oldLocalGmtDiffMs = mPersist.LocalMinusGmt();
            long oldGmtServerDiffMs = mPersist.GmtMinusServer();
            mPersist.setLocalMs(syncTime.LocalTimeMsSince1970());
            mPersist.setGmtMs(syncTime.GmtTimeMsSince1970());
            mPersist.setServerMs(syncTime.ServerTimeMsSince1970());
            long newLocalGmtDiffMs = mPersist.LocalMinusGmt();
            long newGmtServerDiffMs = mPersist.GmtMinusServer();
            boolean bigLocalChange = BigTimeGapChange(newLocalGmtDiffMs - oldLocalGmtDiffMs);
            boolean bigGmtChange = BigTimeGapChange(newGmtServerDiffMs - oldGmtServerDiffMs);
            boolean bigTimeChanged = bigLocalChange || bigGmtChange;
            if(WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "  is first         = " + isFirstTime);
                WfLog.Debug("BehaviorMgr", TimeGapString("  oldLocalGmtGap  ", oldLocalGmtDiffMs));
                WfLog.Debug("BehaviorMgr", TimeGapString("  newLocalGmtGap  ", newLocalGmtDiffMs));
                WfLog.Debug("BehaviorMgr", "  Big local change = " + bigLocalChange);
                WfLog.Debug("BehaviorMgr", TimeGapString("  newGmtServerGap ", newGmtServerDiffMs));
                WfLog.Debug("BehaviorMgr", TimeGapString("  oldGmtServerGap ", oldGmtServerDiffMs));
                WfLog.Debug("BehaviorMgr", "  Big GMT change   = " + bigGmtChange);
            }
            // A jump in local-GMT or GMT-server offset marks all three current measurements as
            // ignored, not just the active one.
            if (bigTimeChanged && !isFirstTime) {
                if(WfLog.mLevel >= 2)
                    WfLog.Warn("BehaviorMgr", "Big time change. Ignoring current measurement");
                mWiFiMeasurement.ignoreThis = true;
                mCellMeasurement.ignoreThis = true;
                mWimaxMeasurement.ignoreThis = true;
            }
            // The new sync times are persisted only once WeFi has started; before that they stay
            // in memory.
            if (mWeFiStarted) {
                mIncompleteMeasurements.StoreSelf();
            }
            return 0;
        }
    }

    private static String NameAndTimeString(String name, long valMs) {
        String time = TimeString(valMs);
        return name + " = " + valMs + '(' + time + ')';
    }

    private static String TimeString(long valMs) {
        String time = TimeGlobals.GetFactory().TimeString(valMs);
        return time;
    }

    private static String TimeGapString(String name, long valMs) {
        StringBuilder builder = new StringBuilder(name);
        builder.append(" = ");
        builder.append(valMs);
        builder.append('(');
        // The sign is written once and the rest is formatted from the magnitude, so -1500 prints
        // as "-00:00:01.500".
        if(valMs < 0) {
            builder.append('-');
            valMs = -valMs;
        }
        // 365-day year, day, hour, minute and second in milliseconds
        long years = valMs / 31536000000L;
        long remainderAfterYears = valMs % 31536000000L;
        long days = remainderAfterYears / 86400000L;
        // Remainders are taken from valMs directly. This gives the same result as chaining them,
        // because a 365-day year is a whole number of days. For example, 90061001 ms prints as "1
        // days and 01:01:01.001".
        long remainderAfterDays = valMs % 86400000L;
        long hours = remainderAfterDays / 3600000L;
        long remainderAfterHours = valMs % 3600000L;
        long minutes = remainderAfterHours / 60000L;
        long remainderAfterMinutes = valMs % 60000L;
        long seconds = remainderAfterMinutes / 1000L;
        long millies = valMs % 1000L;
        if(years > 0) {
            builder.append(years);
            builder.append(" years, ");
        }
        // Days are printed whenever years are, even when zero, so a gap of exactly one year reads
        // "1 years, 0 days and 00:00:00.000".
        if(years > 0 || days > 0) {
            builder.append(days);
            builder.append(" days and ");
        }
        if(hours < 10)
            builder.append('0');
        builder.append(hours);
        builder.append(":");
        if(minutes < 10)
            builder.append('0');
        builder.append(minutes);
        builder.append(":");
        if(seconds < 10)
            builder.append('0');
        builder.append(seconds);
        builder.append('.');
        if(millies < 100)
            builder.append('0');
        if(millies < 10)
            builder.append('0');
        builder.append(millies);
        builder.append(')');
        return(builder.toString());
    }

    private int Handle(CnrChange msg) {
        Bssid bssid = msg.GetBssid();

        // A missing BSSID is rejected with 1 before any lock or measurement change.
        if (bssid == null) {
            if(WfLog.mLevel >= 1)
                WfLog.Err("BehaviorMgr", "CnrChange: BSSID is NULL");
            return 1;
        }

        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CnrChange notification, mCnr=" + msg.Cnr() + "," + "bssid=" + bssid.toString());
        synchronized (this) {
            mWiFiMeasurement.OnCnrChange(msg.Cnr(), msg.GetBssid());
            StoreTempWiFi();
        }
        return 0;
    }

    private int Handle(CnuChange msg) {
        // Accepted and reported as success so senders of this notification are not treated as
        // failing.
        if(WfLog.mLevel >= 2)
            WfLog.Warn("BehaviorMgr", "CnuChange notification is obsolete. Ignored");
        return 0;
    }

    private int Handle(ConnectedDevices msg) {
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "ConnectedDevices notification, num=" + msg.NumDevices());

        synchronized (this) {
            mWiFiMeasurement.connDev = msg.NumDevices();
            // A plain device count carries no per-device bits, so any mask from an earlier peer
            // list is cleared.
            mWiFiMeasurement.connDevMask = 0;
            StoreTempWiFi();
        }
        return 0;
    }

    private int Handle(ConnectedPeersNotif msg) {
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "ConnectedPeersNotif notification, error indication=" + msg.GetError());

        synchronized (this) {
            mWiFiMeasurement.connDevMask = 0;   // even for errors - reset mConnDevMask

            ArrayList<Bssid> list = msg.GetList();

            // connDev -1 marks a failed or missing peer list; the mask was already cleared above,
            // so no stale bits from a previous list remain.
            if (msg.GetError() || list == null) {
                mWiFiMeasurement.connDev = -1;
                return 0;
            }

            int size = list.size();
            if(WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr", "ConnectedPeersNotif notification, list size is " + size);

            final Map<Bssid, Integer> mac2Index = BaseUtilExt.createMap(); // just for errors checking

            for (int i = 0; i < size; i++) {
                Bssid mac = list.get(i);
                mac2Index.put(mac, Integer.valueOf(0)); // just for errors checking

                // Only the low 6 bits of the last address byte pick the bit, so the shift stays
                // within 0..63 and fits a long. Different addresses can share a bit: for example,
                // last bytes 0x05 and 0x45 both set bit 5.
                int mac5Byte = mac.Value()[5] & 0x3F; // take last 6 bits from this byte
                mWiFiMeasurement.connDevMask |= (1L << mac5Byte);
                if(WfLog.mLevel >= 4)
                    WfLog.Debug("BehaviorMgr", "ConnectedPeersNotif notification, got mac: " + mac.toString() + ", shift = " + mac5Byte + ", mask: " + Long.toHexString(mWiFiMeasurement.connDevMask));
            }
            mWiFiMeasurement.connDev = size;
            // duplicate addresses in the list
            if (mac2Index.size() != size) {
                mWiFiMeasurement.connDev = -2;
            }
            if(WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "ConnectedPeersNotif notification, connDev=" + mWiFiMeasurement.connDev + ", mask" + mWiFiMeasurement.connDevMask);
                WfLog.Debug("BehaviorMgr", "ConnectedPeersNotif notification, mask (decimal format) = " + mWiFiMeasurement.connDevMask);
            }
            StoreTempWiFi();
        }
        return 0;
    }

    private int Handle(Bandwidth msg) {
        TBandwidthType type = msg.GetBandwidthType();
        TConnType connType = msg.ConnType();
        int bw = msg.BitsPerSecond();
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "Bandwidth notification, mBitsPerSecond=" + bw + ",connType=" + connType + ",type=" + type);


        synchronized (this) {
            // Only active bandwidth measurements are handled; any other type returns -1 without
            // touching measurements.
            if (type != TBandwidthType.BTP_ACTIVE) {
                if(WfLog.mLevel >= 1)
                    WfLog.Err("BehaviorMgr", "Non-active bandwidth measurement not yet supported. Type=" + WfEnumToString.ConnTypeStr(connType));
                return -1;
            }

            // only the known negative error values are accepted
            if (bw < 0) {
                // Of the negative values, only -2, -3 and -4 are accepted as error codes; any
                // other negative value is rejected.
                if (bw != -2 && bw != -3 && bw != -4) {
                    if(WfLog.mLevel >= 1)
                        WfLog.Err("BehaviorMgr", "Unsupported bandwidth value: " + bw);
                    return -1;
                }
            }

            // Only Wi-Fi, cellular and WiMAX have a measurement that can hold bandwidth.
            switch (connType) {
                case CNT_WIFI:
                case CNT_CELL:
                case CNT_WIMAX:
                    break;
                default:
                    if(WfLog.mLevel >= 1)
                        WfLog.Err("BehaviorMgr", "Bandwidth cannot be handled for connType=" + WfEnumToString.ConnTypeStr(connType));
                    return -1;
            }

            TConnType activeConnType = GetCurrentConnectioType();
            // When the requested type differs from the active connection, only a zero or accepted
            // error value may pass. That value is stored on the active connection's measurement,
            // not on the requested type's.
            if (activeConnType != connType) {
                if(WfLog.mLevel >= 4)
                    WfLog.Debug("BehaviorMgr", "Bandwidth conn type mismatch: bw msr=" + WfEnumToString.ConnTypeStr(connType) + ", active=" + WfEnumToString.ConnTypeStr(activeConnType));
                if (bw > 0) { // positive!
                    if(WfLog.mLevel >= 1)
                        WfLog.Err("BehaviorMgr", "Measured bandwidth " + bw + " reported during connection type mismatch between bandwidth request and actual connection. Error value expected in such case.");
                    return -1;
                }
            }
            ConnMeasurement connMeasurement = ConnMeasurementByConnType(activeConnType);
            // If no measurement exists for the active type, the value is dropped and the call
            // still returns 0.
            if (connMeasurement != null) {
                connMeasurement.bw = bw;
                StoreTempMeasurementByConnType(activeConnType);
            }
        }

        return 0;
    }


    private TCandidateType BestCandidateType(BehaviorApProviderDataItf apData, CellData cellData) {
        // CND_UNKNOWN is returned when there are no Wi-Fi candidates and cellular is not
        // available.
        boolean wifi = (apData.GetNumWiFiCandidates() > 0);
        boolean cellular = IsCellAvailable(cellData);
        TCandidateType bestType = TCandidateType.CND_UNKNOWN;
        if (wifi) {
            int wifiBestGrade = apData.GetBestCandidateGrade();
            if (cellular) { // cellular exists
                int cellQualityGrade = cellData.getQualityGrade();
                // Cellular wins only on a strictly higher grade; equal grades go to Wi-Fi.
                bestType = (cellQualityGrade > wifiBestGrade) ? TCandidateType.CND_CELL : TCandidateType.CND_WIFI; // cellular only for higher grade
            } else { // Just wifi
                bestType = TCandidateType.CND_WIFI;
            }
        } else if (cellular) { // Just cellular
            bestType = TCandidateType.CND_CELL;
        }
        return bestType;
    }

    /**
     * Cellular counts as available only when data is enabled and a cell is around; a null cellData
     * counts as unavailable.
     */
    private static boolean IsCellAvailable(CellData cellData) {
        if (cellData == null) return false;
        if (cellData.getCellDataState() != TCellDataState.CLS_CELL_DATA_ENABLED.FromEnumToInt()) return false;
        return (cellData.getCellAround() == TCellAround.CAS_CELL_AROUND.FromEnumToInt());
    }

    private int Handle_CALLSBACK(WiFiNetworkConnected msg) {
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "WiFiNetworkConnected notification");

        long time = msg.LocalTimeMsSince1970();

        AccessPointItf ap = msg.GetAccessPoint();
        Traffic t = msg.GetTraffic();
        Traffic tt = msg.GetWefiOwnTraffic();
        final TVirtualSession virtual = TVirtualSession.VS_NON_VIRTUAL_SESSION;
        // Traffic counters are read here for the statistics call below; t must not be null.
        long rx = t.mRx;
        long tx = t.mTx;
        // The measurement is updated first, then statistics are collected, and only then is the
        // traffic sample list cleared for the new connection.
        HandleWiFiNetworkConnected_CALLSBACK(time, ap, t, tt, virtual);

        mUxt.OnWifiConnected(ap, rx, tx, time);

        mTrafficSampleList.Reset();

        return 0;
    }

    // return 0 on success
    @SneakyThrows
    private int HandleWiFiNetworkConnected_CALLSBACK(long time, AccessPointItf ap, Traffic t, Traffic tt, TVirtualSession virtual) {
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "WiFiNetworkConnected: time=" + time + ", rx=" + t.mRx + ", tx=" + t.mTx + ", wRx=" + tt.mRx + ", wTx=" + tt.mTx + ", virtual=" + ((virtual == TVirtualSession.VS_NON_VIRTUAL_SESSION) ? "no" : "yes"));
        BehaviorApProviderDataItf apData = WfBehaveMeta.GetAccessPointData_CALLSBACK(true);
        TConnMode connMode = WfBehaveMeta.GetConnMode_CALLSBACK();
        TConnModeReason connReason = WfBehaveMeta.GetConnModeReason_CALLSBACK();
        int provisionId = ProvisionId_CALLSBACK();
        int packageGroup = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
        String groups = WfBehaveMeta.Groups_CALLSBACK();


        int connGrade = apData.GetConnectedGrade();
        TConnFilter connFilter = WfBehaveMeta.GetConnFilter_CALLSBACK();


        int apAround = apData.GetTotalApAround();
        ArrayList<CnrScan> list = apData.GetApList();

        byte wifiCandidates = GetNumWiFiCandidatesInByte(apData);
        CellData cell = GetCellData_CALLSBACK();
        WimaxData wimax = GetWimaxData_CALLSBACK();
        // The percentage is narrowed to a byte, so values 0..100 fit but anything above 127 would
        // wrap negative.
        byte batteryChargePercent = (byte) WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
        TBatteryChargingState chargingState = WfBehaveMeta.GetBatteryCharge_CALLSBACK();
        double connCapex = apData.GetConnectedCapex();
        double connOpex = apData.GetConnectedOpex();
        int opnNetworkId = apData.GetConnectedOpnNetworkId();
        long rx = t.mRx;
        long tx = t.mTx;
        int usedApi = t.mUsedApi;
        TCandidateType candidate = BestCandidateType(apData, cell);
        String packageName = getCurrentPackageName();
        long packageVersion = getCurrentPackageVersion();
        // All callback queries above run before the lock is taken, so the lock is held only while
        // measurement state is updated.
        synchronized (this) {
            // 1st - check sessions
            // either close session of previous WeFi run (if it looks like not adjacent with new one)
            // or store traffic and return
            if (mWiFiMeasurement.IsFromPreviousWeFiRun()) {
                {
                    Bssid prevBssid = mWiFiMeasurement.GetBssid();
                    Bssid newBssid  = ap.GetBssid();
                    // A null BSSID on either side counts as a different network and closes the old
                    // session.
                    if (prevBssid != null && newBssid != null && prevBssid.equals(newBssid)) {
                        if (WfLog.mLevel >= 4) {
                            WfLog.Debug("BehaviorMgr", "WiFiNetworkConnected: continue session from previous WeFi run - only update traffic");
                        }
                        HandleTrafficWiFi(time, rx, tx, usedApi);
                        return 0;
                   } else {
                        StringBuilder builder = new StringBuilder("WiFiNetworkConnected: bssid different from previous WeFi run. Previous :");
                        builder.append(prevBssid == null ? "<null>" : prevBssid.toString());
                        builder.append(", New: ");
                        builder.append(newBssid == null ? "<null>" : newBssid.toString());
                        if (WfLog.mLevel >= 2) {
                            WfLog.Warn("BehaviorMgr", builder.toString());
                        }
                        CrossDevException err = new CrossDevException(builder.toString());
                        WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, builder.toString(), err, "");

                        // The old session is closed with an unknown disconnect reason before a
                        // fresh Wi-Fi measurement replaces it.
                        ConcludeWiFiMeasurement(time, provisionId, packageGroup, groups, batteryChargePercent, TDisconnectReason.DSR_UNKNOWN);

                        final String reason = "End of Wi-Fi connection from previous run with different bssid";
                        RestartWiFiMeasurement(reason, TVirtualSession.VS_NON_VIRTUAL_SESSION);
                    }
                }
            }
            // Idle or looking-for-connection time ends here, so the no-connection period stops
            // where this connection begins.
            if (mIncompleteMeasurements.mWeFiState == TWeFiState.EIdle ||
                    mIncompleteMeasurements.mWeFiState == TWeFiState.ELookingForConnection) {
                EndNoConnMeasurement(time, provisionId, packageGroup, groups, batteryChargePercent);
            }
            SetWifiMeasurementData(time, virtual, ap, connGrade, connFilter, list, candidate, wimax, connMode, batteryChargePercent,
                    chargingState, connCapex, connOpex, opnNetworkId, packageName, packageVersion, rx, tx, usedApi);
            // Session type is set only for real sessions; virtual ones keep whatever type they
            // already had.
            if (virtual == TVirtualSession.VS_NON_VIRTUAL_SESSION) {
                mWiFiMeasurement.DetermineSessionType(connMode, connReason, mAppStartType, mVisibilityState);
            }

            OnNetworkConnected(time, mIncompleteMeasurements.mWiFiSession, rx, tx, usedApi, tt, mWiFiMeasurement.connectionId, "WiFiNetworkConnected", mWiFiMeasurement);

            SetWifiInfo(mWiFiMeasurement, wifiCandidates, apAround, apData.GetLastWifiScanTime());
            SetCellData(mWiFiMeasurement, cell);
            // Both the Wi-Fi measurement and the incomplete-measurement state are persisted, so a
            // restart can resume this session.
            StoreTempWiFi();
            mIncompleteMeasurements.StoreSelf();
            return 0;
        }
    }

}
