/*
 * Collects connection behavior (Wi-Fi, cell, WiMAX and no-connection sessions, plus discrete
 * events) from notifications and platform callbacks, and turns them into stored records for a
 * server report. Notify filters each notification through AllowHandling and dispatches it to a
 * typed handler. Handlers update the open measurements and their layer-two traffic sessions in
 * IncompleteMeasurements, which is persisted so a later run can restore or conclude them.
 * Concluded measurements and events go to WfStorageMgr, or to PendingItems while BehaviorReport
 * has a report in flight, until BehaviorReportDone purges storage and flushes the pending items.
 * Shared state is guarded by synchronized(this); many handlers read WfBehaveMeta callbacks before
 * taking the lock, and observer items queued under the lock are delivered afterwards by
 * TellObserver. Create must succeed before use, InitializeUxt must come before Activate or any
 * UXT-forwarding handler, and a WeFiStart notification must precede most others.
 */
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
import com.bratenor.util.logger.WfLog;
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

import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.behave.notif.TCode;
import com.bratenor.util.types.Ssid;
import uxt.WfInstalledAppsProviderItf;
import uxt.WfUxtHttpUrlBuilderItf;
import uxt.WfUxtUploaderObserver;
import wefi.cl.CellData;
import wefi.cl.ReqBehaviorV10;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCellAround;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import uxt.WfInstalledAppsConfSetterItf;
import uxt.WfUxtParamsItf;
import uxt.WfUxtReadOnlyItf;
import uxt.WfUxtUtils;
import wefi.cl.OsInfoV10;
import wefi.cl.OsVersion;
import com.bratenor.behave.notif.CnrEventBase;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TInetState;
import com.bratenor.engine.statistics.TrafficCounterData;
import com.bratenor.types.hes.TCrashState;
import com.bratenor.types.hes.TSessType;
import com.bratenor.behave.notif.TConnectingResult;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TEncMode;
import wefi.cl.CnrScan;
import wefi.cl.WimaxData;
import com.bratenor.behave.notif.TBandwidthType;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.hes.TCellDataState;
import lombok.SneakyThrows;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.sys.TMobileHotspotState;
import java.io.IOException;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TMobileHs;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import wefi.cl.SessionData;
import wefi.cl.WeFiHesConv;
import com.bratenor.types.hes.TLatencyUnavailability;
import com.bratenor.behave.notif.TAppChange;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.behave.notif.TOpnConnectFailReason;
import com.bratenor.behave.notif.TUxtDeleteReason;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TProfileCreator;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.hes.TTrafficLimit;
import com.bratenor.types.hes.TUgmChoice;
import com.bratenor.types.hes.TUgmType;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.hes.TActiveModeType;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.util.base.WeFiTimeType;
/**
 * Besides the behavior interface, it observes system state, time polling and location, and serves
 * as the async task run by StartLongOperation, so it is driven by notifications, platform
 * callbacks and its own polling thread alike.
 */
