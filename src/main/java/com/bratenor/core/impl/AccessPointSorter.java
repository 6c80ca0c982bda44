/*
 * Decides which scanned Wi-Fi access points may be joined automatically and puts them in order.
 * Order() takes the access point map from the supplier and gives each spot a preference group:
 * FilterDecision first checks the customization prohibition, then visibility, then a chain of
 * candidacy checks, and ComputePreferneceGroup picks the group. The list is then sorted with a
 * larger-RSSI-first comparator and each visible spot is numbered by its position. The connection
 * filter, the RSSI bounds and the customization are loaded by Construct. Config observer callbacks
 * keep them current, set mConfigChange so the next Order() recomputes every group, and notify the
 * observer. Create must be used so that Construct runs before the first Order().
 */
package com.bratenor.core.impl;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.core.type.WfMotionType;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TAccessPointSorterCustomization;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.TConnFilterUser;
import conf.WfConfEnumStr;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;
import conf.wrap.WfPreferencesItf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Registers itself in Construct as observer of the preferences path and three runtime paths, and
 * receives change and creation callbacks for them.
 */
class AccessPointSorter implements WfConfigObserverItf
{
    /**
     * Three-way outcome of FilterDecision: only FDC_INVISIBLE skips group computation, and only
     * FDC_CANDIDATE marks the spot as a connection candidate.
     */
    private enum TFilterDecision
    {
        FDC_INVISIBLE,
        FDC_NOT_A_CANDIDATE,
        FDC_CANDIDATE,
    }

    private static final String mModule = "AP Sorter";
    /**
     * Passed to the customization when the config holds no "prohibited_ssids" value under the
     * ap_selection path.
     */
    private static final String DEFAULT_SUBSTRINGS_FOR_PROHIBITED_APS = "";
    /**
     * Serves both as the config default for "customization" and as the fallback when the stored
     * integer cannot be converted.
     */
    private static final TAccessPointSorterCustomization DEFAULT_CUSTOMIZATION = TAccessPointSorterCustomization.WCC_AIS;

    private WfConfigItf mConfig;
    private WfCellMgr mCellMgr;
    private AccessPointSorterSupplierItf mSupplier;
    private AccessPointSorterObserverItf mObserver;

    /**
     * Effective filter, derived by RecalculateConnFilter from the user filter and the server
     * filter; Construct overwrites these initial values.
     */
    private TConnFilter mConnFilter = TConnFilter.CFR_WESPOT;
    private TConnFilterUser mConnFilterUser = TConnFilterUser.CFU_SERVER;
    private TConnFilter mConnFilterServer = TConnFilter.CFR_WESPOT;

    /**
     * Allow flags set from mConnFilter by RecalculateConnFilter and read by ApprovedByOpn and
     * ComputePreferneceGroup; they stay as they were when the filter value is unsupported.
     */
    private boolean mAllAllowed;
    private boolean mWeSpotAllowed;
    private boolean mOpnAllowed;

    /**
     * Set by the config handlers. While true, BuildList recomputes the group of every spot, and
     * Order clears it after each pass.
     */
    private boolean mConfigChange = false;
    /**
     * When false, captive status is ignored both in candidacy (IsCaptiveWhichIsNotAllowed) and in
     * grouping.
     */
    private boolean mConsiderCaptive = true;

    /**
     * Keeps the previous InVehicle verdict so that a later still or tilting reading can keep the
     * vehicle state.
     */
    private boolean mInVehicle = false;
    private boolean mConnectToWiFi;
    private boolean mConnectToCellular;
    /**
     * Wi-Fi policy bounds, inclusive at both ends; for example, with a minimum of -85 a spot at
     * -90 dBm is out of range and one at -85 dBm is in range.
     */
    private int mMinWifiRssi =  -120;
    private int mMaxWifiRssi = 100;
    private WfMotionActivity mMotionActivity;

    private AccessPointSorterCustomizationItf mCustomization;

    /**
     * Used by SortForAutomaticAlgorithm; the constructor replaces this null with the
     * larger-RSSI-first comparator.
     */
    private AccessPointComparator mComparator = null;

    /**
     * Two-phase creation: the constructor only stores references, and Construct reads config and
     * registers observers; any WfException from Construct propagates to the caller.
     */
    public static AccessPointSorter Create(WfConfigItf config, WfCellMgr cellMgr, AccessPointSorterSupplierItf supplier, AccessPointSorterObserverItf observer) throws WfException
    {
        AccessPointSorter sorter = new AccessPointSorter(config, cellMgr, supplier, observer);
        sorter.Construct();
        return sorter;
    }

    private AccessPointSorter(WfConfigItf config, WfCellMgr cellMgr, AccessPointSorterSupplierItf supplier, AccessPointSorterObserverItf observer)
    {
        mConfig = config;
        mCellMgr = cellMgr;
        mSupplier = supplier;
        mObserver = observer;
        mComparator = new AccessPointComparatorLargerRssiFirst();
    }

