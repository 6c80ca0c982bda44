/*
 * Keeps one shared offload state (user identity, engine domain and group, Wi-Fi connection,
 * internet test, traffic, location, screen and audit session) and pushes snapshots of it to a
 * single registered observer. Public notify methods and the config and audit callbacks may arrive
 * on any thread; each posts its work to the OFFLOAD pool, or runs inline when the current thread
 * already carries that pool's name, so mState is changed from that pool. Every change that the
 * observer hears about clones mState and passes the clone to the matching callback. Screen,
 * location and audit session updates only change the state and show up in the next clone. register
 * starts the repeating identity check and the config watches for cnc and groups.
 */
package com.bratenor.engine.offload;

import android.text.TextUtils;

import com.bratenor.behave.WfAuditConnObserverItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.offload.IOffloadStateObserver;
import com.bratenor.infra.offload.TApType;
import com.bratenor.infra.offload.TCaptiveBypassOwner;
import com.bratenor.infra.offload.TProfileCreator;
import com.bratenor.infra.offload.TWifiConnEstablisher;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.ILocation;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.types.TAffinity;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.WeFiScheduledFuture;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import java.util.StringTokenizer;

/**
 * Eager singleton, reached through getInstance, that also receives audit connection and config
 * value callbacks.
 */
public class WfOffloadStateMgr implements WfAuditConnObserverItf, WfConfigObserverItf {

    /**
     * Config directory holding stored mdn and mdnDigits values, read when the OS getters return an
     * empty value.
     */
    private final String SIM_CONF_PATH = "/wefi/preferences/sim";
    private final static LoggerWrapper THIS_LOG = LoggerWrapper.getLogger(LogSection.OFFLOAD_STT);
    /**
     * Live state, written from the OFFLOAD pool; observers only ever receive clones of it.
     */
    private WfOffloadState mState;
    /**
     * Only one observer is kept, so a later register replaces the earlier one; while it is null,
     * notifications update mState and only log.
     */
    private IOffloadStateObserver mObserver;
    private String mObserverName;
    /**
     * Pending timer for the next identity check; it is kept so a new check can cancel it first.
     */
    private WeFiScheduledFuture mScheduledFuture;
    /**
     * Delay passed to scheduleOneTimeTask before each repeat of handleUserIdentify.
     */
    private static final long HANDLE_USER_IDENTIFY_SCHEDULER = 3600000L;
    private final static WfOffloadStateMgr INSTANCE = new WfOffloadStateMgr();

    private WfOffloadStateMgr() {
        mState = new WfOffloadState();
    }

    public static WfOffloadStateMgr getInstance() {
        return INSTANCE;
    }

    public void register(final IOffloadStateObserver observer) {
        final WfConfigItf config = CoreFactory.GetConfig();
        final String cncPath = BaseUtilExt.buildStr("/wefi/confidential", "/", "cnc");
        final String groupsPath = BaseUtilExt.buildStr("/wefi/runtime", "/", "groups");

        // A failure here is only logged, and registration goes on without config change callbacks
        // for cnc and groups.
        try {
            config.AddObserver(cncPath, this);
            config.AddObserver(groupsPath, this);
        } catch (WfException e) {
            THIS_LOG.e("Failed to add WfConfig observer, cncPath=", cncPath, ", groupsPath=", groupsPath, ", error=", e);
        }

        // The identity check and the groups parse run before mObserver is set, so any state they
        // write inline reaches the new observer once, through onRegistered, instead of as separate
        // change callbacks.
        new WeFiRunnable(PoolExecutor.OFFLOAD, "OnRegistered") {
            @Override
            public void onRun() throws Exception {
                handleUserIdentify();
                // A missing groups value gives null, which handleGroups treats as unparsed.
                String wfGroups = config.GetString("/wefi/runtime", "groups", null);
                handleGroups(wfGroups);
                mObserver = observer;
                mObserverName = mObserver.getClass().getSimpleName();
                callOnRegistered();
            }
        }.submitOnThreadPool();
    }

