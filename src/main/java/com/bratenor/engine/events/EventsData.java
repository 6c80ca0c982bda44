/*
 * Holds the optional payload that travels with a single event. Each group of fields belongs to one
 * event kind, and only the group matching the event is filled in. The rest keep Java defaults
 * (null, false or 0), apart from the init-fail reason. A producer creates an instance, calls the
 * setters for its event and hands it to EventsSender, whose onRun reads back only the getters for
 * that event and passes the values to each listener. shallowClone gives a second holder that
 * shares every referenced object with the first, so arrays, lists and mutable values are not
 * isolated between the two.
 */
package com.bratenor.engine.events;

import cache.type.TCommCacheDownloadResult;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.Bssid;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.List;

/** All additional information attached to the sent event */
class EventsData {

    /**
     * Starts the init-fail reason at NO_FAIL_REASON rather than null, so a holder built for any
     * event still reports a reason; shallowClone relies on this constructor and then overwrites
     * the value with the source's.
     */
    public EventsData() {
        m_initFailReason = WeFiEventsInitFailedReason.NO_FAIL_REASON;
    }

    /** Relevant for SERVER_CONNECT_RESULT event */
    private boolean  m_srvrConnectSuccess;

    /**
     * Read by EventsSender for SERVER_CONNECT_RESULT and passed along with the state; it stays
     * false if the producer never set it, so an unset flag looks the same as a reported failure.
     */
    public boolean isSrvrConnectSuccess() {
        return m_srvrConnectSuccess;
    }

    public void setSrvrConnectSuccess(boolean serverConnectSuccess) {
        m_srvrConnectSuccess = serverConnectSuccess;
    }
    
    /** relevant only to MEASUREMENT event */
    private     WeFiDataConnectionType   m_measuredInterface;
    
    /**
     * Passed by EventsSender to onMeasurement together with the state; it is null if the
     * MEASUREMENT producer never set it.
     */
    public WeFiDataConnectionType getMeasuredInterface() {
        return m_measuredInterface;
    }

    public void setMeasuredInterface(WeFiDataConnectionType measuredInterface) {
        m_measuredInterface = measuredInterface;
    }

    /** relevant only to WEFI_INIT_FAILED event */
    private WeFiEventsInitFailedReason m_initFailReason;

    /**
     * For WEFI_INIT_FAILED, EventsSender uses this reason twice: it passes it directly, and it
     * also sends it through SingleServiceContext to get the text description that accompanies it.
     */
    public WeFiEventsInitFailedReason getInitFailReason() {
        return m_initFailReason;
    }

    public void setInitFailReason(WeFiEventsInitFailedReason initFailedReason) {
        m_initFailReason = initFailedReason;
    }

    /** Relevant only to VERSION_UPDATE_READY event */
    private String      m_versionUpdateFullPath;
    private long        m_versionUpdateNumber;  // Wefi version code
    private String      m_versionUpdateTitle;
    private String      m_versionUpdateDescription;
    private int         m_versionUpdateSize;
    /**
     * The six VERSION_UPDATE_READY fields are handed to onSoftwareUpdateReady in the order path,
     * importance, number, title, description, size, which differs from their declaration order
     * here, so check argument positions when adding one.
     */
    private WeFiUpdateImportance m_updateImportance;
    
    

    public String getVersionUpdateFullPath() {
        return m_versionUpdateFullPath;
    }

    public void setVersionUpdateFullPath(String versionUpdateFullPath) {
        m_versionUpdateFullPath = versionUpdateFullPath;
    }

    public long getVersionUpdateNumber() {
        return m_versionUpdateNumber;
    }

    public void setVersionUpdateNumber(long versionUpdateNumber) {
        m_versionUpdateNumber = versionUpdateNumber;
    }

    public String getVersionUpdateTitle() {
        return m_versionUpdateTitle;
    }

    public void setVersionUpdateTitle(String versionUpdateTitle) {
        m_versionUpdateTitle = versionUpdateTitle;
    }