    /**
     * The order matters: the user filter and the server filter must both be loaded before
     * RecalculateConnFilter, or mConnFilter would be derived from the field defaults.
     * Customization is loaded last, after the observers are registered.
     */
    private void Construct() throws WfException
    {
        WfPreferencesItf preferences = null;
        // The finally block closes the preferences wrapper after the three values are read, even
        // when a getter throws.
        try  {
            preferences = this.mConfig.GetWrapper().GetPreferencesConfig();
            preferences.Open();
            mConnectToWiFi = preferences.GetConnectWiFi();
            mConnectToCellular = preferences.GetConnectCell();
            mConnFilterUser = preferences.GetUserConnFilter();
        } finally {
            preferences.Close();
        }
        RefreshServerConnFilter();
        RecalculateConnFilter();
        LoadWiFiPolicy();
        // Notifications for these paths reach HandlePreferenceValue and HandleRuntimeValue, which
        // match them by prefix or by exact path.
        mConfig.AddObserver("/wefi/preferences", this);
        mConfig.AddObserver(ServerConnFilterPath(), this);
        mConfig.AddObserver(WiFiPolicyPath(), this);
        mConfig.AddObserver(ConfigApSelectionPath(), this);
        ConfigLoadCustomization();
    }

    /**
     * Reads the customization code and the prohibited substrings from the ap_selection path and
     * replaces mCustomization. A code that FromIntToEnum rejects is logged and replaced by
     * DEFAULT_CUSTOMIZATION. Also rerun on any config change under that path.
     */
    private void ConfigLoadCustomization(){
        String confPath = ConfigApSelectionPath();
        int intValue = mConfig.GetInt32(confPath, "customization", DEFAULT_CUSTOMIZATION.FromEnumToInt());
        String prohibitedSsids = mConfig.GetString(confPath, "prohibited_ssids", DEFAULT_SUBSTRINGS_FOR_PROHIBITED_APS);
        TAccessPointSorterCustomization typeEnum = TAccessPointSorterCustomization.WCC_NONE;
        try {
            typeEnum = TAccessPointSorterCustomization.FromIntToEnum(intValue);
        } catch (WfException e) {
            WfLog.Err(mModule, "Exception while converting AP sorter customization code: " + e.toString());
            typeEnum = DEFAULT_CUSTOMIZATION;
        }
        mCustomization = AccessPointSorterCustomization.CreateItf(typeEnum, prohibitedSsids);
    }

    private static String ConfigApSelectionPath(){
        // String concatenation starting from a String turns the char '/' into text, giving
        // "/wefi/runtime/carrier/ap_selection".
        return "/wefi/runtime" + '/' + "carrier" + '/' + "ap_selection";
    }

    /**
     * Does not set mConfigChange, so spots whose group is already calculated keep it until a
     * config change forces BuildList to recompute.
     */
    public void SetConsiderCaptive(boolean consider){
        mConsiderCaptive = consider;
    }

    public boolean IsConsiderCaptive(){
        return mConsiderCaptive;
    }

    /**
     * Builds a fresh list from the supplier map on every call, sorts and logs it, then clears
     * mConfigChange so that later calls reuse stored groups. The list holds the same AccessPoint
     * objects as the map.
     */
    public ArrayList<AccessPoint> Order()
    {
        ArrayList<AccessPoint> list = new ArrayList<AccessPoint>();

        BuildList(list);

        // sort the list by WeFi algorithm:
        SortForAutomaticAlgorithm(list);

        LogList(list);

        mConfigChange = false;
        return list;
    }

    /**
     * A negative result puts ap0 first. For example, ap0 at -50 and ap1 at -70 give -70 - (-50) =
     * -20, so the stronger ap0 comes first.
     */
    public int RssiOrdering(AccessPoint ap0, AccessPoint ap1)
    {
        int rssi0 = ap0.GetRssi_dBm();
        int rssi1 = ap1.GetRssi_dBm();

        return rssi1 - rssi0; // largest value first
    }

    public boolean GetConnectToWiFi(){
        return mConnectToWiFi;
    }

    public boolean GetConnectToCellular(){
        return mConnectToCellular;
    }

    /**
     * Writes the filter, the cell state, a header, then one line per spot plus any sub-lines; it
     * skips all of this below log level 4.
     */
    private void LogList(ArrayList<AccessPoint> list)
    {
        // Only log the list when debug logging is enabled
        if (WfLog.mLevel < 4)
            return;
        StringBuilder buf = new StringBuilder("");

        // Intro
        buf.append("(== Spot list start ==) ConnFilter: ");
        String filter = WfConfEnumStr.TConnFilter2String(mConnFilter);
        buf.append(filter);
        WfLog.Debug(mModule, buf);
        LogCell(buf);

        // Header:
        buf.setLength(0);
        AccessPoint.AppendLogHeader(buf);
        WfLog.Debug(mModule, buf.toString());

        // The list
        int size = list.size();
        for (int i = 0; i < size; ++i)
        {
            AccessPoint spot = list.get(i);
            buf.setLength(0);
            // subIx starts at 0 and AppendLogLine returns the next index; a negative return ends
            // that spot's sub-lines.
            int subIx = 0;
            subIx = spot.AppendLogLine(i, subIx, buf);
            WfLog.Debug(mModule, buf.toString());
            buf.setLength(0);

            // The spot asks for sub lines by returning greater or equal zero
            while (subIx >= 0)
            {
                subIx = spot.AppendLogLine(i, subIx, buf);
                // A sub-line call may produce no text, and empty buffers are not logged.
                if (buf.length() > 0)
                    WfLog.Debug(mModule, buf.toString());
                buf.setLength(0);
            }
        }

        // Finish
        WfLog.Debug(mModule, "(== Spot list end ==)");
    }

