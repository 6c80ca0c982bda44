package com.bratenor.core.impl;
import cache.ApCacheItf;
import cache.CommunityCacheMgr;
import cache.CommunityCacheObserverItf;
import cache.WfSsidCache;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;
import conf.wrap.WfPremiumResolverItf;
import conf.wrap.WfSpotPreferenceItf;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps every AP in a map keyed by BSSID, one AP per BSSID, plus an ordered list built by the
 * sorter. APs with the same SSID, beacon type and encryption mode share one AccessPointShared
 * entry.
 */
public class ApMgr implements
        ApMgrInternalItf,
        ConnPickerItf,
        ScannerObserverItf,
        CommunityCacheObserverItf,
        AccessPointSorterSupplierItf,
        AccessPointSorterObserverItf,
        BehaviorApProviderItf,
        BehaviorEngineStateProviderItf,
        WfCellMgrObserverItf,
        ServiceDetectorObserverItf,
        WfSystemStateMgrObserverItf,
        WfOpnRealmMgrObserverItf,
        WfCurrentConnectionsStatusItf,
        WfCaptiveConnectDataSupplierItf,
        WfWiFiControllerApSupplierItf,
        WfTimePollingThreadObserverItf,
        WfTimerObserverItf,
        WfOpaDataSupplierItf,
        WfProfileMgrItf {
    private AccessPointSorter mSorter;

    //-----------------------------------------------------------------------
    //                       Types
    //-----------------------------------------------------------------------

    private enum TMergeReason {
        /**
         * Only this reason updates the scan time, runs PreMerge and clears the external-profile
         * flag.
         */
        MGR_NORMAL_SCAN,
        MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
        MGR_SPOC_CLICKED,
        MGR_NOTIFICATION_CLEARED,
        MGR_PRIORITIZE_NETWORKS,
        MGR_RESELECTION_AFTER_SCREEN_ON,
    }

    //-----------------------------------------------------------------------
    //                       Data fields
    //-----------------------------------------------------------------------

    //pointer to observer of the access points manager
    private ApMgrObserverItf mObserver;

    private ArrayList<AccessPoint> mApList; /*ordered list of the access points*/
    private Map<Bssid, AccessPoint> mAccessPoints; /*the key is BSSID, we only have max 1 AP for a BSSID*/
    private boolean mNeedsSorting = true; /*If true, the list needs to be sorted*/
    private long mLastScanTimestamp; /*The last scan time. When scan results are incorporated, this field is used*/
    private boolean   mSpotWithExternalProfileSeen; /*If a spot with a profile not created by WeFi was seen on the last scan*/
    private int mMaxSameRssiRepeats; /*max repeats of the same RSSI that still count as fresh, 0 disables the check*/
    private long mMaxSameRssiMilli; /*max time since last RSSI change that still counts as fresh, 0 disables the check*/

    private AccessPointPreferencer mPreferencer; //handler of the AP user pref. for blacklists..
    private AccessPointShadower mShadower;
    private CriticalLocker mLocker; //critical section locker handler
    private ApCacheItf mLocalCache; //device local cache to recall spots recently seen
    private WfSsidCache mLocalSsidCache;

    private CommunityCacheMgr mCommunityCache; // cache for spot information collected by the community of users
    private WfWiFiControllerApObserverItf mWiFiController;
    private Bssid mConnectedBssid; // connected spot if any
    private Ssid mInsteadOfNullSsid; /*Used in place of a null SSID in a beacon*/

    private WfProfileMgr mProfileMgr;
    private WfCellMgr mCellMgr;
    private WfPremiumResolverItf mPremiumResolver; //to examine if a Spot is premium
    private WhiteListMgr mWhiteListMgr;

    private void UpdateLastScanTime() {
        mLastScanTimestamp = LocalTime();
    }

    private void SetApSpecificData(BeaconItf beacon, AccessPoint ap) {
        // The RSSI is stamped with the scan time, not the current time, so every AP in one batch
        // shares one timestamp.
        ap.SetRssi_dBm(beacon.GetRssi_dBm(), mLastScanTimestamp, true);
        ap.SetWiFiFrequency(beacon.GetWiFiFrequency());
        ap.SetWiFiVenueName(beacon.GetWiFiVenueName());
        ap.SetWiFiOperatorFriendlyName(beacon.GetWiFiOperatorFriendlyName());
    }

    private AccessPoint GetOrCreateAccessPoint(BeaconItf beacon) {
        AccessPoint ap = null;
        Bssid bssid = beacon.GetBssid();

        ap = mAccessPoints.get(bssid);

        if (ap != null) {
            if (BeaconsBelongToSameAccessPoint(beacon, ap)) {
                // A matching beacon restarts the AP's age and refreshes its profile status and
                // radio details, but keeps its RSSI history.
                ap.ResetAge(); // give it a new life
                ap.SetProfileStatus(BeaconProfileStatus(beacon));
                ap.SetWiFiFrequency(beacon.GetWiFiFrequency());
                ap.SetWiFiVenueName(beacon.GetWiFiVenueName());
                ap.SetWiFiOperatorFriendlyName(beacon.GetWiFiOperatorFriendlyName());
            } else { // spot found but not equal to provided beacon
                ap = null;
            }
        }

        if (ap == null) { // either spot not found, or it's not equal to provided beacon
            // The re-merge finds the existing AP under the same BSSID and updates it in place with
            // this beacon's SSID, type and encryption, because the map holds only one AP per
            // BSSID.
            ap = CreateSpotWhichWasNotInScan(beacon);
        }

        // Any AP returned here must have its group recalculated.
        ap.SetGroupCalculated(false);

        return ap;
    }

    /**
     * This method returns if internal key fields in beacon have same key
     * (BSSID, SSID, security group, beacon type)
     */
    static private boolean BeaconsBelongToSameAccessPoint(BeaconItf beaconA, BeaconItf beaconB) {
        if (!beaconA.GetBssid().equals(beaconB.GetBssid())) {
            return false;
        }

        if (!beaconA.GetSsid().equals(beaconB.GetSsid())) {
            return false;
        }
        // The encryption differences inside the same group do not matter
        if (WfCoreType.EncModeGroup(beaconA.GetEncMode()) != WfCoreType.EncModeGroup(beaconB.GetEncMode())) {
            return false;
        }

        if (beaconA.GetType() != beaconB.GetType()) {
            return false;
        }
        return true;
    }

    // Creates access point which was not seen in the scan.
    // The beacon is merged as a scan result, and then the created access point is
    // re-fetched from the hash table.
    private AccessPoint CreateSpotWhichWasNotInScan(BeaconItf beacon) {
        ArrayList<BeaconItf> list = new ArrayList<>(1);

        list.add(beacon);
        //MergeScanResults() will add provided beacon into the hash table

        MergeScanResults(list, TMergeReason.MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN, TScanTrigger.STR_GENERAL);

        Bssid bssId = beacon.GetBssid();
        AccessPoint ap = mAccessPoints.get(bssId);

        return ap;
    }


/** ------------------------------------------------------------------------------------------------- **/
/** --------------------------------- Merge Results into Hash Table ---------------------------------- **/
/** ----------------------------------------------------------------------------------------------- **/

    private ConnPickerItemItf MergeScanResults(ArrayList<BeaconItf> beaconList,
                                                                      TMergeReason mergeReason, TScanTrigger trigger) {
        // Only a normal scan moves the scan timestamp and runs PreMerge. Other merges reuse the
        // previous scan's time for the RSSI stamp.
        if (mergeReason == TMergeReason.MGR_NORMAL_SCAN) {
            UpdateLastScanTime();
            PreMerge();
        }

        IncorporateScanResults(beaconList, mergeReason);
        ConnPickerItemItf iter = PostMerge(mergeReason, trigger);
        // Runs after PostMerge so that the connected AP stays marked even when it was missing from
        // these results.
        SetConnected(mConnectedBssid);// to keep connected access point when it left scan results

        return iter;
    }

    private void IncorporateScanResults(ArrayList<BeaconItf> beaconList, TMergeReason mergeReason) {
        boolean isCellAvailable = mCellMgr.IsPacketDataAvailable();
        boolean preferenceChanged= false;

        // Only a normal scan clears the flag, so partial merges can set it but never clear it.
        if (mergeReason == TMergeReason.MGR_NORMAL_SCAN) {
            mSpotWithExternalProfileSeen = false;
        }
        // A null list is merged as an empty one.
        int beaconCount = (beaconList != null) ? beaconList.size() : 0;

        for (int i = 0; i < beaconCount; ++i) {
            BeaconItf contextBeacon = beaconList.get(i);

            if (IncorporateOneBeacon(contextBeacon, isCellAvailable)) {
                preferenceChanged = true;
            }
        }
        // Notification and sync happen once per batch, not once per beacon.
        if (preferenceChanged) {
            NotifyChange("User preference changed");
            mPreferencer.Sync();
        }
    }

    private boolean IncorporateOneBeacon(BeaconItf beacon, boolean isCellAvailable) {
        boolean preferenceChanged = false;

        beacon = SafeBeacon(beacon);
        if (beacon == null) {
            return false;
        }

        Bssid bssid = beacon.GetBssid();

        if (bssid == null) {
            WfLog.Err("ApMgr", Beacon.BeaconMsg("Null BSSID is ignored", beacon));
            return false;
        }

        if (TBeaconType.WF_BEACON_UNKNOWN == beacon.GetType()) {
            WfLog.Err("ApMgr", Beacon.BeaconMsg("Unknown beacon type", beacon));
            return false;
        }

        AccessPoint ap = mAccessPoints.get(bssid);
        if (ap == null) { // need to create

            WfLog.Debug("ApMgr", BeaconLog(beacon, "New spot: "));
            ap = NewAccessPoint(beacon);
        }
        else {
            WfLog.Noise("ApMgr", BeaconLog(beacon, "Merging:  "));
            // Only existing APs are refreshed here. A new AP gets its preference through
            // RestoreUserPreference.
            preferenceChanged = mPreferencer.RefreshUserPreferenceByAp(ap);
            MergeOneBeacon(beacon, ap);
        }

        ap.SetSeenOnLastScan(true);
        TProfileStatus profileStatus = ap.GetProfileStatus();
        if (profileStatus == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI  || profileStatus == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT) {
            mSpotWithExternalProfileSeen = true;
        }

        return preferenceChanged;
    }

    private BeaconItf SafeBeacon(BeaconItf beacon) {

        if (beacon == null) {
            WfLog.Err("ApMgr", "Got a NULL beacon. Ignoring.");
            return null;
        }

        if (beacon.GetBssid() == null) {
            WfLog.Err("ApMgr", "Got beacon with NULL BSSID. Ignoring.");
            return null;
        }
        // Null SSIDs are replaced with a copy holding mInsteadOfNullSsid, so later SSID compares
        // and logs do not meet null.
        if (beacon.GetSsid() == null) { // replace the null SSID
            BeaconItf old = beacon;

            Beacon created = Beacon.Create(old.GetType(), old.GetBssid(), mInsteadOfNullSsid, old.GetEncMode(), old.GetRssi_dBm(), old.HasProfile(),
                    old.GetWiFiFrequency(), old.GetWiFiVenueName(), old.GetWiFiOperatorFriendlyName());
            // Create does not take the third-party info, so it is copied across separately.
            created.Set3rdPartyInfo(old.Get3rdPartyInfo());
            beacon = created;
        }

        return beacon;
    }

    private void MergeOneBeacon(BeaconItf beacon, AccessPoint ap) {
        // Age is reset, and a reappearance reported, only for a fresh RSSI, so an AP stuck on one
        // repeated reading keeps ageing while still in the scan.
        if (IsFreshRssi(ap)) {
            if (ap.GetAge() > 1) {
                ap.OnAccessPointAppearace();
            }
            ap.ResetAge();
        }
        
        SetApSpecificData(beacon, ap);
        Wf3rdPartyInfoItf info = beacon.Get3rdPartyInfo();

        if (IsSharedDataModified(beacon, ap)) {
            boolean ssidChanged = SetSharedData(ap, beacon);

            /** Do not set profileStatus already done in SetSharedData **/
            RestoreApPersistentData(ap, info);

            // True only when a new shared entry was created. A reused entry already carries its
            // platform opaque.
            if (ssidChanged) {
                CreateSharedOpaque(beacon, ap);
            }
        }
        else {
            // A profile status change alone still needs the preference restored, since a blacklist
            // is dropped once the AP has a profile.
            if (DoSetProfileStatus(ap, BeaconProfileStatus(beacon))) {
                RestoreUserPreference(ap, info);
            }
        }
    }

    // The RSSI counts as fresh unless it stayed the same for too many repeats and for too long
    private boolean IsFreshRssi(AccessPoint ap) {
        boolean checkRepeats = mMaxSameRssiRepeats > 0;
        boolean checkTime = mMaxSameRssiMilli > 0L;

        if (!checkRepeats && !checkTime) {
            return true;
        }
        if (checkRepeats && ap.GetSameRssiRepeats() <= mMaxSameRssiRepeats) {
            return true;
        }
        // Stale only when every enabled limit is exceeded. With 3 repeats and 10000 ms allowed, an
        // AP repeating the same RSSI 5 times is still fresh if it last changed 8000 ms before the
        // scan, and stale at 12000 ms. mLastScanTimestamp moves only on a normal scan.
        return checkTime && (mLastScanTimestamp - ap.GetLastRssiChangeTime() <= mMaxSameRssiMilli);
    }

    private static String BeaconLog(BeaconItf beacon, String prefix) {
        return prefix + " " + BeaconString(beacon);
    }

    private static String BeaconString(BeaconItf beacon) {
        if (beacon == null) {
            return "<null>";
        }
        Bssid bssid = beacon.GetBssid();
        Ssid ssid = beacon.GetSsid();
        return "bssid=" + bssid.toString() + ",ssid=" + ssid.toString();
    }

    private void SortSpots() {
        synchronized (mLocker) {
            // Sorting runs under the lock, and only when a change has flagged the list.
            if (!mNeedsSorting) {
                return;
            }
            mApList = mSorter.Order();
            mNeedsSorting = false;
        }
    }

    private void RecalculateQuality() {
        mShadower.RecalculateQuality(mAccessPoints);
    }

/** ------------------------------------------------------------------------------------------------- **/
/** ------------------------------- New Access Point Handling ---------------------------------------**/
/** ----------------------------------------------------------------------------------------------- **/

    /*
    This is called only when the Spot is new.
    */
    private AccessPoint NewAccessPoint(BeaconItf beacon) {
        AccessPoint ap = AccessPoint.Create(beacon.GetBssid());

        SetApSpecificData(beacon, ap);

        // Shared data must be attached before the persistent-data restore, because white list,
        // premium and cache lookups go by the AP's SSID.
        boolean shared = SetSharedData(ap, beacon);
        ap.OnAccessPointAppearace();

        RestoreApPersistentData(ap,  beacon.Get3rdPartyInfo());
        CreateOpaques(beacon, ap, shared);

        // Inserted last, so that the shared-data lookup in SetSharedData cannot find this AP
        // itself and every restore step sees a complete AP.
        InsertApIntoHash(ap);

        if (ap.IsConnectionCandidate()) {
            // Copied to a local so the null check and the call use the same reference.
            WfWiFiControllerApObserverItf wiFiController = mWiFiController;
            if (wiFiController != null) {
                wiFiController.OnFreshWifiCandidate();
            }
        }

        return ap;
    }

    private void RestoreApPersistentData(AccessPoint ap, Wf3rdPartyInfoItf info) {
        RestoreUserPreference(ap, info);
        SetWhiteList(ap);
        SetPremium(ap);
        RestoreDetailsFromCache(ap);
    }

    private void InsertApIntoHash(AccessPoint ap) {
        Bssid bssid = ap.GetBssid();
        mAccessPoints.put(bssid, ap);
    }

    /**
     * ---- Cache Restoration Code---
     * given an AP this method will try to find data stored on this AP in the cache objects.
     */
    private void RestoreDetailsFromCache(AccessPoint ap) {
        // Cleared first so quality restored for an earlier SSID does not survive when neither
        // cache has data.
        ap.ResetHistoricQuality();

        boolean anyFound = false;

        // Non-short-circuit OR, so both caches are always consulted even when the first one
        // matches.
        anyFound |= RestoreFromCommunityCache(ap); // See if present in community cache
        anyFound |= RestoreFromLocalCache(ap); // see if present in local cache

        if (anyFound) {
            WfLog.Debug("ApMgr", "Found in cache: " + ApMsg(ap, ap.CacheStringForDebug()));
        }
        // Quality is recalculated only for visible APs.
        if (ap.IsVisible()){
            ap.RecalculateQuality(mCellMgr.GetCellData());
        }

        mLocalSsidCache.RestoreData(ap);
    }

    private boolean RestoreFromCommunityCache(AccessPoint ap) {
        boolean foundInCommunityCache = false;
        // Local copy, because the community cache may be absent and the check and use must see the
        // same reference.
        CommunityCacheMgr communityCache = mCommunityCache;

        if (communityCache != null) {
            foundInCommunityCache = communityCache.RestoreDetails(ap);
            if (foundInCommunityCache) {
                WfLog.Debug("ApMgr", ApMsg(ap, "Found comm cache info"));
            }
        }

        return foundInCommunityCache;
    }

    private boolean RestoreFromLocalCache(AccessPoint ap) {
        boolean foundInLocalCache =  mLocalCache.RestoreDetails(ap);
        if (foundInLocalCache) {
            ap.AddCacheType(TCacheType.CTP_LOCAL);
            WfLog.Debug("ApMgr", ApMsg(ap, "Found local cache info"));
        }
        return foundInLocalCache;
    }
    //----------------------------------------------

    /**
     * -----------------------------
     * Manages bssid-specific and shared opaques -----------------------------
     */

    private void CreateOpaques(BeaconItf beacon, AccessPoint ap, boolean shared) {
        if (shared) {
            CreateSharedOpaque(beacon, ap);
        }

        CreateBssidSpecificOpaque(beacon, ap);
    }

    private void CreateBssidSpecificOpaque(BeaconItf beacon, AccessPoint ap) {
        // Without an observer no opaque is created, and the AP keeps whatever it had.
        if (mObserver == null) {
            return;
        }

        Bssid bssid = ap.GetBssid();
        WfUnknownItf platformSpecificData = beacon.GetPlatformSpecificData();

        ap.SetBssidSpecificOpaque(mObserver.ApMgr_CreateBssidSpecificOpaque(bssid, platformSpecificData));
    }

    private void CreateSharedOpaque(BeaconItf beacon, AccessPoint ap) {
        if (mObserver == null) {
            return;
        }

        AccessPointShared apShared = ap.GetSharedData();
        WfUnknownItf platformSpecificData = beacon.GetPlatformSpecificData();

        apShared.mPlatformSpecificOpaque =
                mObserver.ApMgr_CreateSharedOpaque(apShared.mType, apShared.mSsid, apShared.mEncMode, platformSpecificData);
    }

    /**
     * -----------------------------
     * Manages user preferences -----------------------------
     */

    private void RestoreUserPreference(AccessPoint ap, Wf3rdPartyInfoItf info) {
        WfSpotPreferenceItf spotPref = mPreferencer.GetSpotPreference(ap);
        TUserPreference preference = TUserPreference.UPRF_NONE;
        TAffinity affinity = TAffinity.APA_NONE;

        // Affinity from third-party info wins. The stored spot affinity is used only when the info
        // gives APA_NONE.
        if (info != null) {
            affinity = info.GetAffinity();
        }
        if (spotPref != null) {
            preference = spotPref.GetUserPreference();

            if (affinity == TAffinity.APA_NONE) {
                affinity = spotPref.GetAffinity();
            }
        }
        // An AP that has a profile is not kept blocked
        if (ap.HasProfile() && (preference == TUserPreference.UPRF_BLACKLIST)) {
            WfLog.Debug("ApMgr", ApMsg(ap, "Removing block because profile was found"));
            preference = TUserPreference.UPRF_NONE;
            mPreferencer.SetUserPreferenceByAp(ap, preference); // Fix the storage accordingly
        }

        ap.SetUserPreference(preference);
        ap.SetAffinity(affinity);
        // Set even when null, replacing any earlier info.
        ap.Set3rdPartyInfo(info);
    }
    
    /** ------------------------------------------------------------------------------------------------- **/
    /** ------------------------------- 3rd Party's White List & Premium Handling ---------------------- **/
    /** ----------------------------------------------------------------------------------------------- **/

    private void SetWhiteList(AccessPoint ap) {
        Ssid ssid = ap.GetSsid();
        ap.SetInWhiteList(mWhiteListMgr.IsIncluded(ssid));
    }

    private void SetPremium(AccessPoint ap) {
        Ssid ssid = ap.GetSsid();

        ap.SetPremium(mPremiumResolver.GetProvider(ssid) != null);
    }

    /**
     * Attaches shared data to the AP: an existing entry with the same SSID, type and
     * encryption mode is reused, otherwise a new one is created. Also sets the AP's
     * profile status from the beacon.
     *
     * @param ap
     *            access point being updated from scan
     * @param beacon
     *            the beacon of the access point
     * @return true if new shared data was created (see if opaques are created)
     */
    private boolean SetSharedData(AccessPoint ap, BeaconItf beacon) {
        AccessPointShared shared = null;
        boolean anyChange = false;

        TBeaconType beaconType = beacon.GetType();
        Ssid ssid = beacon.GetSsid();
        TEncMode encMode = beacon.GetEncMode();

        shared = FindSharedData(ssid, beaconType, encMode); // try to find SSID
        if (shared == null) { // need to create
            shared = CreateSharedData(beacon);
            anyChange = true;
        }
        ap.SetSharedData(shared);

        if (anyChange) {
            //An SSID can be set as "forbidden".
            SetForbiddenSsid(ap);
        } else { // found existing shared entry
            // The entry is shared by every AP with this SSID and type, so the encryption mode of
            // the latest beacon overwrites it for all of them.
            shared.mEncMode = encMode;
            ap.SetIsMultipleSsid();
        }

        // Profile status is an AP property, not shared
        DoSetProfileStatus(ap, BeaconProfileStatus(beacon));

        return anyChange;
    }

    private TProfileStatus BeaconProfileStatus(BeaconItf beacon) {
        TProfileStatus status = TProfileStatus.PFS_NO_PROFILE;
        if (beacon.HasProfile()) {
            if (mProfileMgr.HasWeFiProfile(beacon)) {
                status = TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI;
            } else {
                status = TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
            }
        }

        return status;
    }

    private static void SetForbiddenSsid(AccessPoint ap) {
        ap.SetIsForbiddenSsid(IsForbiddenSsid(ap.GetSsid()));
    }

    // A null SSID and SSIDs starting with "hp-" (any case) are forbidden
    private static boolean IsForbiddenSsid(Ssid ssid) {
        String PREFIX = "hp-";
        boolean isForbidden = false;
        if (ssid == null) {
            isForbidden = true;
        }
        else {
            String ssidString = ssid.toString();
            // The length check avoids a substring exception. For example "HP-Print" is forbidden,
            // while "hp" is too short and is not.
            if ((ssidString.length() >= PREFIX.length()) && (ssidString.substring(0, PREFIX.length()).equalsIgnoreCase(PREFIX))) {
                isForbidden = true;
            }
        }
        return isForbidden;
    }

    private boolean DoSetProfileStatus(AccessPoint ap,
                                            TProfileStatus status) {
        boolean changed = false;
        // Returns true only on an actual change, which callers use to decide whether to restore
        // preferences.
        if (ap.GetProfileStatus() != status) {
            changed = true;
            ap.SetProfileStatus(status);
        }
        return changed;
    }

    private boolean SetDegradedService(AccessPoint ap, boolean degradation) {
        boolean changed = false;

        if (ap.DegradedService() != degradation) {
            changed = true;
        }
        // The measurement is written only when the value differs.
        if (changed) {
            ap.SetDegradationMeasurement(degradation);
        }
        return changed;
    }

    private void DoSetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference preference,
                                          boolean callService) {
        boolean anyChange = false;
        // A null SSID stores nothing and only files a developer crash report.
        if (ssid == null) {
            CrossDevException ex = new CrossDevException("Set user preference with Null SSID");
            WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Set user preference with Null SSID", ex, "");
            return;
        }

        synchronized (mLocker) {
            WfHashMapIterator<Bssid, AccessPoint> iterator = GetApIterator();
            for (; iterator.hasNext();) {
                AccessPoint ap = iterator.next().getValue();
                Ssid apSsid = ap.GetSsid();

                if (ap.GetEncMode() != encMode) {
                    continue;
                }
                if (!apSsid.equals(ssid)) {
                    continue;
                }
                // Only APs that actually change count toward the notification.
                if (ap.GetUserPreference() == preference) {
                    continue;
                }

                ap.SetUserPreference(preference);
                anyChange = true;
            }

            // Stored even when no AP in memory matched, so the preference also applies to spots
            // seen later.
            mPreferencer.SetUserPreference(ssid, encMode, preference, callService);
        }

        // Notified after the lock is released.
        if (anyChange) {
            NotifyChange("User preference changed");
        }
    }

    private boolean DoSetAffinity(AccessPoint ap, TAffinity affinity) {
        TAffinity old = ap.GetAffinity();
        boolean change = (old != affinity);
        // The affinity is always written, but persisted and logged only when it changed.
        ap.SetAffinity(affinity);
        if (change) {
            WfLog.Debug("ApMgr", "Change affinity: " + old + "-->" + affinity + ": " + GetApString(ap));
            
            mPreferencer.SetAffinity(ap, affinity);
        }

        return change;
    }
    
    /** --------------------------------------------------------------------------------------------- **/
    /** ------------------------------------------ Shared Data -------------------------------------- **/
    /** --------------------------------------------------------------------------------------------- **/

    private AccessPointShared CreateSharedData(BeaconItf beacon) {
        AccessPointShared shared = AccessPointShared.Create();
        shared.mSsid = beacon.GetSsid();
        shared.mEncMode = beacon.GetEncMode();
        shared.mType = beacon.GetType();

        return shared;
    }

    /**
     * Check if shared data (SSID, beacon type and encryption mode) is modified.
     *
     * @param beacon
     * @param ap
     * @return
     */
    private boolean IsSharedDataModified(BeaconItf beacon, AccessPoint ap) {

        Ssid ssid = beacon.GetSsid();
        TBeaconType beaconType = beacon.GetType();
        TEncMode encMode = beacon.GetEncMode();
        AccessPointShared shared = ap.GetSharedData();

        // Exact encryption mode is compared here, unlike the group compare in
        // BeaconsBelongToSameAccessPoint, so a change inside one group still counts as modified.
        boolean isEqual = shared.mSsid.equals(ssid)
                && shared.mType == beaconType
                && shared.mEncMode == encMode;

        if (isEqual) {
            return false;
        }

        Bssid bssid = beacon.GetBssid();
        WfLog.Warn("ApMgr", "Shared data for AP " + bssid.toString() + " is modified from " + SharedDataLog(ap) + " to " + SharedDataLog(beacon));

        return true;
    }

    private static String SharedDataLog(BeaconItf beacon) {
        if (beacon == null) {
            return "NULL";
        }
        return "(" + beacon.GetSsid().toString() + "," + WfTypeStr.TEncMode_(beacon.GetEncMode()) + "," + WfTypeStr.TBeaconType_(beacon.GetType())
                + ")";
    }

    private static String SharedDataLog(AccessPoint ap) {
        // Reads the AP through its BeaconItf view, so the log shows the AP's current shared
        // values.
        return SharedDataLog((BeaconItf) ap);
    }

    private AccessPointShared FindSharedData(Ssid ssid, TBeaconType beaconType, TEncMode encMode) {
        AccessPointShared shared = null;

        AccessPoint ap = FindByShared(ssid, beaconType, encMode, false);
        if (ap != null) {
            shared = ap.GetSharedData();
        }

        return shared;
    }
}