    /* Expected format: "<prefix>;<domain>:<group>:..." */
    private void handleGroups(String groups) {
        boolean isGroupDetected = false;
        int domainNumber = 0;
        int domainGroup = 0;

        // Example: "p;12:3:9" splits on ';' into two tokens, the second splits on ':' into three,
        // giving domain 12 and group 3; "p;12:3" has only two parts and is rejected.
        if (!TextUtils.isEmpty(groups)) {
            StringTokenizer sTokenTmp = new StringTokenizer(groups, ";");
            // StringTokenizer skips empty tokens, so ";12:3:9" counts as one token, and "a;b;c"
            // counts as three, and both are rejected.
            if (sTokenTmp.countTokens() == 2) {

                // Discards the prefix; only the part after ';' is parsed.
                sTokenTmp.nextToken();
                String groupStr = sTokenTmp.nextToken();
                sTokenTmp = new StringTokenizer(groupStr, ":");
                // At least three parts are required, though only the first two are read.
                if (sTokenTmp.countTokens() >= 3) {
                    String domainNumberTmp = sTokenTmp.nextToken();
                    String domainGroupStr = sTokenTmp.nextToken();

                    try {
                        domainNumber = Integer.valueOf(domainNumberTmp);
                        domainGroup = Integer.valueOf(domainGroupStr);
                        isGroupDetected = true;
                    } catch (NumberFormatException e) {
                        domainNumber = 0;
                        domainGroup = 0;
                    }
                }
            }
        }

        if (!isGroupDetected) {
            THIS_LOG.d("handleGroups: but groups value is not legal, groups=", groups);
        }
        // Update engine data when groups were parsed or no engine data exists yet
        if (isGroupDetected || mState.getEngineData() == null) {
            // The domain id always comes from EnginePrefs; on a first unparsed value this records
            // domain 0 and group 0, so engine data exists from then on.
            notifyDomainAndGroup(EnginePrefs.getInstance().getDomainId(), domainNumber, domainGroup);
        }
    }

    private void callOnRegistered() {
        if (mObserver != null) {
            // The observer gets a clone rather than the live mState.
            WfOffloadState stateCopy = mState.clone();
            mObserver.onRegistered(stateCopy);
            THIS_LOG.d(mObserverName, ".onRegistered called");
        }
    }

    /*
     * Called on registration and then rescheduled once an hour (e.g. to catch SIM switching).
     * Observers are notified only when MDN, IMEI or SIM serial differ from the last known values.
     */
    private void handleUserIdentify() {
        THIS_LOG.d("HandleUserIdentify called");

        // Cancelling first keeps at most one check pending, whether this run came from register or
        // from the timer.
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }

        WfUserIdentify userIdentifyState = mState.getUserIdentify();
        String mdn = null;
        String mdnDigits = null;
        String imei = null;
        String subscriberId = null;
        String subscriberIdNoPadding = null;
        long cnc = 0;

        /* 1. Read MDN, falling back to the stored value */
        mdn = OsObjects.factory().getMobileDirectoryNumberSha256();
        if (TextUtils.isEmpty(mdn)) {
            try {
                // The current empty value is the default, so with no stored entry mdn stays empty.
                mdn = WfConfig.GetInstance().GetString(SIM_CONF_PATH, "mdn", mdn);
            } catch (Exception e) {
                THIS_LOG.e(e);
            }
        }
        /* 2. Read MDN Digits, falling back to the stored value */
        mdnDigits = OsObjects.factory().getMdnDigitsOnlySha256();
        if (TextUtils.isEmpty(mdnDigits)) {
            try {
                mdnDigits = WfConfig.GetInstance().GetString(SIM_CONF_PATH, "mdnDigits", mdnDigits);
            } catch (Exception e) {
                THIS_LOG.e(e);
            }
        }
        /* 3. Read IMEI */
        imei = OsObjects.factory().getImeiSha256();
        /* 4. Read SIM Serial number */
        subscriberId = OsObjects.factory().getSimSerialNumberSha256();
        /* 5. Read SIM Serial number removing padding zeros */
        subscriberIdNoPadding = OsObjects.factory().getSimSerialWithoutSuffixSha256();

