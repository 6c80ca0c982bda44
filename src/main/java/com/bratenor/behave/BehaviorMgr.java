package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.notif.ApStart;
import com.bratenor.behave.notif.ApplicationChange;
import com.bratenor.behave.notif.Bandwidth;
import com.bratenor.behave.notif.BarPressure;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.BehaviorReportDone;
import com.bratenor.behave.notif.BgFetch;
import com.bratenor.behave.notif.CallState;
import com.bratenor.behave.notif.CellAroundChanged;
import com.bratenor.behave.notif.CellDataAvailableChanged;
import com.bratenor.behave.notif.CellIdChanged;
import com.bratenor.behave.notif.CellNetworkConnected;
import com.bratenor.behave.notif.CellNetworkDecidedByWeFi;
import com.bratenor.behave.notif.CellNetworkDisconnected;
import com.bratenor.behave.notif.CellProviderChanged;
import com.bratenor.behave.notif.CellRssiChanged;
import com.bratenor.behave.notif.CellTechChanged;
import com.bratenor.behave.notif.CnrChange;
import com.bratenor.behave.notif.CnrEventInternetVerificationResult;
import com.bratenor.behave.notif.CnuChange;
import com.bratenor.behave.notif.ConnectedDevices;
import com.bratenor.behave.notif.ConnectedPeersNotif;
import com.bratenor.behave.notif.ConnectionFailure;
import com.bratenor.behave.notif.CustomCounterOperation;
import com.bratenor.behave.notif.FavoriteSpotPopup;
import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.LocChange;
import com.bratenor.behave.notif.MotionType;
import com.bratenor.behave.notif.NotificationClicked;
import com.bratenor.behave.notif.OpnConnectFailed;
import com.bratenor.behave.notif.OpnLoginSuccessful;
import com.bratenor.behave.notif.ProfileChange;
import com.bratenor.behave.notif.ScanReceived;
import com.bratenor.behave.notif.ServerTalkStatus;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.behave.notif.SyncTime;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TVisibilityState;
import com.bratenor.behave.notif.TopologySucceeded;
import com.bratenor.behave.notif.TrafficApplications;
import com.bratenor.behave.notif.TrafficCell;
import com.bratenor.behave.notif.TrafficLimitExceeded;
import com.bratenor.behave.notif.TrafficWiFi;
import com.bratenor.behave.notif.TrafficWimax;
import com.bratenor.behave.notif.UgmSelection;
import com.bratenor.behave.notif.UxtMeasurementsDeleted;
import com.bratenor.behave.notif.VisibilityChanged;
import com.bratenor.behave.notif.WeFiAttemptToTurnWiFiOff;
import com.bratenor.behave.notif.WeFiAttemptToTurnWiFiOn;
import com.bratenor.behave.notif.WeFiConnectingResult;
import com.bratenor.behave.notif.WeFiPremiumLoginFailure;
import com.bratenor.behave.notif.WeFiPremiumLoginSuccess;
import com.bratenor.behave.notif.WeFiShutdown;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.behave.notif.WeFiStartsConnecting;
import com.bratenor.behave.notif.WeFiVersionUpdate;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.behave.notif.WiFiNetworkDisconnected;
import com.bratenor.behave.notif.WifiConnectPhase;
import com.bratenor.behave.notif.WifiRssiChanged;
import com.bratenor.behave.notif.WimaxNetworkConnected;
import com.bratenor.behave.notif.WimaxNetworkDisconnected;
import com.bratenor.behave.notif.WimaxRssiChanged;
import com.bratenor.behave.sample.WfSampleList;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;
import java.util.ArrayList;
import java.util.Map;

import opa.traffic.WfOpaTrafficAccumulator;
import uxt.WfNoUxt;
import uxt.WfUxt;
import uxt.WfUxtItf;
import wefi.cl.LocationAndAccuracy;

/**
 * Receives behavior notifications and system, time and location observer callbacks, and routes
 * each notification to a typed handler. Built through Create, which fails with WfException when
 * construction does not complete.
 */