    public String getVersionUpdateDescription() {
        return m_versionUpdateDescription;
    }

    public void setVersionUpdateDescription(String versionUpdateDescription) {
        m_versionUpdateDescription = versionUpdateDescription;
    }

    public int getVersionUpdateSize() {
        return m_versionUpdateSize;
    }

    public void setVersionUpdateSize(int versionUpdateSize) {
        m_versionUpdateSize = versionUpdateSize;
    }
    
    public WeFiUpdateImportance getUpdateImportance() {
        return m_updateImportance;
    }

    public void setUpdateImportance(WeFiUpdateImportance updateImportance) {
        m_updateImportance = updateImportance;
    }

    /** Relevant only to FOREIGN_CONNECTION_ATTEMPT event */
    private Ssid   m_foreignSsid;
    /**
     * EventsSender turns both foreign identifiers into text with toString. A null Ssid or Bssid
     * becomes a null string argument rather than an error, so either setter may be skipped.
     */
    private Bssid  m_foreignBssid;
    
    public Ssid getForeignSsid() {
        return m_foreignSsid;
    }

    public void setForeignSsid(Ssid foreignSsid) {
        m_foreignSsid = foreignSsid;
    }

    public Bssid getForeignBssid() {
        return m_foreignBssid;
    }

    public void setForeignBssid(Bssid foreignBssid) {
        m_foreignBssid = foreignBssid;
    }

    /** Relevant only to PROFILES_CHANGED */
    private WeFiApProfile[] m_changedProfiles;
    
    /**
     * Returns the stored array itself; a caller that writes into it changes what later listeners
     * and any shallow clone see.
     */
    public WeFiApProfile[] getChangedProfiles() {
        return m_changedProfiles;
    }

    public void setChangedProfiles(WeFiApProfile[] profiles) {
        m_changedProfiles = profiles;
    }

    /** Relevant only to GET_PROFILES_LIST */
    private List<WeFiDetailedWiFiConf> m_profilesList;
    
    /**
     * Handed to onGetProfilesList with no client state, so this event's listener call carries the
     * payload only.
     */
    public List<WeFiDetailedWiFiConf> getProfilesList() {
        return m_profilesList;
    }

    public void setProfilesList(List<WeFiDetailedWiFiConf> profilesList) {
        m_profilesList = profilesList;
    }

    /** Notification click type - indicates what to do on click */
    private WeFiNotifClickType  m_notifClicked;

    public WeFiNotifClickType getNotifClicked() {
        return m_notifClicked;
    }

    public void setNotifClicked(WeFiNotifClickType notifClicked) {
        m_notifClicked = notifClicked;
    }

    /** relevant only to SETTINGS_CHANGE */
    private SettingsProperties m_settingProperty;
    /**
     * SETTINGS_CHANGE reads the property and its data as a pair; one that was never set arrives at
     * the listener as null.
     */
    private WeFiSettingsData    m_settingData;
    

    public SettingsProperties getSettingProperty() {
        return m_settingProperty;
    }

    public void setSettingProperty(SettingsProperties settingProperty) {
        m_settingProperty = settingProperty;
    }

    public WeFiSettingsData getSettingData() {
        return m_settingData;
    }

    public void setSettingData(WeFiSettingsData settingData) {
        m_settingData = settingData;
    }

    /** New affinity */
    private WeFiApAffinity  m_newAffinity;
    
    public WeFiApAffinity getNewAffinity() {
        return m_newAffinity;
    }

    public void setNewAffinity(WeFiApAffinity newAffinity) {
        m_newAffinity = newAffinity;
    }

    /** relevant only to STATISTICS_EVENT */
    private WeFiStatEventsITF  m_statisticEvent;
    
    /**
     * Passed to onStatisticEventSent with the argument order reversed: the statistic event comes
     * first and the state second.
     */
    public WeFiStatEventsITF getStatisticEvent() {
        return m_statisticEvent;
    }