        // mdnDigits and the unpadded serial are read but not compared, so a change in only those
        // keeps the old identity. With no earlier identity, the new values are always published.
        if (userIdentifyState == null || !TextUtils.equals(userIdentifyState.getMdn(), mdn) ||
                !TextUtils.equals(userIdentifyState.getImei(), imei) ||
                !TextUtils.equals(userIdentifyState.getSimSerialNumber(), subscriberId)) {

            // The previous cnc is kept when it is non-zero; otherwise it is taken from
            // EnginePrefs. Example: an old cnc of 5 stays 5, while an old cnc of 0 or no old
            // identity uses the EnginePrefs value.
            cnc = 0;
            if (userIdentifyState != null) {
                cnc = userIdentifyState.getCnc();
            }
            if (cnc == 0) {
                cnc = EnginePrefs.getInstance().getWfConfidentialCnc();
            }

            WfUserIdentify newUserState = new WfUserIdentify(cnc, mdn, mdnDigits, imei, subscriberId, subscriberIdNoPadding);
            notifyUserIdentifyChanged(newUserState);
        }

        // Each run schedules the next one; the timer task itself only posts handleUserIdentify
        // back to the OFFLOAD pool, so every check runs there.
        mScheduledFuture = WeFiThreadPool.scheduleOneTimeTask(new WeFiTimerTask("HandleUserId Scheduler") {
            @Override
            public void onTimerRun() {
                new WeFiRunnable(PoolExecutor.OFFLOAD, "HandleUserId") {
                    @Override
                    public void onRun() throws Exception {
                        handleUserIdentify();
                    }
                }.submitOnThreadPool();
            }
        }, HANDLE_USER_IDENTIFY_SCHEDULER);
    }

    private void notifyUserIdentifyChanged(final WfUserIdentify userIdentify) {
        // Runs inline when the thread name matches the OFFLOAD pool's name; otherwise it posts to
        // that pool, so mState is written from there either way.
        String currentThreadName = Thread.currentThread().getName();
        if (TextUtils.equals(PoolExecutor.OFFLOAD.name(), currentThreadName)) {
            notifyUserIdentifyChangedTask(userIdentify);
        } else {
            new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyUserIdentifyChanged") {
                @Override
                public void onRun() throws Exception {
                    notifyUserIdentifyChangedTask(userIdentify);
                }
            }.submitOnThreadPool();
        }
    }

    private void notifyUserIdentifyChangedTask(final WfUserIdentify userIdentify) {
        // The state is stored even with no observer, so a later onRegistered snapshot still
        // carries it.
        mState.setUserIdentify(userIdentify);
        if (mObserver != null) {
            WfOffloadState stateCopy = mState.clone();
            mObserver.onUserIdentifyChanged(stateCopy);
        } else {
            THIS_LOG.d("notifyUserIdentifyChanged: mObserverName is null");
        }
    }

    public void notifyTraffic(final TrafficMeasurement trafficMeasurement) {
        new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyTraffic") {
            @Override
            public void onRun() throws Exception {
                TrafficMeasurement currentTraffic = mState.getTrafficMeasurement();
                // A null measurement, or one equal to the stored one, changes nothing and sends no
                // callback.
                if (trafficMeasurement != null && !trafficMeasurement.equals(currentTraffic)) {
                    mState.setTrafficMeasurement(trafficMeasurement);
                    if (mObserver != null) {
                        WfOffloadState stateCopy = mState.clone();
                        mObserver.onTraffic(stateCopy);
                    } else {
                        THIS_LOG.d("notifyTraffic: mObserverName is null");
                    }
                } else {
                    THIS_LOG.d("notifyTraffic: But current Traffic equals to previous");
                }
            }
        }.submitOnThreadPool();
    }

    public void notifyInternetTestResults(final AccessPointItf activeAp) {
        // A null access point is dropped before any work is posted.
        if (activeAp != null) {

            new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyInternetTestResults") {
                @Override
                public void onRun() throws Exception {
                    // The access point is read on the pool thread, so its values are the ones it
                    // holds when the task runs, not at call time.
                    String ssid = activeAp.GetSsid().toString();
                    String bssid = activeAp.GetBssid().toString();
                    boolean hasInternet = activeAp.HasInternet();
                    TApType apType = createApType(activeAp);
                    TCaptiveBypassOwner captiveBypassOwner = createCaptiveBypassOwner(activeAp.GetWeFiOpnBypassStatus());

                    mState.setInternetState(ssid, bssid, hasInternet, apType, captiveBypassOwner);
                    if (mObserver != null) {
                        WfOffloadState stateCopy = mState.clone();
                        mObserver.onInternetStateChanged(stateCopy);
                    } else {
                        THIS_LOG.d("notifyInternetTestResults: mObserverName is null");
                    }
                }
            }.submitOnThreadPool();

        }
    }

    public void notifyWifiConnected(final AccessPointItf activeAp, final WeFiConnectionModeType wfConnMode) {
        if (activeAp != null) {

            new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyWifiConnected") {
                @Override
                public void onRun() throws Exception {
                    String ssid = activeAp.GetSsid().toString();
                    String bssid = activeAp.GetBssid().toString();
                    boolean hasInternet = activeAp.HasInternet();

                    // Only the two automatic connection modes count as the connection being made
                    // by WEFI; any other mode, null included, gives NOT_WEFI.
                    boolean isWefi = (wfConnMode == WeFiConnectionModeType.AUTO_ON_SCRN_OFF) || (wfConnMode == WeFiConnectionModeType.AUTO_ON_SCRN_ON);
                    TWifiConnEstablisher wifiConnEstablisher = isWefi ? TWifiConnEstablisher.WEFI : TWifiConnEstablisher.NOT_WEFI;
                    // Only the PFS_HAS_PROFILE_CREATED_BY_WEFI status maps to WEFI; every other
                    // profile status maps to USER.
                    TProfileCreator profileCreator = (activeAp.GetProfileStatus() == TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI) ? TProfileCreator.WEFI : TProfileCreator.USER;
                    TApType apType = createApType(activeAp);
                    TAffinity affinity = activeAp.GetAffinity();
                    TCaptiveBypassOwner captiveBypassOwner = createCaptiveBypassOwner(activeAp.GetWeFiOpnBypassStatus());

                    // The screen flag comes from the last notifyIsScreenOn value already in
                    // mState.
                    mState.setWifiConnected(ssid, bssid, hasInternet, wifiConnEstablisher, profileCreator, apType, affinity,
                            captiveBypassOwner, mState.isScreenOn());
                    if (mObserver != null) {
                        WfOffloadState stateCopy = mState.clone();
                        mObserver.onWifiConnected(stateCopy);
                    } else {
                        THIS_LOG.d("notifyWifiConnected: mObserverName is null");
                    }
                }
            }.submitOnThreadPool();

        }
    }

    private TCaptiveBypassOwner createCaptiveBypassOwner(TWeFiOpnBypassStatus bypassStatus) {
        TCaptiveBypassOwner captiveBypassOwner = TCaptiveBypassOwner.NA;
        // bypassStatus must not be null, since a switch on a null enum throws
        // NullPointerException.
        switch (bypassStatus) {
            case OBS_USER:
                captiveBypassOwner = TCaptiveBypassOwner.USER;
                break;
            case OBS_WEFI:
            // Both the reported and unreported WEFI statuses map to the same owner; statuses not
            // listed stay NA.
            case OBS_WEFI_REPORTED:
                captiveBypassOwner = TCaptiveBypassOwner.WEFI;
                break;
            default:
                break;
        }
        return captiveBypassOwner;
    }

    private TApType createApType(AccessPointItf activeAp) {
        TApType apType = TApType.ENCRYPTED;
        // Any encryption mode other than ENC_NONE returns ENCRYPTED without looking at the captive
        // flags.
        if (activeAp.GetEncMode() != TEncMode.ENC_NONE) {
            return apType;
        }

        if (activeAp.IsCaptive()) {
            TCaptiveLoginType loginType = activeAp.GetLoginType();
            // Example: an open captive access point with CLT_CREDENTIALS gives
            // CAPTIVE_CREDENTIALS, and any login type not listed gives the unknown-login type.
            switch (loginType) {
                case CLT_ACCEPT_TERMS:
                    apType = TApType.CAPTIVE_ACCEPT_TERMS;
                    break;
                case CLT_CREDENTIALS:
                    apType = TApType.CAPTIVE_CREDENTIALS;
                    break;
                default:
                    apType = TApType.CAPTIVE_UNKOWN_LOGIN_TYPE;
            }
        } else {
            apType = TApType.OPEN;
        }
        return apType;
    }

    public void notifyApAffinityChanged(final TAffinity apAffinity) {
        new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyApAffinityChanged") {
            @Override
            public void onRun() throws Exception {
                // No equality check is made here, so the observer is called even when the affinity
                // is unchanged.
                mState.setApAffinity(apAffinity);
                if (mObserver != null) {
                    WfOffloadState stateCopy = mState.clone();
                    mObserver.onApCategoryChanged(stateCopy);
                } else {
                    THIS_LOG.d("notifyApAffinityChanged: mObserverName is null");
                }
            }
        }.submitOnThreadPool();
    }

    public void notifyWifiDisconnected() {
        new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyWifiDisconnected") {
            @Override
            public void onRun() throws Exception {
                /* First read WfAccessPoint object from WfOffloadState:
                 * if it is null, it means Wi-Fi was already disconnected. ignore!! */
                if (mState.getAccessPoint() != null) {
                    mState.setWifiDisconnected();
                    if (mObserver != null) {
                        WfOffloadState stateCopy = mState.clone();
                        mObserver.onWifiDisconnected(stateCopy);
                    } else {
                        THIS_LOG.d("notifyWifiDisconnected: mObserverName is null");
                    }
                } else {
                    THIS_LOG.d("notifyWifiDisconnected: Wi-Fi was already disconnected");
                }
            }
        }.submitOnThreadPool();
    }

    public void notifyIsScreenOn(final boolean isScreenOn) {
        new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyIsScreenOn") {
            @Override
            public void onRun() throws Exception {
                // Only updates state, with no callback; the value is used by the next
                // notifyWifiConnected.
                mState.setIsScreenOn(isScreenOn);
            }
        }.submitOnThreadPool();
    }

    private void notifyAuditSessionId(final long wifiAuditSessId) {
        new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyAuditSessionId") {
            @Override
            public void onRun() throws Exception {
                // Only updates state; the id shows up in the next clone given to an observer.
                mState.setAuditSessionId(wifiAuditSessId);
            }
        }.submitOnThreadPool();
    }

    public void notifyLocation(final ILocation location) {
        new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyLocation") {
            @Override
            public void onRun() throws Exception {
                // Only updates state, with no observer callback.
                mState.setLocation(location);
            }
        }.submitOnThreadPool();
    }

    private void notifyDomainAndGroup(final String domainId, final int domain, final int group) {
        // Same thread-name dispatch as notifyUserIdentifyChanged; handleGroups reaches this from
        // both the pool and config callback threads.
        String currentThreadName = Thread.currentThread().getName();
        if (TextUtils.equals(PoolExecutor.OFFLOAD.name(), currentThreadName)) {
            notifyDomainAndGroupTask(domainId, domain, group);
        } else {
            new WeFiRunnable(PoolExecutor.OFFLOAD, "notifyDomainAndGroup") {
                @Override
                public void onRun() throws Exception {
                    notifyDomainAndGroupTask(domainId, domain, group);
                }
            }.submitOnThreadPool();
        }
    }

    private void notifyDomainAndGroupTask(final String domainId, final int domain, final int group) {
        // We want to update engine data (domain id and groups) only if some of them changed.
        WfEngineData currentData = mState.getEngineData();
        // Only domain and group are compared, so a new domainId with the same numbers changes
        // nothing.
        if (currentData == null ||
                (domain != currentData.getDomain()) ||
                (group != currentData.getGroup())) {

            // The version comes from the running build, not from currentData.
            long engineVersion = getEngineVersion(currentData);

            WfEngineData updatedData = new WfEngineData(engineVersion, domainId, domain, group);
            mState.setEngineData(updatedData);
            if (mObserver != null) {
                WfOffloadState stateCopy = mState.clone();
                mObserver.onDomainOrGroupChanged(stateCopy);
            } else {
                THIS_LOG.d("notifyDomainAndGroup: mObserverName is null");
            }
        } else {
            THIS_LOG.d("notifyDomainAndGroup: Nothing changed");
        }
    }

    private long getEngineVersion(WfEngineData currentData) {
        WfVersion wfVersion = WfVersion.Create(WeFiVersionManager.weFiVer());
        return wfVersion.GetVersion();
    }

    @Override
    public void AuditConn_OnParentConnIdCreated(TConnType connType, long createdConnId) {
        // Only Wi-Fi parent connections set the audit session id; other connection types are
        // ignored.
        if (connType == TConnType.CNT_WIFI) {
            notifyAuditSessionId(createdConnId);
        }
    }

    @Override
    public void WfConfig_OnValueCreated(String path, WfConfigValueItf createdValue) {
        onConfigValueChange(path, createdValue);
    }

    @Override
    public void WfConfig_OnValueChanged(String path, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
        onConfigValueChange(path, newValue);
    }

    /**
     * Config callbacks arrive for both watched paths; any other path falls through and does
     * nothing.
     */
    private void onConfigValueChange(String path, WfConfigValueItf newValue) {
        final String cncPath = BaseUtilExt.buildStr("/wefi/confidential", "/", "cnc");
        final String groupsPath = BaseUtilExt.buildStr("/wefi/runtime", "/", "groups");

        Long confidential;
        try {
            if (path.equals(cncPath)) {
                // A null value is ignored. A non-zero cnc that differs from the stored one is
                // applied to a clone of the current identity. Example: stored 5 and new 7
                // publishes 7, while a new 0 is skipped.
                confidential = newValue.GetInt64();
                if (confidential != null) {
                    long cnc = confidential.longValue();

                    WfUserIdentify userState = mState.getUserIdentify();
                    // With no identity yet, the new cnc is not stored here; the next
                    // handleUserIdentify picks it up from EnginePrefs if its own cnc is 0.
                    if (userState != null && cnc != 0 && cnc != userState.getCnc()) {

                        WfUserIdentify newUserState = userState.clone();
                        newUserState.setCnc(cnc);
                        notifyUserIdentifyChanged(newUserState);
                    }
                }
            } else if (path.equals(groupsPath)) {
                // Parsed with the same rules as at registration, so an unparsable value updates
                // nothing once engine data exists.
                String groups = newValue.GetString();
                handleGroups(groups);
            }
        } catch (WfException e) {
            THIS_LOG.w("onConfigValueChange: Could not get value of ", path, ". Error was: ", e);
        }
    }

    /**
     * Removal is ignored, so the last cnc and groups stay in mState.
     */
    @Override
    public void WfConfig_OnValueRemoved(String path, WfConfigValueItf removedValue) {
    }

}
