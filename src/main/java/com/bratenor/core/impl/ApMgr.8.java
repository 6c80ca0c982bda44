package com.bratenor.core.impl;
import cache.ApCacheItf;
import cache.CommunityCacheObserverItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.hessian.WfHesConvert;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TAffinityType;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import dtct.ServiceDetector;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;
import dtct.wispr.WfWisprCredentialsIterator;
import dtct.wispr.WfWisprCredentialsIteratorItf;
import dtct.wispr.WfWisprCredentialsItf;

import java.util.ArrayList;
import java.util.Map;

import srvr.ServerTalkerItf;
import wefi.cl.CnrScan;
import wefi.cl.WeFiHesConv;

/**
 * Tracks the seen access points keyed by BSSID, together with a sorted list of them. Shared state
 * is read and changed under mLocker.
 */
public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf,
        AccessPointSorterSupplierItf, AccessPointSorterObserverItf, BehaviorApProviderItf,
        BehaviorEngineStateProviderItf, WfCellMgrObserverItf, ServiceDetectorObserverItf, WfSystemStateMgrObserverItf,
        WfOpnRealmMgrObserverItf, WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf,
        WfWiFiControllerApSupplierItf, WfTimePollingThreadObserverItf, WfTimerObserverItf, WfOpaDataSupplierItf,
        WfProfileMgrItf {
    private final static String LOG_TAG = "ApMgr";

    private Map<Bssid, AccessPoint> mAccessPoints;
    private ArrayList<AccessPoint> mApList;
    private long mCellIsBadUntil;
    private Bssid mConnectedBssid;
    private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;
    private long mConnectionPhaseStart;
    private long mConnectionPhaseTimeout;
    private String mGroups;
    private boolean mHasWiFiIpConnection;
    private long mLastScanTimestamp;
    private ApCacheItf mLocalCache;
    private boolean mNeedReselectionAfterScreenOn;
    private WfOpnRealmLoginObserverItf mOpnRealmLoginObserver;
    private ServerTalkerItf mServerTalker;
    private ServiceDetector mServiceDetector;
    private AccessPointSorter mSorter;
    private boolean mSpotWithExternalProfileSeen;
    private WfWiFiAvailability mWiFiAvailablity;
    private WfWiFiControllerApObserverItf mWiFiController;

    private int mNumScansSinceWiFiOn = 0;
    private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;

    private TConnModeReason mConnModeReason = TConnModeReason.CMR_BY_BUILD;

    private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;

    private boolean mNeedPsaudoScan = false;

    private CriticalLocker mLocker;
    private WfCellMgr mCellMgr;

    private enum TMergeReason {
        MGR_NORMAL_SCAN, MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN, MGR_SPOC_CLICKED, MGR_NOTIFICATION_CLEARED,

        MGR_PRIORITIZE_NETWORKS, MGR_RESELECTION_AFTER_SCREEN_ON
    }

    // //////////////////////////////////////////////////
    // BehaviorEngineStateProviderItf implementation
    @Override
    public int BehaviorApProvider_GetConnectedGrade() {
        synchronized (mLocker) {
            AccessPoint connected_ap = GetConnectedAccessPointImpl();
            // -1 means no spot is connected.
            if (connected_ap == null)
                return -1; // Need to find better number to return.
            return connected_ap.GetWiFiQuality();
        }
    }

    @Override
    public TConnFilter BehaviorApProvider_GetConnFilter() {
        return mSorter.GetConnFilter();
    }

    @Override
    public TConnMode BehaviorEngineStateProvider_GetConnMode() {
        return mConnMode;
    }

    @Override
    public TConnModeReason BehaviorEngineStateProvider_GetConnModeReason() {
        return mConnModeReason;
    }

    @Override
    public String BehaviorEngineStateProvider_GetGroups() {
        synchronized (mLocker) {
            return mGroups;
        }
    }

    @Override
    public long BehaviorEngineStateProvider_GetCnc() {
        return CoreFactory.GetCnc();
    }

    // End of BehaviorEngineStateProviderItf implementation
    // //////////////////////////////////////////////////////////

    @Override
    public void CellMgr_OnCellConnected() {
        WfLog.Debug(LOG_TAG, "OnCellConnected");
        // Zero clears any earlier bad-until time, so the cell stops counting as bad as soon as it
        // connects.
        mCellIsBadUntil = 0;
        CheckIfCellConnectedByDecision();
        CellMgr_OnDataChangedOutOfScan();
    }

    @Override
    public void CellMgr_OnDecidedToStayConnected() {
        WfLog.Debug(LOG_TAG, "OnDecidedToStayConnected");
        CheckIfCellConnectedByDecision();
    }

    @Override
    public void CellMgr_OnDataChangedOutOfScan() {
        // Quality is recalculated under the lock, and listeners are notified only after it is
        // released.
        synchronized (mLocker) {
            RecalculateQuality();
        }
        NotifyChange("Cell data changed");
    }

    // //////////////////////////////////////////////////////////////////////////////////
    // WfSystemStateMgrObserverItf
    // //////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void SystemStateMgr_OnNewScreenState(TScreenState new_state) {
        synchronized (mLocker) {
            ResetDelayedReselectionParams("New screen state");
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////
    @Override
    public void SystemStateMgr_OnNewWiFiCardState(final TWiFiCardState new_state, final long recommended_wifi_off_time,
            final long recommended_wifi_bh_time, final int recommended_wifi_bh_count) {

        // This runs before the locked block, so the connection is marked as gone before the scan
        // state is touched.
        if (new_state == TWiFiCardState.WCD_SWITCHED_OFF) {
            SetWiFiDisconnected();
        }
        // Wi-Fi switched on: restart the scan count and cancel any pending pseudo scan.
        synchronized (mLocker) {
            if (new_state == TWiFiCardState.WCD_SWITCHED_ON) {
                mNumScansSinceWiFiOn = 0;
                mNeedPsaudoScan = false;
            }
        }

        // With Wi-Fi off, a scan result with no access point list (null) and the current cell data
        // is fed through Scanner_OnResults. This makes the selection run again on cell data only.
        if (new_state == TWiFiCardState.WCD_SWITCHED_OFF) {
            WfCellItf cell = mCellMgr.GetCellData();
            mNeedPsaudoScan = true;
            Scanner_OnResults(TScanTrigger.STR_GENERAL, null, cell);
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // WfOpnRealmMgrObserverItf
    // ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void OpnRealmMgr_OnOneRealmChange(final WfOpnRealmItf realm) {
        RespondToRealmChange(realm);
        NotifyChange("Realm has changed");
    }

    // End of WfOpnRealmMgrObserverItf
    // //////////////////////////////////////////////////////////////

    public void SetServerTalker(ServerTalkerItf serverTalker) {
        mServerTalker = serverTalker;
    }

    public void SetServiceDetector(ServiceDetector serviceDetector) {
        mServiceDetector = serviceDetector;
    }

    public void SetWiFiController(WfWiFiControllerApObserverItf wiFiController) {
        mWiFiController = wiFiController;
    }

    public void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr) {
        systemStateMgr.AddObserver(this);
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // WfCurrentConnectionsStatusItf
    // //////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean HasWiFiIpConnection() {
        return mHasWiFiIpConnection;
    }

    @Override
    public boolean IsConnectedToAdHoc() {
        // Needs both an IP connection and a connected phase. A connected BSSID that is missing
        // from the map gives false.
        synchronized (mLocker) {
            if (!mHasWiFiIpConnection)
                return false;
            if (!IsConnectedToWiFi())
                return false;
            AccessPoint connected_ap = GetAccessPointImpl(mConnectedBssid);
            if (connected_ap == null)
                return false;
            if (connected_ap.GetType() == TBeaconType.WF_BEACON_AD_HOC)
                return true;
            return false;
        }
    }

    /**
     * Only the head of the freshly sorted list is checked. An infrastructure spot further down the
     * list does not make this true, and an aged head makes it false.
     */
    @Override
    public boolean AtLeastOneInfrastructureAccessPointSeen() {
        synchronized (mLocker) {
            if (NumSpotsInList() == 0)
                return false;
            AccessPoint ap = mApList.get(0);
            if (ap.IsAged())
                return false;
            if (ap.GetType() != TBeaconType.WF_BEACON_INFRASTRUCTRE)
                return false;
            return true;
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    private int NumSpotsInList() {
        SortSpots();
        return mApList.size();
    }

    /**
     * The connection phase timeout is cleared only when the cell is connected and the decision to
     * stay connected has been made.
     */
    private void CheckIfCellConnectedByDecision() {
        if (mCellMgr.IsCellConnected() && mCellMgr.IsDecidedToStayConnected()) {
            UnsetConnectionPhaseTimeout("Cell connected", TConnType.CNT_CELL);
        }
    }

    /**
     * Only OPN spots that use credentials (not accept terms) and whose realm id equals the changed
     * realm's id are reset. Their failure counts and internet results are cleared, so they can be
     * tried again with the new credentials.
     */
    private void RespondToRealmChange(WfOpnRealmItf realm) {
        boolean notifyClient = false;

        synchronized (mLocker) {
            String changed_realm_info = realm.GetId();
            for (final WfHashMapIterator<Bssid, AccessPoint> itr = GetApIterator(); itr.hasNext();) {
                final Map.Entry<Bssid, AccessPoint> entry = itr.next();
                AccessPoint ap = entry.getValue();
                WfOpnWifiItf opnWifi = ap.GetOpnDetails();
                if (opnWifi != null && // This access point is OPN
                        !opnWifi.IsAcceptTermsRequired() && // And it's not accept terms.
                        opnWifi.GetRealmId().compareTo(changed_realm_info) == 0) {
                    // AP should have credentials from realm
                    ap.ResetConnectionFailures();
                    ap.ResetInternetTestResult();
                    if (ap.IsConnected()) {
                        notifyClient = true;
                    }
                }
            }
        }
        // Only a connected matching spot triggers CredentialsChanged. It is sent after the lock is
        // released.
        if (notifyClient) {
            WfLog.Debug(LOG_TAG, "Realm of connected spot changed");
            mConnectionChangeBroadcaster.CredentialsChanged();
        }
    }

    /**
     * A failed sync is logged and swallowed, so callers carry on.
     */
    private void SyncLocalCache(boolean accessPointsReported) {
        try {
            mLocalCache.Sync(accessPointsReported);
        } catch (WfException e) {
            WfLog.Err(LOG_TAG, "Failed to sync local cache: " + e.toString());
        }
    }

    /**
     * Enum codes are narrowed with byte casts, which keep only the low 8 bits. Booleans are sent
     * as 1 or 0, and a non-OPN spot gets network id -1.
     */
    private static CnrScan ApToCnrScan(AccessPoint ap) {
        Bssid bssid = ap.GetBssid();
        Ssid ssid = ap.GetSsid();

        TAffinityType affinity_type = WfHesConvert.TAffinity2TAffinityType(ap.GetAffinity());
        WfOpnWifiItf opn_details = ap.GetOpnDetails();
        WfApBehaviorMgrData behave_data = ap.GetBehaviorMgrData();
        CnrScan scan = new CnrScan();

        scan.setAccessibility(HessianAccessibility(ap));
        scan.setBssid(WeFiHesConv.HessianValue(bssid));
        scan.setCategory((byte) ap.GetCategory().fromEnumToInt());
        scan.setCnr(ap.GetCnr());
        scan.setEncType((byte) ap.GetEncMode().fromEnumToInt());
        scan.setIsCandidate(ap.IsConnectionCandidate() ? (byte) 1 : (byte) 0);
        scan.setProfileStatus((byte) ap.GetProfileStatus().FromEnumToInt());
        scan.setQualityGrade(ap.GetWiFiQuality());
        scan.setServiceType(ap.IsCaptive() ? (byte) 1 : (byte) 0);
        scan.setSignal(ap.GetRssi_dBm());
        scan.setSsid(WeFiHesConv.HessianValue(ssid));
        scan.setAffinityType((byte) affinity_type.FromEnumToInt());
        scan.setOpnNetworkId(opn_details != null ? opn_details.GetNetworkId() : -1);
        scan.setNumConnFailure(behave_data.GetAssociateAndDhcpFailures());
        scan.setNumInetFailure(behave_data.GetInternetTestFailures());
        scan.setWiFiFrequency(ap.GetWiFiFrequency());

        return scan;
    }

    private static int HessianAccessibility(AccessPoint ap) {
        return WfCoreType.TInternetStatus2TInetAccess(ap.InternetStatus()).FromEnumToInt();
    }

    private WfHashMapIterator<Bssid, AccessPoint> GetApIterator() {
        return new WfHashMapIterator<Bssid, AccessPoint>(mAccessPoints);
    }

    /**
     * Every card state except WCD_SWITCHED_OFF counts as on.
     */
    private static boolean IsWiFiOn() {
        TWiFiCardState wifi_state = CoreFactory.GetSystemStateMgr().GetWiFiCardState();
        return wifi_state != TWiFiCardState.WCD_SWITCHED_OFF;
    }

    public void SetConnectionChangeBroadcaster(WfConnectionChangeBroadcaster connectionChangeBroadcaster) {
        mConnectionChangeBroadcaster = connectionChangeBroadcaster;
    }

    private static ArrayList<AccessPoint> CreateAccessPointList() {
        return new ArrayList<AccessPoint>();
    }

    // ///////////////////////////////////////////////////////////////////
    // WfCaptiveConnectDataSupplierItf
    // //////////////////////////////////////////////////////////
    @Override
    public boolean GetHasWiFiIpConnection() {
        return HasWiFiIpConnection();
    }

    @Override
    public boolean GetIsCellConnected() {
        return mCellMgr.IsCellConnected();
    }

    @Override
    public TConnMode GetConnMode() {
        return mConnMode;
    }

    @Override
    public TConnType GetMainConnection() {
        // A Wi-Fi IP connection takes precedence over a connected cell.
        if (HasWiFiIpConnection())
            return TConnType.CNT_WIFI;
        if (mCellMgr.IsCellConnected())
            return TConnType.CNT_CELL;
        return TConnType.CNT_NONE;
    }

    private WfOpnWifiItf GetOpnDetailsForConnectedAccessPoint() {
        AccessPointItf connected_ap = GetConnectedAccessPoint();
        if (connected_ap == null) {
            WfLog.Warn(LOG_TAG, "Got captive connect data request while no AP is connected");
            return null;
        }
        return connected_ap.GetOpnDetails();
    }

    /**
     * Returns null when no spot is connected, when the connected spot is not OPN, or when it
     * requires accept terms.
     */
    @Override
    public WfWisprCredentialsIteratorItf CreateCredetialsIterator() {
        WfOpnWifiItf opn_details;
        opn_details = GetOpnDetailsForConnectedAccessPoint();
        if (opn_details == null) {
            WfLog.Debug(LOG_TAG,
                    "Got WISPr creds request, but either no AP is connected, or connected AP is not an OPN. This is not supported.");
            return null;
        }

        if (opn_details.IsAcceptTermsRequired()) {
            WfLog.Debug(LOG_TAG,
                    "Got WISPr creds request, but connected AP is expected to be Accept Terms. This is not supported.");
            return null;
        }
        return WfWisprCredentialsIterator.Create(CreateWisprCredentialsList(opn_details.GetRealmId(),
                opn_details.GetOtherAcceptedRealms()));
    }

    @Override
    public boolean IsAcceptTerms() {
        WfOpnWifiItf opn_details;
        opn_details = GetOpnDetailsForConnectedAccessPoint();
        return opn_details != null ? opn_details.IsAcceptTermsRequired() : false;
    }

    @Override
    public boolean IsAutoLoginAllowedForCurrentAp() {
        WfOpnWifiItf opn_details;
        opn_details = GetOpnDetailsForConnectedAccessPoint();
        return opn_details != null ? opn_details.IsWisprAutoLogin() : false;
    }

    @Override
    public boolean IsLoginUsingCredentials() {
        WfOpnWifiItf opn_details;
        opn_details = GetOpnDetailsForConnectedAccessPoint();
        // Uses the same conditions under which CreateCredetialsIterator returns an iterator rather
        // than null.
        return (opn_details != null && !opn_details.IsAcceptTermsRequired());
    }

    // ////////////////////////////////////////////
    // End of WfCaptiveConnectDataSupplierItf
    // //////////////////////////////////////////////////////////////////////////
    @Override
    public String GetSsidString() {
        // With no connected spot, WfStringUtils.NullString() is returned. A connected spot without
        // an SSID returns the text "null" instead.
        AccessPointItf connected_ap = GetConnectedAccessPoint();
        if (connected_ap == null) {
            WfLog.Warn(LOG_TAG, "Got captive connect data request while no AP is connected");
            return WfStringUtils.NullString();
        }
        Ssid ssid = connected_ap.GetSsid();
        return ssid != null ? ssid.toString() : "null";
    }

    /**
     * The preferred realm comes first, then the other realms in their given order; duplicates are
     * not removed. In automatic mode only auto-login realms contribute. Realms without credentials
     * are skipped, and each credential added is a clone.
     */
    private ArrayList<WfWisprCredentialsItf> CreateWisprCredentialsList(String prefferedRealmId,
            ArrayList<String> otherRealms) {
        WfLog.Debug(LOG_TAG, "Create credentials list for realm " + prefferedRealmId);

        ArrayList<WfWisprCredentialsItf> realmCredsList = new ArrayList<WfWisprCredentialsItf>();

        ArrayList<String> realmIdList = new ArrayList<String>();
        realmIdList.add(prefferedRealmId);

        if (otherRealms != null) {
            for (int j = 0; j < otherRealms.size(); ++j) {
                realmIdList.add(otherRealms.get(j));
            }
        }
        WfOpnRealmMgrItf opnRealmMgr = CoreFactory.GetOpnRealmMgr();

        for (int i = 0; i < realmIdList.size(); ++i) {
            String realmId = realmIdList.get(i);
            WfOpnRealmItf opnRealm = opnRealmMgr.GetRealm(realmId);
            if (!IsAutomaticMode() || opnRealm.IsAutoLogin()) {
                WfOpnRealmCredsItf creds = opnRealm.GetCredentials();
                if (creds != null) {
                    realmCredsList.add(creds.Clone());
                    WfLog.Debug(LOG_TAG, "-- Add credentials of realm " + realmId);
                }
            }
        }
        return realmCredsList;
    }

    public void SetOpnRealmLoginObserver(WfOpnRealmLoginObserverItf opnRealmLoginObserver) {
        mOpnRealmLoginObserver = opnRealmLoginObserver;
    }

    // ///////////////////////////////////////////////////
    // WfProfileMgrItf Start
    // ////////////////////////////////////////////////////
    @Override
    public Bssid StrongestBssid() {
        // -1000 dBm is only a starting value. The first eligible spot replaces it whatever its
        // RSSI, so a result is returned whenever any spot that is not aged and not ad hoc exists.
        // On equal RSSI the spot met first in iteration wins. With no eligible spot, null is
        // returned.
        Bssid strongest = null;
        int max_rssi = -1000;

        synchronized (mLocker) {
            for (final WfHashMapIterator<Bssid, AccessPoint> itr = GetApIterator(); itr.hasNext();) {
                final Map.Entry<Bssid, AccessPoint> entry = itr.next();
                AccessPoint ap = entry.getValue();
                if (ap.IsAged() || ap.IsAdHoc())
                    continue;
                if (strongest == null) {
                    strongest = ap.GetBssid();
                    max_rssi = ap.GetRssi_dBm();
                }
                int rssi = ap.GetRssi_dBm();
                if (rssi > max_rssi) {
                    strongest = ap.GetBssid();
                    max_rssi = rssi;
                }
            }
        }
        if (strongest != null) {
            WfLog.Debug(LOG_TAG, "StrongestBssid: " + strongest.toString());
        } else {
            WfLog.Debug(LOG_TAG, "StrongestBssid: none");
        }
        return strongest;
    }

    @Override
    public boolean IsBssidInScan(Bssid bssid) {
        boolean rv;

        synchronized (mLocker) {
            rv = DoIsBssidInScan(bssid);
        }
        WfLog.Debug(LOG_TAG, "IsBssidInScan:" + ", bssid=" + (bssid == null ? "NULL" : bssid.toString()) + ",result="
                + rv);
        return rv;
    }

    @Override
    public boolean IsAnyAccessPointInScan() {
        boolean rv;

        synchronized (mLocker) {
            rv = DoIsAnyAccessPointInScan();
        }
        WfLog.Debug(LOG_TAG, "IsAnyAccessPointInScan returns " + rv);
        return rv;
    }

    // //////////////////////////////////////////////////////////
    @Override
    public boolean IsConnectedToWiFi() {
        // Obtaining an IP already counts as connected, while associating does not. Any other phase
        // is logged and treated as not connected.
        switch (mWifiConnectPhase) {
        case WCP_CONNECTED_AND_HAS_IP:
        case WCP_OBTAINING_IP:
            return true;

        case WCP_DISCONNECTED:
        case WCP_ASSOCIATING:
            return false;
        }
        WfLog.Warn(LOG_TAG, "Cannot determine if connected to Wi-Fi, because state is unsupported: "
                + mWifiConnectPhase);
        return false;
    }

    @Override
    public boolean SpocAvailable() {
        // True only when SPOC is the most important availability, not merely one of those present.
        return mWiFiAvailablity.MostImportant() == TWiFiAvailability.WFA_SPOC;
    }

    @Override
    public boolean ExternalProfileAvailable() {
        return mSpotWithExternalProfileSeen;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // WfTimePollingThreadObserverItf
    // /////////////////////////////////////////////////////////////////////
    @Override
    public void TimePollingThread_OnPolling(long now) {

        boolean do_reselection_scan = false;
        ConnPickerItemItf new_conn_cand = null;

        // The unlocked read skips the lock on most polls. The flag is checked again under mLocker
        // because another thread can clear it in between.
        if (mNeedReselectionAfterScreenOn) {
            synchronized (mLocker) {
                if (mNeedReselectionAfterScreenOn) {
                    // With the screen off, the pending re-selection is dropped, not postponed. A
                    // later screen change has to request it again.
                    if (CoreFactory.GetSystemStateMgr().GetScreenState() == TScreenState.SST_SCREEN_OFF) {
                        mNeedReselectionAfterScreenOn = false;
                        do_reselection_scan = false;
                    } else {
                        // True once at least mConnectionPhaseTimeout has passed since
                        // mConnectionPhaseStart. For example, with a start of 10000, a timeout of
                        // 30000 and a local time of 45000, 35000 >= 30000 gives true.
                        boolean waiting_for_timeout = LocalTime() - mConnectionPhaseStart >= mConnectionPhaseTimeout;
                        if (ScreenStateAllowsReselection(waiting_for_timeout)
                                && ConditionsAllowReselection(TMergeReason.MGR_RESELECTION_AFTER_SCREEN_ON)) {
                            mNeedReselectionAfterScreenOn = false;
                            // If results are new, do re-selection. Else, do a scan.
                            if (LocalTime() - mLastScanTimestamp <= 5000L) {
                                WfLog.Debug(LOG_TAG, "Performing re-selection after screen on, using latest scan results");
                                new_conn_cand = PostMerge(TMergeReason.MGR_RESELECTION_AFTER_SCREEN_ON,
                                        TScanTrigger.STR_GENERAL);
                                HandleNextConnIsCell(new_conn_cand);
                            } else {
                                do_reselection_scan = true;
                            }
                        }
                    }
                }
            }
            // This runs after mLocker is released, so DoScan, the change notification and the
            // cache sync are called without the lock held.
            if (do_reselection_scan) {
                WfLog.Debug(LOG_TAG, "Initiating a scan: Screen off suspension done");
                DoScan();
            }
            if (new_conn_cand != null) {
                NotifyChangeNotNecessarilySort("Re-selection after screen on results", new_conn_cand);
                HandleBadConnectedSpot();
                SyncLocalCache(false);
            }
        }

        // Runs on every poll, whether or not a re-selection was pending.
        PseudoScan();
    }

    /**
     * The pseudo-scan flag is consumed only when ConditionsAllowReselection allows a normal scan.
     * Otherwise it stays set and is retried on the next poll. Cell data is captured under the lock
     * and delivered after the lock is released.
     */
    private void PseudoScan() {
        boolean need_pseudo_scan = false;
        WfCellItf cell_data = null;
        synchronized (mLocker) {
            if (mNeedPsaudoScan) {
                if (ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN)) {
                    mNeedPsaudoScan = false;
                    need_pseudo_scan = true;
                    cell_data = mCellMgr.GetCellData();
                }
            }
        }
        if (need_pseudo_scan) {
            WfLog.Debug(LOG_TAG, "Pseudo scan results is executed");
            Scanner_OnResults(TScanTrigger.STR_GENERAL, null, cell_data);
        }

    }

}