class BehaviorMgr implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf,
        WfAsyncItf, WfLocationMgrObserverItf
{
    private static final String module = "BehaviorMgr";

    private static final String PARAMS_FILE = "behave_params.bin";
    private static final String STORAGE_FILE = "behave_storage.bin";
    /**
     * 15 s; used as the starting value for both the cell and the no-connection minimum session
     * lengths.
     */
    private static final long DEFAULT_MIN_SESSION_MILLI = 15000;
    /**
     * 3,600,000 ms.
     */
    private static final long DEFAULT_MAX_SESSION_MILLI = 60 * 60 * 1000; // 1 hour
    private static final int DEFAULT_MAX_ITEMS = 3000;
    private static final int DEFAULT_ALMOST_FULL_PERCENT = 80;
    private static final boolean TRAFFIC_FROM_ANY_CONNECTION = true;
    private static final long MIN_LOST_TRAFFIC_TO_REPORT = 1000000L;

    private static final int DEFAULT_OPN_NETWORK_ID = -1;

    private static final String CLOSED_FILES_DIR = "behaveclosed";

    /**
     * 300,000 ms, five minutes.
     */
    private final static long MIN_SESSION_DURATION_FOR_WEFI_TRAFFIC_CHECK_MILLI = 5 * 60 * 1000;

    private static final int ACCURACY_NO_LOCATION_VALUE = 3456;
    /**
     * 600,000 ms, ten minutes.
     */
    private static final long BIG_TIME_CHANGE_MS = 600000L;
    /**
     * 60 s.
     */
    private static final long MAX_IGNORABLE_NO_RUNNING_DURATION_MILLI = 60000L;
    private static final String MEASUREMENT_CONCLUSION_IGNORED = "Ignored";
    private static final String MEASUREMENT_CONCLUSION_OK = "Concluded";
    /**
     * 60 s.
     */
    private static final long NO_CONNECTION_TIMESTAMP_INTERVAL = 60000L;
    /**
     * 10 s after session start.
     */
    private static final long NO_CONN_CELL_AROUND_UPDATE_AFTER_SESSION_START_INTERVAL = 10000L;
    /**
     * 33 s after session start.
     */
    private static final long NO_CONN_CELL_DATA_UPDATE_AFTER_SESSION_START_INTERVAL = 33000L;
    /**
     * 120,000 ms, two minutes.
     */
    private static final int WIFI_AROUND_MIN_MILLI = 120000;

    private Map<Bssid, Integer> mUnreportedNumConnFailures;
    private Map<Bssid, Integer> mUnreportedNumInetFailures;

    private LayerTwoConn.SenselessTraffic mSenselessTrafficData;

    private long mWeFiOwnTrafficPrevConnectionId;
    private long mWeFiOwnTrafficCurrConnectionId;
    private Traffic mWeFiOwnTrafficPrevConnectionTraffic = new Traffic();
    private WfOpaTrafficAccumulator mOpaAppsTraffic;
    /*
     * flag set when WeFi traffic exceeding connection-reported one was already reported
     */
    private boolean mWefiTrafficExceedingConnectionTrafficAlreadyReported;

    // user experience monitoring
    private WfUxtItf mUxt;

    private WfUxt mActiveUxt;

    // dummy not-monitoring component
    private WfNoUxt mNoUxt;

    // debugging display component
    private WfDebugInfoItf mDebugInfoMgr;

    private IncompleteMeasurements mIncompleteMeasurements;

    private long mLastTrafficSaveTimeMilli;
    /**
     * 60 s normal interval, against 10 s in intensive mode.
     */
    private static final long TRAFFIC_SAVING_INTERVAL_MILLI = 60000;
    private static final long TRAFFIC_INTENSIVE_SAVING_INTERVAL_MILLI = 10000;
    private static final long TRAFFIC_INTENSIVE_PERSIST_DURATION_MILLI = 60000;
    private WfSampleList mTrafficSampleList;

    /**
     * 30 s.
     */
    private static final long MAX_INTERVAL_BETWEEN_WIFI_SCAN_AND_STATE_UPDATES = 30000;
    private long mBestGradeCnrInPreviouslySentApList;

    private LocationAndAccuracy location;
    private long locationTimestamp;
    private AccessPointItf mConnectPhaseAp;
    private ArrayList<BehaviorMgrObserverItem> mForObserver;
    private ArrayList<BehaviorMgrObserverItf> mObservers;
    private long mWiFiCardStateChangeLocalTime;
    /**
     * Starts inactive but locally enabled.
     */
    private boolean mActivated = false;
    private boolean mEnabledLocally = true;
    private int mMaxItems = DEFAULT_MAX_ITEMS;
    private int mAlmostFullPercent = DEFAULT_ALMOST_FULL_PERCENT;
    private long mWefiVersion = 0L;
    /**
     * Starts as switched off.
     */
    private TWiFiCardState mWiFiCardState = TWiFiCardState.WCD_SWITCHED_OFF;
    private long mMaxSessionMilli = DEFAULT_MAX_SESSION_MILLI;
    private long mMinCellSessionMilli = DEFAULT_MIN_SESSION_MILLI;
    private long mMinNoConnSessionMilli = DEFAULT_MIN_SESSION_MILLI;
    /**
     * Starts as screen off.
     */
    private TScreenState mScreenState = TScreenState.SST_SCREEN_OFF;
    private TAppStartType mAppStartType = TAppStartType.AST_NONE;
    private TVisibilityState mVisibilityState = TVisibilityState.VCH_UNKNOWN;
    private boolean mCreateExtraVirtualSessions = false;
    /**
     * Starts disconnected with a zero start time, so the first duration is measured from 0.
     */
    private TWifiConnectPhase mConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
    private long mConnectPhaseStart = 0L;
    private TDeviceOperationMode mDeviceOperationMode = TDeviceOperationMode.DOM_NORMAL_MODE;
    private WifiMeasurement mWiFiMeasurement = null;
    private CellMeasurement mCellMeasurement = null;
    private WimaxMeasurement mWimaxMeasurement = null;
    private NoConnMeasurement mNoConnMeasurement = null;
    private NoRunningMeasurement mNoRunningWifi = null;
    private NoRunningMeasurement mNoRunningCell = null;
    private Event mEvent = null;
    private WfStorageMgr mStorageMgr = null;
    private boolean mSendingReport = false;
    private PendingItems mPendingItems = null;
    private String mStorageDir = WfStringUtils.NullString();
    private boolean mCellConnected = false;
    private BehaveParams mPersist = null;
    private boolean mWeFiStarted = false;
    private WfAuditConnObserverItf mAuditConnObserver;

    public static BehaviorMgr Create(String localDir, WfAuditConnObserverItf connObs) throws WfException
    {
        return DoCreate(localDir, connObs);
    }

    private static BehaviorMgr DoCreate(String localDir, WfAuditConnObserverItf connObs) throws WfException
    {
        BehaviorMgr obj = new BehaviorMgr(connObs);
        // 2 phase construction
        int result = obj.Construct(localDir);
        if (result != 0)
            throw (WfException) WfLog.LogThrowable(module, new WfException("Failed to create behavior manager. Error: " + result));
        return obj;
    }

    @Override
    public void Notify(BaseNotif notif)
    {
        // Refused notifications return before TellObserver, so observers hear only about
        // notifications that passed AllowHandling.
        if (!AllowHandling(notif))
        {
            return;
        }
        switch (notif.Code())
        {
            case ESimpleEvent:
                Handle((SimpleEvent) notif);
                break;
            case ECnrEventInternetVerificationResult:
                Handle((CnrEventInternetVerificationResult) notif);
                break;
            case EWeFiStart:
                Handle_CALLSBACK((WeFiStart) notif);
                break;
            case EWeFiShutdown:
                Handle_CALLSBACK((WeFiShutdown) notif);
                break;
            case EWeFiStartsConnecting:
                Handle((WeFiStartsConnecting) notif);
                break;
            case EApStart:
                Handle((ApStart) notif);
                break;
            case EWeFiConnectingResult:
                Handle((WeFiConnectingResult) notif);
                break;
            case ETrafficCell:
                Handle((TrafficCell) notif);
                break;
            case ETrafficWimax:
                Handle((TrafficWimax) notif);
                break;
            case ETrafficWiFi:
                Handle((TrafficWiFi) notif);
                break;
            case ETrafficApplications:
                Handle((TrafficApplications) notif);
                break;
            case ESyncTime:
                Handle((SyncTime) notif);
                break;
            case ECnrChange:
                Handle((CnrChange) notif);
                break;
            case ECnuChange:
                Handle((CnuChange) notif);
                break;
            case EConnectedDevices:
                Handle((ConnectedDevices) notif);
                break;
            case EBandwidth:
                Handle((Bandwidth) notif);
                break;
            case EWiFiNetworkConnected:
                Handle_CALLSBACK((WiFiNetworkConnected) notif);
                break;
            case EWiFiNetworkDisconnected:
                // Disconnections routed through here always carry DSR_NO_REASON; a concrete reason
                // reaches the storage manager separately through the EDisconnectReason case.
                Handle_CALLSBACK((WiFiNetworkDisconnected) notif, TDisconnectReason.DSR_NO_REASON);
                break;
            case EWeFiVersionUpdate:
                Handle((WeFiVersionUpdate) notif);
                break;
            case EBehaviorReportDone:
                Handle((BehaviorReportDone) notif);
                break;
            case EConnectedPeers:
                Handle((ConnectedPeersNotif) notif);
                break;
            case EPremiumLoginFailure:
                Handle((WeFiPremiumLoginFailure) notif);
                break;
            case EPremiumLoginSuccess:
                Handle((WeFiPremiumLoginSuccess) notif);
                break;
            case ECellNetworkConnected:
                Handle_CALLSBACK((CellNetworkConnected) notif);
                break;
            case EWimaxNetworkConnected:
                Handle_CALLSBACK((WimaxNetworkConnected) notif);
                break;
            case ECellNetworkDisconnected:
                // Same as the WiFi case: the reason passed is always DSR_NO_REASON.
                Handle_CALLSBACK((CellNetworkDisconnected) notif, TDisconnectReason.DSR_NO_REASON);
                break;
            case EWimaxNetworkDisconnected:
                Handle_CALLSBACK((WimaxNetworkDisconnected) notif);
                break;
            case ECellNetworkDecidedByWeFi:
                Handle_CALLSBACK((CellNetworkDecidedByWeFi) notif);
                break;
            case ECellIdChanged:
                Handle_CALLSBACK((CellIdChanged) notif);
                break;
            case ECellTechChanged:
                Handle_CALLSBACK((CellTechChanged) notif);
                break;
            case ECellProviderChanged:
                Handle((CellProviderChanged) notif);
                break;
            case ELatency:
                Handle((Latency) notif);
                break;
            case EFavoriteSpotPopup:
                Handle((FavoriteSpotPopup) notif);
                break;
            case EWeFiAttemptToTurnWiFiOff:
                Handle((WeFiAttemptToTurnWiFiOff) notif);
                break;
            case EWeFiAttemptToTurnWiFiOn:
                Handle((WeFiAttemptToTurnWiFiOn) notif);
                break;
            case ENotificationClicked:
                Handle((NotificationClicked) notif);
                break;
            case EProfileChange:
                Handle((ProfileChange) notif);
                break;
            case ETopologySucceeded:
                Handle_CALLSBACK((TopologySucceeded) notif);
                break;
            case ETrafficLimitExceeded:
                Handle((TrafficLimitExceeded) notif);
                break;
            case EUxtMeasurementDeleted:
                Handle((UxtMeasurementsDeleted) notif);
                break;
            case EOpnLoginSuccessful:
                Handle((OpnLoginSuccessful) notif);
                break;
            case EOpnConnectFailed:
                Handle((OpnConnectFailed) notif);
                break;
            case EUgmSelection:
                Handle((UgmSelection) notif);
                break;
            case EServerTalkStatus:
                Handle((ServerTalkStatus) notif);
                break;
            case ECellRssiChanged:
                Handle((CellRssiChanged) notif);
                break;
            case EVisibilityChanged:
                Handle_CALLSBACK((VisibilityChanged) notif);
                break;
            case EWiFiRssiChanged:
                Handle((WifiRssiChanged) notif);
                break;
            case EWimaxRssiChanged:
                Handle((WimaxRssiChanged) notif);
                break;
            case ECustomCounterOperation:
                Handle((CustomCounterOperation) notif);
                break;
            case EApplicationChange:
                Handle((ApplicationChange) notif);
                break;
            case EForegroundApplication:
                Handle((ForegroundApplication) notif);
                break;
            case EConnectionFailure:
                Handle((ConnectionFailure) notif);
                break;
            case EWifiConnectPhase:
                Handle((WifiConnectPhase) notif);
                break;
            case EScanReceived:
                Handle((ScanReceived) notif);
                break;
            case EBgFetch:
                Handle((BgFetch) notif);
                break;
            case ELocChange:
                Handle((LocChange) notif);
                break;
            case ECellAroundChanged:
                Handle((CellAroundChanged) notif);
                break;
            case ECellDataAvailableChanged:
                Handle((CellDataAvailableChanged) notif);
                break;
            case ECallState:
                Handle((com.bratenor.behave.notif.CallState) notif);
                break;
            case EMotionType:
                Handle((com.bratenor.behave.notif.MotionType) notif);
                break;
            case EDisconnectReason:
                Handle((WfDisconnectReason) notif);
                break;
            case EBarPressure:
                Handle((com.bratenor.behave.notif.BarPressure) notif);
                break;
            // Unknown codes are logged at warning level and dropped, never thrown.
            default:
                if (WfLog.mLevel >= 2)
                    WfLog.Warn(module, "Unhandled behavior notification: " + notif.Code());
                break;
        }

        // Runs after every accepted notification, including codes that fell into the default
        // branch.
        TellObserver();
    }

    @Override
    public void NotifyConnected(BeaconItf abeacon)
    {
        // mWiFiMeasurement must be non-null here, otherwise this throws NullPointerException.
        // Unlike the notification handlers, this runs without taking the object lock.
        mWiFiMeasurement.venueName = abeacon.GetWiFiVenueName();
        mWiFiMeasurement.operatorFriendlyName = abeacon.GetWiFiOperatorFriendlyName();
    }

    private void Handle(WfDisconnectReason aReason)
    {
        mStorageMgr.SetDisconnectReason(aReason);
    }

    private void Handle(com.bratenor.behave.notif.CallState aState)
    {
        TCallState callState = aState.GetCallState();
        long timeMilli       = aState.LocalTimeMsSince1970();

        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "CallState change: " + callState +
                                ", time=" + timeMilli);

        // mUxt is only called under the object lock, the same lock the other handlers hold.
        synchronized (this)
        {
            switch( callState )
            {
                case CST_INCOMING_CALL:
                    mUxt.OnIncomingCall( timeMilli );
                    break;

                case CST_OUTGOING_CALL:
                    mUxt.OnOutgoingCall( timeMilli );
                    break;

                case CST_ENDED_CALL:
                    mUxt.OnEndedCall( timeMilli );
                    break;

                case CST_UNANSWERED_CALL:
                    mUxt.OnUnansweredCall( timeMilli );
                    break;

                // Any other call state is ignored.
                default:
                    break;
            }
        }
    }

    private void Handle(com.bratenor.behave.notif.MotionType aState)
    {
        TMotionType motionType = aState.GetMotionType();
        byte        confidence = aState.GetConfidence();
        long        timeMilli  = aState.LocalTimeMsSince1970();

        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "MotionType change: " + motionType +
                                "Confidence: " + confidence +
                                ", time=" + timeMilli);
        }

        // Taken so the motion update does not interleave with other mUxt calls.
        synchronized (this)
        {
            mUxt.setMotionType(motionType, confidence, timeMilli);
        }
    }

    private void Handle(com.bratenor.behave.notif.BarPressure aState)
    {
        int pressure  = aState.GetBarPressure();
        long timeMilli  = aState.LocalTimeMsSince1970();

        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "BarPressure change: " + pressure + ", time=" + timeMilli);
        }

        // Same lock as the other mUxt updates.
        synchronized (this)
        {
            mUxt.setBarPressure(pressure, timeMilli);
        }
    }

    /**
     * Reports how long the previous WiFi connect phase lasted and whether it succeeded. Always
     * returns 0.
     */
    private int Handle(WifiConnectPhase aNotif)
    {
        long    currPhaseStart = aNotif.LocalTimeMsSince1970();
        AccessPointItf ap      = aNotif.GetAp();

        TWifiConnectPhase currPhase  = aNotif.ConnectPhase();
        // Measured from the start of the phase being left, not the one beginning now; a previous
        // phase that started at 10000 and a notification at 12500 give 2500 ms.
        long                duration = currPhaseStart - mConnectPhaseStart;

        // Any phase other than WCP_DISCONNECTED counts as success for the phase being left, so
        // moving from association to WCP_OBTAINING_IP reports the association as successful.
        boolean successful = ( currPhase != TWifiConnectPhase.WCP_DISCONNECTED );
        boolean phaseFinished = false;

        synchronized (this)
        {
            // A new association always ends whatever phase was open, even one never reported as
            // ended, so a retried connection starts from a clean phase.
            if ( currPhase == TWifiConnectPhase.WCP_ASSOCIATING )
            {
                /*
                 * Flush the previous phase whatever it was and start a new one.
                 */
                phaseFinished = true;
                EndConnectPhaseIfNeeded();
            }
            else
            {
                // Only a move out of WCP_ASSOCIATING or WCP_OBTAINING_IP is reported to mUxt; any
                // other previous phase, including WCP_CONNECTED_AND_HAS_IP and WCP_DISCONNECTED,
                // leaves phaseFinished false and HandleConnectPhase is not called.
                if( mConnectPhase == TWifiConnectPhase.WCP_CONNECTED_AND_HAS_IP )
                {
                    /*
                     * This phase is not 'completed', so it
                     * won't bear wifi measurement information.
                     */
                }
                else
                {
                    /*
                     * If the previous state is one that we aim to monitor
                     * complete the phase with appropriate call.
                     */
                    if ( mConnectPhase == TWifiConnectPhase.WCP_ASSOCIATING )
                    {
                        phaseFinished = true;
                        mUxt.OnWifiAssociationEnded(duration, successful, ap, currPhaseStart);
                    }
                    else
                    {
                        if (mConnectPhase == TWifiConnectPhase.WCP_OBTAINING_IP)
                        {
                            phaseFinished = true;
                            mUxt.OnWifiDhcpEnded(duration, successful, ap, currPhaseStart);
                        }
                    }
                }
            }

            if (phaseFinished)
            {
                if ( WfLog.mLevel >= 4 )
                {
                    WfLog.Debug(module, 
                                "Current wifi connect phase: " +
                                "prevPhase=" + mConnectPhase +
                                ", currPhase=" + currPhase +
                                ", ap=" + ap.toString() +
                                ", prevPhaseStart=" + mConnectPhaseStart +
                                ", currPhaseStart=" + currPhaseStart +
                                ", duration=" + duration);
                }

                // Called only when phaseFinished was set, under the same lock as the mUxt report,
                // so no other handler can run between the report and this call.
                HandleConnectPhase(successful, currPhase, ap, currPhaseStart);
            }
        }

        return 0;
    }

    private int Handle(BgFetch aNotif)
    {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "BgFetch notification" );

        // Only counters change here; Notify ignores the returned value.
        IncrementCounters(aNotif);
        return 0;
    }

    private int Handle(LocChange aNotif)
    {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "LocChange notification" );

        // Only counters change here; Notify ignores the returned value.
        IncrementCounters(aNotif);
        return 0;
    }
}