    public void setStatisticEvent(WeFiStatEventsITF statisticEvent) {
        m_statisticEvent = statisticEvent;
    }

    /**
     * These three strings go to CommCache_OnDowloadComplete for COMM_CACHE_FILE_DOWNLOAD_RESULT in
     * the order file name, full path, HTTP result; the HTTP result is kept as text, not as a
     * status number.
     */
    private String m_commCacheFileName; 
    private String m_commCacheFullPath; 
    private String m_commCacheHttpResult; 

    public String getCommCacheFileName() {
        return m_commCacheFileName;
    }

    public void setCommCacheFileName(String commCacheFileName) {
        m_commCacheFileName = commCacheFileName;
    }

    public String getCommCacheFullPath() {
        return m_commCacheFullPath;
    }

    public void setCommCacheFullPath(String commCacheFullPath) {
        m_commCacheFullPath = commCacheFullPath;
    }

    public String getCommCacheHttpResult() {
        return m_commCacheHttpResult;
    }

    public void setCommCacheHttpResult(String commActualCacheHttpResult) {
        m_commCacheHttpResult = commActualCacheHttpResult;
    }

    /**
     * Read for REALM_LIST_UPDATE; the setter and getter use the concrete ArrayList type, so
     * callers cannot supply another List implementation.
     */
    private ArrayList<WeFiOpnRealmInfo>   m_wefiOpnRealmList;

    public ArrayList<WeFiOpnRealmInfo> getWefiOpnRealmList() {
        return m_wefiOpnRealmList;
    }

    public void setWefiOpnRealmList(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList) {
        m_wefiOpnRealmList = wefiOpnRealmList;
    }

    /**
     * Read for PREFERENCES_LIST_UPDATE and, like the realm list, stored and returned by reference.
     */
    private ArrayList<WeFiSpotPreference>   m_wefiPrefList;

    public ArrayList<WeFiSpotPreference> getWefiPrefList() {
        return m_wefiPrefList;
    }

    public void setWefiPrefList(ArrayList<WeFiSpotPreference> wefiPrefList) {
        this.m_wefiPrefList = wefiPrefList;
    }    
    
    /**
     * Read for COMM_CACHE_DOWNLOAD_COMPLETED, where EventsSender converts it with CrossConversion,
     * so listeners get the converted value rather than this object.
     */
    private TCommCacheDownloadResult m_cacheRes;

    public TCommCacheDownloadResult getCacheRes() {
        return m_cacheRes;
    }

    public void setCacheRes(TCommCacheDownloadResult cacheRes) {
        this.m_cacheRes = cacheRes;
    }

    /**
     * The behavioral request json String, relevant to BEHAVIOUR_REQUEST_SENT
     */
    private String m_reqBehaviorJsonStr;

    /**
     * For BEHAVIOUR_REQUEST_SENT this string is sent together with an FTP flag that EnginePrefs
     * supplies at dispatch time; that flag is not stored here.
     */
    public String getBehaviourReqJsonStr() {
        return this.m_reqBehaviorJsonStr;
    }
    public void setBehaviourReqJsonStr(String reqBehaviourJsonStr) {
        this.m_reqBehaviorJsonStr = reqBehaviourJsonStr;
    }
    
    /**
     * Name of the uploaded UXT file, relevant to UXT_FILE_UPLOADED
     */
    private String m_uxtFileName;
    
    public String getUxtFileName() {
        return this.m_uxtFileName;
    }
    public void setUxtFileName(String fileName) {
        this.m_uxtFileName = fileName;
    }
    
    /**
     * True if the event is for 'success', false if the event is for reporting failure
     */
    private boolean m_ugmSuccessfully;

    /**
     * For UGM_UPDATE_FINISHED, EventsSender copies this flag into the shared WeFiExtendedState
     * before calling each listener, instead of passing it as its own argument.
     */
    public void setUgmSuccess(boolean successfully) {
        this.m_ugmSuccessfully = successfully;
    }
    