    /**
     * Logs one of three cell states: no cell object, no data, or the connected flag and the
     * quality score.
     */
    private void LogCell(StringBuilder buf)
    {
        buf.setLength(0);
        WfCellItf cell = mCellMgr.GetCellData();
        if (cell == null)
            WfLog.Debug(mModule, "Cell is unavailable");
        else
        {
            if (!cell.IsDataAvailable())
                WfLog.Debug(mModule, "Cell data is not available");
            else
            {
                buf.append("Cell: connected=");
                buf.append(mCellMgr.IsCellConnected());
                buf.append(",score=");
                buf.append(mCellMgr.GetCellQuality());

                WfLog.Debug(mModule, buf);
            }
        }
    }

    public TConnFilter GetConnFilter()
    {
        return mConnFilter;
    }

    /**
     * Recomputes the effective filter and allow flags at once, but leaves mConfigChange untouched,
     * so already calculated groups stay until the next recompute. Returns its argument.
     */
    public TConnFilterUser SetUserConnFilter_ToBeUsedOnlyByPrioritizeNetworks(TConnFilterUser filter)
    {
        mConnFilterUser = filter;
        RecalculateConnFilter();
        return filter;
    }

    private void SortForAutomaticAlgorithm(ArrayList<AccessPoint> list)
    {
        WfLog.Debug(mModule, "Sorting spots");

        // compare spots
        Collections.sort(list, mComparator);
        // Runs after the sort because connection order is taken from the sorted position.
        PerformPostSort(list);
    }

    /**
     * Connection order is the 1-based sorted position. Invisible spots get no order but still take
     * up a position, so visible spots at indexes 0 and 2 get orders 1 and 3.
     */
    private void PerformPostSort(ArrayList<AccessPoint> list)
    {
        int size = list.size();
        for (int i = 0; i < size; ++i)
        {
            AccessPoint spot = list.get(i);
            if (spot.IsVisible())
                spot.SetConnectionOrder(i + 1);
        }
    }

    /**
     * Every spot in the map is added, whatever its decision; invisible spots and non-candidates
     * stay in the list with their group.
     */
    private void BuildList(ArrayList<AccessPoint> list)
    {
        WfHashMapIterator<Bssid, AccessPoint> iter;
        AccessPoint spot;

        iter = CreateIterator();

        while (iter.hasNext())
        {
            spot = iter.next().getValue();

            if (!spot.GroupCalculated() || mConfigChange == true)
                // calculate only first time or after a config change
                SetSpotPreferenceGroup(spot);

            list.add(spot);
        }
    }

    private WfHashMapIterator<Bssid, AccessPoint> CreateIterator()
    {
        // The iterator wraps the map as returned by the supplier; BuildList reads only the values.
        Map<Bssid, AccessPoint> map = mSupplier.AccessPointSorter_GetAccessPointMap();
        return new WfHashMapIterator<Bssid, AccessPoint>(map);
    }

    /**
     * The group defaults to invisible and is replaced only when the decision is not FDC_INVISIBLE.
     */
    public void SetSpotPreferenceGroup(AccessPoint spot)
    {
        TPreferenceGroup group = TPreferenceGroup.PRG_INVISIBLE;

        TFilterDecision dec = FilterDecision(spot);
        // The candidate flag is written for every decision, so a spot that no longer qualifies is
        // cleared.
        spot.SetIsConnectionCandidate(dec == TFilterDecision.FDC_CANDIDATE);

        // Don't waste time for invisible spots, resulting group is invisible.
        if (dec != TFilterDecision.FDC_INVISIBLE)
            group = ComputePreferneceGroup(spot);

        spot.SetPreferenceGroup(group);

        WfLog.Noise(mModule, GroupLog(spot));
    }

    private static String GroupLog(AccessPoint spot)
    {
        String group = WfTypeStr.TPreferenceGroup_(spot.GetPreferenceGroup());
        String log = "Group for \"" + spot.GetBssid().toString() + "\": " + group;
        return log;
    }

    /**
     * True only for an OPN spot, while the filter allows OPN, and whose OPN details ask for auto
     * connect.
     */
    private boolean ApprovedByOpn(AccessPoint spot)
    {
        WfOpnWifiItf opn = spot.GetOpnDetails();
        if (opn == null)
            return false;

        // OPN but not allowed by connect filter.
        if (!mOpnAllowed)
            return false;

        if (!opn.IsAutoConnect())
            return false;

        return true;
    }

