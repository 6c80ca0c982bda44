/*
 * Declares the contract for an access-point manager, which callers get from CoreFactory.GetApMgr.
 * It takes in radio and link events such as RSSI readings, association and DHCP outcomes,
 * disconnects and wake-ups. It takes user choices about single networks, which are keyed either by
 * Bssid or by SSID and encryption mode. It answers lookups of access points and preferences, and
 * runs Wi-Fi place searches whose results arrive through a receiver.
 */
package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.core.impl.WfMotionActivity;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.wrap.WfSpotPreferenceItf;

import find.WfWifiPlaceItf;

import java.util.ArrayList;

public interface ApMgrItf extends WfUnknownItf
{
    /**
     * The reading arrives with its own long receive time as well as the link speed, so an
     * implementation can order or age readings by rxTime rather than by the time of the call.
     */
    void NotifyRssiChanged(long rxTime, int rssiMinusDbm, int linkSpeed);
    void OnWakeupFromHibernation();
    void SetInvalidRssiParams(int maxQuality, long rssiNoReportPeriodInMs); 
    /**
     * Both the Find Wifi cache calls declare the general Exception next to WfFindWifiException, so
     * a caller must catch or declare Exception itself.
     */
    void SaveLastFindWifiResults() throws cache.findwifi.WfFindWifiException, Exception;
    void ClearFindWifiUserSavedCache()  throws cache.findwifi.WfFindWifiException, Exception;
    void OnNotificationCleared();
    /**
     * Returns nothing, so results reach the caller only through receiver. The throws
     * clause includes Exception, so callers must catch or declare the general Exception, not just
     * WfFindWifiException.
     */
    void FindWifi(String country, String state, String city, String street, String zipCode, TCategory category, boolean categoryRelevant, cache.findwifi.TLocationType locationType, boolean locationTypeRelevant, com.bratenor.types.loc.WfVicinity vicinity, int maxResults, boolean includeSecure, boolean includeCaptive, java.util.ArrayList<String> ssidMatch, cache.findwifi.TOrderBy orderBy, Long fromTime, Long toTime, cache.findwifi.WfFindWifiResultReceiverItf receiver, java.util.ArrayList<String> freeTextMatch, TLanguage language, java.util.ArrayList<String> excludeSsids) throws cache.findwifi.WfFindWifiException, Exception;
    /**
     * Takes exactly the same parameter list as FindWifi, including maxResults, orderBy and
     * receiver, so one set of search arguments can be passed to either call. Like FindWifi it
     * returns void, so any count reaches the caller only through receiver.
     */
    void FindWifiCount(String country, String state, String city, String street, String zipCode, TCategory category, boolean categoryRelevant, cache.findwifi.TLocationType locationType, boolean locationTypeRelevant, com.bratenor.types.loc.WfVicinity vicinity, int maxResults, boolean includeSecure, boolean includeCaptive, java.util.ArrayList<String> ssidMatch, cache.findwifi.TOrderBy orderBy, Long fromTime, Long toTime, cache.findwifi.WfFindWifiResultReceiverItf receiver, java.util.ArrayList<String> freeTextMatch, TLanguage language, java.util.ArrayList<String> excludeSsids) throws cache.findwifi.WfFindWifiException, Exception;
    long GetCommCacheFileSystemTimestamp();
    java.util.ArrayList<cache.WfCacheFileItf> GetComCacheFilesDebugOnly();
    float GetQualityDeNormalizationFactor();
    void SetMotionActivity(WfMotionActivity activity);
    void SetWiFiDisconnected();
    void SetCreateExtraVirtualSessions(int numExtraCreated);
    void SetShortCellSessionDuration(int duration);
    long GetCurrentCnr();
    
    boolean InitiatingWifiConnection(BeaconItf bcn);
    WfWifiPlaceItf NetworkInfo(Bssid bssid, Ssid displaySsid);
    /**
     * Maps scanned beacons, together with the current cell, to an ordered list of networks; unlike
     * most members here it declares WfException, so callers must handle it.
     */
    ArrayList<WfNetworkItf> PrioritizeNetworks(ArrayList<BeaconItf> Bcns, WfCellItf cell) throws WfException;
    boolean SetAssociateResult(BeaconItf bcn, boolean success);
    /**
     * Takes two separate Traffic values alongside the DHCP outcome, one general and one for the
     * product's own traffic, so the two counts are not merged by the caller.
     */
    boolean SetDhcpResult(BeaconItf bcn, boolean success,Traffic traffic,Traffic wefiOwnTraffic);
    boolean SetProfileStatus(Bssid bssid, TProfileStatus status);
    boolean SetUgmCategory(Bssid bssid, TCategory category);
    boolean SetAffinity(Bssid bssid, TAffinity affinity);
    /**
     * The Bssid overload reports success as a boolean and takes an ssidOnly flag.
     */
    boolean SetUserPreference(Bssid bssid, TUserPreference userPreference, boolean ssidOnly);
    /**
     * The Ssid-and-encryption-mode overload returns void, so a caller gets no success report from
     * it and must query state afterwards if it needs one.
     */
    void SetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference userPreference, boolean on_off);
    boolean SetNonPublicDisclaimerResponse(Bssid bssid, boolean doAccept);
    boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean doAccept);
    boolean SetPremiumCredentials(String provider, String username, String password);
    public boolean HasBetterConnectionOptions();
    void SpocClicked(TSpocButton spocButton);
    void SpocDisplayed();
    public boolean ForceLogin();
    public boolean SetDegradedService(Bssid bssid, boolean isSlow);
    ArrayList<AccessPointItf> GetAllAccessPointsForDebugOnly();
    boolean WasHomeAffinityDefined();
    AccessPointItf GetConnectedAccessPoint();

    /**
     * GetAccessPointOf, GetBssidOf and IsSeen all key a network by the triple of beacon type, SSID
     * and encryption mode, while GetAccessPointByBssid and the setters above key by Bssid alone.
     */
    AccessPointItf GetAccessPointOf(TBeaconType bct, Ssid ssid, TEncMode encMode); 
    AccessPointItf GetAccessPointByBssid(Bssid bssid);
    Bssid GetBssidOf(TBeaconType bct, Ssid ssid, TEncMode encMode);
    WfWiFiAvailabilityItf WiFiAvailability();
    
    boolean IsSeen(TBeaconType bct, Ssid ssid, TEncMode encMode);
    ArrayList<WfSpotPreferenceItf> GetAllPreferences();
    /**
     * Preferences are looked up by SSID and encryption mode only, with no beacon type, unlike the
     * access-point lookups above.
     */
    WfSpotPreferenceItf GetPreference(Ssid ssid, TEncMode encMode);
    ArrayList<AccessPointItf> GetAccessPoints();
}