    public boolean isUgmSuccess() {
        return  m_ugmSuccessfully;
    }
    
    /**
     * Action on the application
     */
    private WeFiAppChange m_appAction;
    public WeFiAppChange getAppAction() {
        return m_appAction;
    }

    public void setAppAction(WeFiAppChange m_appAction) {
        this.m_appAction = m_appAction;
    }

    /**
     * Name of the application
     */
    private String m_appChangeName;
    public String getAppChangeName() {
        return m_appChangeName;
    }

    public void setAppChangeName(String m_appChangeName) {
        this.m_appChangeName = m_appChangeName;
    }

    /**
     * Version of the application
     */
    private String m_appChangeVersion;
    public String getAppChangeVersion() {
        return m_appChangeVersion;
    }

    public void setAppChangeVersion(String m_appChangeVersion) {
        this.m_appChangeVersion = m_appChangeVersion;
    }
    
    /**
     * The reason the spot was chosen for connection
     */
    private WefiReconnectReason m_reconnectReason;
    /**
     * Read for NEW_CONNECTION_SELECTED and passed alongside the state; it is null when the
     * producer did not set one.
     */
    public  WefiReconnectReason getReconnectReason()
    {
    	return this.m_reconnectReason;
    }
    public void SetReconnectReason(WefiReconnectReason reconnectReason)
    {
    	this.m_reconnectReason = reconnectReason;
    }
    
    /**
     * Builds a new holder and copies every field by assignment, so the clone shares the same
     * arrays, lists, enums and strings as the source. Any field added to this class must also be
     * copied here. Otherwise the clone keeps the constructor default for it, such as
     * NO_FAIL_REASON or null.
     */
    public EventsData shallowClone() {
        EventsData clone = new EventsData();
        clone.m_srvrConnectSuccess = m_srvrConnectSuccess;
        clone.m_ugmSuccessfully = m_ugmSuccessfully;
        clone.m_measuredInterface = m_measuredInterface;
        clone.m_initFailReason = m_initFailReason;
        clone.m_cacheRes = m_cacheRes;
        
		clone.m_versionUpdateFullPath = this.m_versionUpdateFullPath;
        clone.m_versionUpdateNumber = this.m_versionUpdateNumber;
        clone.m_versionUpdateTitle = this.m_versionUpdateTitle;
        clone.m_versionUpdateDescription = this.m_versionUpdateDescription;
        clone.m_versionUpdateSize = this.m_versionUpdateSize;
        clone.m_updateImportance = this.m_updateImportance;
        
        clone.m_foreignSsid = this.m_foreignSsid;
        clone.m_foreignBssid = this.m_foreignBssid;
        
        clone.m_changedProfiles = this.m_changedProfiles;
        clone.m_profilesList = this.m_profilesList;
        
        clone.m_notifClicked = this.m_notifClicked;
        clone.m_settingProperty = this.m_settingProperty;
        clone.m_settingData = this.m_settingData;
        clone.m_newAffinity = this.m_newAffinity;
        clone.m_statisticEvent = this.m_statisticEvent;
        clone.m_commCacheFileName = this.m_commCacheFileName;
        clone.m_commCacheFullPath = this.m_commCacheFullPath;
        clone.m_commCacheHttpResult = this.m_commCacheHttpResult;
        clone.m_wefiOpnRealmList = this.m_wefiOpnRealmList;
        clone.m_wefiPrefList = this.m_wefiPrefList;
        clone.m_appAction = this.m_appAction;
        clone.m_appChangeName = this.m_appChangeName;
        clone.m_appChangeVersion = this.m_appChangeVersion;
        
        clone.m_reqBehaviorJsonStr = this.m_reqBehaviorJsonStr;
        clone.m_uxtFileName = this.m_uxtFileName;
        clone.m_reconnectReason = this.m_reconnectReason;
        return clone;
    }
}