class BehaviorMgr implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf,
        WfAsyncItf, WfLocationMgrObserverItf
{
    /**
     * Tag used by DoCreate and Notify for logs and the creation exception; the other methods log
     * under the literal "BehaviorMgr".
     */
    private static final String module = "BehaviorMgr";

    /**
     * Both names are resolved under the normalized storage directory by BuildFileName; Construct
     * passes the same names as literals.
     */
    private static final String PARAMS_FILE = "behave_params.bin";
    private static final String STORAGE_FILE = "behave_storage.bin";
    /**
     * Minimum duration for cell, WiMAX and no-connection sessions to be stored; shorter ones are
     * dropped, but their per-BSSID failure counters are carried into the next stored session.
     */
    private static final long DEFAULT_MIN_SESSION_MILLI = 15000;
    /**
     * Once an open connection measurement runs past this duration, the polling thread splits it
     * into a concluded session and a new virtual one with reason DSR_FULL_HOUR_ELAPSED.
     */
    private static final long DEFAULT_MAX_SESSION_MILLI = 60 * 60 * 1000; // 1 hour
    /**
     * Cap on stored plus pending items; the store methods refuse new records at one below this
     * value, and IsAlmostFull compares the fill percentage against mAlmostFullPercent.
     */
    private static final int DEFAULT_MAX_ITEMS = 3000;
    private static final int DEFAULT_ALMOST_FULL_PERCENT = 80;
    private static final boolean TRAFFIC_FROM_ANY_CONNECTION = true;
    private static final long MIN_LOST_TRAFFIC_TO_REPORT = 1000000L;

    private static final int DEFAULT_OPN_NETWORK_ID = -1;

    /**
     * Directory name handed to WfStorageMgr.Create for its closed files.
     */
    private static final String CLOSED_FILES_DIR = "behaveclosed";

    /**
     * The debug check of own traffic against connection traffic waits five minutes into a session
     * before comparing.
     */
    private final static long MIN_SESSION_DURATION_FOR_WEFI_TRAFFIC_CHECK_MILLI = 5 * 60 * 1000;

    private static final int ACCURACY_NO_LOCATION_VALUE = 3456;
    private static final long BIG_TIME_CHANGE_MS = 600000L;
    private static final long MAX_IGNORABLE_NO_RUNNING_DURATION_MILLI = 60000L;
    /**
     * Returned by DoConcludeConnMeasurement for a session shorter than the minimum; callers store
     * only on MEASUREMENT_CONCLUSION_OK.
     */
    private static final String MEASUREMENT_CONCLUSION_IGNORED = "Ignored";
    private static final String MEASUREMENT_CONCLUSION_OK = "Concluded";
    /**
     * StartLongOperation refreshes the no-connection lastTimestamp at most once per minute; that
     * timestamp is the end time used when concluding the session and when restoring it after a
     * restart.
     */
    private static final long NO_CONNECTION_TIMESTAMP_INTERVAL = 60000L;
    /**
     * Cell-around changes are copied into a no-connection session only within 10 s of its start,
     * both from CellAroundChanged and from an airplane-mode event.
     */
    private static final long NO_CONN_CELL_AROUND_UPDATE_AFTER_SESSION_START_INTERVAL = 10000L;
    /**
     * Cell-data-state changes are copied into a no-connection session only within 33 s of its
     * start.
     */
    private static final long NO_CONN_CELL_DATA_UPDATE_AFTER_SESSION_START_INTERVAL = 33000L;
    /**
     * A Wi-Fi scan no older than two minutes decides WAT_WIFI_AROUND or WAT_NO_WIFI_AROUND; an
     * older one yields the _2_MIN variants.
     */
    private static final int WIFI_AROUND_MIN_MILLI = 120000;

    /**
     * Failure counts per BSSID from AP lists of sessions that were not stored;
     * AddUnreportedFailureCounters adds them to the next stored list and then clears both maps.
     */
    private Map<Bssid, Integer> mUnreportedNumConnFailures;
    private Map<Bssid, Integer> mUnreportedNumInetFailures;

    /**
     * Set by ConcludeWiFiTraffic when the session traffic flag was false; ConcludeWiFiMeasurement
     * files a crash report from it only if the session lasted over 30 s, and clears it at the end
     * of every conclusion.
     */
    private LayerTwoConn.SenselessTraffic mSenselessTrafficData;

    /**
     * Own-traffic bookkeeping across a connection change: the previous connection id and its
     * unsent traffic, kept until that connection's measurement is concluded by
     * ConcludeWeFiOwnTraffic.
     */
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

    /**
     * Created by InitializeUxt; OnPossibleUxtActivationSwitch_CALLSBACK makes it current when its
     * params report enabled.
     */
    private WfUxt mActiveUxt;

    // dummy not-monitoring component
    private WfNoUxt mNoUxt;

    // debugging display component
    private WfDebugInfoItf mDebugInfoMgr;

    /**
     * Persisted state of the open measurements, their layer-two traffic sessions, and the
     * connecting state machine (mWeFiState, decision counter, connecting and AP start times).
     */
    private IncompleteMeasurements mIncompleteMeasurements;

    /**
     * Time of the last traffic persist by SaveTraffic; the next persist waits 10 s or 60 s
     * depending on session age.
     */
    private long mLastTrafficSaveTimeMilli;
    private static final long TRAFFIC_SAVING_INTERVAL_MILLI = 60000;
    private static final long TRAFFIC_INTENSIVE_SAVING_INTERVAL_MILLI = 10000;
    private static final long TRAFFIC_INTENSIVE_PERSIST_DURATION_MILLI = 60000;
    /**
     * Samples of non-own traffic for the current connection, reset on each Wi-Fi connect and read
     * by GetAverageRxBps.
     */
    private WfSampleList mTrafficSampleList;

    private static final long MAX_INTERVAL_BETWEEN_WIFI_SCAN_AND_STATE_UPDATES = 30000;
    /**
     * Best-grade cnr of the AP list last kept in a stored record; a later list containing that cnr
     * is dropped by DeleteCnrListIfPreviousBestGradeCnrStillSeen.
     */
    private long mBestGradeCnrInPreviouslySentApList;

    /**
     * Latest location report; msSinceStart is filled per measurement from locationTimestamp minus
     * the measurement start time.
     */
    private LocationAndAccuracy location;
    private long locationTimestamp;
    /**
     * AP and start time of the open Wi-Fi connect phase, used when EndConnectPhaseIfNeeded reports
     * that phase as failed.
     */
    private AccessPointItf mConnectPhaseAp;
    /**
     * Observer items queued under the lock by PushObserverItem and taken out whole by
     * ClearObserverItems; null after each take until the next push.
     */
    private ArrayList<BehaviorMgrObserverItem> mForObserver;
    private ArrayList<BehaviorMgrObserverItf> mObservers;
    /**
     * Time of the last Wi-Fi card state change, compared with the scan time when the card is
     * reported off but Wi-Fi is seen around.
     */
    private long mWiFiCardStateChangeLocalTime;
    /**
     * Set only by Activate; HandleEnabling_CALLSBACK does nothing before it.
     */
    private boolean mActivated = false;
    private boolean mEnabledLocally = true;
    private int mMaxItems = DEFAULT_MAX_ITEMS;
    private int mAlmostFullPercent = DEFAULT_ALMOST_FULL_PERCENT;
    private long mWefiVersion = 0L;
    private TWiFiCardState mWiFiCardState = TWiFiCardState.WCD_SWITCHED_OFF;
    private long mMaxSessionMilli = DEFAULT_MAX_SESSION_MILLI;
    private long mMinCellSessionMilli = DEFAULT_MIN_SESSION_MILLI;
    private long mMinNoConnSessionMilli = DEFAULT_MIN_SESSION_MILLI;
    private TScreenState mScreenState = TScreenState.SST_SCREEN_OFF;
    private TAppStartType mAppStartType = TAppStartType.AST_NONE;
    private TVisibilityState mVisibilityState = TVisibilityState.VCH_UNKNOWN;
    /**
     * When true, screen changes also split Wi-Fi sessions and LTE transitions split cell sessions;
     * set from SetCreateExtraVirtualSessions.
     */
    private boolean mCreateExtraVirtualSessions = false;
    private TWifiConnectPhase mConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
    private long mConnectPhaseStart = 0L;
    private TDeviceOperationMode mDeviceOperationMode = TDeviceOperationMode.DOM_NORMAL_MODE;
    private WifiMeasurement mWiFiMeasurement = null;
    private CellMeasurement mCellMeasurement = null;
    private WimaxMeasurement mWimaxMeasurement = null;
    private NoConnMeasurement mNoConnMeasurement = null;
    /**
     * Pseudo-measurements computed at start from traffic counters for the time the app did not
     * run; a connection id of -1 means they could not be computed.
     */
    private NoRunningMeasurement mNoRunningWifi = null;
    private NoRunningMeasurement mNoRunningCell = null;
    /**
     * The single reusable event record: InitEvent resets it, the handler fills its fields,
     * StoreEvent saves it; all three steps must stay under one lock.
     */
    private Event mEvent = null;
    private WfStorageMgr mStorageMgr = null;
    /**
     * True from a successful BehaviorReport until BehaviorReportDone; while true every new record
     * is added to mPendingItems instead of storage.
     */
    private boolean mSendingReport = false;
    private PendingItems mPendingItems = null;
    private String mStorageDir = WfStringUtils.NullString();
    private boolean mCellConnected = false;
    /**
     * Persisted parameters: time-sync values and their offsets, the connection id counter, the
     * last shutdown time and the first limit-exceeded time.
     */
    private BehaveParams mPersist = null;
    /**
     * Set by the WeFiStart handler and cleared by the shutdown handler; while false every
     * In*Measurement check is false and AllowHandling drops most notifications.
     */
    private boolean mWeFiStarted = false;
    /**
     * Told of each new non-virtual Wi-Fi parent connection id; may be null.
     */
    private WfAuditConnObserverItf mAuditConnObserver;

    /**
     * Factory: returns a fully constructed manager or throws WfException when any construction
     * step reports an error code.
     */
    public static BehaviorMgr Create(String localDir, WfAuditConnObserverItf connObs) throws WfException
    {
        return DoCreate(localDir, connObs);
    }

    private static BehaviorMgr DoCreate(String localDir, WfAuditConnObserverItf connObs) throws WfException
    {
        // The constructor only stores the audit observer; Construct does the work that can fail
        // and returns a code instead of throwing.
        BehaviorMgr obj = new BehaviorMgr(connObs);
        // 2 phase construction
        int result = obj.Construct(localDir);
        // The error code from Construct goes into the exception text, e.g. "Error: -1003" when the
        // storage manager could not be created.
        if (result != 0)
            throw (WfException) WfLog.LogThrowable(module, new WfException("Failed to create behavior manager. Error: " + result));
        return obj;
    }

    /**
     * Entry point for all behavior notifications: filter, dispatch by code, then deliver queued
     * observer items outside the lock.
     */
    @Override
    public void Notify(BaseNotif notif)
    {
        // Notifications arriving before start, or a second start, are dropped here, except the few
        // AllowHandling lets through anyway.
        if (!AllowHandling(notif))
        {
            return;
        }
        // Each case casts to the class matching the code; handlers named _CALLSBACK call into
        // WfBehaveMeta or other external callbacks, so they take the lock only around their own
        // state changes.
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
                // A real Wi-Fi disconnect carries no reason; virtual splits call the same handler
                // with their own reason.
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
                // As with Wi-Fi, a real cell disconnect carries DSR_NO_REASON, while screen,
                // provider, tech and time splits pass their own reasons.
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
            // Unknown codes are only logged; TellObserver still runs.
            default:
                if (WfLog.mLevel >= 2)
                    WfLog.Warn(module, "Unhandled behavior notification: " + notif.Code());
                break;
        }

        // Delivers observer items queued by any store during handling; runs even when the handler
        // changed nothing, in which case the queue is empty or null.
        TellObserver();
    }

    /**
     * Copies the venue and operator names of the connected AP into the current Wi-Fi measurement;
     * no lock and no temp store, so the names reach storage with the next temp store of that
     * measurement.
     */
    @Override
    public void NotifyConnected(BeaconItf abeacon)
    {
        mWiFiMeasurement.venueName = abeacon.GetWiFiVenueName();
        mWiFiMeasurement.operatorFriendlyName = abeacon.GetWiFiOperatorFriendlyName();
    }

    /**
     * The disconnect reason goes straight to the storage manager, not to a measurement.
     */
    private void Handle(WfDisconnectReason aReason)
    {
        mStorageMgr.SetDisconnectReason(aReason);
    }

    /**
     * Maps the four call states to UXT callbacks with the notification time; any other state is
     * ignored.
     */
    private void Handle(com.bratenor.behave.notif.CallState aState)
    {
        TCallState callState = aState.GetCallState();
        long timeMilli       = aState.LocalTimeMsSince1970();

        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "CallState change: " + callState +
                                ", time=" + timeMilli);

        // The lock covers mUxt, which OnPossibleUxtActivationSwitch_CALLSBACK can swap.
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

                default:
                    break;
            }
        }
    }

    /**
     * Passes motion type and its confidence to UXT under the lock.
     */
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

        synchronized (this)
        {
            mUxt.setMotionType(motionType, confidence, timeMilli);
        }
    }

    /**
     * Passes the barometric pressure reading to UXT under the lock.
     */
    private void Handle(com.bratenor.behave.notif.BarPressure aState)
    {
        int pressure  = aState.GetBarPressure();
        long timeMilli  = aState.LocalTimeMsSince1970();

        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "BarPressure change: " + pressure + ", time=" + timeMilli);
        }

        synchronized (this)
        {
            mUxt.setBarPressure(pressure, timeMilli);
        }
    }

    /**
     * Reports Wi-Fi association and DHCP durations to UXT. Example: ASSOCIATING at 1000, then
     * OBTAINING_IP at 1400 gives OnWifiAssociationEnded(400, true) and makes OBTAINING_IP the open
     * phase from 1400; DISCONNECTED at 1500 then gives OnWifiDhcpEnded(100, false) and resets the
     * phase.
     */
    private int Handle(WifiConnectPhase aNotif)
    {
        long    currPhaseStart = aNotif.LocalTimeMsSince1970();
        AccessPointItf ap      = aNotif.GetAp();

        TWifiConnectPhase currPhase  = aNotif.ConnectPhase();
        // Computed before the lock from the open phase's start; meaningful only when a phase is
        // open.
        long                duration = currPhaseStart - mConnectPhaseStart;

        // Any phase other than DISCONNECTED counts as progress, so the ending phase is reported as
        // successful.
        boolean successful = ( currPhase != TWifiConnectPhase.WCP_DISCONNECTED );
        boolean phaseFinished = false;

        synchronized (this)
        {
            // A new association always starts a new attempt: whatever phase was open is reported
            // as failed first.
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
                // From CONNECTED_AND_HAS_IP or DISCONNECTED nothing is reported and phaseFinished
                // stays false, so the new phase is not recorded either.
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

            // Only a reported transition updates the stored phase; other transitions leave
            // mConnectPhase as it was.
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

                // A successful transition opens currPhase with this AP and time; DISCONNECTED
                // resets the phase.
                HandleConnectPhase(successful, currPhase, ap, currPhaseStart);
            }
        }

        return 0;
    }

    /**
     * Counts a background fetch in the open measurements and persists the count.
     */
    private int Handle(BgFetch aNotif)
    {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "BgFetch notification" );

        IncrementCounters(aNotif);
        return 0;
    }

    /**
     * Counts a location change in the open measurements and persists the count.
     */
    private int Handle(LocChange aNotif)
    {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "LocChange notification" );

        IncrementCounters(aNotif);
        return 0;
    }

	
	/**
	 * Whether Wi-Fi connection handling during a start also tells UXT; HandleEnabling_CALLSBACK
	 * passes UXT_DONT because its start is built from current state, not a real start.
	 */
	private enum TUxtAction {
		UXT_DONT, UXT_DO
	};
	
	/**
	 * A provider change splits an ongoing cell session into a concluded one and a new virtual one;
	 * outside a cell session it is ignored.
	 */
	private int Handle(CellProviderChanged ev) { // Handle CellProviderChanged notification

		boolean fRoamingTypeChanged = ev.RoamingTypeChanged();

		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr",
					"CellProviderChanged notification: roaming type changed = "
							+ fRoamingTypeChanged);
		}

		// perform disconnection and connection only if we are in a cell connection
		if (GetCurrentConnectioType() == TConnType.CNT_CELL) {
			// The reason records whether the roaming type changed along with the provider.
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
	
	/**
	 * Only an open no-connection session is updated; otherwise the notification has no effect.
	 */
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

	/**
	 * Copies the current cell-around value into the no-connection session's cell data only early
	 * in the session. Example: session start 5000, event at 12000 gives 7000 ms, under 10000, so
	 * it is applied; an event at 16000 is only logged.
	 */
	private void UpdateNoConnCellAround(long nowMs) {
		long crSessionMs = nowMs - mNoConnMeasurement.crTmLcl;
		// The session's own CellData object is updated in place; if the session has none, nothing
		// is written.
		CellData copy = mNoConnMeasurement.cellData;
		CellData cellData = GetCellData_CALLSBACK();
		// Without current cell data there is no new value to copy or log.
		if (cellData == null) return;
		if (crSessionMs < NO_CONN_CELL_AROUND_UPDATE_AFTER_SESSION_START_INTERVAL) {
			byte cellAround = cellData.getCellAround();
			synchronized (this) {
				if (WfLog.mLevel >= 4) {
					WfLog.Debug("BehaviorMgr",
							"UpdateNoConnCellAround: new state="
									+ cellData.getCellAround());
				}
				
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

	/**
	 * Same early-window rule as CellAroundChanged, applied to the cell data state.
	 */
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

	/**
	 * Copies the current cell data state into the no-connection session within 33 s of its start;
	 * a null current CellData means nothing to copy.
	 */
	private void UpdateNoConnCellDataAvailable(long nowMs) {
		long crSessionMs = nowMs - mNoConnMeasurement.crTmLcl;
		CellData copy = mNoConnMeasurement.cellData;
		CellData cellData = GetCellData_CALLSBACK();

		if (crSessionMs < NO_CONN_CELL_DATA_UPDATE_AFTER_SESSION_START_INTERVAL) {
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
			if (WfLog.mLevel >= 4 && cellData != null) {
				WfLog.Debug("BehaviorMgr",
						"UpdateNoConnCellDataAvailable: new state="
								+ cellData.getCellDataState() + ". "
								+ "Not updated because too much time elapsed since session start: "
								+ crSessionMs);
			}
		}
	}

	/**
	 * A counter goes to every open connection measurement (Wi-Fi and cell can both count), and to
	 * the no-connection measurement only when neither took it.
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

	/**
	 * Only location-change and background-fetch codes are counted; for those the measurement's
	 * temp copy is rewritten so the count survives a restart.
	 */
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
	 * Closes an open association or DHCP phase as failed with zero duration, using the phase's
	 * saved AP and start time.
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
	/**
	 * A successful transition records the new phase, its AP and start; a failed one resets to
	 * DISCONNECTED.
	 */
	private void HandleConnectPhase(boolean fConnecting,
						TWifiConnectPhase connectPhase, AccessPointItf ap, long tConnectPhaseMs) { 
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
	 * Before start: the start notification passes silently, SimpleEvent, BehaviorReportDone,
	 * WeFiVersionUpdate and SyncTime pass with a warning, the rest are dropped with a warning.
	 * After start: everything passes except another start notification.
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
				// A repeated start notification while started is the only code refused after
				// start.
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
		
		// fDoAnyway is false for every code that reached here except the four allowed early ones.
		return fDoAnyway;
	}

	
	/**
	 * True only when started, enabled locally and storage holds items; the two refusals add a
	 * debug line instead of logging.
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
			// Pending items do not count here; only items already in storage make a report.
			if (mStorageMgr.StorageNumItems() > 0) {
				ret = true;
			}
			// allow receiving report done only if sending report is off.
			if (!ret && mSendingReport) {
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", "No report to send, while sending report is on.");
				}
				// Runs BehaviorReportDone as successful, which purges storage, flushes pending
				// items and clears mSendingReport, so the in-flight flag cannot stay set with
				// nothing to send.
				VirtualBehaviorReportDone();
			}
		}
		
		// Called while BehaviorReport may still hold the lock; observers then run under it.
		TellObserver();
		
		return ret;
	}

	/**
	 * Fills req with stored data and marks a report in flight; returns -1005 when nothing is
	 * stored, else the storage manager's code. The caller must later send BehaviorReportDone so
	 * storage is purged and pending items are stored.
	 */
	@Override
	public int BehaviorReport(ReqBehaviorV10 req) {

		// Clears all five lists first, so the request carries only what GetData fills in.
		req.setWifiSessions(null);
		req.setCellSessions(null);
		req.setWimaxSessions(null);
		req.setNoConnSessions(null);
		req.setEventList(null);
		// Read before the lock because it is a callback; the adjuster built from it is applied by
		// GetData.
		String groups = WfBehaveMeta.Groups_CALLSBACK();
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(
					"BehaviorMgr",
					"SessionAdjuster: groups=" + groups);
		}
	
		SessionAdjuster adjuster = SessionAdjuster.Create(groups);
		int err;
		synchronized (this) {
			// HasReport takes the same monitor again, which Java allows, and may itself end a
			// stuck report.
			if (!HasReport()) {
				if (WfLog.mLevel >= 2) {
					WfLog.Warn(
							"BehaviorMgr",
							"Behavior report requested when no report "
									+ "is available");
				}
				return -1005;
	
			} else {
				// get data
				err = mStorageMgr.GetData(req, mPersist
						.LocalMinusServer(), adjuster);

				// From here until BehaviorReportDone, new measurements and events go to
				// mPendingItems so the data handed out is not changed.
				if (err == 0) {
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
					// A retrieval failure is treated as a completed successful report, which
					// purges storage and flushes pending items.
					VirtualBehaviorReportDone();
					
					mDebugInfoMgr.CloseSentMeasureIdsLine("Failed to get the data");
				}
			}
		}
		
		TellObserver();
		
		return err;
	}
		

	/**
	 * Stored plus pending items; this sum is what the item limits and IsAlmostFull use.
	 */
	@Override
	public int GetNumItems() {
		synchronized (this) {
			return mStorageMgr.NumItems() + mPendingItems.NumItems();
		}
	}

	@Override
	public void SetDebugInfoItf(WfDebugInfoItf debugInfoItf) {
		mDebugInfoMgr = debugInfoItf;

	}

	/**
	 * Re-enabling from the disabled state restarts measurement from current state before the flag
	 * is set; disabling only adds a debug line and clears the flag.
	 */
	@Override
	public void SetEnabledLocally(boolean fEnabled) {

		if (WfLog.mLevel >= 4) {
			WfLog.Debug(
					"BehaviorMgr",
					"Enabled locally: " + fEnabled);
		}

		if (!fEnabled) {
			mDebugInfoMgr.AddDebugInfoLine("behavior manager - set Enabled locally to false");
		}

		if (fEnabled && !mEnabledLocally) {
			HandleEnabling_CALLSBACK();
		}

		synchronized (this) {
			mEnabledLocally = fEnabled;
		}
	}

	/**
	 * Restarts measurement after local re-enabling: ends any in-flight report, rebuilds all
	 * measurements from a start built from current state, and opens a no-connection session when
	 * nothing was connected.
	 */
	private void HandleEnabling_CALLSBACK() {
		long nowMs = LocalTime();
		boolean fStartNoConnMsr = false;
		
		synchronized (this) {
			if (!mActivated) {
				return;
			}

			// Ends an in-flight report first so records from the restarted measurements are not
			// queued as pending.
			VirtualBehaviorReportDone();
			boolean fWifi = InWifiMeasurement();
			boolean fCell = InCellMeasurement();
			boolean fWimax = InWimaxMeasurement();			
			// Decided from the measurements as they were before the Initialize calls below wipe
			// them.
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
		
		// Done after the lock because it reads WfBehaveMeta callbacks before taking the lock
		// itself.
		if (fStartNoConnMsr) {
			// start no-connection measurement
			StartNoConnMeasurement_CALLSBACK(nowMs);
		}
	}

	/**
	 * Builds a start notification from the current state. connMode ends as the Wi-Fi mode if Wi-Fi
	 * is connected, else the cell mode, else the WiMAX mode, else automatic, because later
	 * assignments overwrite earlier ones.
	 */
	private void PopulatePseudoWeFiStart(long nowMs, WeFiStart ee) {
		Bssid bssid = null;;
		Ssid ssid = null;;
		long cnr = -1;;
		TConnMode connMode = TConnMode.WCM_AUTOMATIC;

		// get wimax information
		boolean fWimax = InWimaxMeasurement();
		Traffic wimaxTotal = new Traffic();
		if (fWimax) {
			wimaxTotal.Copy(mIncompleteMeasurements.mWimaxSession.GetTotal());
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
	 * Off when the card is off, connected when a Wi-Fi measurement is open, otherwise on; it never
	 * yields EWiFiConnectedExternally.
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
	
	/**
	 * Values below 2 throw a logged WfException; an unchanged value returns without notifying; a
	 * change queues an observer item outside the read of the old value.
	 */
	@Override
	public void SetMaxItems(int maxItems) throws WfException {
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

			// Queued with the current in-flight flag so observers can react to the new limit;
			// TellObserver delivers it after the lock.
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
	
	/**
	 * Creates both UXT implementations but starts with the inactive one; the active one takes over
	 * only when its params say enabled, checked by Activate and on config changes. Must be called
	 * before Activate and before any handler that calls mUxt.
	 */
	@Override
	public void InitializeUxt(WfUxtUploaderObserver uxtObserver,
			WfInstalledAppsProviderItf uxtAppsProvider,
			int foregroundAlgorithm,
			WfUxtHttpUrlBuilderItf uxtHttpUrlBuilder) throws WfException {
		mActiveUxt = WfUxt.Create_CALLSBACK(mStorageDir, this, uxtObserver, uxtAppsProvider, foregroundAlgorithm, uxtHttpUrlBuilder);
		mNoUxt = WfNoUxt.Create();
		mUxt = mNoUxt;
	}
	
	/**
	 * Accepts 0 to 100 inclusive; out-of-range values throw a logged WfException, an unchanged
	 * value returns quietly, and a change queues an observer item.
	 */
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

	/**
	 * Integer percentage of stored plus pending items over the maximum. Example: 2500 items with a
	 * maximum of 3000 gives 250000 / 3000 = 83, which is at least the default 80, so true.
	 */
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

	/**
	 * Rejects values below 1; otherwise converts to milliseconds, e.g. 90 minutes becomes
	 * 5,400,000 ms, which the next polling pass compares against session age.
	 */
	@Override
	public void SetMaxSessionDurationMinutes(int minutesOfsession) throws WfException {
		if (minutesOfsession < 1) {
			WfException ex = new WfException(
					"Max session duration less than 1: " + minutesOfsession);
			ex = (WfException) WfLog.LogThrowable(
					"BehaviorMgr", ex);
			throw ex;
		}

		synchronized (this) {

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
	
	/**
	 * Truncates to whole minutes: the default 3,600,000 ms gives 60.
	 */
	@Override
	public int GetMaxSessionDurationMinutes() {
		long ret = mMaxSessionMilli / 60 / 1000;
		return (int) ret;
	}
	
	/**
	 * This and the following setters store their supplier in the WfBehaveMeta class through
	 * class-level calls, so the suppliers are shared by everything that reads WfBehaveMeta rather
	 * than kept per manager.
	 */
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



	/**
	 * Takes the current screen state and device mode as starting values, then registers so later
	 * changes arrive through the SystemStateMgr_* callbacks.
	 */
	public void SetSystemStateMgr(WfSystemStateMgrItf aMgr)
	{
		WfBehaveMeta.SetSystemStateMgr(aMgr);
		mScreenState = aMgr.GetScreenState();
		mDeviceOperationMode = aMgr.GetDeviceOperationMode();
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "At start: screen state = " + mScreenState + ", device operation mode = " + mDeviceOperationMode);
		aMgr.AddObserver(this);
	}

	/**
	 * Observers are appended and never removed; the list exists only after Construct, and a call
	 * before that is dropped.
	 */
	public void SetObserver(BehaviorMgrObserverItf aObserver)
	{
		if (mObservers != null)
			mObservers.add(aObserver);
	}

	public void SetWiFiCardState(TWiFiCardState aState)
	{
		mWiFiCardState = aState;
	}
	/**
	 * The open no-connection measurement's id, or -1 when none is open.
	 */
	private long NoConnectionId()
	{
		return InNoConnMeasurement() ? mNoConnMeasurement.connectionId : -1;
	}

	/**
	 * Id of the first open connection in the order Wi-Fi, cell, WiMAX, otherwise the no-connection
	 * id or -1; InitEvent tags every event with it.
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
	 * Wi-Fi wins over cell and cell over WiMAX when several measurements are open; CNT_NONE when
	 * none is.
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

	/**
	 * The enabled switch is applied first, so the config change reaches whichever UXT component is
	 * current afterwards.
	 */
	@Override
	public void OnUxtConfigParamsChange_CALLSBACK()
	{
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

	/**
	 * Marks the no-connection session's cell data as having no cell around if the event comes
	 * within 10 s of its start. Example: session start 2000, airplane mode at 9000 gives 7000 ms,
	 * so the mark is made.
	 */
	private void UpdateNoConnCellAroundOnAirplaneModeEvent(long cur)
	{
		long elapsed = cur - mNoConnMeasurement.crTmLcl;
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "airplane mode event " + elapsed + " milli after start of no-conn session");
		CellData cd = mNoConnMeasurement.cellData;
		// setting cell around to "no cell around" _only_ when event occurs very right
		// after no-conn session starts (10 seconds)
		if (elapsed < NO_CONN_CELL_AROUND_UPDATE_AFTER_SESSION_START_INTERVAL && cd != null)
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
				// Screen-on is also passed to UXT as a chance to obtain the ueid.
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
		// The split is done after the lock because the virtual-session helpers call external
		// callbacks; the flags were captured under the lock.
		if (inCellMsr)
			PerformCellVirtualDisconnectionAndConnection_CALLSBACK(cur, reason);
		else if (mCreateExtraVirtualSessions && inWifiMsr)
			PerformWifiVirtualDisconnectionAndConnection_CALLSBACK(cur, reason);
		synchronized (this)
		{
			// On screen off the open cell or Wi-Fi measurement is written to its temp copy again
			// after the split.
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

	/**
	 * Wi-Fi on re-baselines the Wi-Fi layer-two session to the card totals so nothing from before
	 * enabling is reported; Wi-Fi off opens a no-connection session. Both cases record the card
	 * state, its change time and a Wi-Fi enabled or disabled event.
	 */
	public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState newCardState, long aRxTotal, long aTxTtoal, int aUsedApi)
	{
		long cur;
		boolean startNoConn;
		synchronized (this)
		{
			cur = LocalTime();
			LayerTwoConn l2 = mIncompleteMeasurements.mWiFiSession;
			if (newCardState == TWiFiCardState.WCD_SWITCHED_ON)
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "WiFiOn event");
				// The doubt message is built from the values as received, before any negative
				// value is replaced below.
				String doubtMessage = "";
				long recentIfcRx = aRxTotal, recentIfcTx = aTxTtoal;
				TSessionTrafficStatus wifiStatus = StatusFromTrafficValues(new Traffic(recentIfcRx, recentIfcTx, aUsedApi));
				// Zero counts as valid here; only a negative rx or tx makes the traffic doubtful.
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
				// The session's sense flag reflects the values after replacement, while the status
				// reflects the values as received; e.g. rx=-1, tx=5 gives status
				// STS_TRAFFIC_NEGATIVE with both totals set to zero and the flag true.
				l2.SetTrafficMakesSense(IsValidTraffic(recentIfcRx, recentIfcTx), wifiStatus, doubtMessage);
				l2.SetTotal(cur, new Traffic(recentIfcRx, recentIfcTx, aUsedApi));
				l2.MarkAllAsSent(); // no traffic data to be sent at this session as it just got enabled
				l2.ClearThroughput();
				startNoConn = false; // no-conn measurement starts only on Wi-Fi off
				InitEvent(cur, TRecType.RTP_WIFI_ENABLED);
			}
			else
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "WiFiOff event");
				startNoConn = true;
				InitEvent(cur, TRecType.RTP_WIFI_DISABLED);
			}
			// WIFI_ENABLED and WIFI_DISABLED are among the record types StoreEvent keeps.
			StoreEvent(cur);
			mWiFiCardState = newCardState;
			mWiFiCardStateChangeLocalTime = cur;
			// Persists the re-baselined session totals together with the event state.
			mIncompleteMeasurements.StoreSelf();
		}
		// Outside the lock because StartNoConnMeasurement_CALLSBACK reads callbacks before
		// locking.
		if (startNoConn)
			StartNoConnMeasurement_CALLSBACK(cur); // Consider wi-fi off as no-conn
		TellObserver();
	}

	/**
	 * Callback values are read before the lock for use when a cell session is concluded. Cell on
	 * re-baselines the cell session to the card totals; cell off concludes the cell measurement
	 * and zeroes the session.
	 */
	public void SystemStateMgr_OnNewCellCardState(TCellCardState newState, long aRxTotal, long aTxTotal, int aUsedApi)
	{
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
				Traffic recentIfc = new Traffic(aRxTotal, aTxTotal, aUsedApi);
				// Unlike the Wi-Fi case, negative totals are kept; IsValidTraffic marks them as
				// not sensible and the status records why.
				l2.SetTrafficMakesSense(IsValidTraffic(aRxTotal, aTxTotal), StatusFromTrafficValues(recentIfc), doubtMessage);
				l2.SetTotal(cur, recentIfc);
				l2.MarkAllAsSent(); // no traffic data to be sent at this session as it just got enabled
				l2.ClearThroughput();
			}
			else
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "CellOff notification");
				// DSR_UNKNOWN is the disconnect reason for a card switched off; the conclusion is
				// skipped inside when no cell session is open.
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

	/**
	 * Updates charging time for every open measurement, including no-connection, and rewrites each
	 * one's temp copy.
	 */
	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState ChargeState)
	{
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

	/**
	 * Charging starts a timer; not-charging adds the elapsed time. Example: start at 10,000, stop
	 * at 70,000 adds 60,000 ms and clears the start time. Other charging states change nothing.
	 */
	private void UpdateChargindDuration(TBatteryChargingState ChargeState, MsrBase msr)
	{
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

	/**
	 * Session splitting runs asynchronously, while UXT polling runs on the polling thread itself.
	 */
	@Override
	public void TimePollingThread_OnPolling(long aTheTime)
	{
		OnTimePolling();
		mUxt.OnTimePolling();
	}

	/**
	 * A launch failure becomes a crash report and is not rethrown, so the polling thread keeps
	 * running.
	 */
	private void OnTimePolling()
	{
		try
		{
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
		long crTmLcl = LocalTime();
		// start virtual sessions when max session duration elapsed, and refresh no-conn session timestamp
		StartVirtualSessionIfMaxDurationElapsed_CALLSBACK(crTmLcl);
		UpdateNoConnectionTimestamp(crTmLcl);
		return 0;
	}

	/**
	 * A positive start time means a no-connection session has been opened. Example: lastTimestamp
	 * 100,000, now 160,000 gives 60,000 ms, enough to refresh it to 160,000 and persist.
	 */
	private void UpdateNoConnectionTimestamp(long crTmLcl)
	{
		if (mNoConnMeasurement.crTmLcl > 0 && crTmLcl - mNoConnMeasurement.lastTimestamp >= NO_CONNECTION_TIMESTAMP_INTERVAL)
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

	/**
	 * Log text with the session start and the current time in both raw and formatted form.
	 */
	private static String VirtualDueToTimeLog(String measurementTypeName, ConnMeasurement connMeasure, long aCurtime)
	{
		return "Virtual " + measurementTypeName + " session after max time: " + NameAndTimeString("started", connMeasure.crTmLcl)
				+ NameAndTimeString(",current", aCurtime);
	}

	/** Private: instances are created only within the class. */
	private BehaviorMgr(WfAuditConnObserverItf aAuditConnObserver)
	{
		mMaxItems = DEFAULT_MAX_ITEMS;
		mAuditConnObserver = aAuditConnObserver;
	}

	/**
	 * Returns 0 on success, -1071 for an unusable directory, -1003 when the storage manager cannot
	 * be created, -1070 when the parameters file cannot be loaded. Registration for time polling
	 * is the last step, so polling never reaches a half-built manager.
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
		// Receives the directory as passed in, while the storage and parameter files use the
		// normalized form.
		mIncompleteMeasurements = IncompleteMeasurements.Create(aStorageDir);
		mForObserver = CreateObserverList();
		mTrafficSampleList = WfSampleList.Create();
		mOpaAppsTraffic = WfOpaTrafficAccumulator.Create();
		String storageFilename = BuildFileName("behave_storage.bin");
		mStorageMgr = WfStorageMgr.Create(storageFilename, BuildFileName(CLOSED_FILES_DIR));
		// Created before the failure checks, so SetObserver works even on a manager whose
		// construction failed.
		mObservers = new ArrayList<BehaviorMgrObserverItf>(0);
		if (mStorageMgr == null)
			return -1003;
		mPersist = BehaveParams.Create(BuildFileName("behave_params.bin"));
		if (mPersist == null)
			return -1070;

		mUnreportedNumConnFailures = BaseUtilExt.createMap();
		mUnreportedNumInetFailures = BaseUtilExt.createMap();

		// From here on TimePollingThread_OnPolling can run at any time.
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(this);
		return 0;
	}

	/**
	 * One OsVersion object is shared by all six measurements.
	 */
	private void SetOsInfoToSessions(OsInfoV10 info)
	{
		int maj = info.getOsMaj();
		int min = info.getOsMin();
		int build = info.getOsBuild();

		OsVersion osVer = new OsVersion(maj, min, build);
		mWiFiMeasurement.osVersion = osVer;
		mCellMeasurement.osVersion = osVer;
		mWimaxMeasurement.osVersion = osVer;
		mNoConnMeasurement.osVersion = osVer;
		mNoRunningWifi.osVersion = osVer;
		mNoRunningCell.osVersion = osVer;
	}

	/**
	 * Plain concatenation with no separator added, so any separator must already end the
	 * normalized directory.
	 */
	private String BuildFileName(String aFilename)
	{
		String fn = mStorageDir + aFilename;
		return fn;
	}

	/**
	 * Stores the pending items, purges them and clears the sending-report flag.
	 */
	private void StorePendingItems()
	{
		DoStorePendingItems();
		mPendingItems.PurgeData();
		mSendingReport = false;
	}



	/**
	 * Saves pending records in the order Wi-Fi, cell, WiMAX, no-connection, events, and stops at
	 * the first failure, returning its code; records before it stay saved. Wi-Fi and cell records
	 * are saved with DSR_NO_REASON.
	 */
	private int DoStorePendingItems() {
		PendingItems pending = mPendingItems;
		ArrayList<WifiMeasurement> wim;
		ArrayList<CellMeasurement> cim;
		ArrayList<WimaxMeasurement> wmim;
		ArrayList<NoConnMeasurement> ncim;
		ArrayList<Event> evs;
		int ret;

		wim = pending.GetWiFiMeasurements();
		for (int i = 0; i < wim.size(); i++) {
			WifiMeasurement m = wim.get(i);
			ret = mStorageMgr.SaveMeasure(m, TDisconnectReason.DSR_NO_REASON);
			if (ret != 0) {
				String msg = "Failed to save a pending Wi-Fi measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		cim = pending.GetCellMeasurements();

		for (int i = 0; i < cim.size(); i++) {
			CellMeasurement m = cim.get(i);
			ret = mStorageMgr.SaveMeasure(m, TDisconnectReason.DSR_NO_REASON);
			if (ret != 0) {
				String msg = "Failed to save a pending cell measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		wmim = pending.GetWimaxMeasurements();

		for (int i = 0; i < wmim.size(); i++) {
			WimaxMeasurement m = wmim.get(i);
			ret = mStorageMgr.SaveMeasure(m);
			if (ret != 0) {
				String msg = "Failed to save a pending WiMAX measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		ncim = pending.GetNoConnMeasurements();

		for (int i = 0; i < ncim.size(); i++) {
			NoConnMeasurement m = ncim.get(i);
			ret = mStorageMgr.SaveMeasure(m);
			if (ret != 0) {
				String msg = "Failed to save a pending non-conn measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		evs = pending.GetEvents();

		for (int i = 0; i < evs.size(); i++) {
			Event m = evs.get(i);
			ret = mStorageMgr.SaveMeasure(m);
			if (ret != 0) {
				String msg = "Failed to save a pending measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		return 0;
	}

	/**
	 * Handling of Simple Events
	 */
	private int Handle(SimpleEvent cnr) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", "SimpleEvent: recType=" + TRecType2String(cnr.RecType()));
		}
	    synchronized(this)
	    {
	    	InitEvent(cnr, cnr.RecType());
	    	mEvent.intParam1 = cnr.IntParam1();
	    	mEvent.failReason = cnr.FailReason();
	    	return StoreEvent(cnr);
	    }
	}

	/**
	 * Handling of Internet Verification Result
	 */
	private int Handle(CnrEventInternetVerificationResult cnr) {
		// Logged before the lock; the handling itself takes the lock.
		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", CnrEventLog(cnr));
		}
		return HandleInternetVerificationResult(cnr);
	}

	/**
	 * Handles one Internet check: records a failure, informs UXT, may split a captive-portal Wi-Fi
	 * session whose bypass just succeeded, then updates the session's Internet state.
	 */
	private int HandleInternetVerificationResult(
			CnrEventInternetVerificationResult cnr) {
		boolean hasInternet = cnr.HasInternet();
		boolean isCaptive = cnr.IsCaptive();
		TWeFiOpnBypassStatus eWeFiOpn = cnr.GetWeFiOpnBypassStatus();
		TServiceDetectorResult serviceDetectorResult = cnr.GetServiceDetectorResult(); 
		int ret;

		boolean isUnknown;
		boolean isInetAvailable;
		boolean isCaptiveSelect;

		synchronized (this) {

			if (!hasInternet) {
				HandleInternetVerificationFailure(cnr);
			}
			mUxt.OnInternetResult(cnr.GetSsid(), cnr.GetBssid(), hasInternet, cnr.Duration(), cnr.LocalTimeMsSince1970());
			// These flags describe the Wi-Fi session's state before this result is applied.
			isUnknown = mWiFiMeasurement.inetState == TInetState.INS_UNKNOWN.FromEnumToInt();
			isInetAvailable = (mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE.FromEnumToInt() || (mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_USER
					.FromEnumToInt()) || mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_WEFI
					.FromEnumToInt());
			isCaptiveSelect = (mWiFiMeasurement.inetState != TInetState.INS_UNKNOWN.FromEnumToInt()
					&& mWiFiMeasurement.inetState != TInetState.INS_INET_AVAILABLE.FromEnumToInt()
					&& mWiFiMeasurement.inetState != TInetState.INS_INET_UNAVAILABLE_NO_CAPTIVE.FromEnumToInt());

			// A split happens only when the check now finds Internet, the previous state was a
			// known, unavailable one, and the portal is captive by this result or by the previous
			// state.
			if ((isCaptive || isCaptiveSelect) && !isUnknown && !isInetAvailable && hasInternet) {
				TInetState inetState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE_BYPASS;
				TDisconnectReason reason = TDisconnectReason.DSR_UNKNOWN;

				// OBS_USER and OBS_WEFI always give a reason; OBS_WEFI_REPORTED only when the
				// previous state was captive by WeFi; otherwise no split.
				switch (eWeFiOpn) {
				case OBS_USER:
					reason = TDisconnectReason.DSR_WIFI_CAPTIVE_BYPASS_BY_USER;
					break;
				case OBS_WEFI:
					reason = TDisconnectReason.DSR_WIFI_CAPTIVE_BYPASS_BY_WEFI;
					break;
				case OBS_WEFI_REPORTED:
					if (mWiFiMeasurement.inetState == TInetState.INS_INET_UNAVAILABLE_CAPTIVE_BY_WEFI.FromEnumToInt())
						reason = TDisconnectReason.DSR_WIFI_CAPTIVE_BYPASS_BY_WEFI;
					break;
				default:
					break;
				}

				if (reason != TDisconnectReason.DSR_UNKNOWN) {
					// A bypass after a failed WeFi bypass gets its own combined state.
					if (mWiFiMeasurement.inetState == TInetState.INS_INET_UNAVAILABLE_CAPTIVE_WEFI_FAILED.FromEnumToInt())
						inetState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE_USER_BYPASS_WEFI_FAILED;

					long virtDisconnRelativeTimeMs;
					virtDisconnRelativeTimeMs = cnr.LocalTimeMsSince1970();

					if (WfLog.mLevel >= 4) {
						WfLog.Debug("BehaviorMgr", "BehaviorMgr.HandleInternetVerificationResult: " + "**PerformVirtualSession** parentConnId="
								+ mWiFiMeasurement.parentConnId + ", InetState=" + WfEnumToString.InetStateStr(inetState) + ", disconnectReason="
								+ WfEnumToString.DisconnectReasonStr(reason));
					}

					// The concluded session carries the bypass state; the split then opens a new
					// virtual session for the time with Internet.
					mWiFiMeasurement.inetState = (byte) inetState.FromEnumToInt();
					PerformWifiVirtualDisconnectionAndConnection_CALLSBACK(virtDisconnRelativeTimeMs, reason);
				}
			}

			// Runs after any split, with the availability flag taken before it, so the new
			// session's state is set from the previous session's view.
			ret = HandleInternetConnectionState(hasInternet, isInetAvailable, isCaptive, eWeFiOpn, serviceDetectorResult);
			return ret;
		}
	}

	/**
	 * Handle Internet Connection State change according to various input parameters
	 * 
	 * @param hasInternet - true if has Internet; false otherwise
	 * @param wasInetAvailable - true if the current Wi-Fi measurement already has Internet available
	 * @param isCaptive - true if captive
	 * @param eWeFiOpn - WeFiOpn bypass status
	 * @param serviceDetectorResult - result of the service detector
	 * @return - 0 on success; -1041 if not in a Wi-Fi measurement
	 */
	private int HandleInternetConnectionState(boolean hasInternet, boolean wasInetAvailable, boolean isCaptive, TWeFiOpnBypassStatus eWeFiOpn, TServiceDetectorResult serviceDetectorResult) {
		if (!InWifiMeasurement()) {
			return -1041;
		}

		TInetState newState = TInetState.INS_UNKNOWN;
		// A bypass started by WeFi, whether reported or not, selects the WeFi captive states.
		boolean wefiOpnBypassStarted = (eWeFiOpn == TWeFiOpnBypassStatus.OBS_WEFI || eWeFiOpn == TWeFiOpnBypassStatus.OBS_WEFI_REPORTED);
		if (hasInternet) {
			if (!wasInetAvailable) {
				if (!isCaptive) {
					newState = TInetState.INS_INET_AVAILABLE;
				} else {
					if (wefiOpnBypassStarted) {
						newState = TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_WEFI;
					} else {
						newState = TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_USER;
					}
				}
			}
		} else { // NO Internet
			if (isCaptive) {
				if (wefiOpnBypassStarted) {
					// The service detector decides between captive by WeFi and a failed WeFi
					// bypass.
					if (serviceDetectorResult == TServiceDetectorResult.WF_SERVICE_NO_INTERNET) {
						newState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE_BY_WEFI;
					} else {
						newState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE_WEFI_FAILED;
					}
				} else { // bypassStandAlone
					if (mWiFiMeasurement.inetState == TInetState.INS_INET_UNAVAILABLE_CAPTIVE_WEFI_FAILED.FromEnumToInt() 
						|| mWiFiMeasurement.inetState == TInetState.INS_INET_UNAVAILABLE_CAPTIVE_BY_WEFI.FromEnumToInt()) {
						// keep the WeFi captive state
					} else {
						newState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE;
					}
				}
			} else {
				newState = TInetState.INS_INET_UNAVAILABLE_NO_CAPTIVE;
			}
		}

		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", "BehaviorMgr.HandleInternetConnectionState: " + "connectionId=" + mWiFiMeasurement.connectionId
					+ ", parentConnId=" + mWiFiMeasurement.parentConnId + ", SSID=" + mWiFiMeasurement.GetSsidString() + ", OldInetState="
					+ WfEnumToString.InetStateStr(mWiFiMeasurement.inetState) + ", NewInetState=" + WfEnumToString.InetStateStr(newState) + ", hasInternet="
					+ hasInternet + ", isCaptive=" + isCaptive + ", wefiOpnBypassStarted=" + eWeFiOpn + ", serviceDetectorResult=" + serviceDetectorResult);
		}

		// INS_UNKNOWN here means no transition, so the session keeps its state.
		if (newState != TInetState.INS_UNKNOWN) {
			mWiFiMeasurement.inetState = (byte) newState.FromEnumToInt();
		}

		return 0;
	}

	/**
	 * Handling of Internet Verification Failure
	 */
	private int HandleInternetVerificationFailure(CnrEventBase cnr) {
		int ret = 0;
		boolean inAutoMode = mWiFiMeasurement.connMode == TConnMode.WCM_AUTOMATIC;
		mWiFiMeasurement.internetFailure = true;
		if (inAutoMode && !mWiFiMeasurement.internetFailureReported) {
			InitEvent(cnr, TRecType.RTP_FAIL_INTERNET);
			SetCnrEvent(cnr);
			ret = StoreEvent(cnr);
			if (ret == 0) {
				mWiFiMeasurement.internetFailureReported = true;
			}
		}
		return ret;
	}

	/**
	 * Copies cnr, the BSSID without separators and the SSID text into the event; null identifiers
	 * leave those event fields as reset.
	 */
	private void SetCnrEvent(CnrEventBase cnr) {
		long cnr_val = cnr.GetCnr();
		Bssid bssid = cnr.GetBssid();
		Ssid ssid = cnr.GetSsid();
		mEvent.cnr = cnr_val;
		if (bssid != null) {
			mEvent.strParam1 = bssid.toStringNoSep();
		}
		if (ssid != null) {
			mEvent.ssid = ssid.toString();
		}
	}

	/**
	 * Appends cnr, BSSID and SSID to the builder and returns the whole text.
	 */
	private String CnrEventBaseLog(StringBuilder sb, CnrEventBase cnr) {
		String bssid_s;
		String ssid_s;

		Bssid bssid = cnr.GetBssid();
		if (bssid != null) {
			bssid_s = bssid.toString();
		} else {
			bssid_s = "null";
		}

		Ssid ssid = cnr.GetSsid();
		if (ssid != null) {
			ssid_s = ssid.toString();
		} else {
			ssid_s = "null";
		}

		sb.append(",cnr=");
		sb.append(cnr.GetCnr());
		sb.append(",");
		sb.append(bssid_s);
		sb.append(",");
		sb.append(ssid_s);

		return sb.toString();
	}

	private String CnrEventLog(CnrEventInternetVerificationResult cnr) {
		StringBuilder sb = new StringBuilder("CnrEvent: verif rslt");

		sb.append(", inet=");
		sb.append(cnr.HasInternet());
		sb.append(", cptv=");
		sb.append(cnr.IsCaptive());
		sb.append(", durtaion=");
		sb.append(cnr.Duration());

		return CnrEventBaseLog(sb, cnr);
	}

	/**
	 * Returns at once below debug level, so none of the string building runs in normal operation.
	 */
	private void LogWeFiStart(WeFiStart ns) {
		if (WfLog.mLevel < 4) {
			return;
		}

		String bssid_s, ssid_s;

		Bssid bssid = ns.WiFiConnectedBssid();
		if (bssid != null) {
			bssid_s = bssid.toString();
		} else {
			bssid_s = "null";
		}

		Ssid ssid = ns.WiFiConnectedSsid();
		if (ssid != null) {
			ssid_s = ssid.toString();
		} else {
			ssid_s = "null";
		}

		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", "WeFiStart notification: wifiState=" + ns.WiFiState() + ", init=" + ns.InitialMode() + ", cnr=" + ns.WiFiConnectedCnr()
					+ ", bssid=" + bssid_s + ", ssid=" + ssid_s + ", cell=" + ns.CellAlreadyConnected() + ", startType="
					+ AppStartTypeStr(ns.AppStartType()));
		}

		if (ns.WiFiState() != TWiFiState.EWiFiOff) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug("BehaviorMgr", "  wifiTraffic: Rx = " + ns.WiFiTraffic().mRx + ", Tx = " + ns.WiFiTraffic().mTx);
			}
		}

		if (ns.CellAlreadyConnected()) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug("BehaviorMgr", "  cellTraffic: Rx = " + ns.CellTraffic().mRx + ", Tx = " + ns.CellTraffic().mTx);
			}
		}

	}

	/**
	 * Short names for the start types; any other value prints as unknown.
	 */
	private static String AppStartTypeStr(TAppStartType ast) {
		switch (ast) {
		case AST_NONE:
			return "none";
		case AST_IOS_GENERIC_INIT:
			return "user";
		case AST_IOS_BG_FETCH:
			return "bg-ftch";
		case AST_IOS_LOC:
			return "loc-chg";
		default:
			break;
		}
		return "<unknown value>";
	}

	/**
	 * Handles the start of a run: reads callbacks first, then under the lock marks the run
	 * started, restores or concludes sessions left by the previous run, reopens Wi-Fi for UXT,
	 * records a start event with the off duration, and finally opens a no-connection session if
	 * nothing is connected.
	 */
	private int Handle_CALLSBACK(WeFiStart ns) {
		LogWeFiStart(ns);

		int provisionId = ProvisionId_CALLSBACK();
		int act_group_id = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String groups = WfBehaveMeta.Groups_CALLSBACK();
		int bat_ch_perc = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
		boolean strtNoCnn = false;
		int ret = 0;

		synchronized (this) {
			// Set first, so the In*Measurement checks used during restore see the run as started.
			mWeFiStarted = true;
			mAppStartType = ns.AppStartType();
		
			RestoreAfterNoRunning(ns, provisionId, act_group_id, groups, bat_ch_perc);

			// WiMAX and no-connection measurements are reset after restore, which has already
			// concluded or adopted any left from the previous run.
			mWimaxMeasurement.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			mNoConnMeasurement.Initialize();

			HandleWiFiInWeFiStart(ns, TUxtAction.UXT_DO);
			HandleCellInWeFiStart(ns, TUxtAction.UXT_DO);
			HandleWimaxInWeFiStart(ns, TUxtAction.UXT_DO);

			strtNoCnn = ShouldStartNoConn(ns);

			InitEvent(ns, TRecType.RTP_WEFI_START);
			// Example: shutdown recorded at 1,000,000 and start at 1,300,000 gives a duration of
			// 300,000; the stored time is then cleared, so a start after a crash carries no
			// duration.
			if (mPersist.getLastWeFiShutdownMs() > 0) {
				mEvent.duration = ns.LocalTimeMsSince1970() - mPersist.getLastWeFiShutdownMs();
				mPersist.setLastWeFiShutdownMs(0);
			}

			ret = StoreEvent(ns);
		}

		// Outside the lock because the no-connection start reads callbacks before locking.
		if (strtNoCnn) {
			StartNoConnMeasurement_CALLSBACK(ns.LocalTimeMsSince1970());
		}

		return ret;
	}

	/**
	 * After restore, temp copies of WiMAX and no-connection are cleared; Wi-Fi and cell temp
	 * copies are handled inside the restore.
	 */
	private void RestoreAfterNoRunning(WeFiStart ns, int provisionId, int act_group_id, String groups, int bat_ch_perc) {
		DoRestoreAfterNoRunning(ns, provisionId, act_group_id, groups, bat_ch_perc);
		mIncompleteMeasurements.ClearTempWimax();
		mIncompleteMeasurements.ClearTempNoConn();
	}



	private final static long MAX_NO_CONNECTION_DURATION = 60 * 1000; // 1 minute
	private final static long MAX_NO_RUNNING_DURATION = 60 * 1000;
	/**
	 * Fills noRunningMsr with the traffic that passed between the last update of a layer-two
	 * session and now. Its connection id is set only when the current and previous totals are both
	 * valid; otherwise it keeps the id from Initialize and the store helpers skip it.
	 */
	private void CalculateNoRunningMeasurement(LayerTwoConn l2Conn, long localTime, Traffic currTraffic,
			NoRunningMeasurement noRunningMsr, String from)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "CalculateNoRunningMeasurement: start " + from);
		noRunningMsr.Initialize();
		if (l2Conn == null)
		{
			// we can't complete the measurement, as we don't have the l2-conn => return with an invalid connection id
		}
		else
		{
			// A session never updated leaves the start and duration from Initialize.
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
					// Upper bound for a believable delta: elapsed ms times the session gap
					// threshold. Example: 30,000 ms elapsed gives a bound of 30,000 times the
					// threshold per direction.
					long maxDeltaAtTypicalThrtp = ((localTime - l2Conn.GetLastUpdate()) * LayerTwoConn.GetTrafficGapThreshold());
					boolean bNegRx = (deltaRx < 0);
					boolean bNegTx = (deltaTx < 0);
					boolean bBigPosRx = (deltaRx > maxDeltaAtTypicalThrtp);
					boolean bBigPosTx = (deltaTx > maxDeltaAtTypicalThrtp);
					int msb = 0;
					// Flags: bit 0 negative rx, bit 3 negative tx, bit 2 rx above the bound, bit 5
					// tx above the bound.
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
					// Each delta is kept on the negative or positive side by its sign, whatever
					// the flags.
					noRunningMsr.SetNegDeltaRx(0);
					noRunningMsr.SetPosDeltaRx(0);
					noRunningMsr.SetNegDeltaTx(0);
					noRunningMsr.SetPosDeltaTx(0);
					if (bNegRx)
						noRunningMsr.SetNegDeltaRx(deltaRx);
					else
						noRunningMsr.SetPosDeltaRx(deltaRx);
					if (bNegTx)
						noRunningMsr.SetNegDeltaTx(deltaTx);
					else
						noRunningMsr.SetPosDeltaTx(deltaTx);

					// The increase deltas use the last-increase totals as baseline; a negative
					// result sets bit 6 (rx) or 7 (tx) and leaves both at zero.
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

					// The stored capex cost is the union of the delta and increase flags.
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
	 * Smallest duration of the two, ignoring any at -1 or below. Example: 30,000 and 29,500 gives
	 * 29,500; -1 and 29,500 gives 29,500.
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
	 * Both get the later start, e.g. 1000 and 1500 become 1500.
	 */
	private long AssignCommonNoRunningStartTime(NoRunningMeasurement noRunningMsr1, NoRunningMeasurement noRunningMsr2)
	{
		long startTime = (noRunningMsr1.crTmLcl > noRunningMsr2.crTmLcl) ? noRunningMsr1.crTmLcl : noRunningMsr2.crTmLcl;
		noRunningMsr1.crTmLcl = startTime;
		noRunningMsr2.crTmLcl = startTime;
		return startTime;
	}

	/**
	 * Copies ids, traffic deltas, used API, session type, mode and capex flags into a real
	 * measurement record.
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

	/**
	 * Fields shared by every no-running record; the package name and version are read from
	 * callbacks at call time.
	 */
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

	/**
	 * Stores a fresh Wi-Fi record built from the pseudo-measurement, leaving the live Wi-Fi
	 * measurement untouched; skipped when the pseudo-measurement has no id.
	 */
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
			mNoRunningWifi.SetEndAbsRx(TrafficCounterData.getInstance().getTrafficWifi().getRxBytes());
			mNoRunningWifi.SetEndAbsTx(TrafficCounterData.getInstance().getTrafficWifi().getTxBytes());
			CalculateMaxThrpt(wifiMsr);
			StoreWifiMeasurement(wifiMsr, localTime, TDisconnectReason.DSR_UNKNOWN);
		}
	}

	/**
	 * Cell counterpart of StoreNoRunningWifiMeasurement, using the mobile counters.
	 */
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
	 * 4,000,000. An unknown (-1) or zero duration leaves the throughput unknown (-1).
	 */
	private void CalculateMaxThrpt(ConnMeasurement msr)
	{
		if (msr.duration <= 0)
			return;
		// bytes per millisecond to bits per second
		msr.maxRxThrpt = msr.GetRx() * 8000L / msr.duration;
		msr.maxTxThrpt = msr.GetTx() * 8000L / msr.duration;
	}

	/**
	 * Records the time the app did not run as a no-connection session of type TST_NO_RUNNING in
	 * monitor mode with a new id; a duration of zero or less stores nothing.
	 */
	private void StoreNoRunningDuration(long startTime, long duration, long localTime, int provId, String groups)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "StoreNoRunningDuration: startTime=" + TimeString(startTime)
				  + ", duration=" + duration
				  + ", localTime=" + TimeString(localTime));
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
	 * Decides for each session type whether the previous run's session continues or is concluded,
	 * then stores no-running records unless some session was continued.
	 */
	private void DoRestoreAfterNoRunning(WeFiStart notif, int provId, int packageGroup, String groups,
			int batteryPercent)
	{
		long localTime = notif.LocalTimeMsSince1970();
		mIncompleteMeasurements.LoadCommonFromPreviousRun();
		// The shutdown flag is written only by the shutdown handler, so a previous run that ended
		// without one is marked as a crash; the flag is cleared for this run.
		TCrashState crashState = (mIncompleteMeasurements.mWeFiShutDown) ? TCrashState.CRS_NO_CRASH : TCrashState.CRS_CRASH;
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
		// Only a previous Wi-Fi session that was connected is adopted; its parent id is announced
		// again to the audit observer.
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
			// Continued only when Wi-Fi is connected now to the same BSSID and the gap was short.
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
				// A continued session covers the gap, so no no-running records are written.
				storeNoRunningMsrs = false; // session isn't over
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "DoRestoreAfterNoRunning: keepPreviousWifiSession=true, bssid=" + ((currWiFiBssid == null) ? "null" : currWiFiBssid.toString())
						   + ", noRunningDuration=" + noRunningDuration);
			}
			else // cur-Wi-Fi session finished, start a new Wi-Fi session
			{
				// Concluded at the common no-running start, i.e. at its last traffic update before
				// the gap.
				ConcludeWiFiMeasurement(mNoRunningWifi.crTmLcl, provId, packageGroup, groups, batteryPercent, TDisconnectReason.DSR_UNKNOWN);
				RestartWiFiMeasurement("End of Wi-Fi connection from previous run", TVirtualSession.VS_NON_VIRTUAL_SESSION);
			}
			bDoNewWiFiMsr = false;
		}

		// Without an adopted Wi-Fi session a fresh one starts and its stale temp copy is cleared.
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
			boolean bSameCells = true; // no cell ids are available to compare
			// Continued when cell is connected now and the gap was short.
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
				ConcludeCellMeasurement(mNoRunningCell.crTmLcl, provId, packageGroup, groups, batteryPercent, TVirtualSession.VS_NON_VIRTUAL_SESSION, TDisconnectReason.DSR_UNKNOWN);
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
		// Traffic is applied to the sessions even when they were just restarted, so their totals
		// match the counters in the start notification.
		HandleTrafficWiFi(localTime, currTraff.mRx, currTraff.mTx, currTraff.mUsedApi);
		currTraff = notif.CellTraffic();
		HandleTrafficCell(localTime, currTraff.mRx, currTraff.mTx, currTraff.mUsedApi);

		// conclude WiMAX
		if (prevWimaxMsr != null)
		{
			// A previous WiMAX session is always concluded at the current time, after taking its
			// latest traffic if WiMAX is connected.
			mWimaxMeasurement = prevWimaxMsr;
			mWimaxMeasurement.crashState = crashState;
			if (notif.WimaxAlreadyConnected())
			{
				currTraff = notif.WimaxTraffic();
				HandleTrafficWimax(localTime, currTraff.mRx, currTraff.mTx, currTraff.mUsedApi);
			}
			ConcludeWimaxMeasurement(localTime, provId, packageGroup, groups, batteryPercent, TVirtualSession.VS_NON_VIRTUAL_SESSION);
			// This also makes the no-connection branch below treat a connection as found.
			bDoNewWiFiMsr = false;
		}

		boolean bOpenNewNoConnMsr = true;
		if (prevNoConnMsr != null)
		{
			// A previous no-connection session is adopted only when neither Wi-Fi nor cell was
			// adopted or freshly restarted from the previous run.
			if (bDoNewWiFiMsr && bDoNewCellMsr)
			{
				mNoConnMeasurement = prevNoConnMsr;
				prevNoConnMsr.crashState = crashState;
				// -1 means the timestamp was never refreshed, so the session start is used.
				if (prevNoConnMsr.lastTimestamp == -1L)
				{
					prevNoConnMsr.lastTimestamp = prevNoConnMsr.crTmLcl;
				}
				noRunningStartTime = prevNoConnMsr.lastTimestamp;
				// keep the previous no-conn session only if nothing is connected now and the gap since it was short
				boolean bCurConIdle = (!notif.IsWiFiConnected() && !notif.CellAlreadyConnected() && !notif.WimaxAlreadyConnected());
				// Example: lastTimestamp 100,000 and now 140,000 gives 40,000 ms, at most 60,000,
				// so the session continues if nothing is connected now.
				noRunningDuration = localTime - noRunningStartTime;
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
					ConcludeNoConnMeasurement(localTime, provId, packageGroup, groups, batteryPercent, "restore after crash");
					RestartNoConnMeasurement("End of no-connection session from previous run");
				}
			}
			else
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn("BehaviorMgr", "Restore after no-running: both conn and no-conn measurements found");
				// Both a connection session and a no-connection session were found; the
				// no-connection one is dropped without storing.
				RestartNoConnMeasurement("restore after crash");
			}
		}

		// Keeping any previous session suppresses all three no-running stores.
		if (storeNoRunningMsrs) // no previous session was kept: store the no-running measurements
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "store no-running measurements");
			StoreNoRunningWifiMeasurement(noRunningStartTime, noRunningDuration, localTime, provId, groups);
			StoreNoRunningCellMeasurement(noRunningStartTime, noRunningDuration, localTime, provId, groups);
			StoreNoRunningDuration(noRunningStartTime, noRunningDuration, localTime, provId, groups);
		}
	}

	/**
	 * Handle WiFi in WeFiStart notification
	 * (call UxtWifiInWefiStart, if Wi-Fi is connected and action is UXT_DO)
	 */
	private void HandleWiFiInWeFiStart(WeFiStart notif, TUxtAction action)
	{
                                        TWiFiState state = notif.WiFiState();
                                        boolean bConneted = (state == TWiFiState.EWiFiConnected || state == TWiFiState.EWiFiConnectedExternally);
                    if (bConneted)
                    {
                    		if (action == TUxtAction.UXT_DO)
                                    UxtWifiInWefiStart(notif);
                    }
	}




    /**
     * Builds an AP from the start notification with a fixed RSSI of -70 dBm and ENC_UNKNOWN, since
     * the notification carries neither, and reports the connection to UXT with the current totals.
     */
    private void UxtWifiInWefiStart (WeFiStart notif) {
        Traffic traffic = notif.WiFiTraffic();
        long startTimeMilli = notif.LocalTimeMsSince1970 ();

        Bssid conncetdBssid = notif.WiFiConnectedBssid();
        long cnr = notif.WiFiConnectedCnr();
        Ssid connectedSsid = notif.WiFiConnectedSsid();
        TProfileStatus profileStatus = notif.GetProfileStatus();

        int rssiDbm = -70;
        NaiveAccessPoint pi = NaiveAccessPoint.Create (conncetdBssid, cnr, connectedSsid, TEncMode.ENC_UNKNOWN, rssiDbm, profileStatus);

        long mRx = traffic.mRx;
        long mTx = traffic.mTx;

        mUxt.OnWifiConnected (pi, mRx, mTx, startTimeMilli);
    }

    /**
     * A no-connection session is needed only when none of the three networks is connected.
     */
    private boolean ShouldStartNoConn (WeFiStart notif) {
        boolean isWifiConnected = notif.IsWiFiConnected();
        boolean isCellConnected = notif.CellAlreadyConnected();
        boolean isWimaxConnected = notif.WimaxAlreadyConnected();
        return !isWifiConnected && !isCellConnected && !isWimaxConnected;
    }

    /**
     * Persists the shutdown time and shutdown flag first, so the next start can compute the off
     * duration and the crash state; then marks the run stopped, which makes every In*Measurement
     * check false. Wi-Fi and cell temp copies are kept for the next run's restore.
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

            mWeFiStarted = false;
            mAppStartType = TAppStartType.AST_NONE;
            mIncompleteMeasurements.ClearTempWimax();
            mIncompleteMeasurements.ClearTempNoConn();

            int res = StoreEvent(notif);
            return res;
        }
    }


    /**
     * Part of the connecting state machine: ignored with -1066 once Internet was found on Wi-Fi;
     * otherwise the connecting start time is set and the state becomes ELookingForConnection.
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
            mIncompleteMeasurements.mWeFiConnnectingStart = notif.LocalTimeMsSince1970();		// For intervals computation in the measurement entry.

            mIncompleteMeasurements.mWeFiState = TWeFiState.ELookingForConnection;
            // A cell decision that came before this attempt is remembered, so a later cell
            // decision can restart the Wi-Fi measurement.
            if (mIncompleteMeasurements.mCellDecisionCounter >= 1)
                mIncompleteMeasurements.mWeFiStartsConnectingAfterCellDecision = true;
            return 0;
        }

    }

    /**
     * Accepted only while looking for a connection, otherwise -1067; saves the profile status and
     * the AP start time later used for apConnTm.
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
     * A cell result needs no Wi-Fi bookkeeping; a non-virtual result outside the looking state is
     * ignored with -1050. A Wi-Fi result clears the failure flag and moves the state to
     * EInternetFoundOnWiFi; other results leave the state as is.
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
                // The Wi-Fi measurement should already hold an available state when this result
                // arrives; otherwise a developer crash report records the actual state.
                if (!inetAvail)
                {
                    CrossDevException e = new CrossDevException("Unexpected inetState during Wi-Fi conn result");
                    String inetStateStr = "not inet avail";
                    try
                    {
                        inetStateStr = WfEnumToString.InetStateStr(TInetState.FromIntToEnum(mWiFiMeasurement.inetState));
                    } catch (WfException ovre) {}	// just in case, irrelevant

                    WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Unexpected inetState during Wi-Fi conn result", e,
                                            "Got conn result EInternetFoundOnWiFi but inetState is "+ inetStateStr);
                }
            }

            if (result == TConnectingResult.EInternetFoundOnWiFi) {
                mIncompleteMeasurements.mWeFiState = TWeFiState.EInternetFoundOnWiFi;
            }

            return 0;
        }

    }


    /**
     * Fills the Wi-Fi measurement at connection start; a new connection id is taken only if the
     * measurement has none, and only non-virtual ids are announced to the audit observer.
     */
    private void SetWifiMeasurementData (long tmpWiiStart,
                                         TVirtualSession virtualSession,AccessPointItf connectedAP,int connectedGrade,TConnFilter connFilter,
                                         ArrayList<CnrScan> cnrScan,TCandidateType bestCandidateType,
                                         WimaxData wimaxData,TConnMode desiredConnectionMode,byte batteryLevel,TBatteryChargingState chargingState,
                                         double connCapex, double connOpex, int opnNetworkId, String packageName,
                                         long packageVersion, long rx, long tx, int usedApi)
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

        int rssiDbm = connectedAP.GetRssi_dBm();
        boolean rssiValid = BehaveUtils.IsRssiValid(rssiDbm);
        mWiFiMeasurement.SetRssi (rssiDbm, rssiValid);
        // Only a valid RSSI enters the session average.
        if (rssiValid)
            AddRssiToAverage (TConnType.CNT_WIFI, rssiDbm);

        // Virtual sessions carry no battery level
        int batteryLevelSec = virtualSession == TVirtualSession.VS_VIRTUAL_SESSION ?
            -1 : (int)batteryLevel;
        SetCommonParamsOnSessionStart(tmpWiiStart,mWiFiMeasurement,connFilter,cnrScan,
                                      batteryLevelSec,chargingState==TBatteryChargingState.BCH_CHARGING?tmpWiiStart:0L,
                                      wimaxData,packageName,packageVersion);
        mWiFiMeasurement.SetOpnParams (connCapex, connOpex, opnNetworkId);
        mWiFiMeasurement.bestCandidateType = bestCandidateType;
        SetActiveMode (mWiFiMeasurement);
        mWiFiMeasurement.SetCreateExtraVirtualSessions(mCreateExtraVirtualSessions);

        // Both times must be set by WeFiStartsConnecting and ApStart, and the mode automatic.
        // Example: AP start at 10,000, connection at 13,500 gives apConnTm 3,500.
        boolean haveConnStart = (mIncompleteMeasurements.mWeFiConnnectingStart != 0);
        boolean haveApStart = (mIncompleteMeasurements.mApStart != 0);
        boolean isAutomatic = (desiredConnectionMode == TConnMode.WCM_AUTOMATIC);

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
        // Marks the measurement connected with the AP's identity; the temp store below makes it
        // survive a restart.
        mWiFiMeasurement.SetConnected (tmpWiiStart,connectedAP.GetCnr(),connectedAP.GetBssid(),connectedAP.GetSsid(),connectedAP.GetEncMode());
        StoreTempWiFi();
    }

    /**
     * Silently skipped when the type has no layer-two session.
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

    /**
     * UXT sees every cell sample; the behavior session accepts it only while a cell measurement is
     * open. Returns 0 when accounted, 1 when ignored.
     */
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
            mUxt.OnCellTraffic (rx, tx, startTimeMilli);		
            return HandleTrafficCell(startTimeMilli,rx,tx,usedApi);
        }
    }

    /**
     * Same as cell traffic but without UXT; the sample counts only while a WiMAX measurement is
     * open.
     */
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
        // IsValidTraffic rejects only negative values; zero totals are accepted.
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
                    // In this branch at least one value is negative; a zero in the other one sets
                    // bit 1 (rx) or bit 4 (tx) of the capex flags.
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
            // The first valid sample after the sense flag was cleared becomes the baseline and
            // adds no traffic.
            if (!conn.TrafficMakesSense())
            {
                conn.InitTrafficAndStartMeasuringThroughput (timeMilli,new Traffic (rx,tx,usedApi));
                res = 0;
            }
            else
            {
                long lastConnUpdateMsSince1970 = conn.GetLastUpdate();
                // A sample older than the last update is dropped and the session stays as it was.
                if (lastConnUpdateMsSince1970 > timeMilli)
                {
                    if (WfLog.mLevel >= 4)
                        WfLog.Debug("BehaviorMgr",new StringBuilder("Traffic update out of order, ignored: last time=").append(lastConnUpdateMsSince1970).append(", current time=").append(timeMilli));
                    res = 1;
                }
                else
                {
                    // Returns anomaly flags for this sample, which SetCapex merges into the
                    // measurement.
                    int capex = conn.SetTotalAndThroughput (timeMilli,rx,tx,usedApi);
                    if (connMeasurement != null) SetCapex (connMeasurement,capex);
                    // Own app traffic is not sampled, so GetAverageRxBps reflects connection
                    // traffic only.
                    if (!isWeFi)
                    {
                        // Non-seamless traffic measurement:
                        mTrafficSampleList.HandleTraffic (connType,timeMilli,rx,tx);
                    }
                    if (WfLog.mLevel >= 5)
                        WfLog.Noise("BehaviorMgr",TrafficLog(TrafficType(connType,isWeFi) + " measurement:  traffic not yet sent: ", NotSentIgnoreGlitchesTraffic(conn)));

                    if (WfLog.mLevel >= 4)
                    {
                        // This logic is for debug purposes only
                        // If wefi traffic of current conn exceeds other side traffic of conn, we log this as an error case
                        CheckIfWefiTrafficExceedsCurrentConnectionTraffic(connType, conn, timeMilli);
                    }
                    res = 0;
                }
            }
            // Any accepted sample leaves the session marked sensible with status OK.
            conn.SetTrafficMakesSense (true, TSessionTrafficStatus.STS_OK, "");
        }
        else
        {
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr",new StringBuilder(TrafficType(connType,isWeFi)).append(" traffic notification not of current connection."));
            res = 1;
        }
        // Persisting is throttled by time, not by sample count, and runs even for ignored samples.
        SaveTraffic (timeMilli);
        return res;
    }

    private static Traffic NotSentIgnoreGlitchesTraffic (LayerTwoConn conn)
    {
        return (conn.NotSentYet()).mIgnoreGlitchesTraffic;
    }

    /**
     * Persists incomplete measurements every 10 s during the first minute of the current session,
     * otherwise every 60 s. Example: session started at 0, last save at 20,000; a sample at 35,000
     * persists, while at 90,000 the next persist waits until 150,000.
     */
    private void SaveTraffic (long timeMilli) {
        long delta;
        ConnMeasurement m = GetCurrentConnectionMeasurement();
        if (m != null) {
            if (timeMilli - m.crTmLcl < TRAFFIC_INTENSIVE_PERSIST_DURATION_MILLI) {
                delta = TRAFFIC_INTENSIVE_SAVING_INTERVAL_MILLI;		// 10 seconds
            }
            else {
                delta = TRAFFIC_SAVING_INTERVAL_MILLI; 	// 1 minute
            }
        }
        else {
            delta = TRAFFIC_SAVING_INTERVAL_MILLI;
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
     * Compares unsent own traffic with unsent connection traffic after five minutes of session; a
     * larger own rx or tx yields one developer crash report until a measurement restart.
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
            if ((timeSinceSessionStart > MIN_SESSION_DURATION_FOR_WEFI_TRAFFIC_CHECK_MILLI) && (mWefiTrafficExceedingConnectionTrafficAlreadyReported == false))
            {
                Traffic connNotSentTraffic = NotSentIgnoreGlitchesTraffic(conn);
                Traffic wefiNotSentOwnTraffic = NotSentIgnoreGlitchesTraffic(wefi);

                // True when WeFi's own rx or tx is larger than the connection's.
                boolean ownRxGreaterThanConnRx = connNotSentTraffic.mRx < wefiNotSentOwnTraffic.mRx;
                boolean ownTxGreaterThanConnTx = connNotSentTraffic.mTx < wefiNotSentOwnTraffic.mTx;

                if (ownRxGreaterThanConnRx || ownTxGreaterThanConnTx)
                {
                    StringBuilder report = new StringBuilder();
                    report.append("<< ");
                    if (ownRxGreaterThanConnRx)
                    {
                        report.append(TConnTypeStr(connType));
                        report.append(" rx = ");
                        report.append(connNotSentTraffic.mRx);
                        report.append(", WeFi rx = ");
                        report.append(wefiNotSentOwnTraffic.mRx);
                    }
                    report.append(" >><< ");
                    if (ownTxGreaterThanConnTx)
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
     * Cell samples count only while a cell measurement is open; the current cell measurement
     * receives capex flags.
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
     * A zero rx total means the own-traffic session has no baseline yet; it is initialized from
     * this sample, so the first sample adds no traffic.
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
        // Always treated as current connection and with no measurement to receive capex flags.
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
            apps.add(weFiTraffic);
        }

        // Collect statistics
        mUxt.OnApplicationTraffic(msg.LocalTimeMsSince1970(), apps);

        synchronized (this) {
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
            // The very first sync, with all three persisted values zero, never marks measurements,
            // however large the change.
            boolean isFirstTime = mPersist.getLocalMs() == 0 && mPersist.getGmtMs() == 0 && mPersist.getServerMs() == 0;
            long oldLocalGmtDiffMs = mPersist.LocalMinusGmt();
            long oldGmtServerDiffMs = mPersist.GmtMinusServer();
            mPersist.setLocalMs(syncTime.LocalTimeMsSince1970());
            mPersist.setGmtMs(syncTime.GmtTimeMsSince1970());
            mPersist.setServerMs(syncTime.ServerTimeMsSince1970());
            long newLocalGmtDiffMs = mPersist.LocalMinusGmt();
            long newGmtServerDiffMs = mPersist.GmtMinusServer();
            // Example: local-minus-GMT going from 0 to 700,000 ms is a change of 700,000, over
            // 600,000, so it counts as big.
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
            if (bigTimeChanged && !isFirstTime) {
                if(WfLog.mLevel >= 2)
                    WfLog.Warn("BehaviorMgr", "Big time change. Ignoring current measurement");
                mWiFiMeasurement.ignoreThis = true;
                mCellMeasurement.ignoreThis = true;
                mWimaxMeasurement.ignoreThis = true;
            }
            // Persisting is skipped before start, when the measurement state is not in use.
            if (mWeFiStarted) {
                mIncompleteMeasurements.StoreSelf();
            }
            return 0;
        }
    }

    /**
     * E.g. "started = 1000(<formatted time>)".
     */
    private static String NameAndTimeString(String name, long valMs) {
        String time = TimeString(valMs);
        return name + " = " + valMs + '(' + time + ')';
    }

    private static String TimeString(long valMs) {
        String time = TimeGlobals.GetFactory().TimeString(valMs);
        return time;
    }

    /**
     * Example: name "gap", 90,061,001 ms gives "gap = 90061001(1 days and 01:01:01.001)"; a
     * negative value gets a leading minus inside the parentheses.
     */
    private static String TimeGapString(String name, long valMs) {
        StringBuilder builder = new StringBuilder(name);
        builder.append(" = ");
        builder.append(valMs);
        builder.append('(');
        if(valMs < 0) {
            builder.append('-');
            valMs = -valMs;
        }
        // 365-day year, day, hour, minute and second in milliseconds
        long years = valMs / 31536000000L;
        long remainderAfterYears = valMs % 31536000000L;
        long days = remainderAfterYears / 86400000L;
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

    /**
     * A null BSSID is rejected with 1; otherwise the Wi-Fi measurement records the new cnr for
     * that BSSID and its temp copy is stored.
     */
    private int Handle(CnrChange msg) {
        Bssid bssid = msg.GetBssid();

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

    /**
     * Accepted and ignored; returns 0 so callers see no error.
     */
    private int Handle(CnuChange msg) {
        if(WfLog.mLevel >= 2)
            WfLog.Warn("BehaviorMgr", "CnuChange notification is obsolete. Ignored");
        return 0;
    }

    /**
     * Sets the device count and clears the peer mask, which only ConnectedPeersNotif fills.
     */
    private int Handle(ConnectedDevices msg) {
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "ConnectedDevices notification, num=" + msg.NumDevices());

        synchronized (this) {
            mWiFiMeasurement.connDev = msg.NumDevices();
            mWiFiMeasurement.connDevMask = 0;
            StoreTempWiFi();
        }
        return 0;
    }

    /**
     * connDev becomes the peer count, -1 on error or missing list, -2 when the list has duplicate
     * addresses; the mask gets one bit per peer.
     */
    private int Handle(ConnectedPeersNotif msg) {
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "ConnectedPeersNotif notification, error indication=" + msg.GetError());

        synchronized (this) {
            mWiFiMeasurement.connDevMask = 0;   // even for errors - reset mConnDevMask

            ArrayList<Bssid> list = msg.GetList();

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

                int mac5Byte = mac.Value()[5] & 0x3F; // take last 6 bits from this byte
                // Example: last address byte 0xC5 masks to 5, setting bit 5 (0x20) of the 64-bit
                // mask; two peers with equal low 6 bits share one bit.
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

    /**
     * Only active bandwidth is handled. Negative values other than -2, -3 and -4 are rejected, as
     * are types other than Wi-Fi, cell and WiMAX. The value goes to whichever connection is
     * active, and a positive value for a non-active type is rejected.
     */
    private int Handle(Bandwidth msg) {
        TBandwidthType type = msg.GetBandwidthType();
        TConnType connType = msg.ConnType();
        int bw = msg.BitsPerSecond();
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "Bandwidth notification, mBitsPerSecond=" + bw + ",connType=" + connType + ",type=" + type);


        synchronized (this) {
            if (type != TBandwidthType.BTP_ACTIVE) {
                if(WfLog.mLevel >= 1)
                    WfLog.Err("BehaviorMgr", "Non-active bandwidth measurement not yet supported. Type=" + WfEnumToString.ConnTypeStr(connType));
                return -1;
            }

            // only the known negative error values are accepted
            if (bw < 0) {
                if (bw != -2 && bw != -3 && bw != -4) {
                    if(WfLog.mLevel >= 1)
                        WfLog.Err("BehaviorMgr", "Unsupported bandwidth value: " + bw);
                    return -1;
                }
            }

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
            if (activeConnType != connType) {
                if(WfLog.mLevel >= 4)
                    WfLog.Debug("BehaviorMgr", "Bandwidth conn type mismatch: bw msr=" + WfEnumToString.ConnTypeStr(connType) + ", active=" + WfEnumToString.ConnTypeStr(activeConnType));
                if (bw > 0) { // positive!
                    if(WfLog.mLevel >= 1)
                        WfLog.Err("BehaviorMgr", "Measured bandwidth " + bw + " reported during connection type mismatch between bandwidth request and actual connection. Error value expected in such case.");
                    return -1;
                }
            }
            // With no active connection the result is null and nothing is stored, though 0 is
            // returned.
            ConnMeasurement connMeasurement = ConnMeasurementByConnType(activeConnType);
            if (connMeasurement != null) {
                connMeasurement.bw = bw;
                StoreTempMeasurementByConnType(activeConnType);
            }
        }

        return 0;
    }


    /**
     * Wi-Fi candidates alone give CND_WIFI, cell alone CND_CELL, both compare grades with cell
     * winning only when strictly higher. Example: Wi-Fi grade 60, cell 70 gives CND_CELL; both 60
     * gives CND_WIFI.
     */
    private TCandidateType BestCandidateType(BehaviorApProviderDataItf apData, CellData cellData) {
        boolean wifi = (apData.GetNumWiFiCandidates() > 0);
        boolean cellular = IsCellAvailable(cellData);
        TCandidateType bestType = TCandidateType.CND_UNKNOWN;
        if (wifi) {
            int wifiBestGrade = apData.GetBestCandidateGrade();
            if (cellular) { // cellular exists
                int cellQualityGrade = cellData.getQualityGrade();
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
     * Cell counts as available only when data is enabled and a cell is around; null data means not
     * available.
     */
    private static boolean IsCellAvailable(CellData cellData) {
        if (cellData == null) return false;
        if (cellData.getCellDataState() != TCellDataState.CLS_CELL_DATA_ENABLED.FromEnumToInt()) return false;
        return (cellData.getCellAround() == TCellAround.CAS_CELL_AROUND.FromEnumToInt());
    }

    /**
     * A real Wi-Fi connect: opens the Wi-Fi session, then tells UXT and resets the traffic sample
     * list.
     */
    private int Handle_CALLSBACK(WiFiNetworkConnected msg) {
        if(WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "WiFiNetworkConnected notification");

        long time = msg.LocalTimeMsSince1970();

        AccessPointItf ap = msg.GetAccessPoint();
        Traffic t = msg.GetTraffic();
        Traffic tt = msg.GetWefiOwnTraffic();
        final TVirtualSession virtual = TVirtualSession.VS_NON_VIRTUAL_SESSION;
        long rx = t.mRx;
        long tx = t.mTx;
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
        synchronized (this) {
            // 1st - check sessions
            // either close session of previous WeFi run (if it looks like not adjacent with new one)
            // or store traffic and return
            if (mWiFiMeasurement.IsFromPreviousWeFiRun()) {
                {
                    Bssid prevBssid = mWiFiMeasurement.GetBssid();
                    Bssid newBssid  = ap.GetBssid();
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

                        ConcludeWiFiMeasurement(time, provisionId, packageGroup, groups, batteryChargePercent, TDisconnectReason.DSR_UNKNOWN);

                        final String reason = "End of Wi-Fi connection from previous run with different bssid";
                        RestartWiFiMeasurement(reason, TVirtualSession.VS_NON_VIRTUAL_SESSION);
                    }
                }
            }
            // Only in the idle or looking state is a no-connection session assumed to be open.
            if (mIncompleteMeasurements.mWeFiState == TWeFiState.EIdle ||
                    mIncompleteMeasurements.mWeFiState == TWeFiState.ELookingForConnection) {
                EndNoConnMeasurement(time, provisionId, packageGroup, groups, batteryChargePercent);
            }
            SetWifiMeasurementData(time, virtual, ap, connGrade, connFilter, list, candidate, wimax, connMode, batteryChargePercent,
                    chargingState, connCapex, connOpex, opnNetworkId, packageName, packageVersion, rx, tx, usedApi);
            // Virtual sessions keep the session type from the concluded one, set in Initialize.
            if (virtual == TVirtualSession.VS_NON_VIRTUAL_SESSION) {
                mWiFiMeasurement.DetermineSessionType(connMode, connReason, mAppStartType, mVisibilityState);
            }

            // Ends own traffic of the previous connection and sets new baselines for this one.
            OnNetworkConnected(time, mIncompleteMeasurements.mWiFiSession, rx, tx, usedApi, tt, mWiFiMeasurement.connectionId, "WiFiNetworkConnected", mWiFiMeasurement);

            SetWifiInfo(mWiFiMeasurement, wifiCandidates, apAround, apData.GetLastWifiScanTime());
            SetCellData(mWiFiMeasurement, cell);
            StoreTempWiFi();
            mIncompleteMeasurements.StoreSelf();
            return 0;
        }
    }


	
	/**
	 * Connection-start sequence: keep the previous connection's unsent own traffic, rebaseline own
	 * traffic, rebaseline the session, clear latency, then validate. Invalid totals are kept as
	 * baseline but the session is marked not sensible and a crash report filed.
	 */
	private void OnNetworkConnected (long SystemTimeMs, LayerTwoConn session, 
									long wfcRx, long wfcTx, int wefiUsedApi, Traffic pairWefiOwn, 
									long currConnectionId, String sType, ConnMeasurement aSMan)
	{
		SaveAndInitWefiOwnTraffic (SystemTimeMs, pairWefiOwn, currConnectionId);
		session.InitTrafficAndStartMeasuringThroughput(SystemTimeMs, new Traffic (wfcRx, wfcTx,  wefiUsedApi));
		session.ClearAverageLatency ();
		final boolean bIsValidTraffic = IsValidTraffic(wfcRx, wfcTx);
		String szError = "";
		if (bIsValidTraffic == false)
		{
			szError = "OnNetworkConnected:" + sType + " rx=" + wfcRx + ",tx=" + wfcTx + ",connectionId=" + currConnectionId;
			final CrossDevException e = new CrossDevException ("Invalid traffic");
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Invalid traffic", e, szError);
		}
		session.SetTrafficMakesSense(bIsValidTraffic, TSessionTrafficStatus.STS_NO_TRAFFIC, szError);
		if (bIsValidTraffic)
		{
			// With valid totals the first update gives anomaly flags relative to the new baseline,
			// merged into the measurement.
			int capexError = session.SetTotalAndThroughput(SystemTimeMs, wfcRx, wfcTx, wefiUsedApi);
			SetCapex(aSMan, capexError);
		}
		else
		{
			if (WfLog.mLevel >= 2) WfLog.Warn("BehaviorMgr", new StringBuilder (sType).append(" got invalid traffic values"));
		}
	}
	
	/**
	 * Merges anomaly flags into mCapex. Example: mCapex -1 and flags 4 gives 4; mCapex 2 and flags
	 * 4 gives 6; flags 0 leaves it.
	 */
	private void SetCapex (ConnMeasurement aSMan, int capexError)
	{
		if (0 != capexError)
		{
			// A negative Capex counts as no flags set
			aSMan.mCapex = ((int)aSMan.mCapex < 0) ? capexError : capexError | (int)aSMan.mCapex;
			if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", new StringBuilder ("Found traffic anomalies, set Capex to ").append(aSMan.mCapex));
		}
	}
	
	/**
	 * Negative rx or tx gives NEGATIVE, a zero in either gives ZERO, e.g. (-1, 5) is NEGATIVE and
	 * (0, 5) is ZERO.
	 */
	private TSessionTrafficStatus StatusFromTrafficValues (Traffic pair)
	{
		final long r = pair.mRx;
		final long t = pair.mTx;
		if (r < 0)
		{
			return TSessionTrafficStatus.STS_TRAFFIC_NEGATIVE;
		}
		if (t < 0)
		{
			return TSessionTrafficStatus.STS_TRAFFIC_NEGATIVE;
		}
		if ((0 == r) || (0 == t))
		{
			return TSessionTrafficStatus.STS_TRAFFIC_ZERO;
		}
		return TSessionTrafficStatus.STS_OK;
	}
	
	/**
	 * Only valid values become the own-traffic baseline; invalid ones only set the flag and
	 * status.
	 */
	private void InitWefiOwnTraffic (long SystemTimeMs, Traffic pair){
			LayerTwoConn session = mIncompleteMeasurements.mWeFiOwnTraffic;
			
			boolean bIsTrafficOk = IsValidTraffic(pair.mRx, pair.mTx);
			TSessionTrafficStatus sts = StatusFromTrafficValues (pair);
			String szError = "";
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
	
	
	
	/**
	 * The previous connection's own traffic must be kept before the baseline is reset, or it would
	 * be lost.
	 */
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
		mWeFiOwnTrafficPrevConnectionId = mWeFiOwnTrafficCurrConnectionId;
		mWeFiOwnTrafficCurrConnectionId= connectionId;
		mWeFiOwnTrafficPrevConnectionTraffic.Copy(WeFiOwnTrafficNotSentYet());
	}
	
	/**
	 * Get the previously WeFi connection traffic if it belongs to the given connection, and clear it.
	 */
	private Traffic GetWeFiOwnTrafficFromPrevConnection (long connectionId)
	{
		Traffic p = new Traffic ();
		if (connectionId == mWeFiOwnTrafficPrevConnectionId)
		{
			p.Copy(mWeFiOwnTrafficPrevConnectionTraffic);
			if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", new StringBuilder ("WeFiOwnTraffic: using prev conn trfc, connId=").append(connectionId));
		}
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
			final StringBuilder sb = new StringBuilder ("WiFiNetworkDisconnected notification, ignore = ").append(mWiFiMeasurement.ignoreThis)
									.append (", sessType = ").append(mWiFiMeasurement.sessType)
									.append (", connMode = ").append(mWiFiMeasurement.connMode)
									.append (", t=").append(mWiFiMeasurement.crTmLcl)
									.append (", time=").append(disconn.LocalTimeMsSince1970());
				
			WfLog.Debug ("BehaviorMgr", sb);
			
		}
		int provisionId = ProvisionId_CALLSBACK();
		int packageGroup = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String groups = WfBehaveMeta.Groups_CALLSBACK();
		int batteryPercent = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();

		synchronized(this)
		{
		    res = HandleEndOfWiFiConnection (disconn, disconn.VirtualSession(), provisionId, packageGroup, groups, batteryPercent, disconnReason);
		}
		if(disconn.VirtualSession() == TVirtualSession.VS_NON_VIRTUAL_SESSION)
		{
			// Start no WiFi or Cell connection session
			StartNoConnMeasurement_CALLSBACK (disconn.LocalTimeMsSince1970());
		}
		
		return res;
	}
	
	/**
	 * Records the new client version in a version-update event.
	 */
	private int Handle (WeFiVersionUpdate note)
	{
		int res = 0;
		if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", "WeFiVersionUpdate notification: version=" + note.Version());

		synchronized (this){
			InitEvent (note, TRecType.RTP_VERSION_UPDATE);
			mEvent.clVer = note.Version();
			res = StoreEvent (note);
		}
		return res;
	}
	
	/**
	 * A successful report purges storage; either way pending items are stored and the in-flight
	 * flag cleared. Example: maximum 3000, a limit time recorded and 100 items after the flush,
	 * under 2999, so exceeded and recovered events are written.
	 */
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
				if ((limitExceededTime != 0) && (mStorageMgr.NumItems() + mPendingItems.NumItems() < mMaxItems - 1)) {
					CreateLimitExceededEvent(limitExceededTime);
					CreateLimitRecoverEvent(note.LocalTimeMsSince1970());
				}
			}
		}	
		return 0;
	}
	
	/**
	 * Event stamped at the first time the limit was exceeded.
	 */
	private void CreateLimitExceededEvent(long limitExceededTime) {
		InitEvent(limitExceededTime, TRecType.RTP_FILE_LIMIT_EXCEEDED);
		StoreEvent(limitExceededTime);
	}
	
	/**
	 * Example: exceeded at 100,000 and recovered at 160,000 gives a duration of 60,000; the
	 * exceeded time is then cleared so the pair is not written again.
	 */
	private void CreateLimitRecoverEvent(long limitRecoveredTime) {
		InitEvent(limitRecoveredTime, TRecType.RTP_FILE_LIMIT_RECOVERED);
		if (mPersist.getLastLimitExceededMs() != 0) {
			mEvent.duration = limitRecoveredTime - mPersist.getLastLimitExceededMs();
			mPersist.setLastLimitExceededMs(0);
		}
		StoreEvent(limitRecoveredTime);
	}

	private int HandleEndOfWiFiConnection (BaseNotif disconn, TVirtualSession sessType, int provisionId, int packageGroup, String groups, int batteryPercent, TDisconnectReason disconnReason)
	{
		return HandleEndOfWiFiConnection (disconn.LocalTimeMsSince1970(), sessType, provisionId, packageGroup, groups, batteryPercent, disconnReason);
	}
	/**
	 * Concludes the current Wi-Fi measurement and restarts it, if a Wi-Fi connection is active.
	 */
	private int HandleEndOfWiFiConnection (long SystemTimeMs, TVirtualSession sessType,
		int provisionId, int packageGroup, String groups, int batteryPercent, TDisconnectReason disconnReason)
	{
		if (mWiFiMeasurement.IsConnected() == false)
		{
			if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", "HandleEndOfConnection called when there was no Wi-Fi connection");
			return 0;
		}
		
		if (WfLog.mLevel >= 4) WfLog.Debug("BehaviorMgr", EndOfWiFiConnectionLog (SystemTimeMs));
		
		if (sessType == TVirtualSession.VS_NON_VIRTUAL_SESSION)
		{
			mUxt.OnWifiDisconnected (SystemTimeMs);
		}
		ConcludeWiFiMeasurement (SystemTimeMs, provisionId, packageGroup, groups, batteryPercent, disconnReason);
		
		if((sessType == TVirtualSession.VS_NON_VIRTUAL_SESSION) && (mIncompleteMeasurements.mWeFiState == TWeFiState.EInternetFoundOnWiFi))
		{
			// Connection which was connected with measurements has been disconnected, back to IDLE mode
			mIncompleteMeasurements.mWeFiState = TWeFiState.EIdle;
		}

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
	
	/**
	 * Records a successful premium login with cnr and spot id.
	 */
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
	
	/**
	 * Null counts as invalid.
	 */
	private boolean IsValidTraffic (Traffic pair)
	{
		if ((null == pair) || (IsValidTraffic (pair.mRx, pair.mTx) == false))
		{
			return false;
		}
		return true;
	}

	/**
	 * Continues an adopted cell session by handling a synthesized tech change with the new totals.
	 */
	private int HandleCellTechChanged_CALLSBACK(long lTimeMs, long lTrafficWifiRx, long lTrafficWifiTx,
												int nWefiUsedApi)
	{
		CellTechChanged notifyCellTechChanged = new CellTechChanged(lTimeMs, lTrafficWifiRx, lTrafficWifiTx, nWefiUsedApi);
		return Handle_CALLSBACK(notifyCellTechChanged);
	}

	/**
	 * Opens a cell session unless one from the previous run was adopted, in which case only tech
	 * and traffic are updated. Virtual sessions skip UXT and carry a battery level of -1.
	 */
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

		int provisionId = ProvisionId_CALLSBACK ();
		int packageGroup = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String groups = WfBehaveMeta.Groups_CALLSBACK();

		// Get all connection filter data so it can be set to Cell block
		final TConnFilter filter = apData.GetConnFilter ();
		final ArrayList<CnrScan> apList = apData.GetApList();
		
		// Set additional Wi-Fi data
		final byte numWiFiCandidates = GetNumWiFiCandidatesInByte(apData);
		final int totalApAround = apData.GetTotalApAround();
		final CellData cellData =  GetCellData_CALLSBACK();
		final WimaxData wimaxData = GetWimaxData_CALLSBACK();
		TConnMode connMode = WfBehaveMeta.GetConnMode_CALLSBACK();
		TConnModeReason connModeReason = WfBehaveMeta.GetConnModeReason_CALLSBACK();

		
		TBatteryChargingState batteryCharge = WfBehaveMeta.GetBatteryCharge_CALLSBACK();
		int batteryPercent = -1;
		TMobileHotspotState mobileHotspotState = WfBehaveMeta.GetMobileHotspotState_CALLSBACK();
		TCandidateType bestCandidateType = BestCandidateType(apData, cellData);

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
		
		// The continuation path returns before the lock and before the no-connection session is
		// ended.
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
			EndNoConnMeasurement (SystemTimeMs, provisionId, packageGroup, groups, batteryPercent);
			
			mCellConnected = true;
			// Keep a reference to the current cell measurement
			ConnMeasurement forTetherCellMeas = mCellMeasurement;
			LayerTwoConn currentSession = mIncompleteMeasurements.mCellSession;
			
			// Assign a new connection Id if the measurement has none
			if (mCellMeasurement.connectionId == -1)
			{
				TVirtualSession virtSess = note.VirtualSession();
				// A new id is taken only if the measurement has none; the virtual type decides how
				// the id is marked.
				mCellMeasurement.SetConnectionId(mPersist.PromoteConnectionId(), virtSess);
			}

			// Set the Cellular session's generic properties.
			mCellMeasurement.bestCandidateType = bestCandidateType;
			SetCommonParamsOnSessionStart(SystemTimeMs, mCellMeasurement, filter, apList, batteryPercent,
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
			
			// A cell decision made before this connect marks it as a deliberate cell connection.
			if (mIncompleteMeasurements.mCellDecisionCounter > 0)
			{
				OnDeliberateCellConnectionStart();
			}

			// Initialize the Cell traffic and rate and update session accordingly
			OnNetworkConnected(SystemTimeMs, currentSession, wfcRx, wfcTx, wefiUsedApi,
					new Traffic (note.WefiRx(), note.WefiTx(), note.WefiUsedApi()),
					mCellMeasurement.connectionId, "CellNetworkConnected", forTetherCellMeas);
			// Opens the per-subtech accounting at this time, with the signal at start if cell data
			// is known.
			currentSession.SetCellSubtech(cellSubTech, SystemTimeMs);
			if (currentCell != null)
				mCellMeasurement.SetCellSubTechStartSignal(cellSubTech, (byte) currentCell.GetRssi_dBm());

			SetWifiInfo(mCellMeasurement, numWiFiCandidates, totalApAround, apData.GetLastWifiScanTime());

			// Set the Cellular block with cellular specific properties
			SetCellData(mCellMeasurement, cellData);

			//set signal and grade
			SetSignalAndGrade (forTetherCellMeas, cellData, isVirtualSession);

			SetActiveMode(forTetherCellMeas);

			forTetherCellMeas.SetCreateExtraVirtualSessions(mCreateExtraVirtualSessions);			
			StoreTempCell();
			
			mIncompleteMeasurements.StoreSelf();
			
		}
		
		return res;
	}
	







	//////////////////////////////////////////////////////////////////////////
	// event handling
	//////////////////////////////////////////////////////////////////////////



	private int Handle_CALLSBACK (WimaxNetworkConnected event)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "WimaxNetworkConnected.");

		long local_time = event.LocalTimeMsSince1970();


		BehaviorApProviderDataItf ap_provider_data	  = WfBehaveMeta.GetAccessPointData_CALLSBACK(true);
		int					 prov_id					  = ProvisionId_CALLSBACK();
		int						 pkg_group				  = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String					 groups					  = WfBehaveMeta.Groups_CALLSBACK();
		TConnFilter				 conn_filter				  = ap_provider_data.GetConnFilter();
		ArrayList<CnrScan>				    ap_list			  = ap_provider_data.GetApList();
		byte					 num_wifi_candidates		  			     = GetNumWiFiCandidatesInByte(ap_provider_data);

		int					 total_ap_around			  			  = ap_provider_data.GetTotalApAround();				  

		CellData				 cell_data					  = GetCellData_CALLSBACK();
		WimaxData				 wimax_data					  = GetWimaxData_CALLSBACK();
		int					 wimax_rssi					  = GetWimaxRssi_CALLSBACK();

		TConnMode				 wimax_conn_mode			  = WfBehaveMeta.GetConnMode_CALLSBACK();
		TConnModeReason			 wimax_conn_mode_reason		  = WfBehaveMeta.GetConnModeReason_CALLSBACK();

		TBatteryChargingState   battery_charge_state = WfBehaveMeta.GetBatteryCharge_CALLSBACK();

		String						package_name			  = getCurrentPackageName();
		long						package_version			  = getCurrentPackageVersion();

		TCandidateType  candidate_type = BestCandidateType(ap_provider_data,  cell_data);
		double operator_price_capex = 0;
		double operator_price_opex = 0;
		int connected_operator_net_id = -1;

		// update operator entity data


		WfCellItf wf_cell_itf = WfBehaveMeta.GetCellData_CALLSBACK();
		if(wf_cell_itf != null){
			WfOpnCellItf wf_opn = wf_cell_itf.GetOpn();
			if(wf_opn != null){
				operator_price_capex = wf_opn.GetCapex();
				operator_price_opex = wf_opn.GetOpex();
				connected_operator_net_id = wf_opn.GetNetworkId();
			}
		}

		int battery_percent = -1;
		if(!event.IsVirtualSession()){
			battery_percent = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
		}

		synchronized (this)
		{
			// Close currently open no-connection measurement
			EndNoConnMeasurement(local_time, prov_id, pkg_group, groups, battery_percent);

			if (mWimaxMeasurement.connectionId == -1)
			{
				long conn_id =mPersist.PromoteConnectionId();

				mWimaxMeasurement.SetConnectionId(conn_id, event.VirtualSession());
			}

			mWimaxMeasurement.bestCandidateType			          = candidate_type;
			SetCommonParamsOnSessionStart(local_time, mWimaxMeasurement, conn_filter, ap_list, battery_percent, battery_charge_state == TBatteryChargingState.BCH_CHARGING ? local_time : 0, wimax_data, package_name,  package_version);

			boolean isRssiValid = BehaveUtils.IsRssiValid(wimax_rssi);
			mWimaxMeasurement.SetRssi(wimax_rssi, isRssiValid);

			if (isRssiValid == true)
				AddRssiToAverage(TConnType.CNT_WIMAX, wimax_rssi);

			mWimaxMeasurement.wifiState 		  = ConvertWiFiCardState();
			mWimaxMeasurement.SetOpnParams(operator_price_capex, operator_price_opex, connected_operator_net_id);


			OnWimaxConnectionStart(wimax_conn_mode, wimax_conn_mode_reason);

			long	  received_bytes = event.ReceivedBytes();
			long	  sent_bytes 	= event.SentBytes();
			int use_api_rx_tx_bytes = event.WefiUsedApi();

			String reason = "WimaxNetworkConnected";

			LayerTwoConn l2_session = mIncompleteMeasurements.mWimaxSession;
			Traffic traffic = new Traffic(event.WefiRx(), event.WefiTx(), event.WefiUsedApi());
			
			OnNetworkConnected(local_time, l2_session, received_bytes, sent_bytes, use_api_rx_tx_bytes, traffic, mWimaxMeasurement.connectionId, reason, mWimaxMeasurement);

			SetWifiInfo(mWimaxMeasurement, num_wifi_candidates, total_ap_around, ap_provider_data.GetLastWifiScanTime());
			SetCellData(mWimaxMeasurement, cell_data);

			this.StoreTempWimax();
			mIncompleteMeasurements.StoreSelf();

			return 0;
		}
	}//Handle_CALLSBACK (WimaxNetworkConnected event)








	//////////////////////////////////////////////////////////////////////////
	// connections info
	//////////////////////////////////////////////////////////////////////////





	private TMobileHs MobileHs(TMobileHotspotState mhs)
	{
		switch (mhs)
		{
			case MHS_ACTIVATED:		return TMobileHs.MH_ACTIVATED;
			case MHS_DEACTIVATED:	return TMobileHs.MH_DEACTIVATED;

			default:				  return TMobileHs.MH_UNKNOWN;
		}//switch
	}//MobileHs(TMobileHotspotState)


	/**
	 * Sets the fields every session gets at start. Example: local start 1,000,000 with local minus
	 * server 5,000 gives server start 995,000; before any sync it is -1.
	 */
	private void SetCommonParamsOnSessionStart(long session_start_local_time, MsrBase params, TConnFilter conn_filter, ArrayList<CnrScan> ap_list, int battery_percent, long battery_charging_start_time, WimaxData wimax_data, String package_name, long package_version)
	{
		SetAccessPoints(params, ap_list);

		params.hostedAppVersion = package_version;
		params.hostedAppPkgName = package_name;

		// externally set
		params.crTmLcl 	= session_start_local_time;
		params.batteryPercentBegin = (byte) battery_percent;
		params.batteryChargingStartTime = battery_charging_start_time;
		params.connFilter = conn_filter;
		params.wimaxData = wimax_data;

        WfPermissionsInfoItf perms_info = WfBehaveMeta.GetPermissionsInfo();
        // No permissions provider means no flags.
        params.permsBitFlag = (perms_info == null) ? 0 :  perms_info.GetPermsBitFlag();

		WefiSessionDataItf session_data = WfBehaveMeta.GetSessionData();
		if (session_data != null){
			params.sessionData = CopySessionData(session_data);
		}else {
			params.sessionData = new SessionData();
		}

		if (mPersist.getServerMs() > 0){
			params.crTmSrvr = session_start_local_time - mPersist.LocalMinusServer();
		}else
			params.crTmSrvr = -1L;


		// set location data for the session
		UpdateLocation(params);

		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("BehaviorMgr",
					new StringBuilder()
					.append("Session start: sessionName=")
					.append(params.MeasurementName())
					.append(", connId=")
					.append(params.connectionId)
					.append(",parConnId=")
					.append(params.parentConnId)
					.append(",crTmLcl=")
					.append(params.crTmLcl)
					.append(",batteryChargingStartTime=")
					.append(params.batteryChargingStartTime)	);
		}
	}//SetCommonParamsOnSessionStart

	/**
	 * Copies the provider's values as they are now into a new SessionData held by the session.
	 */
	private SessionData CopySessionData(WefiSessionDataItf data) {
		SessionData copy = new SessionData();
		copy.setCallTime(data.GetCallTime());
		copy.setSipInitNum(data.GetSipInitNum());
		copy.setSipDropNum(data.GetSipDropNum());
		copy.setSipTotalNum(data.GetSipTotalNum());
		copy.setApiLevel(data.GetApiLevel());
		copy.setElapsedRealtime(data.GetElapsedRealTime());
		copy.setSrvElapsedRealtime(data.GetSrvElapsedRealTime());
		copy.setAdId(data.GetAdId());
		copy.setEncFields(data.GetEncFields());
		copy.setLocProviderName(data.GetLocProviderName());
		copy.setCarrierNameSim1(data.GetCarrierNameSim1());
		copy.setDisplayNameSim1(data.GetDisplayNameSim1());
		copy.setCarrierNameSim2(data.GetCarrierNameSim2());
		copy.setDisplayNameSim2(data.GetDisplayNameSim2());
		copy.setNetworkOperatorName(data.GetNetworkOperatorName());

		return copy;
	}

	/**
	 * Clears the connecting start time so apConnTm is computed only after a new
	 * WeFiStartsConnecting.
	 */
	private void ResetConnectingParams()
	{
		ResetConnectionStartTime();
	}//ResetConnectingParams()









	//////////////////////////////////////////////////////////////////////////
	// AP list
	//////////////////////////////////////////////////////////////////////////




	private void SetAccessPoints(MsrBase params, ArrayList<CnrScan> ap_list)
	{
		// an empty list is stored as null
		if (ap_list == null || ap_list.size() > 0)
			params.apList = ap_list;
		else
			params.apList = null;
	}//SetAccessPoints(params, ap_list)


	/**
	 * Fills in cnr for entries of the stored AP list from a newer list by BSSID; entries not found
	 * keep their cnr, and a null newer list is logged and ignored.
	 */
	private void UpdateAccessPoints(MsrBase params, ArrayList<CnrScan> ap_list_with_cnrs)
	{
		Map<Bssid, CnrScan> cnr_scan_map_with_cnr = CnrScanMapFromList(ap_list_with_cnrs);

		ArrayList<CnrScan> ap_list_without_cnr = params.apList;

		if (ap_list_without_cnr != null){
			if (cnr_scan_map_with_cnr == null){
				if (WfLog.mLevel >= 2)
					WfLog.Warn("BehaviorMgr", "UpdateAccessPoints: ap list with cnrs is null.");
				return;
			}
			int len = ap_list_without_cnr.size();
			for (int i = 0; i < len; i++)
			{
				CnrScan ap = ap_list_without_cnr.get(i);
				Bssid bssid = WeFiHesConv.HessianToBssid(ap.getBssid());
				CnrScan ap_with_cnr = cnr_scan_map_with_cnr.get(bssid);
				if (ap_with_cnr != null){
					ap.setCnr(ap_with_cnr.getCnr());
				}
			}

		}//if ap list without cnr not null
	}// UpdateAccessPoints(params, ap_list_with_cnrs)

	/**
	 * Null list gives null; duplicate BSSIDs keep the last entry.
	 */
	private static Map<Bssid, CnrScan> CnrScanMapFromList(ArrayList<CnrScan> ap_list)
	{
		if (ap_list == null)  return null;
		int len = ap_list.size();
		Map<Bssid, CnrScan> map = BaseUtilExt.createMap(2 * len);
		for (int i = 0; i < len; i++)
		{
			CnrScan ap = ap_list.get(i);
			Bssid bssid = WeFiHesConv.HessianToBssid(ap.getBssid());
			map.put(bssid, ap);
		}
		return map;
	}


	/**
	 * For a Wi-Fi best candidate, keeps the highest-graded AP marked as candidate; ties keep the
	 * first. The overall best grade is only logged.
	 */
	private void FindBestGradeCnrs(ConnMeasurement meas)
	{
		if (meas.bestCandidateType == TCandidateType.CND_CELL)
		{
			if (meas.cellData == null && WfLog.mLevel >= 2)
				WfLog.Warn("BehaviorMgr", "Best candidate type is cell but cell data is null.");
			return;
		}//if cell

		if (meas.bestCandidateType != TCandidateType.CND_WIFI)  return;

		ArrayList<CnrScan> ap_list = meas.apList;
		if (ap_list == null){
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "AP list empty: no best-grade cnrs.");
			return;
		}

		CnrScan best_grade_cnr_scan = null;
		CnrScan best_grade_candidate_cnr_scan = null;
		int best_grade = -1;
		int best_grade_candidate = -1;

		int len = ap_list.size();
		for (int i = 0; i < len; i++)
		{
			CnrScan ap = ap_list.get(i);

			int	apGrade = ap.getQualityGrade();

			// find best-grade 
			if (best_grade < apGrade)
			{
				best_grade = apGrade;
				best_grade_cnr_scan = ap;
			}

			// find best-grade candidate
			if (ap.getIsCandidate() == 1){
				if (best_grade_candidate < apGrade){
					best_grade_candidate = apGrade;
					best_grade_candidate_cnr_scan = ap;
				}
			}
		}//for all aps

		meas.bestCandidateGradeCnr = best_grade_candidate_cnr_scan;

		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("BehaviorMgr", 
					new StringBuilder()
					.append("Best-grade cnr: ")
					.append		     ((best_grade_cnr_scan != null) ? best_grade_cnr_scan.getCnr() : -1L)
					.append(", Best-grade candidate cnr: ")
					.append			 ((best_grade_candidate_cnr_scan != null) ? best_grade_candidate_cnr_scan.getCnr() : -1L)
					);
		}
	}//FindBestGradeCnrs(meas)

	/**
	 * Drops the AP list if it still holds the best-grade cnr of the last kept list, keeping its
	 * failure counters; otherwise remembers this list's best. Entries with cnr 0 are skipped.
	 * Example: last best 77, a new list with 77 is dropped and 77 stays remembered.
	 */
	private void DeleteCnrListIfPreviousBestGradeCnrStillSeen(MsrBase meas)
	{
		ArrayList<CnrScan> ap_list = meas.apList;
		if (ap_list == null){
			mBestGradeCnrInPreviouslySentApList = -1;
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "AP list empty: best-grade reset.");
			return;
		}

		long best_grade_cnr = -1;
		int best_grade = -1;

		// find a cnr with the best grade value
		int len = ap_list.size();
		for (int i = 0; i < len; i++)
		{
			CnrScan ap = ap_list.get(i);

			long cnr = ap.getCnr();
			if (cnr == 0)  continue;

			if (cnr == mBestGradeCnrInPreviouslySentApList)
			{
				// keep the missed connection counters even the AP list will be deleted
				KeepUnreportedFailureCounters(meas);

				meas.apList = null;
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", new StringBuilder()
							.append	("Best-grade cnr ")
							.append		(cnr)
							.append			(" in previously sent list still seen. AP list deleted.")
							);
				return;
			}//if previous best grade still seen

			int	apGrade = ap.getQualityGrade();

			// find best-grade 
			if (best_grade < apGrade)
			{
				best_grade = apGrade;
				best_grade_cnr = cnr;
			}
		}//for


		mBestGradeCnrInPreviouslySentApList = best_grade_cnr;
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", new StringBuilder()
					.append("Best-grade cnr in AP list: ")
					.append			 (mBestGradeCnrInPreviouslySentApList)
					);
	}//void DeleteCnrListIfPreviousBestGradeCnrStillSeen(MsrBase meas)

	/**
	 * Card state to report value; anything besides on or off is unknown.
	 */
	private TWiFiStateType ConvertWiFiCardState()
	{
		if      (mWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF)	  return TWiFiStateType.WST_WIFI_OFF;
		else if (mWiFiCardState == TWiFiCardState.WCD_SWITCHED_ON)		  return TWiFiStateType.WST_WIFI_ON;
		else															  return TWiFiStateType.WST_UNKNOWN;
	}

	/**
	 * Wi-Fi state, candidate count and around-state are set together, then checked for a
	 * card-off-but-APs-seen conflict.
	 */
	private void SetWifiInfo(MsrBase meas, byte candidatesWiFi, int totalApAround, long lastWifiScanTime)
	{
		meas.wifiState 		  = ConvertWiFiCardState();
		meas.candidatesWiFi 	 = candidatesWiFi;
		meas.wifiAround		     = DecideWifiAround(lastWifiScanTime, totalApAround, meas);

		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr",   new StringBuilder()
					.append("Set wi-fi info: candidates=")
					.append		           (candidatesWiFi)
					.append		                		  (",wifiAround=")
					.append													     (WfEnumToString.WiFiAroundTypeStr(meas.wifiAround))
					.append		                  (",wifiState=")
					.append													    (WfEnumToString.WiFiStateTypeStr(meas.wifiState))
					);

		ValidateWifiDataConsistency(meas, lastWifiScanTime);

	}

	/**
	 * Example with APs seen: scan 90 s old gives WAT_WIFI_AROUND, 150 s gives
	 * WAT_WIFI_AROUND_2_MIN. A scan time of 0 or less, or a time difference of 0 or less, gives
	 * unknown; no APs with the card off is also unknown.
	 */
	private TWiFiAroundType DecideWifiAround(long lastWifiScanTime, int totalApAround, MsrBase meas)
	{
		if (lastWifiScanTime <= 0) { // not found
			return TWiFiAroundType.WAT_UNKNOWN;
		}

		long timeDiff = LocalTime() - lastWifiScanTime;

		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr",   new StringBuilder()
					.append("DecideWifiAround: timeDiff=")
					.append			                                 (timeDiff)
					.append																    (", numToatl=")
					.append							                     (totalApAround)
			);

		if(totalApAround > 0) {

			if ((0 < timeDiff) && (timeDiff <= WIFI_AROUND_MIN_MILLI)) {
				return TWiFiAroundType.WAT_WIFI_AROUND;
			}
			else if ((WIFI_AROUND_MIN_MILLI < timeDiff)) { //scan is too old
				return TWiFiAroundType.WAT_WIFI_AROUND_2_MIN;
			}
		}
		else {  // no wifi around

			if (meas.wifiState == TWiFiStateType.WST_WIFI_OFF) {
				return TWiFiAroundType.WAT_UNKNOWN;
			}

			if ((0 < timeDiff) && (timeDiff <= WIFI_AROUND_MIN_MILLI)) {
				return TWiFiAroundType.WAT_NO_WIFI_AROUND;
			}
			else if ((WIFI_AROUND_MIN_MILLI < timeDiff)) { //scan is too old
				return TWiFiAroundType.WAT_NO_WIFI_AROUND_2_MIN;
			}
		}

		return TWiFiAroundType.WAT_UNKNOWN;
	}

	/**
	 * A card reported off while APs are seen makes both values unknown; if the card change and the
	 * scan were over 30 s apart, a developer crash report is filed too.
	 */
	private void ValidateWifiDataConsistency(MsrBase meas, long scanLocalTime) {

		// In some cases the wifi state is wrong, so in this case both WifiState and WifiAround are set to unknown
		if ((meas.wifiState == TWiFiStateType.WST_WIFI_OFF) && (meas.wifiAround == TWiFiAroundType.WAT_WIFI_AROUND)) {

			meas.wifiState = TWiFiStateType.WST_UNKNOWN;
			meas.wifiAround= TWiFiAroundType.WAT_UNKNOWN;

			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "Wi-Fi card is off but Wi-Fi Around is true - setting both to unknown");

			long timeDiff = scanLocalTime - mWiFiCardStateChangeLocalTime;
			if (timeDiff < 0) { timeDiff = -timeDiff; }

			if (timeDiff > MAX_INTERVAL_BETWEEN_WIFI_SCAN_AND_STATE_UPDATES) {

				StringBuilder msg = new StringBuilder("Wi-Fi card off but AP scan list is non-empty: too much time between card state and scan results updates.");
				StringBuilder details = new StringBuilder("Update times: card state=");
				details.append(mWiFiCardStateChangeLocalTime);
				details.append(", scan aresults=");
				details.append(scanLocalTime);
				details.append(", max allowed=");
				details.append(MAX_INTERVAL_BETWEEN_WIFI_SCAN_AND_STATE_UPDATES);

				if (WfLog.mLevel >= 2) {
					msg.append(" ").append(details.toString());

					WfLog.Warn("BehaviorMgr", msg);
				}

				CrossDevException ex = new CrossDevException(msg.toString());
				WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, msg.toString(), ex, details.toString());
			}
		}
	}//ValidateWifiDataConsistency(meas)

	private void SetCellData(MsrBase meas, CellData cell_data)
	{
		meas.cellData = cell_data;
	}

	/**
	 * Null cell data leaves RSSI and grade as they were.
	 */
	private void SetSignalAndGrade(ConnMeasurement meas, CellData cell_data, boolean isVirtualSession) {
		if (cell_data != null) {
			int  conn_rssi = cell_data.getSignal();
			boolean isRssiValid = BehaveUtils.IsRssiValid(conn_rssi);
			meas.SetRssi(conn_rssi, isRssiValid);
			if(isRssiValid == true)
				AddRssiToAverage(TConnType.CNT_CELL, conn_rssi);

			meas.connectedGrade					  = (short) cell_data.getQualityGrade();
		}
	}

	/**
	 * Example: 300 candidates become 127, -5 become -1.
	 */
	private byte GetNumWiFiCandidatesInByte(BehaviorApProviderDataItf ap_provider)
	{
		int num_wifi_candidates =  ap_provider.GetNumWiFiCandidates();

		// clamp to the byte range
		if (num_wifi_candidates < 0)
			num_wifi_candidates = -1;
		else if (num_wifi_candidates > 127)
			num_wifi_candidates = 127;

		return (byte) num_wifi_candidates;
	}

	/**
	 * Converts the current cell and adds the quality grade from a separate callback.
	 */
	private CellData GetCellData_CALLSBACK()
	{
		CellData  cell_data   = WfCellItf2CellData(WfBehaveMeta.GetCellData_CALLSBACK());
		if (cell_data != null)
			cell_data.setQualityGrade(WfBehaveMeta.GetCellQuality_CALLSBACK());

		return cell_data;
	}

	private WimaxData GetWimaxData_CALLSBACK()
	{
		return WfWimaxItf2WimaxData(WfBehaveMeta.GetWimaxData_CALLSBACK());
	}

	/**
	 * Reads WiMAX RSSI straight from the callback's data.
	 */
	private int GetWimaxRssi_CALLSBACK()
	{
		return WfBehaveMeta.GetWimaxData_CALLSBACK().GetRssi_dBm();
	}



	//////////////////////////////////////////////////////////////////////////
	// conversions
	//////////////////////////////////////////////////////////////////////////




	private static CellData WfCellItf2CellData(WfCellItf wf_cell_data)
	{
		if (wf_cell_data == null)  return null;

		CellData   cell_data = new CellData  ();

		TCellNetworkType      network_type 	   = wf_cell_data.GetNetworkType();
		TCellDataState		  data_availability    = wf_cell_data.IsDataAvailable() ? TCellDataState.CLS_CELL_DATA_ENABLED : TCellDataState.CLS_CELL_DATA_DISABLED;
		TCellAround 		      cell_around	   = wf_cell_data.IsCellAround() ? TCellAround.CAS_CELL_AROUND : TCellAround.CAS_NO_CELL_AROUND;


		cell_data.setApn(wf_cell_data.GetApn());
		cell_data.setNetworkType(network_type.FromEnumToInt());
		cell_data.setSignal(wf_cell_data.GetRssi_dBm());
		cell_data.setCellDataState((byte) data_availability.FromEnumToInt());
		cell_data.setCellAround((byte) cell_around.FromEnumToInt());

		cell_data.setLteTac(wf_cell_data.GetLteTac());
		cell_data.setLteCi(wf_cell_data.GetLteCid());
		cell_data.setLteMcc(wf_cell_data.GetLteMcc());
		cell_data.setLteMnc(wf_cell_data.GetLteMnc());
		cell_data.setLtePci(wf_cell_data.GetLtePci());
		cell_data.setLteRsrp(wf_cell_data.GetLteRsrp());
		cell_data.setLteRsrq(wf_cell_data.GetLteRsrq());
		cell_data.setLteRssnr(wf_cell_data.GetLteRssnr());
		cell_data.setLteEarfcn(wf_cell_data.GetLteEarfcn());

		cell_data.setGsmMcc(wf_cell_data.GetGsmMcc());
		cell_data.setGsmMnc(wf_cell_data.GetGsmMnc());
		cell_data.setGsmLac(wf_cell_data.GetGsmLac());
		cell_data.setGsmCid(wf_cell_data.GetGsmCid());
		cell_data.setGsmArfcn(wf_cell_data.GetGsmArfcn());
		cell_data.setGsmBsic(wf_cell_data.GetGsmBsic());
		cell_data.setGsmMccString(wf_cell_data.GetGsmMccString());
		cell_data.setGsmMncString(wf_cell_data.GetGsmMncString());

		cell_data.setCdmaNetworkId(wf_cell_data.GetCdmaNid());
		cell_data.setCdmaSystemId(wf_cell_data.GetCdmaSid());
		cell_data.setCdmaBasestationId(wf_cell_data.GetCdmaBsid());
		cell_data.setCdmaLat(wf_cell_data.GetCdmaLat());
		cell_data.setCdmaLong(wf_cell_data.GetCdmaLong());

		SetCellStationLocation(wf_cell_data, cell_data);

		return cell_data;
	}// WfCellItf2CellData(WfCellItf wf_cell_data)

	/**
	 * Null gives null; the state is stored as its integer value.
	 */
	private static WimaxData WfWimaxItf2WimaxData(WfWimaxItf wf_wimax_data)
	{
		if (wf_wimax_data == null)  return null;

		WimaxData   wimax_data = new WimaxData();

		wimax_data.setBsid(wf_wimax_data.GetBsid());
		wimax_data.setNap(wf_wimax_data.GetNap());
		wimax_data.setNsp(wf_wimax_data.GetNsp());

		wimax_data.setWimaxState((byte) wf_wimax_data.GetWimaxState().FromEnumToInt());

		return wimax_data;
	}



    // Fills plmn, lac and cell id of the cell station according to its technology
    private static void SetCellStationLocation(WfCellItf cellItf, CellData cellData)
    {
        StringBuilder lac = new StringBuilder();
        StringBuilder cellId = new StringBuilder();
        TCellTech cellTech = cellItf.GetTech();
        int cellSubTech = cellItf.GetSubTech();
        int plmn;
        // CDMA with one of the listed subtechs uses CDMA ids, LTE subtech uses LTE ids, anything
        // else uses GSM ids. Example: CTC_CDMA with CST_LTE takes the LTE plmn, TAC and cell id.
        switch (cellTech)
        {
        case CTC_CDMA:
            if (cellSubTech == TCellSubTech.CST_TYPE_1xRTT.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_EVDO_0.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_CDMA.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_EVDO_A.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_EVDO_B.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_TD_SCDMA.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_EDGE.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_UNKNOWN.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_IWLAN.FromEnumToInt())
            {
                plmn = cellItf.GetCdmaSid();
                lac.append(cellItf.GetCdmaNid());
                cellId.append(cellItf.GetCdmaBsid());
            }
            else if (cellSubTech == TCellSubTech.CST_LTE.FromEnumToInt())
            {
                plmn = cellItf.GetLtePlmn();
                lac.append(cellItf.GetLteTac());
                cellId.append(cellItf.GetLteCid());
            }
            else
            {
                plmn = cellItf.GetGsmPlmn();
                lac.append(cellItf.GetGsmLac());
                cellId.append(cellItf.GetGsmCid());
            }
            break;

        default:
            if (cellSubTech == TCellSubTech.CST_LTE.FromEnumToInt())
            {
                plmn = cellItf.GetLtePlmn();
                lac.append(cellItf.GetLteTac());
                cellId.append(cellItf.GetLteCid());
            }
            else
            {
                plmn = cellItf.GetGsmPlmn();
                lac.append(cellItf.GetGsmLac());
                cellId.append(cellItf.GetGsmCid());
            }
            break;
        }
        SetCellStationLocation(cellData, plmn, lac.toString(), cellId.toString());
    }

    private static void SetCellStationLocation(CellData cellData, int plmn, String lac, String cellId)
    {
        cellData.setPlmn(plmn);
        cellData.setLac(lac);
        cellData.setCellId(cellId);
    }

    /**
     * Callback data is read before the lock; the preconditions are checked again under it because
     * a connection may have opened in between. The new session gets a new id and start data.
     */
    private void StartNoConnMeasurement_CALLSBACK(long pressent)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "StartNoConnMeasurement");

        BehaviorApProviderDataItf accessPointData = WfBehaveMeta.GetAccessPointData_CALLSBACK(false);
        TConnFilter conFilter = accessPointData.GetConnFilter();
        ArrayList<CnrScan> wiFiScanList = accessPointData.GetApList();
        byte nrWiFiCandidates = GetNumWiFiCandidatesInByte(accessPointData);
        int totalAPsOnSameFreq = accessPointData.GetTotalApAround();
        CellData cellData = GetCellData_CALLSBACK();
        WimaxData wimaxData = GetWimaxData_CALLSBACK();
        TConnMode connMode = WfBehaveMeta.GetConnMode_CALLSBACK();
        TConnModeReason connModeReason = WfBehaveMeta.GetConnModeReason_CALLSBACK();
        byte batteryPercentAtStart = (byte) WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
        TBatteryChargingState batteryCharge = WfBehaveMeta.GetBatteryCharge_CALLSBACK();
        String currentPackageName = getCurrentPackageName();
        long currentPackageVersion = getCurrentPackageVersion();
        synchronized (this)
        {
            if (!InNoConnMeasurement() && // verify that preconditions are still satisfied
                !InCellMeasurement() && !InWimaxMeasurement() && !mWiFiMeasurement.IsConnected())
            {
                mNoConnMeasurement.SetConnectionId(mPersist.PromoteConnectionId(),
                TVirtualSession.VS_NON_VIRTUAL_SESSION);
                NoConnMeasurement msr = mNoConnMeasurement;
                SetCommonParamsOnSessionStart(pressent, msr, conFilter, wiFiScanList, batteryPercentAtStart,
                        ((batteryCharge == TBatteryChargingState.BCH_CHARGING) ? pressent : 0), wimaxData,
                        currentPackageName, currentPackageVersion);
                msr.DetermineSessionType(connMode, connModeReason, mAppStartType, mVisibilityState);
                SetWifiInfo(msr, nrWiFiCandidates, totalAPsOnSameFreq,
                            accessPointData.GetLastWifiScanTime());
                SetCellData(msr, cellData);
                // In airplane mode the new session's cell data is marked as no cell around right
                // away.
                if (mDeviceOperationMode == TDeviceOperationMode.DOM_AIRPLANE_MODE)
                {
                    UpdateNoConnCellAroundOnAirplaneModeEvent(pressent); // cell data is changed after SetCellData
                }
                StoreTempNoConn();
                mIncompleteMeasurements.StoreSelf();
            }
        }
    }

    /**
     * Sets the end time to the connect time so the duration covers up to now, concludes and
     * persists; without an open session it only warns.
     */
    private void EndNoConnMeasurement(long evtTime, int provId, int group,
            String groups, int batteryPercentAtEnd)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "EndNoConnMeasurement");
        if (!InNoConnMeasurement())
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn("BehaviorMgr", "Trying to conclude no-conn measurement while not in progress. Ignoring.");
            return;
        }
        mNoConnMeasurement.lastTimestamp = evtTime;
        ConcludeNoConnMeasurement(evtTime, provId, group, groups, batteryPercentAtEnd, "connected");
        mIncompleteMeasurements.StoreSelf();
    }

    /**
     * Duration runs from start to lastTimestamp. Example: start 10,000, last 20,000 gives 10,000,
     * under 15,000, so only the failure counters are kept. The measurement is restarted in every
     * case.
     */
    private void ConcludeNoConnMeasurement(long evtTime, int provId, int group,
            String groups, int batteryPercentAtEnd, String endReason)
    {
        long duration = mNoConnMeasurement.lastTimestamp - mNoConnMeasurement.crTmLcl;
        if (duration < mMinNoConnSessionMilli)
        {
            KeepUnreportedFailureCounters(mNoConnMeasurement); // in order to accumulate them until we
            // have enough duration to report.
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr", "Conclude no-conn measurement: ignored: duration (" + duration
                + ") less than allowed minimum (" + mMinNoConnSessionMilli + " milli).");
        }
        else
        {
            AddUnreportedFailureCounters(mNoConnMeasurement);
            mNoConnMeasurement.provId = provId;
            mNoConnMeasurement.group = group;
            mNoConnMeasurement.groups = groups;
            mNoConnMeasurement.duration = duration;
            mNoConnMeasurement.wefiVersion = mWefiVersion;
            mNoConnMeasurement.batteryPercentEnd = (byte) batteryPercentAtEnd;
            if (mNoConnMeasurement.batteryChargingStartTime > 0)
                mNoConnMeasurement.batteryChargingDuration += evtTime - mNoConnMeasurement.batteryChargingStartTime;

            DeleteCnrListIfPreviousBestGradeCnrStillSeen(mNoConnMeasurement);

            int ret = StoreNoConnMeasurement(mNoConnMeasurement, evtTime);
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr", "StoreNoConnMeasurement returned " + ret);

        }
        RestartNoConnMeasurement(endReason);
    }
    /**
     * Adds each BSSID's positive failure counts to the unreported maps.
     */
    private void KeepUnreportedFailureCounters(MsrBase msr)
    {
        ArrayList<CnrScan> cnrList = msr.apList;
        if (cnrList != null)
        {
            int index;
            int nItems = cnrList.size();
            for (index = 0; index < nItems; index++)
            {
                CnrScan cnr = cnrList.get(index);
                Bssid bssid = WeFiHesConv.HessianToBssid(cnr.getBssid());
                int numConnFailures = cnr.getNumConnFailure();
                int numInetFailures = cnr.getNumInetFailure();
                if (numConnFailures > 0)
                    UpdateUnreportedCounter(bssid, mUnreportedNumConnFailures, numConnFailures);
                if (numInetFailures > 0)
                    UpdateUnreportedCounter(bssid, mUnreportedNumInetFailures, numInetFailures);
            }
        }
    }

    /**
     * Example: a stored 2 plus a new 3 gives 5.
     */
    private void UpdateUnreportedCounter(Bssid bssid, Map<Bssid, Integer> map, int newValue)
    {
        int oldValue = 0;
        Integer oldCount = map.get(bssid);
        if (oldCount != null)
            oldValue = oldCount;
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "update " + ((map == mUnreportedNumConnFailures) ? "conn" : "inet")
            + " fail count: was " + oldValue + ", now " + (oldValue + newValue));
        map.put(bssid, oldValue + newValue);
    }

    /**
     * Adds stored counts to each entry of the list, then clears both maps, including counts for
     * BSSIDs not in the list; a null list leaves the maps untouched.
     */
    private void AddUnreportedFailureCounters(MsrBase msr)
    {
        ArrayList<CnrScan> cnrList = msr.apList;
        if (cnrList != null)
        {
            int index;
            int nItems = cnrList.size();
            for (index = 0; index < nItems; index++)
            {
                CnrScan cnr = cnrList.get(index);
                Bssid bssid = WeFiHesConv.HessianToBssid(cnr.getBssid());
                int numConnFailures = cnr.getNumConnFailure();
                int numInetFailures = cnr.getNumInetFailure();
                numConnFailures += GetUnreportedCounter(bssid, mUnreportedNumConnFailures);
                numInetFailures += GetUnreportedCounter(bssid, mUnreportedNumInetFailures);
                cnr.setNumConnFailure(numConnFailures);
                cnr.setNumInetFailure(numInetFailures);
            }
            mUnreportedNumConnFailures.clear();
            mUnreportedNumInetFailures.clear();
        }
    }

    private int GetUnreportedCounter(Bssid bssid, Map<Bssid, Integer> map)
    {
        int ret = 0;
        Integer count = map.get(bssid);
        if (count != null)
            ret = count;
        return ret;
    }

    /**
     * Applies the traffic first and stops if it is rejected. An LTE to non-LTE move, or the
     * reverse, with extra virtual sessions on, splits the session; otherwise the new tech is
     * recorded in place.
     */
    private int Handle_CALLSBACK(CellTechChanged notif)
    {
        WfCellItf cellItf = WfBehaveMeta.GetCellData_CALLSBACK();
        long evtTime = notif.LocalTimeMsSince1970();
        long rx = notif.Rx();
        long tx = notif.Tx();
        int usedApi = notif.UsedApi();
        int sigStre = cellItf.GetRssi_dBm();
        TCellTech newCellTech = cellItf.GetTech();
        int newCellSubTech = cellItf.GetSubTech();
        TDisconnectReason reasonToCnt = TDisconnectReason.DSR_UNKNOWN;
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CellTechChanged: tch=" + newCellTech + ", sub=" + newCellSubTech
            + ", sig=" + sigStre + ", rx=" + rx + ", tx=" + tx + ", time=" + evtTime);

        mUxt.OnCellTechChange(cellItf, rx, tx, evtTime);

        synchronized (this)
        {
            if (InCellMeasurement())
            {
                int ret = HandleTrafficCell(evtTime, rx, tx, usedApi);
                if (ret != 0)
                {
                    if (WfLog.mLevel >= 4)
                        WfLog.Debug("BehaviorMgr", "CellTechChanged: aborted. HandleTrafficCell returned " + ret);
                    return ret;
                }
                LayerTwoConn cellSession = mIncompleteMeasurements.mCellSession;
                int prevCellSubTechnology = cellSession.GetCellSubTech();
                int capex = cellSession.SetTotalAndThroughput(evtTime, rx, tx, usedApi);
                SetCapex(mCellMeasurement, capex);
                // transition between LTE to or from non-LTE
                if (mCreateExtraVirtualSessions &&
                    // true for LTE->non-LTE or non-LTE->LTE
                    ((prevCellSubTechnology >= TCellSubTech.CST_LTE.FromEnumToInt()) ||
                    (newCellSubTech >= TCellSubTech.CST_LTE.FromEnumToInt())) &&
                    // false for LTE->LTE or non-LTE->non-LTE
                    (prevCellSubTechnology != newCellSubTech))
                {
                    // Example: previous subtech LTE and new one below it gives
                    // DSR_CELL_SUBTECH_CHANGED_FROM_LTE.
                    reasonToCnt = (prevCellSubTechnology >= TCellSubTech.CST_LTE.FromEnumToInt()) ?
                    TDisconnectReason.DSR_CELL_SUBTECH_CHANGED_FROM_LTE :
                    TDisconnectReason.DSR_CELL_SUBTECH_CHANGED_TO_LTE;
                }
                else
                {
                    cellSession.SetCellSubtech(newCellSubTech, evtTime);
                    cellSession.SetTotalAndThroughput(evtTime, rx, tx, usedApi); // again set, with new technology
                    mCellMeasurement.OnCellTechChanged(newCellTech, newCellSubTech, sigStre);
                }
            }
        }
        // Split after the lock because the virtual helpers call callbacks.
        if (reasonToCnt != TDisconnectReason.DSR_UNKNOWN)
        {
            PerformCellVirtualDisconnectionAndConnection_CALLSBACK(evtTime, reasonToCnt);
        }
        return 0;
    }

    /**
     * Cell id changes go only to UXT.
     */
    private int Handle_CALLSBACK(CellIdChanged notif)
    {
        WfCellItf cellItf = WfBehaveMeta.GetCellData_CALLSBACK();
        long evtTime = notif.LocalTimeMsSince1970();
        long rx = notif.Rx();
        long tx = notif.Tx();
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CellIdChanged: rx=" + rx + ", tx=" + tx + ", time=" + evtTime);

        mUxt.OnCellIdChange(cellItf, rx, tx, evtTime);
        return 0;
    }

    /**
     * Concludes WiMAX and stops its traffic; a real disconnect then opens a no-connection session.
     */
    private int Handle_CALLSBACK(WimaxNetworkDisconnected notif)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "WimaxNetworkDisconnected");

        int provId = ProvisionId_CALLSBACK();
        int group = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
        String groups = WfBehaveMeta.Groups_CALLSBACK();
        boolean virt = notif.VirtualSession() == TVirtualSession.VS_VIRTUAL_SESSION;
        int batteryPercentAtEnd = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
        synchronized (this)
        {
            ConcludeWimaxMeasurement(notif.LocalTimeMsSince1970(),
            provId, group, groups,
            batteryPercentAtEnd, notif.VirtualSession());

            mIncompleteMeasurements.mWimaxSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "");
            mIncompleteMeasurements.StoreSelf();
        }
        if (!virt)
            StartNoConnMeasurement_CALLSBACK(notif.LocalTimeMsSince1970());

        return 0;
    }

    /**
     * Closes the subtech accounting, concludes the cell measurement with the given reason, and for
     * a real disconnect tells UXT and opens a no-connection session.
     */
    private int Handle_CALLSBACK(CellNetworkDisconnected notif,
            TDisconnectReason discReason) // reason for disconnect.
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CellNetworkDisconnected");
        int provId = ProvisionId_CALLSBACK();
        int group = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
        String groups = WfBehaveMeta.Groups_CALLSBACK();
        long evtTime = notif.LocalTimeMsSince1970();
        int batteryPercentAtEnd = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
        boolean virt = notif.IsVirtualSession();
        if (!virt)
            mUxt.OnCellDisconnected(evtTime);
        synchronized (this)
        {
            LayerTwoConn cellSession = mIncompleteMeasurements.mCellSession;
            cellSession.SetCellSubtech(TCellSubTech.CST_UNKNOWN.FromEnumToInt(),
                    notif.LocalTimeMsSince1970());

            ConcludeCellMeasurement(notif.LocalTimeMsSince1970(), provId, group, groups,
            batteryPercentAtEnd, notif.VirtualSession(),
            discReason);

            cellSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "");
            mCellConnected = false;
            mIncompleteMeasurements.StoreSelf();
        }
        if (!virt)
            StartNoConnMeasurement_CALLSBACK(evtTime);

        return 0;
    }
    /**
     * Counts cell decisions: the first while cell is connected redetermines the session type and
     * marks it deliberate; a later one after a Wi-Fi connecting attempt restarts the Wi-Fi
     * measurement.
     */
    private int Handle_CALLSBACK(CellNetworkDecidedByWeFi notif)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CellNetworkDecidedByWeFi. decision-counter="
            + mIncompleteMeasurements.mCellDecisionCounter);
        TConnMode prevConnMode = WfBehaveMeta.GetConnMode_CALLSBACK();
        TConnModeReason prevConnModeReason = WfBehaveMeta.GetConnModeReason_CALLSBACK();
        synchronized (this)
        {
            ++mIncompleteMeasurements.mCellDecisionCounter;
            if (mIncompleteMeasurements.mCellDecisionCounter == 1)
            {
                if (mCellConnected)
                {
                    mCellMeasurement.DetermineSessionType(prevConnMode,
                    prevConnModeReason, mAppStartType, mVisibilityState);
                    OnDeliberateCellConnectionStart();
                }
            }
            else
            {
                if (mIncompleteMeasurements.mWeFiStartsConnectingAfterCellDecision)
                {
                    RestartWiFiMeasurement("No Wi-Fi connection is better than cell",
                    TVirtualSession.VS_NON_VIRTUAL_SESSION);
                }
            }
            mIncompleteMeasurements.mWeFiStartsConnectingAfterCellDecision = false;
            StoreTempCell();
            mIncompleteMeasurements.StoreSelf();
        }
        return 0;
    }

    /**
     * Marks the state machine as having Internet on cell and persists.
     */
    private void OnDeliberateCellConnectionStart()
    {
        mIncompleteMeasurements.mWeFiState = TWeFiState.EInternetFoundOnCell;
        StoreTempCell(); // stores in incomplete measurement
        mIncompleteMeasurements.StoreSelf();
    }

    /**
     * Sets the session type and marks the state machine as having Internet on WiMAX.
     */
    private void OnWimaxConnectionStart(TConnMode prevConnMode, TConnModeReason prevConnModeReason)
    {
        mWimaxMeasurement.DetermineSessionType(prevConnMode, prevConnModeReason, mAppStartType, mVisibilityState);
        mIncompleteMeasurements.mWeFiState = TWeFiState.EInternetFoundOnWimax;
        StoreTempWimax(); // stores in incomplete measurement
        mIncompleteMeasurements.StoreSelf();
    }

    /**
     * Null for any type besides Wi-Fi, cell and WiMAX.
     */
    private ConnMeasurement ConnMeasurementByConnType(TConnType connType)
    {
        ConnMeasurement ret = null;
        switch (connType)
        {
        case CNT_WIFI:
            ret = mWiFiMeasurement;
            break;

        case CNT_CELL:
            ret = mCellMeasurement;
            break;

        case CNT_WIMAX:
            ret = mWimaxMeasurement;
            break;
        default:
        }
        return ret;
    }

    /**
     * UXT hears of the latency only when DoHandle averaged it.
     */
    private int Handle(Latency notif)
    {
        if (DoHandle(notif))
        {
            long evtTime = notif.LocalTimeMsSince1970();
            TConnType connType = notif.ConnType();
            long latencyAsLong = notif.MilliSeconds();

            mUxt.OnLatency(evtTime, connType, latencyAsLong);
        }
        return 0;
    }

    /**
     * Values needing more than 31 bits, or negative, are checked against the unavailability codes;
     * a value that does not convert becomes LUAV_SKT_ERR_GENERAL.
     */
    private int ReportedLatency(long latencyAsLong)
    {

        int i = (int) latencyAsLong;
        if ((latencyAsLong & (~0x7fffffffL)) != 0)
        {
            try
            {
                TLatencyUnavailability.FromIntToEnum(i); // verify it is an expected value
            }
            catch (WfException e)
            {
                // failed to convert 32bit to enum
                i = TLatencyUnavailability.LUAV_SKT_ERR_GENERAL.FromEnumToInt();
            }

        }
        return i;
    }



	/**
	 * The first sample of a session is stored in its measurement; each non-negative sample goes
	 * into the average. True only when averaged.
	 */
	private boolean DoHandle(Latency latencyObj)
	{
		final TConnType connType = latencyObj.ConnType();
		final long milli = latencyObj.MilliSeconds();
		if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "Latency: connType=" + WfEnumToString.ConnTypeStr(connType) + 
			                     ", milli=" + latencyObj.MilliSeconds());
		synchronized(this)
		{
			int riMilli = ReportedLatency(milli);
			if(WfLog.mLevel >= 4)
				WfLog.Debug("DoHandle", "           Latency: connType=" + WfEnumToString.ConnTypeStr(connType) + 
				                        ", milli=" + riMilli);
			ConnMeasurement connMeasurement = ConnMeasurementByConnType(connType);
			if (connMeasurement == null)
			{
			    if (WfLog.mLevel >= 1)
			    	WfLog.Err("BehaviorMgr","Cannot handle latency for connection type " + WfEnumToString.ConnTypeStr(connType));
			    return false;
			}
			boolean bDone = false;
			  
			LayerTwoConn connObj = mIncompleteMeasurements.SessionByConnType(connType);
			if (connObj != null)
			{
				int rc = 0;
				if(connMeasurement.latency < 0)
				{
					connMeasurement.latency = riMilli;
					rc = mIncompleteMeasurements.StoreTempByConnType (connMeasurement, connType);
					if(WfLog.mLevel >= 4)
						WfLog.Debug("DoHandle", "Incomplete Latency: connType=" + WfEnumToString.ConnTypeStr(connType) + 
				                ", milli=" + connMeasurement.latency);
				}
				else
					rc = 0;
				if(rc == 0 && riMilli >= 0)
				{
					connObj.AddLatencyToAverage(riMilli);
					if(WfLog.mLevel >= 4)
						WfLog.Debug("DoHandle", "   Average Latency: connType=" + WfEnumToString.ConnTypeStr(connType) + 
                                ", milli=" + connObj.AverageLatency());
					bDone = true;
				}
				else if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "Storing temp measurements failed for connection type "	+ WfEnumToString.ConnTypeStr(connType));
				else if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "Received latency for unconnected " + WfEnumToString.ConnTypeStr(connType) + " connection. Ignored.");
			}
			else if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr","No temp measurements for connection type "	+ WfEnumToString.ConnTypeStr(connType));
			return bDone;
		}
	}
	
	/**
	 * Splits the Wi-Fi session: identity and totals are saved first because the conclusion resets
	 * the measurement, then a virtual disconnect and a virtual reconnect with the same AP data and
	 * totals.
	 */
	private void PerformWifiVirtualDisconnectionAndConnection_CALLSBACK(long timeMs,TDisconnectReason disconnectReason)
	{
		LayerTwoConn WiFiLayerTwoConn = mIncompleteMeasurements.mWiFiSession;
		LayerTwoConn WeFiOwnLayerTwoConn = mIncompleteMeasurements.mWeFiOwnTraffic;
		Traffic wifiTraffic = WiFiLayerTwoConn.GetTotal();
		Traffic owenWifiTraffic = WeFiOwnLayerTwoConn.GetTotal();

		// save the nid data
		long cnr = mWiFiMeasurement.GetCnr();
		final Bssid bssid = mWiFiMeasurement.GetBssid();
		final Ssid ssid = mWiFiMeasurement.GetSsid();
		final int startRssi = mWiFiMeasurement.startRssi;
		final TProfileStatus profileStatus = mWiFiMeasurement.ProfileStatus();
		final TEncMode encMode = mWiFiMeasurement.GetEncMode();

		//Close battery session
		BatteryOptOutEvent();

		WiFiNetworkDisconnected wifiDisconnectEvent = new WiFiNetworkDisconnected(timeMs);
		wifiDisconnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(wifiDisconnectEvent,disconnectReason);
		// reconnect WiFi for performing new session with IP 
		HandleWiFiNetworkConnected_CALLSBACK(timeMs,NaiveAccessPoint.Create(bssid,cnr,ssid,encMode,startRssi,profileStatus),
				wifiTraffic,owenWifiTraffic,TVirtualSession.VS_VIRTUAL_SESSION);
	}
	
	/**
	 * Same split for cell, with a synthesized disconnect and reconnect carrying the current cell
	 * and own-traffic totals.
	 */
	private void PerformCellVirtualDisconnectionAndConnection_CALLSBACK(long timeMs,TDisconnectReason disconnectReason)
	{
		LayerTwoConn cellLayerTwoConn = mIncompleteMeasurements.mCellSession;
		Traffic owenCellTraffic = mIncompleteMeasurements.mWeFiOwnTraffic.GetTotal();
		Traffic cellTraffic = cellLayerTwoConn.GetTotal();

		final long rxTransfer = cellTraffic.mRx;
		final long txTransfer = cellTraffic.mTx;
		final int usedApi = cellTraffic.mUsedApi;

		//Close battery session
		BatteryOptOutEvent();

		CellNetworkDisconnected cellDisconnectEvent = new CellNetworkDisconnected(timeMs);
		cellDisconnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(cellDisconnectEvent,disconnectReason);
		// reconnect Cell for performing new session with IP 
		CellNetworkConnected cellConnectEvent = new CellNetworkConnected(timeMs,rxTransfer,txTransfer,usedApi,
				owenCellTraffic.mRx, owenCellTraffic.mTx, owenCellTraffic.mUsedApi);
		cellConnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(cellConnectEvent);
	}
	
	/**
	 * Same split for WiMAX.
	 */
	private void PerformWimaxVirtualDisconnectionAndConnection_CALLSBACK(long timeMs,TDisconnectReason disconnectReason)
	{
		LayerTwoConn wimaxLayerTwoConn = mIncompleteMeasurements.mWimaxSession;
		Traffic owenWimaxTraffic = mIncompleteMeasurements.mWeFiOwnTraffic.GetTotal();
		Traffic wimaxTraffic = wimaxLayerTwoConn.GetTotal();

		final long rxTransfer = wimaxTraffic.mRx;
		final long txTransfer = wimaxTraffic.mTx;
		final int usedApi = wimaxTraffic.mUsedApi;

		//Close battery session
		BatteryOptOutEvent();

		WimaxNetworkDisconnected wimaxDisconnectEvent = new WimaxNetworkDisconnected(timeMs);
		wimaxDisconnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(wimaxDisconnectEvent);
		// reconnect Wimax for performing new session with IP 
		WimaxNetworkConnected wimaxConnectEvent = new WimaxNetworkConnected(timeMs,rxTransfer,txTransfer,usedApi,
				owenWimaxTraffic.mRx, owenWimaxTraffic.mTx, owenWimaxTraffic.mUsedApi);
		wimaxConnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(wimaxConnectEvent);
	}
	
	/**
	 * Records the favorite-spot popup with cnr, BSSID and SSID; missing identifiers are stored as
	 * WfStringUtils.NullString().
	 */
	private int Handle(FavoriteSpotPopup popupReport)
	{
		long cnr = popupReport.GetCnr();	
		Bssid 	bssid = popupReport.GetBssid();
		Ssid 	ssid = popupReport.GetSsid();
		String strBssid = bssid != null ? bssid.toStringNoSep() : WfStringUtils.NullString();
		String strSsid = ssid != null ? ssid.toString() : WfStringUtils.NullString();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "FavoriteSpotPopup: cnr=" + cnr + "," + strBssid + "," + strSsid);

		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_USER_FAVORITE_SPOT_POPUP);
			mEvent.cnr = cnr;
			mEvent.strParam1 = strBssid;
			mEvent.ssid = strSsid;
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	/**
	 * Records the attempt to turn Wi-Fi on with its reason bits.
	 */
	private int Handle(WeFiAttemptToTurnWiFiOn popupReport)
	{
		final int reason = popupReport.ReasonBitField();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "WeFiAttemptToTurnWiFiOn: reason=" + Integer.toHexString(reason));
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_ON);
			mEvent.intParam1 = reason;
			StoreEvent(popupReport);
		}
		return 0;
	}

	private String NotificationClickedLog(NotificationClicked popupReport)
	{
		StringBuilder  sb = new StringBuilder();
		sb.append("NotificationClicked: type=").append(popupReport.GetNotifClickType());
		return CnrEventBaseLog(sb,popupReport);
	}
	
	/**
	 * Records the click with cnr data and the click type.
	 */
	private int Handle(NotificationClicked popupReport)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", NotificationClickedLog(popupReport));
		
		synchronized(this)
		{
			TNotifClickType notifClickType = popupReport.GetNotifClickType();
			
			InitEvent(popupReport, TRecType.RTP_NOTIFICATION_CLICKED);
			SetCnrEvent(popupReport);
			mEvent.intParam1 = notifClickType.FromEnumToInt();
			
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	/**
	 * The record type comes from the notification; the event carries the encryption mode, creator
	 * and connection id, and UXT is told whether the profile was removed.
	 */
	private int Handle(ProfileChange profileChange)
	{	
		long  	locTime = profileChange.LocalTimeMsSince1970();
		TRecType recType = profileChange.RecType();
		long  	cnr = profileChange.GetCnr();	
		Bssid 	bssid = profileChange.GetBssid();
		Ssid 	ssid = profileChange.GetSsid();
		TProfileCreator creator = profileChange.GetCreator();
		TProfileModifier modifier = profileChange.GetModifier();
		TEncMode encMode = profileChange.GetEncMode();
		long connId = profileChange.GetConnectionId();
		if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "ProfileChange: type=" + recType +
					             ",time="+TimeString(locTime) + "(" + WfEnumToString.RecTypeStr(recType) + ")" +
					        	 ",cnr=" + cnr +
					             ",bssid=" + (bssid == null ? "null" : bssid.toString()) +
					             ",ssid=" + (ssid == null ? "null" : ssid.toString()) +
					             ",creator=" + creator + 
					             ",modifier=" + modifier +
					             ",connId=" + connId);
		synchronized(this)
		{
			InitEvent(profileChange, recType);
			mEvent.cnr = cnr;
			mEvent.intParam1 = encMode.fromEnumToInt();
			mEvent.failReason = creator.FromEnumToInt();
			mEvent.connectionId = connId;
			if(ssid != null)
				mEvent.ssid = ssid.toString();
			if(bssid != null)
				mEvent.strParam1 = bssid.toStringNoSep();
			StoreEvent(profileChange);
			
			boolean bRemoved = recType == TRecType.RTP_WIFI_PROFILE_REMOVED;
			mUxt.OnProfileChanged(locTime,bRemoved,cnr,ssid,modifier);
		}
		return 0;
	}

	/**
	 * Fills cnrs in the AP lists of open measurements from the current list. The early return
	 * outside the lock also skips WiMAX when neither cell nor Wi-Fi is open.
	 */
	private int Handle_CALLSBACK(TopologySucceeded event)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "Topology succeeded");
		if(!InCellMeasurement() && !InWifiMeasurement())
			return 0;
		
		ArrayList<CnrScan> apList = WfBehaveMeta.GetAccessPointData_CALLSBACK(false).GetApList();
		synchronized(this)
		{
			if(InCellMeasurement())
			{
				UpdateAccessPoints(mCellMeasurement, apList);
				StoreTempCell();
			}
			if(InWimaxMeasurement())
			{
				UpdateAccessPoints(mWimaxMeasurement, apList);
				StoreTempWimax();
			}
			if(InWifiMeasurement())
			{
				UpdateAccessPoints(mWiFiMeasurement, apList);
				StoreTempWiFi();
			}
		}
		return 0;	
	}
	
	/**
	 * Records the attempt to turn Wi-Fi off with its reason bits.
	 */
	private int Handle(WeFiAttemptToTurnWiFiOff popupReport)
	{
		final int reason = popupReport.ReasonBitField();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "WeFiAttemptToTurnWiFiOff: reason=" + Integer.toHexString(reason));
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_OFF);
			mEvent.intParam1 = reason;
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	/**
	 * Records the exceeded limit type.
	 */
	private int Handle(TrafficLimitExceeded popupReport)
	{
		final TTrafficLimit type = popupReport.GetLimitType();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "TrafficLimitExceeded: type=" + type.FromEnumToInt());
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_TRAFFIC_LIMIT_EXCEEDED);
			mEvent.intParam1 = type.FromEnumToInt();
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	/**
	 * Records the delete reason and the number of deleted files.
	 */
	private int Handle(UxtMeasurementsDeleted popupReport)
	{
		final TUxtDeleteReason reason = popupReport.GetDeleteReason();
		final int deletedFileCount = popupReport.GetdeletedFileCount();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "UxtMeasurementsDeleted: reason=" + reason.FromEnumToInt() + ", count=" + deletedFileCount);
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_UXT_MEASUREMENTS_DELETED);
			mEvent.intParam1 = reason.FromEnumToInt();
			mEvent.failReason = deletedFileCount;
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	/**
	 * Records a successful login with BSSID and SSID.
	 */
	private int Handle(OpnLoginSuccessful popupReport)
	{
		Bssid 	bssid = popupReport.GetBssid();
		Ssid 	ssid = popupReport.GetSsid();
		String strBssid = bssid != null ? bssid.toStringNoSep() : WfStringUtils.NullString();
		String strSsid = ssid != null ? ssid.toString() : WfStringUtils.NullString();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "OpnLoginSuccessful: bssid=" + strBssid + ",ssid=" + strSsid);
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_SUCCESSFUL_LOGIN_TO_OPN);
			mEvent.strParam1 = strBssid;
			mEvent.ssid = strSsid;
			StoreEvent(popupReport);
		}
		return 0;
	}

	/**
	 * Records a failed connect with BSSID, SSID, WISPr status and reason.
	 */
	private int Handle(OpnConnectFailed popupReport)
	{
		final Bssid 	bssid = popupReport.GetBssid();
		final Ssid 		ssid = popupReport.GetSsid();
		final int 		wisprStatus = popupReport.GetWisprStatus();
		final TOpnConnectFailReason reason = popupReport.GetFailReason();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "OpnConnectFailed: bssid=" + bssid.toString() +
					",ssid=" + ssid.toString() + 
					",wispr=" + wisprStatus + 
					",reason=" + reason.FromEnumToInt());
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_FAILED_TO_CONNECT_TO_OPN);
			mEvent.strParam1 = bssid.toStringNoSep();
			mEvent.ssid = ssid.toString();
			mEvent.intParam1 = wisprStatus;
			mEvent.failReason = reason.FromEnumToInt();
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	/**
	 * Records the user's choice with its type and SSID when present.
	 */
	private int Handle(UgmSelection popupReport)
	{
		final Ssid 	ssid = popupReport.GetSsid();
		final long cnr = popupReport.Cnr();
		TUgmType type = popupReport.UgmType();
		TUgmChoice choice = popupReport.UgmChoice();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "UgmSelection: ssid=" + (ssid != null ? ssid.toString() : "<null>") + 
					",cnr=" + cnr + 
					",type=" + type);
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_CLIENT_UGM_SELECTION);
			if(ssid != null) mEvent.ssid = ssid.toString();
			mEvent.cnr = cnr;
			mEvent.intParam1 = type.FromEnumToInt();
			mEvent.failReason = choice.FromEnumToInt();
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	/**
	 * Keeps the highest status seen on the current connection.
	 */
	private int Handle(ServerTalkStatus popupReport)
	{
		TServerTalkStatus status = popupReport.Status();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "ServerTalkStatus: status=" + WfEnumToString.ServerTalkStatusStr(status));
		synchronized(this)
		{
			UpdateServerTalkStatus(status);
		}
		return 0;
	}
	
	/**
	 * WiMAX RSSI goes to the measurement and average only while WiMAX is open.
	 */
	private int Handle(WimaxRssiChanged popupReport)
	{
		final int rssi = popupReport.GetRssi_dBm();
		
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "WimaxRssiChanged: rssi=" + rssi);
	    
		synchronized(this)
		{
			HandleWimaxRssiChanged(rssi);
		}
		return 0;	
	}
	
	/**
	 * The UXT counter result is written back into the notification for its sender; no lock is
	 * taken.
	 */
	private int Handle(CustomCounterOperation popupReport)
	{
		final long  locTime = popupReport.LocalTimeMsSince1970();
		final String organizationKey = popupReport.GetOrganizationKey();
		final String counterName = popupReport.GetCounterName();
		final TCounterOperation operation = popupReport.GetOperation();
		final long operationValue = popupReport.GetValue();
		
		final long uxtValue = mUxt.OnCustomCounterOperation(locTime,
				organizationKey,counterName,operation,operationValue);
		
		popupReport.SetUpdatedValue(uxtValue);
		
		return 0;
	}
	
	/**
	 * Install, uninstall and upgrade go to UXT; any other value yields a developer crash report.
	 */
	private int Handle(ApplicationChange change)
	{
		final long  	locTime = change.LocalTimeMsSince1970();
		final TAppChange 	appChange = change.AppChange();
		final String 	appName = change.Name();
		final String 	appVersion = change.Version();
		
		switch(appChange)
		{
		case APC_INSTALL:
			mUxt.OnAppInstalled(locTime, appName, appVersion);
			break;
		case APC_UNINSTALL:
			mUxt.OnAppUninstalled(locTime, appName, appVersion);
			break;
		case APC_UPGRADE:
			mUxt.OnAppUpgraded(locTime, appName, appVersion);
			break;
		default:
		    final CrossDevException exp = new CrossDevException("Bad application change");
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,"Bad application change",exp,"appChange=" + appChange);
			break;
		}
		 
		return 0;
	}
	
	/**
	 * UXT and observers both get the foreground change; observers are called directly rather than
	 * through the item queue.
	 */
	private int Handle(ForegroundApplication report)
	{
		final long  	locTime = report.LocalTimeMsSince1970();
		final String 	name = report.Name();
		final String 	groupName = report.ApiAppName();
		
		mUxt.OnForegroundReport(locTime,name,groupName);
		TellObserversForegroundChange(report);
		return 0;
	}
	
	private void TellObserversForegroundChange(ForegroundApplication report)
	{
		if(mObservers == null)
			return;
		final long  locTime = report.LocalTimeMsSince1970();
		final String name = report.Name();
		
		for(int i = 0, size = mObservers.size(); i < size; i++)
			mObservers.get(i).BehaviorMgr_OnForegroundChange(locTime,name);
	}
	
	
	/**
	 * Sets the apps whose traffic mOpaAppsTraffic accumulates.
	 */
	public void InformsOpaAppList(ArrayList<String> opaAppListArray)
	{
		mOpaAppsTraffic.SetOpaAppList(opaAppListArray);
	}
	
	public Map<String, Long> GetOpaAppsThrpt()
	{
		synchronized(this)
		{
			return mOpaAppsTraffic.GetAppsThroughput();
		}
	}
	
	public Long GetOpaAppThrpt(String appName)
	{
		synchronized(this)
		{
			return mOpaAppsTraffic.GetAppThroughput(appName);
		}
	}

    /**
     * Handled under the lock; RSSI outside a Wi-Fi session only warns.
     */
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
                HandleWifiRssiChanged(millis, rssi, linkSpeed);
            }
        }


        return 0;
    }

    /**
     * Scan results go only to UXT.
     */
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

    /**
     * A visibility change records the new state and splits open Wi-Fi and cell sessions.
     */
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

    /**
     * The new state is stored first, so the reopened sessions are typed with it; an unknown state
     * splits with DSR_UNKNOWN.
     */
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
        // Open measurement in the order Wi-Fi, cell, WiMAX; with none open the status is dropped.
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
        if (msr != null && serverTalkStatus.FromEnumToInt() > msr.serverTalkStatus.FromEnumToInt()) {
            msr.serverTalkStatus = serverTalkStatus;
        }
    }


    /**
     * Within a cell session: GSM reports BER to UXT, other techs report Ec/Io; valid RSSI goes to
     * the average and UXT.
     */
    private void HandleCellRssiChanged(long millis, int rssi, int ber,
                                       int ecio) {

        if (InCellMeasurement()) {
            boolean rssiValid = BehaveUtils.IsRssiValid(rssi);
            mCellMeasurement.SetRssi(rssi, rssiValid);
            mCellMeasurement.SetCellSnr(ber, ecio);
            if (mCellMeasurement.cellTech == TCellTech.CTC_GSM) {
                mUxt.OnCellBerChanged(mCellMeasurement.GetLastBer(), millis);
            } else {
                mUxt.OnCellEcioChanged(mCellMeasurement.GetLastEcio(), millis);
            }
            if (rssiValid) {
                AddRssiToAverage(TConnType.CNT_CELL, rssi);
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


    /**
     * Link speed goes to UXT even with invalid RSSI; average link speed only with valid RSSI.
     */
    private void HandleWifiRssiChanged(long millis, int rssi, int linkSpeed) {
        if (InWifiMeasurement()) {
            boolean rssiValid = BehaveUtils.IsRssiValid(rssi);
            mWiFiMeasurement.SetRssi(rssi, rssiValid);
            mWiFiMeasurement.SetWifiSnr(linkSpeed);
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


    /**
     * Server time is local minus the synced offset, or 0 before any sync; the event is tagged with
     * the current connection id.
     */
    private void InitEvent(long localTimeMsSince1970, TRecType recType) {
        long serverMsSince1970 = 0;
        if (mPersist.getServerMs() > 0) {
            serverMsSince1970 = localTimeMsSince1970 - mPersist.LocalMinusServer();
        }
        mEvent.Reset(localTimeMsSince1970, serverMsSince1970, recType, mWefiVersion, GetConnectionId());
    }


    private int StoreEvent(BaseNotif notif) {
        long millis = notif.LocalTimeMsSince1970();
        return StoreEvent(millis);
    }


    /**
     * Only listed record types are stored. Example with maximum 3000: total 2999 makes a non-limit
     * event trigger the limit handling instead of being stored, while a limit-exceeded event is
     * stored; 3000 or more stores nothing. Returns 0 when filtered or refused.
     */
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
        if (!okToStore)
            return 0;

        int totalItemsBeforeSaving = numItems + numPendingItems;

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

        // While a report is in flight the event is copied to pending.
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


    /**
     * Traffic is concluded before the ignore checks, so own traffic and averages are consumed even
     * for a skipped session. An external session is always skipped, and the ignore flag is
     * consumed.
     */
    private void ConcludeWiFiMeasurement(long millis, int providerId,
                                         int group, String groups, int batteryPercentage, TDisconnectReason disconnectReason) {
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
            if (isExternal) {
                if (WfLog.mLevel >= 4) {
                    WfLog.Debug("BehaviorMgr", "Ignoring external session measurement");
                }
                mWiFiMeasurement.ignoreThis = true;
            }
            if (mWiFiMeasurement.ignoreThis) {
                mWiFiMeasurement.ignoreThis = false;
                mSenselessTrafficData = null;
                return;
            }
            AddUnreportedFailureCounters(mWiFiMeasurement);
            mWiFiMeasurement.provId = providerId;
            mWiFiMeasurement.group = group;
            mWiFiMeasurement.groups = groups;
            mWiFiMeasurement.duration = millis - mWiFiMeasurement.crTmLcl;
            // Senseless traffic is reported only for sessions over 30 s.
            if (mWiFiMeasurement.duration > 30 * 1000 && mSenselessTrafficData != null) {
                WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
                        "Senseless traffic",
                        mSenselessTrafficData.throwable,
                        mSenselessTrafficData.info);
            }


            Traffic traffic = new Traffic(mWiFiMeasurement.GetRx(), mWiFiMeasurement.GetTx(), mWiFiMeasurement.GetUsedApi());
            // Feeds session totals to the persisted parameters.
            mPersist.ReportSessionWiFi(traffic, mWiFiMeasurement.duration, mWiFiMeasurement.bw);
            if (WfLog.mLevel >= 4)
                ConcludeWiFiMeasurementLog();
            mWiFiMeasurement.wefiVersion = mWefiVersion;
            mWiFiMeasurement.batteryPercentEnd = (byte) batteryPercentage;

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
        mSenselessTrafficData = null;
    }


    /**
     * With the sense flag set, unsent traffic, throughput and cost are taken from the session;
     * otherwise rx and tx get the negated status enum value and a crash report is filed. Own
     * traffic and the averages are concluded in both cases.
     */
    private void ConcludeWiFiTraffic() {
        LayerTwoConn wfSession = mIncompleteMeasurements.mWiFiSession;

        TSessionTrafficStatus status = wfSession.GetSessionTrafficStatus();
        WifiMeasurement m = mWiFiMeasurement;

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

            long negStatus = -status.fromEnumToInt();
            m.SetRx(negStatus);
            m.SetTx(negStatus);
            mSenselessTrafficData = wfSession.GetAndResetSenselessTraffic();
            String str = status.getDisplayName();
            WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
                    "Invalid session traffic", cd, "Traffic makes sense flag = false, traffic status=" + str);
        }
        wfSession.ClearThroughput();
        ConcludeWeFiOwnTraffic(m);
        ConcludeAverageLatency(m, wfSession, TConnType.CNT_WIFI);
        ConcludeAverageRssi(m, wfSession, TConnType.CNT_WIFI);
        ConcludeAverageLinkSpeed(m, wfSession, TConnType.CNT_WIFI);
    }

    /**
     * Each traffic kind of the holder maps to its own measurement field.
     */
    private void SetTrafficValues(WfTotalTrafficHolder sent, ConnMeasurement msr) {
        msr.SetUsedApi(sent.mUsedApisBitflag);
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

    /**
     * Cost copies the capex flags and opex collected during the session.
     */
    private void CalculateCost(ConnMeasurement m) {
        m.capexTrafficCost = m.mCapex;
        m.opexTrafficCost = m.mOpex;
    }


    /**
     * Everything counted so far is marked sent and the session flagged as having no traffic.
     */
    private void ZeroWiFiTraffic() {
        LayerTwoConn wiFiSession = mIncompleteMeasurements.mWiFiSession;
        wiFiSession.MarkAllAsSent();
        wiFiSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "ZeroWiFiTraffic");
        wiFiSession.ClearThroughput();
    }

    private void ConcludeWiFiMeasurementLog() {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "ConcludeMeasurement: ignore=" + mWiFiMeasurement.ignoreThis + ", sessType=" + mWiFiMeasurement.sessType + ", connMode=" + mWiFiMeasurement.connMode + ", t=" + mWiFiMeasurement.crTmLcl);
        }
        LogMeasurementTraffic("WiFi", mIncompleteMeasurements.mWiFiSession);
    }


    /**
     * Debug-only dump of total and unsent traffic; the report line equals the unsent one.
     */
    private static void LogMeasurementTraffic(final String name,
                                              LayerTwoConn session)

    {
        if (WfLog.mLevel < 4) //no need for this function to do anything if the debug level is not set
            return;

        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", name + ": ");
        }
        Traffic notSentApi = NotSentIgnoreGlitchesTraffic(session);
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





    private void ConcludeMeasurementLog(ConnMeasurement base, LayerTwoConn curSession, TConnType type) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Conclude " + TConnTypeStr(type)
                    + " measurement: ignore=" + base.ignoreThis
                    + ", t=" + base.crTmLcl);
        }

        LogMeasurementTraffic(TConnTypeStr(type), curSession);
    }
    /**
     * Picks the provisioning file with the newest server timestamp. Example: timestamps 5 and 9
     * give the id of the 9 file; no list gives -1.
     */
    private int ProvisionId_CALLSBACK() {
        ArrayList<BehaviorCacheFileDataItf> items = WfBehaveMeta.GetCacheFiles_CALLSBACK("PROV");
        if (items != null) {
            int size = items.size();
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
        // Example with maximum 3000: total 2998 is stored; 2999 triggers the limit handling and is
        // not stored; 3000 or more is dropped.
        if (total >= mMaxItems - 1) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", "Cannot store measurement, limit exceeded.");
            }
            if (total == mMaxItems - 1) {
                OnFileLimitExceeded(msrConcludeTimeLcl);
            }
            return 0;
        }

        int res;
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

    /**
     * Records when the limit was first exceeded; when no report is in flight storage is purged,
     * and then an exceeded and a recovered event open the fresh storage.
     */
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

        if (mPersist.getLastLimitExceededMs() == 0) {
            mPersist.setLastLimitExceededMs(msrIniTimeLcl);
        }

        boolean storageDeleted = false;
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

        if (storageDeleted) {
            CreateLimitExceededEvent(mPersist.getLastLimitExceededMs());
            CreateLimitRecoverEvent(msrIniTimeLcl);
        }
    }

    /**
     * Same limit rules as Wi-Fi records.
     */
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

    /**
     * Stores the current WiMAX measurement under the same limit rules.
     */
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

    /**
     * Stores the given no-connection record under the same limit rules.
     */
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

    /**
     * Resets the measurement and its temp copy; the own-traffic report flag clears for the next
     * session.
     */
    private int RestartWiFiMeasurement(String reason, TVirtualSession curSession) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", new StringBuilder()
                    .append("Restarting Wi-Fi measurement: ")
                    .append(reason));
        }

        mWiFiMeasurement.Initialize(curSession);
        mIncompleteMeasurements.ClearTempWiFi();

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

    /**
     * Subtech results are copied before the conclusion; afterwards the session is marked sent,
     * cell decision state cleared, and the measurement restarted.
     */
    private void ConcludeCellMeasurement(
            long triggeringEventTmLcl, int prvsnNumFile, int exprmtNumFile, String behaveParams, int batteryPercent,
            TVirtualSession curVirtSession, TDisconnectReason disconnectReason) {
        LayerTwoConn curSession = mIncompleteMeasurements.mCellSession;
        curSession.CopyResultsToCellSubTechDataMap(mCellMeasurement.cellSubTechDataMap);

        String restartReason = DoConcludeCellMeasurement(
                triggeringEventTmLcl, prvsnNumFile, exprmtNumFile, behaveParams, batteryPercent, disconnectReason);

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

        LayerTwoConn curSession = mIncompleteMeasurements.mWimaxSession;
        curSession.MarkAllAsSent();
        curSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "");
        RestartWimaxMeasurement(restartReason, curVirtSession);
    }

    /**
     * Returns "Conclude while not started" when not open, IGNORED when shorter than the minimum,
     * OK otherwise, including a skipped session. Example: start 10,000 and end 20,000 gives
     * 10,000, under 15,000, so IGNORED.
     */
    private String DoConcludeConnMeasurement(
            ConnMeasurement connMeasurement,
            LayerTwoConn conn,
            TConnType connType,
            long triggeringEventTmLcl,
            int prvsnNumFile,
            int exprmtNumFile,
            String behaveParams,
            int batteryPercent) {
        if (!InConnMeasurement(connMeasurement)) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn("BehaviorMgr", new StringBuilder()
                                .append(TConnTypeStr(connType))
                                .append(" measurement: Trying to conclude measurement which was not started. Ignoring.")
                );
            }

            return "Conclude while not started";
        }

        // The ignore flag is cleared here, so callers read it before calling.
        if (connMeasurement.ignoreThis) {
            // Skip this conclusion once and clear the flag
            connMeasurement.ignoreThis = false;
        } else {
            long sessionDuration = triggeringEventTmLcl - connMeasurement.crTmLcl;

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

                return MEASUREMENT_CONCLUSION_IGNORED;
            }
            AddUnreportedFailureCounters(connMeasurement);

            connMeasurement.provId = prvsnNumFile;
            connMeasurement.group = exprmtNumFile;
            connMeasurement.groups = behaveParams;
            connMeasurement.duration = sessionDuration;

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
            mPersist.ReportSessionCell(totalWithUsedApi, connMeasurement.duration, connMeasurement.bw, cellId);

            if (WfLog.mLevel >= 4) {
                ConcludeMeasurementLog(connMeasurement, conn, connType);
            }

            connMeasurement.wefiVersion = mWefiVersion;
            connMeasurement.batteryPercentEnd = (byte) batteryPercent;
            if (connMeasurement.batteryChargingStartTime > 0) {
                connMeasurement.batteryChargingDuration += triggeringEventTmLcl - connMeasurement.batteryChargingStartTime;
            }

            FindBestGradeCnrs(connMeasurement);

            // For cell sessions with a bandwidth value other than -1 the AP list is kept as is.
            if (connMeasurement.bw == -1 || connType != TConnType.CNT_CELL) {
                DeleteCnrListIfPreviousBestGradeCnrStillSeen(connMeasurement);
            }
        }

        return MEASUREMENT_CONCLUSION_OK;
    }

    /**
     * Missing cell data gives WfStringUtils.NullString().
     */
    private static String CellId(CellData cellData) {
        if (cellData == null) {
            return WfStringUtils.NullString();
        }

        return cellData.getCellId();
    }

    /**
     * Own traffic of the current connection is taken and the session cleared; otherwise the
     * traffic kept for the previous connection is used if the ids match.
     */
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

    /**
     * Zero when own traffic is not sensible.
     */
    private Traffic WeFiOwnTrafficNotSentYet() {
        LayerTwoConn weFiOwnTraffic = mIncompleteMeasurements.mWeFiOwnTraffic;

        Traffic wetiNotSent = new Traffic();
        if (weFiOwnTraffic.TrafficMakesSense()) {
            if (WfLog.mLevel >= 4) {
                LogMeasurementTraffic(TrafficType(TConnType.CNT_NONE, true), weFiOwnTraffic);
            }

            wetiNotSent = NotSentIgnoreGlitchesTraffic(weFiOwnTraffic);
        } else if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "WeFi own traffic not measured");
        }

        return wetiNotSent;
    }

    /**
     * Average computed as int and cleared for the next session.
     */
    private void ConcludeAverageLatency(ConnMeasurement connMeasurement, LayerTwoConn conn, TConnType connType) {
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

    /**
     * Stores only if the session was not marked to skip and the conclusion was OK; with the screen
     * off and no bandwidth measured, the AP list is dropped.
     */
    private String DoConcludeCellMeasurement(
            long triggeringEventTmLcl,
            int prvsnNumFile,
            int exprmtNumFile,
            String behaveParams,
            int batteryPercent,
            TDisconnectReason disconnectReason) {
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
        if ((mCellMeasurement.screenState == TScreenState.SST_SCREEN_OFF) &&
                (mCellMeasurement.bw == -1)) {
            // Drop the AP list of a cell measurement taken with the screen off
            connMeasurement.apList = null;

            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "cell msr scrn off: remove ap list");
            }
        }

        if (needToStore && restartReason.equals(MEASUREMENT_CONCLUSION_OK)) {
            int storeRes = StoreCellMeasurement(mCellMeasurement, triggeringEventTmLcl, disconnectReason);
            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "StoreCellMeasurement returned " + storeRes);
            }
        }

        return restartReason;
    }