    /**
     * The first matching rule wins. A forbidden SSID goes to others before the OPN approval is
     * even tried. An unencrypted, non-captive spot with no profile and no category is approved
     * under CFR_NONE through mAllAllowed, but falls to others under CFR_WESPOT.
     */
    private TPreferenceGroup ComputePreferneceGroup(AccessPoint spot)
    {
        if (spot.IsForbiddenSsid())
            return TPreferenceGroup.PRG_OTHERS;

        if (ApprovedByOpn(spot))
            return TPreferenceGroup.PRG_APPROVED;

        if (spot.IsEncrypted())
        {
            if (spot.HasProfile())
                return TPreferenceGroup.PRG_APPROVED;

            // Encrypted network. It is likely that the user doesn't have a profile
            // installed for this network and that the user does not have
            // credentials to decrypt traffic at this network.
            return TPreferenceGroup.PRG_OTHERS;
        }

        if (mConsiderCaptive && spot.IsCaptive())
        {
            if (spot.IsOpenCaptive())
                return TPreferenceGroup.PRG_APPROVED;

            // Captive and not open: sorted as least likely in comparison
            // to other groups.
            return TPreferenceGroup.PRG_UNLIKELY;
        }

        // Unencrypted, not captive, have profile, so approve
        if (spot.HasProfile())
            return TPreferenceGroup.PRG_APPROVED;

        // Spot belonging to a category of well known providers is approved
        // when the connection filter allows WeSpots.
        if (spot.HasCategory() && mWeSpotAllowed)
            return TPreferenceGroup.PRG_APPROVED;

        if (mAllAllowed)
            return TPreferenceGroup.PRG_APPROVED;

        // We don't do any open network automatically, if others are all disallowed.
        return TPreferenceGroup.PRG_OTHERS;
    }

    /**
     * Aged spots and ad hoc beacons are invisible, and each case logs its own reason.
     */
    private boolean IsInvisible(AccessPoint spot)
    {
        if (spot.IsAged())
        {
            WfLog.Noise(mModule, InvisibleLog(spot, "aged"));
            return true;
        }
        if (spot.GetType() == TBeaconType.WF_BEACON_AD_HOC)
        {
            WfLog.Noise(mModule, InvisibleLog(spot, "adhoc"));
            return true;
        }

        return false;
    }

    /**
     * Connected and unconnected spots use different thresholds. A connected spot below its stay
     * threshold stays a candidate until its bad-scan count reaches WfApQuality.mCountBadRssiScans.
     * An unconnected spot must be at or above its connect threshold for at least
     * WfApQuality.mCountMinRssiScans scans.
     */
    public boolean RssiTooLow(AccessPoint spot)
    {
        boolean low = false;
        int rssi = spot.GetRssi_dBm();
        if (spot.IsConnected())
        {
            // Don't let noise RSSI variations turn this connected network as
            // not a candidate.
            if (rssi < spot.GetMinRssiToRemainConnected())
            {
                // Even if this AP is connected, it is not worth to stay
                // connected if there were enough bad RSSI scans.

                if (spot.GetRepeatsForDisconnecting() >= WfApQuality.mCountBadRssiScans)
                {
                    WfLog.Debug(mModule, NotCandidateLog(spot, "Connected RSSI is too low"));
                    low = true;
                }

            }
        }
        else
        {
            // This spot is not connected. Consider it only if above the
            // threshold for connecting.
            if (rssi < spot.GetMinRssiForConnecting())
            {
                WfLog.Noise( mModule, NotCandidateLog(spot, "RSSI is too low"));
                low = true;
            }
            else if (spot.GetRepeatsForConnecting() < WfApQuality.mCountMinRssiScans)
            {
                // Protect from scans with noise RSSI values.
                WfLog.Noise(mModule, NotCandidateLog(spot, "RSSI threshold for connecting not repeated enough times"));
                low = true;
            }
        }

        return low;
    }

    /**
     * Compares magnitudes and stores the current RSSI as the last value, so each call shifts the
     * reference. For example, -50 after -70 gives |50 - 70| = 20, which is over 15, so motion is
     * true.
     */
    private boolean IsMotion(AccessPoint spot)
    {
        int rssi = spot.GetRssi_dBm();
        int lastRssi = spot.GetLastRssi_dBm();
        spot.SetLastRssi(rssi);

        WfLog.Debug(mModule, "Rssi= " + rssi + " Last Rssi= " + lastRssi + " is in motion= " + (Math.abs(Math.abs(rssi)- Math.abs(lastRssi)) > 15));

        return (Math.abs(Math.abs(rssi)- Math.abs(lastRssi)) > 15) ? true : false;
    }

    /**
     * An in-vehicle reading sets the state. Still or tilting readings keep it only if it was
     * already set, and any other reading clears it. A null activity returns false without touching
     * mInVehicle.
     */
    private boolean InVehicle()
    {
        WfMotionActivity activity2 = GetMotionActivity();
        if (activity2 == null)
        {
            return false;
        }

        if (activity2.GetType() == WfMotionType.MT_IN_VEHICLE || (mInVehicle && ((activity2.GetType() == WfMotionType.MT_STILL) || (activity2.GetType() == WfMotionType.MT_TILTING))))
        {
            WfLog.Debug(mModule, "InVehicle = true");
            mInVehicle = true;
            return true;
        }

        WfLog.Debug(mModule, "InVehicle = false");
        mInVehicle = false;
        return false;
    }

