package com.bratenor.behave;
import com.bratenor.behave.notif.ApStart;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TConnectingResult;
import com.bratenor.behave.notif.TrafficCell;
import com.bratenor.behave.notif.TrafficWimax;
import com.bratenor.behave.notif.WeFiConnectingResult;
import com.bratenor.behave.notif.WeFiShutdown;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.behave.notif.WeFiStartsConnecting;
import com.bratenor.behave.sample.WfSampleList;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;
import java.util.ArrayList;
import uxt.WfUxtItf;
import wefi.cl.CnrScan;
import wefi.cl.WimaxData;

/**
 * Behavior manager that turns WeFi notifications into connection measurements. The handlers that
 * change measurement state lock on this object, so notifications from different threads are
 * applied one at a time.
 */
class BehaviorMgr implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf,
        WfAsyncItf, WfLocationMgrObserverItf {

    private IncompleteMeasurements mIncompleteMeasurements;

    private long mLastTrafficSaveTimeMilli;

    private WfSampleList mTrafficSampleList;

    private WfUxtItf mUxt;
    private boolean mWefiTrafficExceedingConnectionTrafficAlreadyReported; // used to avoid multiple similar error reports

    private TAppStartType mAppStartType = TAppStartType.AST_NONE;

    private boolean mCreateExtraVirtualSessions = false;
    private WifiMeasurement mWiFiMeasurement = null;
    private CellMeasurement mCellMeasurement = null;
    private WimaxMeasurement mWimaxMeasurement = null;

    private BehaveParams mPersist = null;

    private boolean mWeFiStarted = false;

    private WfAuditConnObserverItf mAuditConnObserver;


    /**
     * Reports the Wi-Fi connection found at WeFi start to mUxt. The start notification's rx/tx
     * counters are passed as the baseline for later Wi-Fi traffic.
     */
    private void UxtWifiInWefiStart (WeFiStart notif) {
        Traffic traffic = notif.WiFiTraffic();
        long startTimeMilli = notif.LocalTimeMsSince1970 ();

        Bssid conncetdBssid = notif.WiFiConnectedBssid();
        long cnr = notif.WiFiConnectedCnr();
        Ssid connectedSsid = notif.WiFiConnectedSsid();
        TProfileStatus profileStatus = notif.GetProfileStatus();

        // No RSSI is read from the notification, so a fixed -70 dBm and ENC_UNKNOWN are used to
        // build the access point.
        int rssiDbm = -70;
        NaiveAccessPoint pi = NaiveAccessPoint.Create (conncetdBssid, cnr, connectedSsid, TEncMode.ENC_UNKNOWN, rssiDbm, profileStatus);

        long mRx = traffic.mRx;
        long mTx = traffic.mTx;

        mUxt.OnWifiConnected (pi, mRx, mTx, startTimeMilli);
    }

    /**
     * True only when none of Wi-Fi, cell or Wimax was already connected at WeFi start.
     */
    private boolean ShouldStartNoConn (WeFiStart notif) {
        boolean isWifiConnected = notif.IsWiFiConnected();
        boolean isCellConnected = notif.CellAlreadyConnected();
        boolean isWimaxConnected = notif.WimaxAlreadyConnected();
        return !isWifiConnected && !isCellConnected && !isWimaxConnected;
    }

    /**
     * Handles shutdown under the lock. The shutdown time and the mWeFiShutDown flag are persisted
     * before the shutdown event is stored. Returns the StoreEvent result.
     */
    private int Handle_CALLSBACK (WeFiShutdown notif) {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr","WeFiShutdown notification");

        synchronized (this)
        {
            mPersist.setLastWeFiShutdownMs( notif.LocalTimeMsSince1970() );
            mIncompleteMeasurements.mWeFiShutDown = true;
            mIncompleteMeasurements.StoreSelf();

            InitEvent(notif, TRecType.RTP_WEFI_SHUTDOWN);

            // Clears the start state so the next WeFiStart begins from AST_NONE. The temporary
            // Wimax and no-conn data are dropped too, so they do not carry into the next run.
            mWeFiStarted = false;
            mAppStartType = TAppStartType.AST_NONE;
            mIncompleteMeasurements.ClearTempWimax();
            mIncompleteMeasurements.ClearTempNoConn();

            int res = StoreEvent(notif);
            return res;
        }
    }


    /**
     * Starts a connecting attempt and moves the state to ELookingForConnection. Returns -1066,
     * with nothing changed, once Internet was already found on Wi-Fi.
     */
    private int Handle (WeFiStartsConnecting notif)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr",new StringBuilder("WeFiStartsConnecting notification, wefiState=").append(mIncompleteMeasurements.mWeFiState).append(", time=").append(notif.LocalTimeMsSince1970()));

        synchronized (this)
        {
            if (mIncompleteMeasurements.mWeFiState == TWeFiState.EInternetFoundOnWiFi)
            {
                if (WfLog.mLevel >= 4)
                    WfLog.Debug("BehaviorMgr","Got WeFiStartsConnecting when already connected to Wi-Fi with Internet. Ignoring.");
                return -1066;
            }
            ResetConnectingParams();
            // Must be non-zero for SetWifiMeasurementData to compute apConnTm. Zero means "not
            // set".
            mIncompleteMeasurements.mWeFiConnnectingStart = notif.LocalTimeMsSince1970();		// For intervals computation in the measurement entry.

            mIncompleteMeasurements.mWeFiState = TWeFiState.ELookingForConnection;
            // Marks that this connecting attempt came after at least one cell decision.
            if (mIncompleteMeasurements.mCellDecisionCounter >= 1)
                mIncompleteMeasurements.mWeFiStartsConnectingAfterCellDecision = true;
            return 0;
        }

    }

    /**
     * Accepted only in ELookingForConnection, that is after WeFiStartsConnecting and before
     * Internet is found on Wi-Fi. Any other state returns -1067 and nothing is recorded.
     */
    private int Handle (ApStart notif)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr",ApStartLog(notif));

        synchronized (this)
        {
            if (mIncompleteMeasurements.mWeFiState != TWeFiState.ELookingForConnection)
            {
                if (WfLog.mLevel >= 2)
                    WfLog.Warn("BehaviorMgr",new StringBuilder("ApStart in an unappropriate state: ").append(mIncompleteMeasurements.mWeFiState).append(" Ignoring."));
                return -1067;
            }
            // The profile status is kept as its int value narrowed to a byte.
            mWiFiMeasurement.profileStatus = (byte) notif.ProfileStatus().FromEnumToInt();
            mIncompleteMeasurements.mApStart = notif.LocalTimeMsSince1970();
            return 0;
        }
    }

    private String ApStartLog (ApStart notif)
    {
        return "ApStart notification: wefiState="+mIncompleteMeasurements.mWeFiState+
            ",profileStatus="+notif.ProfileStatus();
    }


    /**
     * Handles the result of a connecting attempt. EInternetFoundOnCell returns 0 at once, without
     * the lock or the state check. Virtual sessions skip the state check. A non-virtual result
     * outside ELookingForConnection returns -1050.
     */
    private int Handle (WeFiConnectingResult notif)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr",WeFiConnectingResultLog(notif));
        TConnectingResult result = notif.Result();
        if (result == TConnectingResult.EInternetFoundOnCell)
        {
            return 0;
        }
        synchronized (this)
        {
            if ((!notif.IsVirtualSession()) && (mIncompleteMeasurements.mWeFiState != TWeFiState.ELookingForConnection))
            {
                if (WfLog.mLevel >= 2)
                    WfLog.Warn("BehaviorMgr","WeFiConnectingResult when state was "+mIncompleteMeasurements.mWeFiState+". Ignoring");
                return -1050;
            }

            if (result == TConnectingResult.EInternetFoundOnWiFi)
            {
                mWiFiMeasurement.internetFailure = false;

                boolean inetAvail =
                    (mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE.FromEnumToInt() ||
                     mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_USER.FromEnumToInt() ||
                     mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_WEFI.FromEnumToInt());
                // An inconsistent inetState only produces a developer crash report. The state
                // still moves to EInternetFoundOnWiFi below.
                if (!inetAvail)
                {
                    CrossDevException e = new CrossDevException("Unexpected inetState during Wi-Fi conn result");
                    String inetStateStr = "not inet avail";
                    // Keeps the fallback text if the int does not map to a TInetState.
                    try
                    {
                        inetStateStr = WfEnumToString.InetStateStr(TInetState.FromIntToEnum(mWiFiMeasurement.inetState));
                    } catch (WfException ovre) {}	// just in case, irrelevant

                    WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Unexpected inetState during Wi-Fi conn result", e,
                                            "Got conn result EInternetFoundOnWiFi but inetState is "+ inetStateStr);
                }
            }

            // After this, further WeFiStartsConnecting notifications are ignored.
            if (result == TConnectingResult.EInternetFoundOnWiFi) {
                mIncompleteMeasurements.mWeFiState = TWeFiState.EInternetFoundOnWiFi;
            }

            return 0;
        }

    }


    /**
     * Fills the Wi-Fi measurement when a session starts and stores it as temporary data. A
     * connection id of -1 means none has been assigned yet. A new id is promoted only then, so a
     * session keeps its first id. The audit observer hears only about ids of non-virtual sessions.
     */
    private void SetWifiMeasurementData (long tmpWiiStart,
                                         TVirtualSession virtualSession,AccessPointItf connectedAP,int connectedGrade,TConnFilter connFilter,
                                         ArrayList<CnrScan> cnrScan,TCandidateType bestCandidateType,
                                         WimaxData wimaxData,TConnMode desiredConnectionMode,byte batteryLevel,TBatteryChargingState chargingState,
                                         double opnImpressionId, double opnCreativeId, int opnPublisherId, String opnDynamicParams,
                                         long sessionTm, long conTarVal, long conTarCount, int defaultCountry)
    {
        if (mWiFiMeasurement.connectionId == -1)
        {
            long connectionId = mPersist.PromoteConnectionId();
            mWiFiMeasurement.SetConnectionId (connectionId,virtualSession);
            if (virtualSession == TVirtualSession.VS_NON_VIRTUAL_SESSION &&
                mAuditConnObserver != null)
            {
                mAuditConnObserver.AuditConn_OnParentConnIdCreated (TConnType.CNT_WIFI, connectionId);
            }
        }
        mWiFiMeasurement.connectedGrade = connectedGrade;

        // An invalid RSSI is still stored, with its flag cleared, but is kept out of the average.
        int rssiDbm = connectedAP.GetRssi_dBm();
        boolean rssiValid = BehaveUtils.IsRssiValid(rssiDbm);
        mWiFiMeasurement.SetRssi (rssiDbm, rssiValid);
        if (rssiValid)
            AddRssiToAverage (TConnType.CNT_WIFI, rssiDbm);

        // Virtual sessions carry no battery level
        int batteryLevelSec = virtualSession == TVirtualSession.VS_VIRTUAL_SESSION ?
            -1 : (int)batteryLevel;
        // The charging start time is the session start when charging, otherwise 0.
        SetCommonParamsOnSessionStart(tmpWiiStart,mWiFiMeasurement,connFilter,cnrScan,
                                      batteryLevelSec,chargingState==TBatteryChargingState.BCH_CHARGING?tmpWiiStart:0L,
                                      wimaxData,opnDynamicParams,sessionTm);
        mWiFiMeasurement.SetOpnParams (opnImpressionId, opnCreativeId, opnPublisherId);
        mWiFiMeasurement.bestCandidateType = bestCandidateType;
        SetActiveMode (mWiFiMeasurement);
        mWiFiMeasurement.SetCreateExtraVirtualSessions(mCreateExtraVirtualSessions);

        boolean haveConnStart = (mIncompleteMeasurements.mWeFiConnnectingStart != 0);
        boolean haveApStart = (mIncompleteMeasurements.mApStart != 0);
        boolean isAutomatic = (desiredConnectionMode == TConnMode.WCM_AUTOMATIC);

        // apConnTm is set only for automatic connections with both timestamps present. For
        // example, mApStart=1000 and tmpWiiStart=3500 give apConnTm=2500 ms. Otherwise apConnTm is
        // left as it was.
        if (haveConnStart && haveApStart && isAutomatic)
        {
            long apStartTimeMilli = mIncompleteMeasurements.mApStart;
            mWiFiMeasurement.apConnTm = (tmpWiiStart - apStartTimeMilli);
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr","Intervals computed");
        }
        else
        {
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr",new StringBuilder("Not computing intervals (connStart=").append(haveConnStart).append(",apStart=").append(haveApStart).append(",auto=").append(isAutomatic));
        }
        // Marked connected only after all other fields are set, and then persisted by
        // StoreTempWiFi.
        mWiFiMeasurement.SetConnected (tmpWiiStart,connectedAP.GetCnr(),connectedAP.GetBssid(),connectedAP.GetSsid(),connectedAP.GetEncMode());
        StoreTempWiFi();
    }

    /**
     * Does nothing when there is no session for the connection type.
     */
    private void AddRssiToAverage (TConnType connType, int rssiDbm)
    {
        LayerTwoConn conn = mIncompleteMeasurements.SessionByConnType(connType);
        if (conn != null)
            conn.AddRssiToAverage(rssiDbm);
    }

    private void AddLinkSpeedToAverage (TConnType connType, int linkSpeed)
    {
        LayerTwoConn conn = mIncompleteMeasurements.SessionByConnType(connType);
        if (conn != null)
            conn.AddLinkSpeedToAverage(linkSpeed);
    }

    private static String BssidString (Bssid bssid) {
        return bssid == null ? "null" : bssid.toString();
    }

    private String WeFiConnectingResultLog (WeFiConnectingResult notif)
    {
        return "WeFiConnectingResult notification:"+
            " result = "+notif.Result()+
            ", cnr="+notif.GetCnr()+
            ", bssid="+BssidString(notif.GetBssid())+
            ", rssi="+notif.GetRssi_dBm()+
            ", wefiState="+mIncompleteMeasurements.mWeFiState+
            ", virtual session="+notif.VirtualSession();
    }

    private int Handle (TrafficCell notif)
    {
        if (WfLog.mLevel >= 5)
            WfLog.Noise("BehaviorMgr",TrafficCellLog(notif));

        synchronized (this)
        {
            long startTimeMilli = notif.LocalTimeMsSince1970();
            long rx = notif.ReceivedBytes();
            long tx = notif.SentBytes();
            int usedApi = notif.UsedApi();
            // Cell traffic goes to mUxt before it is accounted, even if the accounting ignores it.
            mUxt.OnCellTraffic (rx, tx, startTimeMilli);		
            return HandleTrafficCell(startTimeMilli,rx,tx,usedApi);
        }
    }

    private int Handle (TrafficWimax notif)
    {
        if (WfLog.mLevel >= 5)
            WfLog.Noise("BehaviorMgr",TrafficWimaxLog(notif));
        synchronized (this)
        {
            long startTimeMilli = notif.LocalTimeMsSince1970();
            long rx = notif.ReceivedBytes();
            long tx = notif.SentBytes();
            int usedApi = notif.UsedApi();
            return HandleTrafficWimax (startTimeMilli,rx,tx,usedApi);
        }

    }


    // Returns 0 when the traffic was accounted, 1 when it was ignored.
    // This method is also used for cell measurement without updating the XTable.

    private int HandleTrafficCurrentConnection (TConnType connType,boolean isWeFi,long timeMilli,long rx,long tx,int usedApi,
                                                LayerTwoConn conn,boolean handleTrafficOfCurrentConnection,ConnMeasurement connMeasurement)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr",new StringBuilder(TrafficType (connType,isWeFi)).append(" traffic: time=").append(timeMilli).append(", rx=").append(rx).append(", tx=").append(tx));
        // Traffic that fails IsValidTraffic returns 1 before SaveTraffic, so it never triggers a
        // save. For the current connection, the capex value passed to SetCapex is built with
        // SetBit(1, ...) when rx is zero and SetBit(4, ...) when tx is zero.
        if (!IsValidTraffic (rx,tx))
        {
            if (handleTrafficOfCurrentConnection)
            {
                String err = "Invalid " + TrafficType (connType,isWeFi) + " traffic notification: rx=" + rx + ", tx=" + tx + ". Ignoring notification.";
                if (WfLog.mLevel >= 4)
                    WfLog.Debug("BehaviorMgr",err);
                conn.mLastTrafficZeroIgnored = true;
                if (connMeasurement != null)
                {
                    int current = 0;
                    if (rx == 0)
                        current = SetBit (1, current);
                    if (tx == 0)
                        current = SetBit (4, current);
                    SetCapex (connMeasurement,current);
                }
            }
            return 1;
        }
        int res;
        if (handleTrafficOfCurrentConnection)
        {
            conn.mLastTrafficZeroIgnored = false;
            // The first valid sample after traffic stopped making sense becomes the baseline. No
            // throughput is measured from it.
            if (!conn.TrafficMakesSense())
            {
                conn.InitTrafficAndStartMeasuringThroughput (timeMilli,new Traffic (rx,tx,usedApi));
                res = 0;
            }
            else
            {
                long lastConnUpdateMsSince1970 = conn.GetLastUpdate();
                // A sample older than the last update returns 1. Traffic is still marked as making
                // sense, and SaveTraffic still runs.
                if (lastConnUpdateMsSince1970 > timeMilli)
                {
                    if (WfLog.mLevel >= 4)
                        WfLog.Debug("BehaviorMgr",new StringBuilder("Traffic update out of order, ignored: last time=").append(lastConnUpdateMsSince1970).append(", current time=").append(timeMilli));
                    res = 1;
                }
                else
                {
                    int capex = conn.SetTotalAndThroughput (timeMilli,rx,tx,usedApi);
                    if (connMeasurement != null) SetCapex (connMeasurement,capex);
                    // WeFi's own traffic is kept out of the non-seamless sample list.
                    if (!isWeFi)
                    {
                        // Non-seamless traffic measurement:
                        mTrafficSampleList.HandleTraffic (connType,timeMilli,rx,tx);
                    }
                    if (WfLog.mLevel >= 5)
                        WfLog.Noise("BehaviorMgr",TrafficLog(TrafficType(connType,isWeFi) + " measurement:  traffic not yet sent: ", NotSentIgnoreGlitchesTraffic(conn)));

                    // This check runs only at debug log level, so its crash report depends on the
                    // log level.
                    if (WfLog.mLevel >= 4)
                    {
                        // This logic is for debug purposes only
                        // If wefi traffic of current conn exceeds other side traffic of conn, we log this as an error case
                        CheckIfWefiTrafficExceedsCurrentConnectionTraffic(connType, conn, timeMilli);
                    }
                    res = 0;
                }
            }
            conn.SetTrafficMakesSense (true, TSessionTrafficStatus.STS_OK, "");
        }
        else
        {
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr",new StringBuilder(TrafficType(connType,isWeFi)).append(" traffic notification not of current connection."));
            res = 1;
        }
        // Every valid notification may trigger a save, including traffic that is not of the
        // current connection.
        SaveTraffic (timeMilli);
        return res;
    }

    private static Traffic NotSentIgnoreGlitchesTraffic (LayerTwoConn conn)
    {
        return (conn.NotSentYet()).mIgnoreGlitchesTraffic;
    }

    /**
     * Throttles persisting of the incomplete measurements. Saves every 10 s during the first
     * minute of the current measurement, then every 60 s. For example, with crTmLcl=0 and a last
     * save at 15000, a sample at 30000 uses a 10000 ms delta, so 15000 >= 10000 and it saves. With
     * no current measurement the delta is 60 s.
     */
    private void SaveTraffic (long timeMilli) {
        long delta;
        ConnMeasurement m = GetCurrentConnectionMeasurement();
        if (m != null) {
            if (timeMilli - m.crTmLcl < 60 * 1000) {
                delta = 10 * 1000;		// 10 seconds
            }
            else {
                delta = 60 * 1000; 	// 1 minute
            }
        }
        else {
            delta = 60 * 1000;
            if (WfLog.mLevel >= 2)
                WfLog.Warn("BehaviorMgr",new StringBuilder("No current measurement while saving traffic"));
        }

        if (timeMilli - mLastTrafficSaveTimeMilli >= delta) {
            if (WfLog.mLevel >= 5)
                WfLog.Noise("BehaviorMgr",new StringBuilder("persist session traffic").append(", time ").append(timeMilli));
            mLastTrafficSaveTimeMilli = timeMilli;
            mIncompleteMeasurements.StoreSelf();
        }
    }

    /**
     * Files a developer crash report when WeFi's own unsent traffic is larger than the
     * connection's unsent traffic. Checks start 5 minutes (300000 ms) after the session start. A
     * start time of 0 means no session and skips the check. Once the flag is set, no further
     * report is made.
     */
    private void CheckIfWefiTrafficExceedsCurrentConnectionTraffic (TConnType connType, LayerTwoConn conn, long time)
    {
        LayerTwoConn wefi = mIncompleteMeasurements.mWeFiOwnTraffic;

        long currentMeasurementSessionStartMilli = 0;
        if (connType == TConnType.CNT_WIFI)
        {
            currentMeasurementSessionStartMilli = mWiFiMeasurement.crTmLcl;
        }
        else if ( connType == TConnType.CNT_CELL)
        {
            currentMeasurementSessionStartMilli = mCellMeasurement.crTmLcl;
        }
        else if (connType == TConnType.CNT_WIMAX)
        {
            currentMeasurementSessionStartMilli = mWimaxMeasurement.crTmLcl;
        }

        if (currentMeasurementSessionStartMilli > 0)
        {
            long timeSinceSessionStart = time - currentMeasurementSessionStartMilli;
            // If already reported doesn't perform any action
            // Wait for 5 minutes in order to let the numbers settle down eventually
            if ((timeSinceSessionStart > (5 * 60*1000)) && (mWefiTrafficExceedingConnectionTrafficAlreadyReported == false))
            {
                Traffic connNotSentTraffic = NotSentIgnoreGlitchesTraffic(conn);
                Traffic wefiNotSentOwnTraffic = NotSentIgnoreGlitchesTraffic(wefi);

                // Despite the names, these are true when WeFi's own rx or tx is larger than the
                // connection's.
                boolean connRxGreaterThanOwnRx = connNotSentTraffic.mRx < wefiNotSentOwnTraffic.mRx;
                boolean connTxGreaterThanOwnTx = connNotSentTraffic.mTx < wefiNotSentOwnTraffic.mTx;

                if (connRxGreaterThanOwnRx || connTxGreaterThanOwnTx)
                {
                    StringBuilder report = new StringBuilder();
                    report.append("<< ");
                    if (connRxGreaterThanOwnRx)
                    {
                        report.append(TConnTypeStr(connType));
                        report.append(" rx = ");
                        report.append(connNotSentTraffic.mRx);
                        report.append(", WeFi rx = ");
                        report.append(wefiNotSentOwnTraffic.mRx);
                    }
                    report.append(" >><< ");
                    if (connTxGreaterThanOwnTx)
                    {
                        report.append(TConnTypeStr(connType));
                        report.append(" tx = ");
                        report.append(connNotSentTraffic.mTx);
                        report.append(", WeFi tx = ");
                        report.append(wefiNotSentOwnTraffic.mTx);
                    }
                    report.append(" >>");

                    mWefiTrafficExceedingConnectionTrafficAlreadyReported = true;

                    CrossDevException err = new CrossDevException("WeFi Traffic exceeds channel traffic");
                    WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "WeFi Traffic exceeds channel traffic", err, report.toString());
                }
            }
        }
    }


    /**
     * Traffic counts as the current connection only while a cell measurement is active.
     */
    private int HandleTrafficCell (long timeMilli,long rx,long tx,int usedApi) {
        return HandleTrafficCurrentConnection (TConnType.CNT_CELL,false,timeMilli,rx,tx,usedApi,
                                               mIncompleteMeasurements.mCellSession,InCellMeasurement(),mCellMeasurement);
    }

    private int HandleTrafficWimax (long timeMilli,long rx,long tx,int usedApi) {
        return HandleTrafficCurrentConnection (TConnType.CNT_WIMAX,false,timeMilli,rx,tx,usedApi,
                                               mIncompleteMeasurements.mWimaxSession,InWimaxMeasurement(),mWimaxMeasurement);
    }


    /**
     * A zero rx total means WeFi's own traffic is not initialized yet, so it is set from this
     * sample first. The sample is then always handled as the current connection. A null
     * measurement means no capex is set.
     */
    private int HandleWeFiOwnTraffic (long timeMilliSince1970,long rx,long tx,int usedApi)
    {
        LayerTwoConn wefi = mIncompleteMeasurements.mWeFiOwnTraffic;

        // A zero rx total means WeFi own traffic has not been initialized yet
        boolean isInitialConnZero = (wefi.GetTotal().mRx == 0);
        if (isInitialConnZero)
        {
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr",new StringBuilder("WeFi own traffic zero: init to current value, rx=").append(rx).append(", tx=").append(tx).append(", usedApi=").append(usedApi));
            InitWefiOwnTraffic(timeMilliSince1970, new Traffic(rx,tx,usedApi));
        }
        return HandleTrafficCurrentConnection (TConnType.CNT_NONE,true,timeMilliSince1970,rx,tx,usedApi,
                                               wefi, true,null);
    }

    private String WefiTrafficLog (ApplicationTraffic at)
    {
        return TrafficLog ("WeFi Traffic:", new Traffic (at.Rx(),at.Tx(),at.UsedApi()));
    }

    private String TrafficCellLog (TrafficCell notif)
    {
        return TrafficLog ("TrafficCell notification:", new Traffic (notif.ReceivedBytes (), notif.SentBytes (), notif.UsedApi ()));
    }
    private String TrafficWimaxLog (TrafficWimax notif)
    {
        return TrafficLog ("TrafficWimax notification:", new Traffic (notif.ReceivedBytes (), notif.SentBytes (), notif.UsedApi ()));
    }


}   // class BehaviorMgr
