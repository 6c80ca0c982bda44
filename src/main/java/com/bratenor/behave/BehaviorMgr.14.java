package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.BehaviorReportDone;
import com.bratenor.behave.notif.ConnectionFailure;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.behave.sample.WfSampleList;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TActiveModeType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.base.WeFiTimeType;
import java.util.ArrayList;
import java.util.Map;
import uxt.WfNoUxt;
import uxt.WfUxt;
import uxt.WfUxtItf;
import uxt.WfUxtParamsItf;
import wefi.cl.CnrScan;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.OsInfoV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.WeFiHesConv;

/**
 * Tracks one measurement per connection type (Wi-Fi, cell, WiMAX) plus one for having no
 * connection, and feeds them location, traffic and profile updates. Shared state is changed under
 * this object's monitor; notifications to observers and UXT switching run outside it.
 */
class BehaviorMgr implements BehaviorMgrInternalItf,
        WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf,
        WfAsyncItf, WfLocationMgrObserverItf {

    private boolean mActivated = false;
    private WfUxt mActiveUxt;
    private IncompleteMeasurements mIncompleteMeasurements;
    private long mMinCellSessionMilli = 15 * 1000;

    private TScreenState mScreenState = TScreenState.SST_SCREEN_OFF;
    private WfSampleList mTrafficSampleList;
    private boolean mCreateExtraVirtualSessions = false;
    private WifiMeasurement mWiFiMeasurement = null;
    private CellMeasurement mCellMeasurement = null;
    private WimaxMeasurement mWimaxMeasurement = null;
    private NoConnMeasurement mNoConnMeasurement = null;
    private Event mEvent = null;
    private LocationAndAccuracy location;
    private long locationTimestamp;

    private ArrayList<BehaviorMgrObserverItem> mForObserver;
    private ArrayList<BehaviorMgrObserverItf> mObservers;

    private WfUxtItf mUxt;
    private WfNoUxt mNoUxt;

    private WfDebugInfoItf mDebugInfoMgr;

    private boolean mWeFiStarted = false;

    private enum TUxtAction {
        UXT_DONT, UXT_DO
    };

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

    @Override
    public long GetAverageRxBps() {
        return mTrafficSampleList.GetAverageRxBps();
    }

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
     * Acts only on a change: mUxt equals mActiveUxt exactly when UXT is in use, and that is
     * compared with the Enabled flag. Until the first switch mUxt is not mActiveUxt, so an enabled
     * parameter set switches UXT on. Activate sets mDebugInfoMgr before calling this, because both
     * branches log through it.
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
            // mUxt must point at the active UXT before OnAppSessionsStateChanged(true), since that
            // call forwards to mUxt.
            mUxt = mActiveUxt;
            mActiveUxt.Activate_CALLSBACK();

            boolean mustCloseExistingApp = uxtParams.GetAppSessions();
            if (mustCloseExistingApp) {
                OnAppSessionsStateChanged(true);
            }

        } else {
            // Sent before mUxt becomes mNoUxt, so the disable reaches the active UXT and not the
            // no-op one.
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
            boolean noLocation, float acceleration, float speed) {
        // The save and the per-measurement updates form one step under the monitor. UpdateDistance
        // reads this.location without a null check, so SaveLocation must run first.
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

    private void UpdateLocationAndDistanceForConnection(TConnType connType) {
        MsrBase msr;
        // The no-connection measurement has its own field rather than going through the per-type
        // lookup.
        if (connType == TConnType.CNT_NONE) {
            msr = mNoConnMeasurement;
        } else {
            msr = ConnMeasurementByConnType(connType);
        }

        // Requires mWeFiStarted as well, so no measurement gets a location before WeFi has
        // started.
        if (!InMeasurement(msr)) {
            return;
        }

        UpdateLocation(msr);
        UpdateDistance(msr);
    }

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
        boolean notAccNoLocation = (location.getAccuracy() != 3456);
        // A measurement's location is replaced only by a report with a strictly smaller accuracy
        // value. For example, 20 replaces 35, but 35 does not replace 35. A 3456 report is taken
        // only when the measurement has no location yet.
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
            int accuracy = (int) location.getAccuracy();
            // Offset of the report from the measurement's creation time. It is negative if the
            // report is older than the measurement. The int cast holds about 24.8 days of
            // milliseconds (2^31 ms); a longer gap wraps.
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
     * The reference point always moves to the current report, even when the segment is not
     * counted. A segment counts only if it is longer than both accuracies added together. With
     * accuracies 30 and 20, a 45 m hop adds 0 and a 60 m hop adds 60. Movement that stays under
     * that sum on every report therefore never accumulates.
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
            // A null location logs as "prev=<null>".
            builder.append(pre).append("").append("=").append("<null>");
        }
        return builder.toString();
    }

    private void SaveLocation(long timestamp, double lat, double longt,
            int accuracy) {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug("BehaviorMgr", "SaveLocation:lat=" + lat + ",lng=" + longt
                    + ",acc=" + accuracy + ",time=" + timestamp);
        }

        // The shared location keeps offset 0; each measurement gets its real offset when
        // UpdateLocation copies it.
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

    @Override
    public void OnWefiEngTraffic(TConnType mTConnType, long rxByteCount,
            long txByteCount) {
        synchronized (this) {
            // Returns null for types without a connection measurement, which the check below
            // relies on.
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

            // This checks the measurement alone, not mWeFiStarted, so traffic is recorded even
            // before WeFi start.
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
        // Only 1 enables; every other value disables.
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
            // The multiply is done in int before widening to long, so durations above 2147483
            // seconds overflow. The default of 15 s gives 15000.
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
            // Only the low 32 bits of cnc are passed on.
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
        // Changes only the AP list of the current Wi-Fi measurement, and only when prevBssid is
        // that measurement's own BSSID. The first matching entry ends the search, whether or not
        // its status changed.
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
                            // The status is stored as a byte, so its int form must fit in a byte.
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
        // Only acts while the internet state is still unknown; once the state is set, captive
        // reports are ignored.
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

    private void TellObserver() {
        // Takes the pending list and leaves null in its place, so items pushed during notification
        // go to a new list for the next call. Observers are called without this object's monitor
        // held: one call per item, all items for one observer before the next observer.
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
        // Null when nothing was pushed since the last call.
        ArrayList<BehaviorMgrObserverItem> ans = null;
        synchronized (this) {
            ans = mForObserver;
            mForObserver = null;
        }
        return ans;

    }

    private String DoConcludeWimaxMeasurement(long conclusionTime, int provId,
            int group, String groups, int conclusionCode) {
        // decided before concluding, since concluding may change the flag
        boolean bStore = !mWimaxMeasurement.ignoreThis;
        String result = DoConcludeConnMeasurement(mWimaxMeasurement,
                mIncompleteMeasurements.mWimaxSession, TConnType.CNT_WIMAX,
                conclusionTime, provId, group, groups, conclusionCode);
        // Storing needs the exact string "Concluded"; a null result would throw here.
        if (bStore && result.equals("Concluded")) {
            int storeResult = StoreWimaxMeasurement(conclusionTime);
            if (WfLog.mLevel >= 4) {
                WfLog.Debug("BehaviorMgr", "StoreWimaxMeasurement returned "
                        + storeResult);
            }
        }
        return result;
    }

    private void ResetConnectionStartTime() {
        mIncompleteMeasurements.mWeFiConnnectingStart = 0L;
    }

    private void SetActiveMode(ConnMeasurement measurement) {
        if (mScreenState == TScreenState.SST_SCREEN_ON) {
            measurement.activeMode = TActiveModeType.AMT_ACTIVE;
        } else {
            measurement.activeMode = TActiveModeType.AMT_STANDBY;
        }
        StoreTempWiFi();
    }

    /**
     * CNT_NONE and CNT_LAN fall into the default branch and are logged as errors; the
     * no-connection measurement is stored through StoreTempNoConn.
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

    private void PushObserverItem(boolean inIsSendingInProgress) {
        BehaviorMgrObserverItem newObItem = BehaviorMgrObserverItem
                .Create(inIsSendingInProgress);
        synchronized (this) {
            // Created lazily because ClearObserverItems leaves the field null.
            if (mForObserver == null) {
                mForObserver = CreateObserverList();
            }
            mForObserver.add(newObItem);
        }
    }

    private boolean InMeasurement(MsrBase measurement) {
        // Callers pass measurement fields that start out null, so those fields must be set before
        // this runs.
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

    private void VirtualBehaviorReportDone() {
        Handle(new BehaviorReportDone(LocalTime(), true));
    }

    /**
     * One timestamp serves both InitEvent and StoreEvent. mEvent is shared, so both run under the
     * monitor.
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
        // 600000 ms is 10 minutes. Negating Long.MIN_VALUE stays negative, so that gap counts as
        // small.
        return (gap < 0L ? -gap : gap) > 600000L;
    }

    private int Handle(ConnectionFailure failure) {
        return 0;
    }

    private void HandleCellInWeFiStart(WeFiStart start, TUxtAction uxtAction) {
    }

    private void HandleWimaxInWeFiStart(WeFiStart start, TUxtAction uxtAction) {
    }

    /**
     * Zero counts as valid; only negative byte counts are rejected.
     */
    private boolean IsValidTraffic(long rxBytes, long txBytes) {
        return (rxBytes >= 0 && txBytes >= 0);
    }

    /**
     * Keeps log strings from depending on null concatenation.
     */
    private static String S(String str) {
        return (str == null) ? ("null") : (str);
    }

    /**
     * -2 means there was no behavior report, which keeps it apart from any real count.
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
     * Java uses only the low 5 bits of the shift count, so an index of 32 acts as 0. SetBit(3, 1)
     * returns 9.
     */
    private int SetBit(int index, int value) {
        return value | (1 << index);
    }

}