    /**
     * WPA2-Enterprise spots with OPN details pass this rule; they are judged later by
     * IsWpa2EnterpriseWhichShouldNotBeConnected.
     */
    private static boolean IsEncryptedWithoutProfile(AccessPoint spot)
    {
        if (spot.IsEncrypted() && !spot.HasProfile() &&
                // For OPN enterprise, we want to try them
                (spot.GetEncMode() != TEncMode.ENC_WPA2_ENTERPRISE || spot.GetOpnDetails() == null))
        {
            WfLog.Noise(mModule, NotCandidateLog(spot, "Encrypted without profile"));
            return true;
        }

        return false;
    }

    /**
     * Rejects only a captive spot that is not open captive, whose internet failure is not put down
     * to RSSI and which has no OPN details, and only while mConsiderCaptive is set.
     */
    private boolean IsCaptiveWhichIsNotAllowed(AccessPoint spot)
    {
        if (!mConsiderCaptive)
            return false;

        if (!spot.IsCaptive())
            // Not captive, so allowed by this rule. May be disallowed by another rule.
            return false;

        if (spot.IsOpenCaptive())
            // Allowed captive portal, so don't consider it not a candidate. May have another issue, though.
            return false;

        if (spot.InetFailureMaybeDueToRssi())
            // May fail because of RSSI. We should decide about candidacy only for good RSSI.
            return false;

        if (spot.GetOpnDetails() != null)
            // OPN aware. We treat OPN captive as normal.
            return false;

        WfLog.Noise(mModule, NotCandidateLog(spot, "it is captive portal"));
        return true;
    }

    /**
     * Only these four detector results count as WISPr; every other value, success included,
     * returns false.
     */
    private static boolean ResultIsWispr(TServiceDetectorResult result)
    {
        switch (result)
        {
            case WF_SERVICE_WISPR_LOGIN_REJECTED:
            case WF_SERVICE_WISPR_NEED_CREDENTIALS:
            case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
            case WF_SERVICE_WISPR_SERVER_ERROR:
                return true;

            default:
                return false;
        }
    }

    /**
     * Finds the realm through the OPN realm manager using the spot's realm id. Returns false when
     * there are no OPN details, when terms must be accepted, or when no realm matches.
     */
    private boolean IsOpnWithCreds(AccessPoint spot)
    {
        WfOpnWifiItf opn = spot.GetOpnDetails();
        if (opn == null || opn.IsAcceptTermsRequired())
            return false;

        // We return true here when there is a matching realm that has
        // sufficient authentication information to allow connection.

        String realmId = opn.GetRealmId();
        WfOpnRealmItf realmItf = CoreFactory.GetOpnRealmMgr().GetRealm(realmId);

        if (realmItf == null)
        {
            // This should not happen
            String log = "Access Point with OPN does not have a matching realm. realmId=" + realmId;
            WfLog.Warn(mModule, log);
            return false;
        }

        return realmItf.HasCredentials();
    }

    /**
     * Both bounds are inclusive; the values come from the Wi-Fi policy config.
     */
    private boolean RssiOutOfRange(AccessPoint spot)
    {
        int rssi = spot.GetRssi_dBm();

        if (rssi < mMinWifiRssi || rssi > mMaxWifiRssi)
            return true;

        return false;
    }