;

    // ============================
    // BehaviorMgrInternalItf
    // ============================
    @Override
    public void SetFileUploadProvider(
            BehaviorFileUploadProviderItf fileUploadProvider) {
        WfBehaveMeta.SetFileUploadProvider(fileUploadProvider);
    }

    @Override
    public void SetCurrentConnectionsStatus(
            WfCurrentConnectionsStatusItf currentConnectionsStatus) {
        WfBehaveMeta.SetCurrentConnectionStatus(currentConnectionsStatus);
    }

    /**
     * Average of non-own traffic samples.
     */
    @Override
    public long GetAverageRxBps() {
        return mTrafficSampleList.GetAverageRxBps();
    }

    /**
     * Uses the singleton debug interface, replacing any set earlier, then registers for location
     * and applies the UXT enabled state.
     */
    @Override
    public void Activate() {
        mActivated = true;
        mDebugInfoMgr = WfDebugInfoMgr.GetInstance();

        RegisterForLocation();
        OnPossibleUxtActivationSwitch_CALLSBACK();
    }

    private void RegisterForLocation() {
        WfBehaveMeta.AddLocationObserver(this);
    }

    /**
     * Switches UXT only when the enabled state disagrees with the current component: enabling
     * activates it and may open app sessions, disabling closes app sessions and deactivates it.
     */
    private void OnPossibleUxtActivationSwitch_CALLSBACK() {
        WfUxtParamsItf uxtParams = mActiveUxt.GetParams();
        boolean bCurrentActiveUxtIsItf = (mUxt == mActiveUxt);
        boolean bNewEnableState = uxtParams.Enabled();
        boolean bUxtChanged = (bCurrentActiveUxtIsItf != bNewEnableState);
        if (!bUxtChanged) {
            return;
        }
        if (bNewEnableState) {
            mDebugInfoMgr
                    .AddDebugInfoLine("UXT mode changed from disable to enable");
            mUxt = mActiveUxt;
            mActiveUxt.Activate_CALLSBACK();

            boolean mustCloseExistingApp = uxtParams.GetAppSessions();
            if (mustCloseExistingApp) {
                OnAppSessionsStateChanged(true);
            }

        } else {
            OnAppSessionsStateChanged(false);
            mDebugInfoMgr
                    .AddDebugInfoLine("UXT mode changed from enable to disable");
            mActiveUxt.Deactivate();
            mUxt = mNoUxt;
        }
    }

    private static String TConnTypeStr(TConnType connType) {
        switch (connType) {
            case CNT_WIFI:
                return "wi-fi";
            case CNT_NONE:
                return "none";
            case CNT_WIMAX:
                return "wimax";
            case CNT_CELL:
                return "cell";
            case CNT_LAN:
                return "lan";
            default:
                return "Unknown(" + connType + ")";
        }
    }

    private static String TrafficType(TConnType mTConnType,
            boolean bIntendedTraffic) {
        if (bIntendedTraffic) {
            return "WeFi app";
        }
        return TConnTypeStr(mTConnType);
    }

    // ============================
    // WfLocationMgrObserverItf
    // ============================
    @Override
    public void LocationMgr_OnLocationReportReceived(long timestamp, double lat,
            double longt, int accuracy, TLocationSource location_source,
            boolean hasBearing, float bearing, float speed) {
        synchronized (this) {
            SaveLocation(timestamp, lat, longt, accuracy);
            UpdateLocationAndDistanceForAllConnections();
        }
    }

    private void UpdateLocationAndDistanceForAllConnections() {
        UpdateLocationAndDistanceForConnection(TConnType.CNT_NONE);
        UpdateLocationAndDistanceForConnection(TConnType.CNT_CELL);
        UpdateLocationAndDistanceForConnection(TConnType.CNT_WIFI);
        UpdateLocationAndDistanceForConnection(TConnType.CNT_WIMAX);
    }

    /**
     * Nothing is updated for a measurement that is not open.
     */
    private void UpdateLocationAndDistanceForConnection(TConnType connType) {
        MsrBase msr;
        if (connType == TConnType.CNT_NONE) {
            msr = mNoConnMeasurement;
        } else {
            msr = ConnMeasurementByConnType(connType);
        }

        if (!InMeasurement(msr)) {
            return;
        }

        UpdateLocation(msr);
        UpdateDistance(msr);
    }

    /**
     * A measurement takes the new location when it has none or the new accuracy value is smaller
     * and real. Example: stored 50, new 30 replaces; new 50 keeps. msSinceStart is the report time
     * minus session start, e.g. 70,000 minus 10,000 gives 60,000.
     */
    private void UpdateLocation(MsrBase msr) {
        LocationAndAccuracy location = this.location;
        if (location == null) {
            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "No location yet. conn="
                        + msr.MeasurementName());
            }
            return;
        }

        LocationAndAccuracy msrLoc = msr.location;
        // 3456 marks a location report without a real accuracy
        boolean notAccNoLocation = (location.getAccuracy() != ACCURACY_NO_LOCATION_VALUE);
        if (msrLoc != null
                && (location.getAccuracy() >= msrLoc.getAccuracy() || !notAccNoLocation)) {
            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "Location unchanged, conn="
                        + msr.MeasurementName() + ",notAccNoLocation="
                        + notAccNoLocation);
            }
            return;
        }

        // assert: connection measurement location must be null or location is
        // better

        synchronized (msr) {
            double lat = location.getLat();
            double longt = location.getLongt();
            int accuracy = location.getAccuracy();
            long elapsedTime = locationTimestamp - msr.crTmLcl;
            int msSinceStart = (int) elapsedTime;

            msr.location = new LocationAndAccuracy(lat, longt, accuracy,
                    msSinceStart);
        }

        // log

        LocationAndAccuracy locLocation = msr.location;
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Location: conn=" + msr.MeasurementName()
                    + ",lat=" + locLocation.getLat() + ",lng="
                    + locLocation.getLongt() + ",acc="
                    + locLocation.getAccuracy() + ",snc="
                    + locLocation.getMsSinceStart());
        }
    }

    /**
     * A segment counts only when longer than both accuracies together. Example: accuracies 20 and
     * 30, distance 40 is not added; distance 80 is.
     */
    private void UpdateDistance(MsrBase msr) {
        LocationAndAccuracy location = this.location;
        LocationAndAccuracy prevLocation = msr.locationForDistanceCalculation;
        msr.locationForDistanceCalculation = location;

        int distanceSinceLastTime = 0;
        if (prevLocation != null) {
            int distance = (int) WfEarthUtils.DistanceInMeters(
                    prevLocation.getLat(), prevLocation.getLongt(),
                    location.getLat(), location.getLongt());
            int uncertainty = prevLocation.getAccuracy()
                    + location.getAccuracy();
            if (distance > uncertainty) {
                distanceSinceLastTime = distance;
            }
        }

        int prevDistance = msr.distance;
        msr.distance += distanceSinceLastTime;

        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Distance: conn=" + msr.MeasurementName()
                    + ",prev-dist=" + prevDistance + ",seg="
                    + distanceSinceLastTime + ",new-dist=" + msr.distance + ","
                    + LocationAndAccuracyLog("prev", prevLocation) + ","
                    + LocationAndAccuracyLog("curr", location));
        }
    }

    private String LocationAndAccuracyLog(String pre,
            LocationAndAccuracy locAndAccuracy) {
        StringBuilder builder = new StringBuilder();

        if (locAndAccuracy != null) {
            builder.append(pre).append("-lat=")
                    .append(locAndAccuracy.getLat()).append(",").append(pre)
                    .append("-lng=").append(locAndAccuracy.getLongt())
                    .append(",").append(pre).append("-acc=")
                    .append(locAndAccuracy.getAccuracy()).append(",")
                    .append(pre).append("-snc=")
                    .append(locAndAccuracy.getMsSinceStart());
        } else {
            builder.append(pre).append("").append("=").append("<null>");
        }
        return builder.toString();
    }

    /**
     * Keeps only the latest report; msSinceStart is computed per measurement.
     */
    private void SaveLocation(long timestamp, double lat, double longt,
            int accuracy) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "SaveLocation:lat=" + lat + ",lng=" + longt
                    + ",acc=" + accuracy + ",time=" + timestamp);
        }

        int msSinceStart = 0;
        location = new LocationAndAccuracy(lat, longt, accuracy, msSinceStart);
        locationTimestamp = timestamp;
    }

    private String getCurrentPackageName() {
        return WfBehaveMeta.GetCurrnetPackage_CALLSBACK().Name();
    }

    private long getCurrentPackageVersion() {
        return WfBehaveMeta.GetCurrnetPackage_CALLSBACK().ApplicationVersion()
                .GetVersion();
    }

    @Override
    public void SetOsInfo(OsInfoV10 osInfo) {
        SetOsInfoToSessions(osInfo);
    }

    /**
     * Engine traffic counts only for an open Wi-Fi, cell or WiMAX measurement.
     */
    @Override
    public void OnWefiEngTraffic(TConnType mTConnType, long rxByteCount,
            long txByteCount) {
        synchronized (this) {
            ConnMeasurement connItem = ConnMeasurementByConnType(mTConnType);

            if (connItem == null) {
                if (WfLog.mLevel >= 2) {
                    WfLog.Warn("BehaviorMgr",
                            "wefi eng traffic for unsupported connection, ignored: type="
                                    + TConnTypeStr(mTConnType) + ", rx="
                                    + rxByteCount + ", tx=" + txByteCount);
                }
                return;
            }

            if (!connItem.InMeasurement()) {
                if (WfLog.mLevel >= 4) {
                    WfLog.Debug("BehaviorMgr",
                            "wefi eng traffic for inactive session, ignored: type="
                                    + TConnTypeStr(mTConnType) + ", rx="
                                    + rxByteCount + ", tx=" + txByteCount);
                }
                return;
            }
            // assert: there is an active connection of that type

            connItem.UpdateWefiEngTraffic(rxByteCount, txByteCount);
        }
    }

    @Override
    public void SetCreateExtraVirtualSessions(int value) {
        // Only 1 turns the option on.
        boolean tempCreateExtraVirtualSessions = (value == 1) ? true : false;
        synchronized (this) {
            mCreateExtraVirtualSessions = tempCreateExtraVirtualSessions;
        }
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Create Extra Virtual Sessions, value="
                    + mCreateExtraVirtualSessions);
        }
    }

    @Override
    public void SetShortCellSessionDuration(int duration) {
        synchronized (this) {
            // Seconds to milliseconds, e.g. 20 gives 20,000.
            mMinCellSessionMilli = duration * 1000;
        }
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "Short Cell Session Duration, value="
                    + mMinCellSessionMilli);
        }
    }

    // ============================
    // General
    // ============================

    @Override
    public void SetAppCategories(Map<String, String> appCategories) {
        mUxt.SetAppCategories(appCategories);
    }

    @Override
    public void UpdateCnc(long cnc) {
        synchronized (this) {
            mUxt.OnCncUpdate((int) cnc);
        }

    }

    @Override
    public void UploadAllUxtFiles() {
        mUxt.UploadAllFiles();
    }

    @Override
    public void LaunchUxtFileCreation() {
        mUxt.LaunchFileCreation_CALLSBACK(true, true);
    }

    @Override
    public void OnAppSessionsStateChanged(boolean isWeFiAppSessionsEnabled) {
        mUxt.OnAppSessionsStateChanged(isWeFiAppSessionsEnabled);
    }

    @Override
    public void OnProfileStatusChanged(Bssid prevBssid,
            TProfileStatus newProfileStatus) {
        // A status change of the connected BSSID is written into its entry in the Wi-Fi AP list;
        // no-profile changes are ignored.
        if (newProfileStatus != TProfileStatus.PFS_NO_PROFILE) {
            boolean inWifiMeasure = InWifiMeasurement();
            boolean isBssidNull = (prevBssid == null);

            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr",
                        "OnProfileStatusChanged: profile changed for current BSSID. inWifiMeasure="
                                + inWifiMeasure + ", isBssidNull="
                                + isBssidNull);
            }

            if (inWifiMeasure && !isBssidNull
                    && prevBssid.equals(mWiFiMeasurement.GetBssid())) {
                ArrayList<CnrScan> apList = mWiFiMeasurement.apList;
                if (apList == null)
                    return;
                for (int i = 0; i < apList.size(); i++) {
                    CnrScan temp = apList.get(i);
                    if (temp == null)
                        continue;
                    Bssid tempBssid = WeFiHesConv.HessianToBssid(temp
                            .getBssid()); // Get Bssid from Hessian string
                    if (prevBssid.equals(tempBssid)) {
                        int prevProfileStatus = temp.getProfileStatus();
                        int newProfileStatusInt = newProfileStatus
                                .FromEnumToInt();
                        if (prevProfileStatus != newProfileStatusInt) {
                            String prevBssidStr = prevBssid.toString();
                            if (WfLog.mLevel >= 4) {
                                WfLog.Debug("BehaviorMgr",
                                        "OnProfileStatusChanged: profile changed for current BSSID. "
                                                + "BSSID=" + prevBssidStr
                                                + ", oldProfile="
                                                + prevProfileStatus
                                                + ", newProfile="
                                                + newProfileStatusInt);
                            }
                            temp.setProfileStatus((byte) newProfileStatusInt);
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void NotifyCaptiveDetected(TWeFiOpnBypassStatus CaptivePortalStatus) {
        // Applies only while the session's state is unknown, treating it as captive without
        // Internet.
        if (InWifiMeasurement()
                && mWiFiMeasurement.inetState == TInetState.INS_UNKNOWN
                        .FromEnumToInt()) {
            HandleInternetConnectionState(false, false, true,
                    CaptivePortalStatus,
                    TServiceDetectorResult.WF_SERVICE_NO_INTERNET);
        }
    }

    @Override
    public void SetTrafficGapThreshold(long threshold_msec) {
        LayerTwoConn.SetTrafficGapThreshold(threshold_msec);
    }

    // ============================
    // WfSystemStateMgrObserverItf
    // ============================

    @Override
    public void SystemStateMgr_OnBatteryChargeRate(int chargeRate) {
    }

    @Override
    public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState hotspotState) {
    }

    @Override
    public void SystemStateMgr_OnNewPowerSupply(TPowerSupply powerSupply) {
    }

    @Override
    public void SystemStateMgr_OnNewScreenLock(TScreenLock screenLock) {
    }

    /**
     * Takes the queue under the lock and calls observers outside it, one call per item per
     * observer.
     */
    private void TellObserver() {
        ArrayList<BehaviorMgrObserverItem> tempForObserver = ClearObserverItems();

        if (tempForObserver == null || mObservers == null) {
            return;
        }

        int itemCount = tempForObserver.size();
        int obSize = mObservers.size();
        for (int obNum = 0; obNum < obSize; obNum++) {
            BehaviorMgrObserverItf curObserver = mObservers.get(obNum);
            for (int itemNum = 0; itemNum < itemCount; itemNum++) {
                BehaviorMgrObserverItem curItem = tempForObserver.get(itemNum);
                boolean bIsSendingInProgress = curItem
                        .GetIsSendingInProgress();
                curObserver.BehaviorMgr_OnItemAdded(bIsSendingInProgress);
            }
        }

    }

    // ============================
    // Utilities
    // ============================

    private ArrayList<BehaviorMgrObserverItem> ClearObserverItems() {
        // Swapping the list out under the lock means each item is delivered once.
        ArrayList<BehaviorMgrObserverItem> ans = null;
        synchronized (this) {
            ans = mForObserver;
            mForObserver = null;
        }
        return ans;

    }

    private String DoConcludeWimaxMeasurement(long conclusionTime, int provId,
            int group, String groups, int batteryPercent) {
        // decided before concluding, since concluding may change the flag
        boolean bStore = !mWimaxMeasurement.ignoreThis;
        String result = DoConcludeConnMeasurement(mWimaxMeasurement,
                mIncompleteMeasurements.mWimaxSession, TConnType.CNT_WIMAX,
                conclusionTime, provId, group, groups, batteryPercent);
        if (bStore && result.equals(MEASUREMENT_CONCLUSION_OK)) {
            int storeResult = StoreWimaxMeasurement(conclusionTime);
            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "StoreWimaxMeasurement returned "
                        + storeResult);
            }
        }
        return result;
    }

    /**
     * Zero disables apConnTm until the next connecting start.
     */
    private void ResetConnectionStartTime() {
        mIncompleteMeasurements.mWeFiConnnectingStart = 0L;
    }

    /**
     * Screen on means active, else standby.
     */
    private void SetActiveMode(ConnMeasurement measurement) {
        if (mScreenState == TScreenState.SST_SCREEN_ON) {
            measurement.activeMode = TActiveModeType.AMT_ACTIVE;
        } else {
            measurement.activeMode = TActiveModeType.AMT_STANDBY;
        }
        StoreTempWiFi();
    }

    /**
     * Any other type only logs an error.
     */
    private void StoreTempMeasurementByConnType(TConnType connType) {
        switch (connType) {
            case CNT_WIFI:
                StoreTempWiFi();
                break;
            case CNT_CELL:
                StoreTempCell();
                break;
            case CNT_WIMAX:
                StoreTempWimax();
                break;
            default:
                if (WfLog.mLevel >= 1) {
                    WfLog.Err("BehaviorMgr",
                            "No temp measurement for connection type "
                                    + WfEnumToString.ConnTypeStr(connType));
                }
        }
    }

    private void StoreTempWiFi() {
        mIncompleteMeasurements.StoreTempWiFi(mWiFiMeasurement);
    }

    private void StoreTempCell() {
        mIncompleteMeasurements.StoreTempCell(mCellMeasurement);
    }

    private void StoreTempWimax() {
        mIncompleteMeasurements.StoreTempWimax(mWimaxMeasurement);
    }

    private void StoreTempNoConn() {
        mIncompleteMeasurements.StoreTempNoConn(mNoConnMeasurement);
    }

    /**
     * The list is recreated when the last delivery took it.
     */
    private void PushObserverItem(boolean inIsSendingInProgress) {
        BehaviorMgrObserverItem newObItem = BehaviorMgrObserverItem
                .Create(inIsSendingInProgress);
        synchronized (this) {
            if (mForObserver == null) {
                mForObserver = CreateObserverList();
            }
            mForObserver.add(newObItem);
        }
    }

    /**
     * False before start and after shutdown for every measurement.
     */
    private boolean InMeasurement(MsrBase measurement) {
        return mWeFiStarted && measurement.InMeasurement();
    }

    private boolean InConnMeasurement(ConnMeasurement measurement) {
        return InMeasurement(measurement);
    }

    private boolean InWifiMeasurement() {
        return InConnMeasurement(mWiFiMeasurement);
    }

    private boolean InCellMeasurement() {
        return InConnMeasurement(mCellMeasurement);
    }

    private boolean InWimaxMeasurement() {
        return InConnMeasurement(mWimaxMeasurement);
    }

    private boolean InNoConnMeasurement() {
        return InMeasurement(mNoConnMeasurement);
    }

    /**
     * Runs a successful done, purging storage and flushing pending items.
     */
    private void VirtualBehaviorReportDone() {
        Handle(new BehaviorReportDone(LocalTime(), true));
    }

    /**
     * Written before each virtual split with the battery-optimization flag and the current time.
     */
    private int BatteryOptOutEvent() {
        synchronized (this) {
            long eventTime = WeFiTimeType.localTimeInMillis();
            InitEvent(eventTime, TRecType.RTP_SETTING_CHANGED);
            mEvent.intParam1 = SingleServiceContext.getInstance()
                    .isIgnoringBatteryOptimizations();
            return StoreEvent(eventTime);
        }
    }

    // a gap of more than 10 minutes, in either direction
    private boolean BigTimeGapChange(long gap) {
        // Example: -700,000 is big; 600,000 is not, since it must be strictly greater.
        return (gap < 0L ? -gap : gap) > BIG_TIME_CHANGE_MS;
    }

    private int Handle(ConnectionFailure failure) {
        return 0;
    }

    private void HandleCellInWeFiStart(WeFiStart start, TUxtAction uxtAction) {
    }

    private void HandleWimaxInWeFiStart(WeFiStart start, TUxtAction uxtAction) {
    }

    /**
     * Zero is valid; only negative values are not.
     */
    private boolean IsValidTraffic(long rxBytes, long txBytes) {
        return (rxBytes >= 0 && txBytes >= 0);
    }

    private static String S(String str) {
        return (str == null) ? ("null") : (str);
    }

    /**
     * A null request gives -2.
     */
    private static int NumWiFi(ReqBehaviorV10 behavior) {
        if (behavior == null) {
            return -2;
        }
        return WeFiHesConv.Size(behavior.getWifiSessions());
    }

    private static int NumCell(ReqBehaviorV10 behavior) {
        if (behavior == null) {
            return -2;
        }
        return WeFiHesConv.Size(behavior.getCellSessions());
    }

    private static int NumWimax(ReqBehaviorV10 behavior) {
        if (behavior == null) {
            return -2;
        }
        return WeFiHesConv.Size(behavior.getWimaxSessions());
    }

    private static int NumNoConn(ReqBehaviorV10 behavior) {
        if (behavior == null) {
            return -2;
        }
        return WeFiHesConv.Size(behavior.getNoConnSessions());
    }

    private static int NumEvents(ReqBehaviorV10 behavior) {
        if (behavior == null) {
            return -2;
        }
        return WeFiHesConv.Size(behavior.getEventList());
    }

    private static ArrayList<BehaviorMgrObserverItem> CreateObserverList() {
        return new ArrayList<BehaviorMgrObserverItem>();
    }

    private static long LocalTime() {
        return TimeGlobals.GetFactory().LocalTime();
    }

    /**
     * Example: SetBit(4, 1) gives 17.
     */
    private int SetBit(int index, int value) {
        return value | (1 << index);
    }


}