    /**
     * CFR_NONE passes every spot and CFR_FAVORITE passes only favorites. CFR_OPN passes OPN or
     * favorite spots. Any other filter value takes the last branch and needs OPN, public or
     * favorite.
     */
    private boolean SortedOutByConnectionFilter(AccessPoint spot)
    {
        if (mConnFilter != TConnFilter.CFR_NONE)
        {
            if (mConnFilter == TConnFilter.CFR_FAVORITE)
            {
                if (!spot.IsFavorite())
                {
                    WfLog.Noise(mModule, NotCandidateLog(spot, "Not favorite"));
                    return true;
                }
            }
            else
            {
                // TConnFilter.CFR_WESPOT or TConnFilter.CFR_OPN,
                // which are able to connect to favorite
                WfOpnWifiItf opbItf = spot.GetOpnDetails();
                boolean isOpn = (opbItf != null);

                if (mConnFilter == TConnFilter.CFR_OPN)
                {
                    // Do filter out in case it is not OPN and not favorite
                    if (!isOpn && !spot.IsFavorite())
                    {
                        WfLog.Noise(mModule, NotCandidateLog(spot, "Not favorite and not OPN"));
                        return true;
                    }
                }
                else
                {
                    // TConnFilter.CFR_WESPOT
                    if (!isOpn && !spot.IsPublic() && !spot.IsFavorite())
                    {
                        WfLog.Noise(mModule, NotCandidateLog(spot, "Not favorite, not OPN and not public"));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every WISPr result makes the spot a non-candidate; IsWisprAutoLogin only changes the logged
     * reason. Plain captive results also reject, because an OPN spot is expected to be open.
     */
    private boolean IsOpenOpnWhichShouldNotBeAutomaticallyConnected(AccessPoint spot)
    {
        WfOpnWifiItf opbItf = spot.GetOpnDetails();
        if (opbItf == null)
            // not OPN
            return false;

        // OPN, but open, unencrypted.
        TServiceDetectorResult result = spot.GetLastServiceDetectorResult();
        boolean isWispr = ResultIsWispr(result);
        if (isWispr)
        {
            if (!opbItf.IsWisprAutoLogin())
            {
                WfLog.Noise(mModule, NotCandidateLog(spot, "Found WISPr, but auto login not allowed by OPN"));
                return true;
            }
            else
                WfLog.Noise(mModule, NotCandidateLog(spot, "Failed to login to WIPSr"));
            return true;
        }
        else
        {
            if (result == TServiceDetectorResult.WF_SERVICE_CAPTIVE
                    || result == TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED)
            {
                // OPN expected to be open, but in reality is not open.
                WfLog.Noise(mModule, NotCandidateLog(spot, "Expected OPN, but in reality found (non-open) captive"));
                return true;
            }
        }

        return false;
    }

    /**
     * An OPN auth type of WAT_DONT_CONNECT rejects and WAT_EAP_SIM accepts. Any other type needs
     * either a configured profile or realm credentials.
     */
    private boolean IsWpa2EnterpriseWhichShouldNotBeConnected(AccessPoint spot)
    {
        WfOpnWifiItf opbItf = spot.GetOpnDetails();
        if (opbItf == null)
            // not OPN
            return false;

        TWpaAuthType authType = opbItf.GetWpaAuthType();
        switch (authType)
        {
            case WAT_DONT_CONNECT:
                WfLog.Noise(mModule, NotCandidateLog(spot, "OPN of type WPA2-Enterprise, but WPA2 auth type not specified"));
                return true;

            case WAT_EAP_SIM:
                // EAP-SIM takes credentials from the phone, so it is OK to connect.
                return false;

            default:
                break;
        }

        if (!spot.HasProfile() && !IsOpnWithCreds(spot))
        {
            // OPN of type WPA2-Enterprise, requires credentials but none are supplied,
            // and no configured profile for the network.
            WfLog.Noise(mModule, NotCandidateLog(spot, "OPN of type WPA2-Enterprise that requires credentials, but no credentials supplied"));
            return true;
        }

        return false;
    }

    /**
     * An open OPN spot verified as uninterrupted is accepted at once. Otherwise OPN auto connect
     * off rejects, unless the spot is WPA2-Enterprise with a profile. Enterprise and open spots
     * then go through their own checks. Example: enterprise, auto connect off, with profile passes
     * the second step and is decided by IsWpa2EnterpriseWhichShouldNotBeConnected.
     */
    private boolean IsOpnWhichShouldNotBeAutomaticallyConnected(AccessPoint spot)
    {
        WfOpnWifiItf opbItf = spot.GetOpnDetails();
        if (opbItf == null)
            // not OPN
            return false;

        TEncMode encMode = spot.GetEncMode();

        if (encMode == TEncMode.ENC_NONE)
        {
            if (spot.IsInternetVerifiedUninterrupted())
                // It is OPN, not encrypted and verified as internet not interrupted.
                return false;
        }

        if (!opbItf.IsAutoConnect())
        {
            boolean filterAllowed = encMode == TEncMode.ENC_WPA2_ENTERPRISE && spot.HasProfile();
            if (!filterAllowed)
            {
                // The spot is not allowed for auto connect, as set by OPN,
                // and not configured by an enterprise Wi-Fi profile.
                WfLog.Noise(mModule, NotCandidateLog(spot, "OPN with auto connect false"));
                return true;
            }
        }

        switch (encMode)
        {
            case ENC_WPA2_ENTERPRISE:
                if (IsWpa2EnterpriseWhichShouldNotBeConnected(spot))
                    return true;
                break;

            case ENC_NONE:
                if (IsOpenOpnWhichShouldNotBeAutomaticallyConnected(spot))
                    return true;
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * The checks run in this order and the first failing one rejects, so only that reason is
     * logged.
     */
    private boolean IsCandidate(AccessPoint spot)
    {
        if (RssiTooLow(spot))
            return false;
        if (IsEncryptedWithoutProfile(spot))
            return false;
        if (IsOpnWhichShouldNotBeAutomaticallyConnected(spot))
            return false;
        if (IsCaptiveWhichIsNotAllowed(spot))
            return false;
        if (SortedOutByConnectionFilter(spot))
            return false;
        if (spot.LostAlternativeConnectionStatus() && !spot.IsVindicated())
        {
            WfLog.Noise(mModule, NotCandidateLog(spot, "Lost alternative status"));
            return false;
        }
        if (spot.IsInBlackList())
        {
            WfLog.Noise(mModule, NotCandidateLog(spot, "Black list"));
            return false;
        }
        if (RssiOutOfRange(spot))
            return false;
        if (spot.IsForbiddenSsid())
        {
            WfLog.Noise(mModule, NotCandidateLog(spot, "Forbidden SSID"));
            return false;
        }

        return true;
    }

    /**
     * Customization prohibition is checked before visibility, so a prohibited aged spot becomes
     * not-a-candidate rather than invisible and still gets a computed group.
     */
    private TFilterDecision FilterDecision(AccessPoint spot)
    {
        if (IsProhibitedByCustomization(spot)) {
            return TFilterDecision.FDC_NOT_A_CANDIDATE;
        }
        if (IsInvisible(spot))
            return TFilterDecision.FDC_INVISIBLE;
        if (IsCandidate(spot))
            return TFilterDecision.FDC_CANDIDATE;
        return TFilterDecision.FDC_NOT_A_CANDIDATE;
    }

    private static String InvisibleLog(AccessPoint spot, String reason)
    {
        Bssid bssid = spot.GetBssid();
        Ssid ssid = spot.GetSsid();
        String log = "Spot is invisible: " + reason + ", " + bssid.toString() + ", " + ssid.toString();
        return log;
    }

    private static String NotCandidateLog(AccessPoint spot, String reason)
    {
        Bssid bssid = spot.GetBssid();
        Ssid ssid = spot.GetSsid();
        String log = "Spot is not a candidate: " + reason + ", " + bssid.toString() + ", " + ssid.toString();
        return log;
    }

    /**
     * Changes and creations share HandleConfigValue; removals are ignored, so fields keep their
     * last value.
     */
    @Override
    public void WfConfig_OnValueChanged(String path,
                                        WfConfigValueItf oldValue,
                                        WfConfigValueItf newValue) {
        HandleConfigValue(path, newValue);
    }

    @Override
    public void WfConfig_OnValueCreated(String path, WfConfigValueItf value)
    {
        HandleConfigValue(path, value);
    }

    @Override
    public void WfConfig_OnValueRemoved(String path, WfConfigValueItf value)
    {
    }

    /**
     * The observer is told only when the path lies under the preferences or runtime roots, even if
     * no field changed.
     */
    private void HandleConfigValue(String path, WfConfigValueItf value)
    {
        if (DoHandleConfigValue(path, value))
        {
            if (mObserver != null)
                mObserver.AccessPointSorter_OnParamsChanged();
        }
    }

    /**
     * The preference handler is tried first, and the two roots do not overlap.
     */
    private boolean DoHandleConfigValue(String path, WfConfigValueItf value)
    {
        WfLog.Debug(mModule, "Config value changed: " + path + " to " + value.toString());
        if (HandlePreferenceValue(path, value))
            return true;
        if (HandleRuntimeValue(path, value))
            return true;
        return false;
    }

    /**
     * "/wefi/preferences" is 17 characters, so index 17 must hold '/' and the key starts at 18.
     * For example, "/wefi/preferences/connect_wifi" yields "connect_wifi". Any path under this
     * root returns true, unknown keys included.
     */
    private boolean HandlePreferenceValue(String path, WfConfigValueItf value)
    {
        boolean prefDetected = false;
        boolean progress = false;
        int size = path.length();
        int ix = path.indexOf("/wefi/preferences");
        if (ix == 0)
        {
            // Requires at least one character after the separating slash.
            if (size >= 19)
            {
                if (path.charAt(17) == '/')
                {
                    prefDetected = true;
                    // The character sequence after "/wefi/preferences/"
                    String subStr = path.substring(18, size);
                    try
                    {
                        if (subStr.equals("connect_wifi"))
                        {
                            progress = true;
                            mConnectToWiFi = ValueToBool(value);
                        }
                        else if (subStr.equals("connect_cell"))
                        {
                            progress = true;
                            mConnectToCellular = ValueToBool(value);
                        }
                        else if (subStr.equals("user_conn_filter"))
                        {
                            progress = true;
                            String strFilter = value.GetString();
                            TConnFilterUser filter = WfConfEnumStr.String2TConnFilterUser(strFilter);
                            mConnFilterUser = filter;
                            RecalculateConnFilter();
                        }
                        // else we don't care about other changes.
                    }
                    catch (WfException e1)
                    {
                        String log = "Bad new value for " + path + ": " + e1.toString();
                        WfLog.Err(mModule, log);
                        // A bad value still counts as progress, so groups are recomputed on the
                        // next Order().
                        progress = true;
                    }
                    // Mark change in configuration data if it is handled, but even if problem in value was noticed.
                    if (progress)
                        mConfigChange = true;
                }
            }
        }

        return prefDetected; // true can be returned even if locally nothing
        // was changed because of an unknown key or exception while getting value.
    }

    /**
     * Any path under "/wefi/runtime/" is detected. The server filter and the RSSI bounds match
     * exact paths. Anything under ap_selection reloads the whole customization from config rather
     * than from the passed value. Every Exception is caught and logged.
     */
    private boolean HandleRuntimeValue(String path, WfConfigValueItf value)
    {
        boolean rtDetected = false;
        boolean progress = false;
        int size = path.length();
        int ix = path.indexOf("/wefi/runtime");
        if (ix == 0)
        {
            if (size >= 15)
            {
                if (path.charAt(13) == '/')
                {
                    rtDetected = true;
                    try
                    {
                        if (path.equals(ServerConnFilterPath()))
                        {
                            progress = true;
                            String strFilter = value.GetString();
                            TConnFilter filter = WfConfEnumStr.String2TConnFilter(strFilter);
                            mConnFilterServer = filter;
                            RecalculateConnFilter();
                        }
                        else if (path.equals(MinWiFiPath()))
                        {
                            progress = true;
                            mMinWifiRssi = ValueToInt32(value);
                        }
                        else if (path.equals(MaxWiFiPath()))
                        {
                            progress = true;
                            mMaxWifiRssi = ValueToInt32(value);
                        }
                        else if(path.startsWith(ConfigApSelectionPath())){
                            progress = true;
                            ConfigLoadCustomization();
                        }
                    }
                    catch (Exception e2)
                    {
                        String log = "Failed to get carrier conn filter value: " + e2.toString();
                        WfLog.Warn(mModule, log);
                        progress = true;
                    }
                    // Mark change in configuration data if it is of our interest,
                    // but even if problem in value was noticed.
                    if (progress)
                        mConfigChange = true;
                }
            }
        }
        return rtDetected;
    }

    /**
     * A missing integer reads as false; any nonzero value, negatives included, reads as true.
     */
    private boolean ValueToBool(WfConfigValueItf value) throws WfException
    {
        Integer val = value.GetInt32();
        if (val == null)
            return false;

        if (val != 0)
            return true;
        else
            return false;
    }

    /**
     * A missing integer becomes 0, which then serves as that RSSI bound.
     */
    private int ValueToInt32(WfConfigValueItf value) throws WfException
    {
        Integer val = value.GetInt32();
        if (val == null)
            return 0;

        return val;
    }

    /**
     * Reads the "server" key under "/wefi/runtime/conn_filter" and converts it with
     * String2TConnFilter.
     */
    private void RefreshServerConnFilter()
    {
        String rcfKey = RuntimeConnFilterKey();

        String connFilterServerStr = mConfig.GetString(rcfKey, "server", "");

        TConnFilter connFilter = WfConfEnumStr.String2TConnFilter(connFilterServerStr);
        mConnFilterServer = connFilter;
    }

    /**
     * The defaults -120 and 100 match the field initializers, so a missing policy keeps the widest
     * range.
     */
    private void LoadWiFiPolicy()
    {
        String policyPath = WiFiPolicyPath();

        mMinWifiRssi = mConfig.GetInt32(policyPath, "rssi_min", -120);
        mMaxWifiRssi = mConfig.GetInt32(policyPath, "rssi_max", 100);
    }

    /**
     * CFU_NONE maps to CFR_NONE and ignores the server filter, while CFU_SERVER takes the server
     * filter. Any other user value is logged and leaves the filter and flags as they were. The
     * flags then follow: NONE allows all three, WESPOT allows WeSpot and OPN, OPN allows only OPN,
     * and FAVORITE allows none.
     */
    private void RecalculateConnFilter()
    {
        if (mConnFilterUser == TConnFilterUser.CFU_NONE)
            // This user option ignores the server filter: CFU_NONE -> CFR_NONE
            mConnFilter = TConnFilter.CFR_NONE;
        else
            if (mConnFilterUser == TConnFilterUser.CFU_SERVER)
                // CFU_SERVER -> mConnFilterServer
                mConnFilter = mConnFilterServer;
            else
            {
                String log = "Unsupported user connection filter: " + mConnFilterUser;
                WfLog.Warn(mModule, log);
                return;
            }

        switch(mConnFilter)
        {
            case CFR_NONE:
                mAllAllowed = true; mWeSpotAllowed = true; mOpnAllowed = true;
                break;
            case CFR_WESPOT:
                mAllAllowed = false; mWeSpotAllowed = true; mOpnAllowed = true;
                break;
            case CFR_OPN:
                mAllAllowed = false; mWeSpotAllowed = false; mOpnAllowed = true;
                break;
            case CFR_FAVORITE:
                mAllAllowed = false; mWeSpotAllowed = false; mOpnAllowed = false;
                break;
            default:
                String log = "Unsupported connection filter: " + mConnFilter;
                WfLog.Warn(mModule, log);
                break;
        }
    }

    private static String RuntimeConnFilterKey()
    {
        // Yields "/wefi/runtime/conn_filter"; ServerConnFilterPath appends "/server" for the exact
        // match in HandleRuntimeValue.
        return "/wefi/runtime" + "/" + "conn_filter";
    }

    private static String ServerConnFilterPath()
    {
        String str = RuntimeConnFilterKey();
        return str + '/' + "server";
    }

    private static String WiFiPolicyPath()
    {
        // Yields "/wefi/runtime/policy/wifi"; MinWiFiPath and MaxWiFiPath append the key names for
        // exact matching.
        return "/wefi/runtime" + '/' + "policy" + '/' + "wifi";
    }

    private static String MinWiFiPath()
    {
        String str = WiFiPolicyPath();
        return str + '/' + "rssi_min";
    }

    private static String MaxWiFiPath()
    {
        String str = WiFiPolicyPath();
        return str +  '/' + "rssi_max";
    }

    /**
     * With no customization loaded nothing is prohibited; otherwise the customization built from
     * the ap_selection config decides.
     */
    public boolean IsProhibitedByCustomization(AccessPoint spot){
        if (mCustomization == null){
            return false;
        }
        return mCustomization.IsAccessPointProhibited(spot);
    }

    /**
     * Stored for InVehicle, which reads it on its next call; a null activity there means not in
     * vehicle.
     */
    public void SetMotionActivity(WfMotionActivity activity){

        mMotionActivity = activity;
    }

    private WfMotionActivity GetMotionActivity()
    {
        return mMotionActivity;
    }
}
