/*
 * Collects disconnect reasons from engine events and reports each finished disconnect to the
 * behavior manager after a wait. Event callbacks find or create a holder for the affected AP with
 * end time -1 and raise its reason, while notifyDisconnect stamps the real end time on the
 * matching holder and schedules this task. onTimerRun reports holders older than 3000 ms that
 * carry an end time and drops other old ones. It schedules itself again while any holders remain.
 * Since -1 matches any end time, reasons raised before or after the disconnect notice land on the
 * same holder.
 */
package com.bratenor.engine.statistics;

import android.text.TextUtils;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.WfDisconnectReason;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a DisconnectReasonManager .
 * 
 */
public class DisconnectReasonMgr extends WeFiTimerTask implements WeFiEventsLstnr {
    /**
     * Starts null and is updated on every WiFi state event, so onWiFiStateChanged can tell a
     * DISABLED that followed DISABLING from one that did not.
     */
    private  WeFiWiFiState m_lastWifiState;
    /**
     * Used both as the delay before onTimerRun and as the age a holder must exceed before it is
     * handled.
     */
    private  static final long DISCONNECT_REASON_WAIT_MAX_TM = 3000L;
    /**
     * Live holders in creation order; getReasonHolder returns the first match, so this order
     * decides which holder receives a reason.
     */
    private ArrayList<DisconnectReasonHolder> m_list;
    /**
     * Scratch list that onTimerRun fills with surviving holders; it is empty between runs.
     */
    private ArrayList<DisconnectReasonHolder> m_tmpList;

    private BehaviorMgrItf m_behaviorMgr;


    public DisconnectReasonMgr(BehaviorMgrItf behaviorMgr) {
		super("DisconnectReasonTimer");
		m_behaviorMgr = behaviorMgr;
        m_list = new ArrayList<DisconnectReasonHolder>();
        m_tmpList =  new ArrayList<DisconnectReasonHolder>();        
    }

    /**
     * Matching by AP and end time first lets a holder created earlier by an event (end -1) for the
     * same AP take this end time. The end time is stamped before the reason, so the log in
     * setDisconnectReason shows it. Each call asks the pool to run this task once after 3000 ms.
     */
    public void notifyDisconnect(long localTmConnEnd, TDisconnectReason reason, WeFiAPInfo lastWifi) {
        DisconnectReasonHolder reasonHolder = getReasonHolder(lastWifi, localTmConnEnd);
        reasonHolder.setLocalTmConnEnd(localTmConnEnd);
        reasonHolder.setDisconnectReason(reason, lastWifi);
        WeFiThreadPool.scheduleOneTimeTask(this, DISCONNECT_REASON_WAIT_MAX_TM);
    }

    /**
     * Linear search that returns the first holder whose isMatch succeeds. Otherwise it creates a
     * holder with conn type 1 when an AP is given and 3 when ap is null, then appends it. It never
     * returns null, so callers pass null APs freely and get a holder without an AP.
     */
    private DisconnectReasonHolder getReasonHolder(WeFiAPInfo ap, long localTmConnEnd) {
        DisconnectReasonHolder result = null;
        for (DisconnectReasonHolder reasonHolder : m_list) {
            if (reasonHolder.isMatch(ap, localTmConnEnd)) {
                result = reasonHolder;
                break;
            }
        }
        if (result == null) {
            int wfState = (ap != null) ? 1 : 3;
            result = new DisconnectReasonHolder(wfState, ap);
            m_list.add(result);
        }
        return result;
    }

    @Override
    public void onWiFiStateChanged(WeFiExtendedState ext) {
        WeFiWiFiState newWifi = ext.getWiFiState();
        // && binds tighter than ||, so the branch runs on DISABLING, or on DISABLED when the
        // previous state was not DISABLING. This marks the APs once for a DISABLING then DISABLED
        // pair.
        if (newWifi == WeFiWiFiState.DISABLED  && m_lastWifiState != WeFiWiFiState.DISABLING
            || newWifi == WeFiWiFiState.DISABLING) {
            WeFiAPInfo activeAp = ext.getActiveAP();
            if (activeAp != null) {
                DisconnectReasonHolder reasonHolder = getReasonHolder(activeAp, -1L);
                reasonHolder.setDisconnectReason(TDisconnectReason.DSR_WIFI_DISABLED, activeAp);
            }
            WeFiAPInfo prevAp = ext.getPrevActiveAP();
            if (prevAp != null) {
                DisconnectReasonHolder reasonHolder = getReasonHolder(prevAp, -1L);
                reasonHolder.setDisconnectReason(TDisconnectReason.DSR_WIFI_DISABLED, prevAp);
            }
        }
        // Stored for every event, including those that skip the branch above.
        m_lastWifiState = newWifi;        
    }

    /**
     * Any reconnect reason other than the three listed maps to DSR_FOUND_BETTER_QUALITY; a null
     * active AP puts the reason on a holder without an AP.
     */
    @Override
    public void onNewConnectionSelected(WeFiExtendedState ext, WefiReconnectReason wefiReconnectReason) {
        WeFiAPInfo activeAp = ext.getActiveAP();
        DisconnectReasonHolder reasonHolder = getReasonHolder(activeAp, -1L);
        TDisconnectReason dsrReason;
        switch (wefiReconnectReason) {
            case CONNECTED_LOW_SIGNAL:
                dsrReason = TDisconnectReason.DSR_LOW_SIGNAL;
                break;
            case CONNECTED_DEGREDATION:
                dsrReason = TDisconnectReason.DSR_SERVICE_DEGRADATION;
                break;
            case CONNECTED_BAD_INTERNET_RESULT:
                dsrReason = TDisconnectReason.DSR_BAD_INTERNET_RESULT;;
                break;
            default:
                dsrReason = TDisconnectReason.DSR_FOUND_BETTER_QUALITY;
        }
        reasonHolder.setDisconnectReason(dsrReason, activeAp);
    }

    @Override
    public void onDegradedService(WeFiExtendedState ext) {
        WeFiAPInfo activeAp = ext.getActiveAP();
        DisconnectReasonHolder reasonHolder = getReasonHolder(activeAp, -1L);
        reasonHolder.setDisconnectReason(TDisconnectReason.DSR_SERVICE_DEGRADATION, activeAp);
    }

    /**
     * Only profiles removed by the user count, and null entries are skipped. The previous AP is
     * checked before the active one, and a matching AP gets DSR_MANUAL_DISCONNECT. At priority 80
     * that reason is the highest in the holder's table, so it overrides any other reason recorded
     * for that AP.
     */
    @Override
    public void onProfilesChanged(WeFiExtendedState ext, WeFiApProfile[] wefiAPProfiles) {
        for (WeFiApProfile profile : wefiAPProfiles) {
            if (profile == null)
                continue;
            WeFiProfileChange change = profile.getChange();
            WeFiApProfile.ERemovedBy removedBy = profile.getRemovedBy();
            if (change == WeFiProfileChange.PROFILE_REMOVED && removedBy == WeFiApProfile.ERemovedBy.USER) {
                String bssid = profile.getBssid();
                String ssid = profile.getSsid();
                WeFiAPInfo lastConnectedAp = null;
                WeFiAPInfo prev = ext.getPrevActiveAP();
                if (getIsEqual(prev, bssid, ssid)) {
                    lastConnectedAp = prev;
                }
                else {
                    WeFiAPInfo active = ext.getActiveAP();
                    if (getIsEqual(active, bssid, ssid)) {
                        lastConnectedAp = active;
                    }
                }
                if (lastConnectedAp != null) {
                    DisconnectReasonHolder reasonHolder = getReasonHolder(lastConnectedAp, -1L);
                    reasonHolder.setDisconnectReason(TDisconnectReason.DSR_MANUAL_DISCONNECT, lastConnectedAp);
                }
            }
        }
    }

    /**
     * Marks both the active and the previous AP; when either is null, the reason goes to a holder
     * without an AP.
     */
    @Override
    public void onForeignConnectionAttemptDetected(WeFiExtendedState ext, String newBssid, String newSsid) {        
        WeFiAPInfo newAp = ext.getActiveAP();
        WeFiAPInfo prevAp = ext.getPrevActiveAP();
        DisconnectReasonHolder reasonHolder = getReasonHolder(newAp, -1L);
        reasonHolder.setDisconnectReason(TDisconnectReason.DSR_MANUAL_CONNECT_TO_ANOTHER, newAp);
        reasonHolder = getReasonHolder(prevAp, -1L);
        reasonHolder.setDisconnectReason(TDisconnectReason.DSR_MANUAL_CONNECT_TO_ANOTHER, prevAp);
    }

    /**
     * Acts only when airplane mode turns on; turning it off changes nothing here.
     */
    @Override
    public void onAirplaneModeChanged(WeFiExtendedState ext) {
        if (ext.getAirplaneMode()) {
            WeFiAPInfo newAp = ext.getActiveAP();
            DisconnectReasonHolder reasonHolder = getReasonHolder(newAp, -1L);
            reasonHolder.setDisconnectReason(TDisconnectReason.DSR_AIRPLANE_MODE, newAp);
            WeFiAPInfo prevAp = ext.getPrevActiveAP();
            reasonHolder = getReasonHolder(prevAp, -1L);
            reasonHolder.setDisconnectReason(TDisconnectReason.DSR_AIRPLANE_MODE, prevAp);
        }        
    }

    /**
     * A null bssid means the match is on SSID alone, and a null ap never matches. TextUtils.equals
     * counts two null strings as equal.
     */
    private boolean getIsEqual(WeFiAPInfo ap, String bssid, String ssid) {
        boolean isEqual = false;
        if (ap != null) {
            String apBssid = ap.getBSSIDAsString();
            String apSsid = ap.getSSID();
            if ((bssid == null || TextUtils.equals(bssid, apBssid)) && TextUtils.equals(ssid, apSsid))
                isEqual = true;
        }
        return isEqual;
    }

    /**
     * Age is counted from holder creation: a holder created at 10000 is kept by a run at 12000
     * (age 2000) and handled by a run at 13001 (age 3001), while an age of exactly 3000 still
     * waits. Old holders whose end time is still -1 never got notifyDisconnect and are dropped
     * without a report.
     */
    @Override
    public void onTimerRun() {
        long tmNow = WeFiTimeType.currentTimeMillis();
        for (DisconnectReasonHolder holder : m_list) {
            if (tmNow - holder.getCreationTime() > DISCONNECT_REASON_WAIT_MAX_TM) {                
                WfDisconnectReason dsrHolder = holder.getWfDisconnectReason();
                if (dsrHolder.GetLocalTmConnEnd() != -1L) {
                    m_behaviorMgr.Notify(dsrHolder);
                }
            }
            else {
                m_tmpList.add(holder);
            }
        }
        // Swapping the lists leaves the survivors in m_list and reuses the old list as scratch;
        // clearing it after the swap leaves m_tmpList empty for the next run.
        ArrayList<DisconnectReasonHolder> tmp = m_list;
        m_list = m_tmpList;
        m_tmpList = tmp;
        m_tmpList.clear();
        // the holders kept get the later run they wait for
        if (!m_list.isEmpty()) {
            WeFiThreadPool.scheduleOneTimeTask(this, DISCONNECT_REASON_WAIT_MAX_TM);
        }
    }

    /**
     * This and the other empty overrides below leave all state untouched; only the callbacks above
     * it feed the holders.
     */
    @Override
    public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResult) {
        
    }

    @Override
    public WeFiEventsLstnrType getType() {
        return WeFiEventsLstnrType.DISCONNECT_REASON;
    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason reason, String errorMessage) {
        
    }

    @Override
    public void onAppChangeAction(WeFiAppChange action, String name, String version) {
        
    }

    @Override
    public void onAppTrafficMeasurement(WeFiExtendedState ext) {
    }

    @Override
    public void onBatteryStateChanged(WeFiExtendedState ext) {
    }

    @Override
    public void onBehaviourRequestSent(String jsonRequest, boolean sendFtpEnabled) {

    }

    @Override
    public void onCellDataActivityChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onCellDataStateChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onCellIdChangedEvent(WeFiExtendedState ext) {

    }

    @Override
    public void onCellLacChangedEvent(WeFiExtendedState ext) {

    }

    @Override
    public void onCellPhoneTypeChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onCellServiceStateChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onCellSidChangedEvent(WeFiExtendedState ext) {

    }

    @Override
    public void onCellSignalStrengthChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onCellTypeChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult result) {

    }

    @Override
    public void onCommCacheDowloadStart() {

    }

    @Override
    public void onConnectionModeChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onDataAvailableChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onFirstRunAfterCrash(WeFiExtendedState ext) {

    }

    @Override
    public void onGetFileList(List<String> fileList) {

    }

    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {

    }

    @Override
    public void onGetSessions(String apiResult) {

    }

    @Override
    public void onGetWeFiTechState(String techState) {

    }

    @Override
    public void onInternetResult(WeFiExtendedState ext) {

    }

    @Override
    public void onMeasurement(WeFiExtendedState ext, WeFiDataConnectionType type) {

    }

    @Override
    public void onNewLocationFoundEvent(WeFiExtendedState ext) {

    }

    @Override
    public void onOpaNotificationChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onPreferncesListUpdate(List<WeFiSpotPreference> preferences) {

    }

    @Override
    public void onQuit(WeFiExtendedState ext) {

    }

    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList) {

    }

    @Override
    public void onRequestError(WeFiRequests request, WeANDSFResults error) {

    }

    @Override
    public void onScanReceived(WeFiExtendedState ext) {

    }

    @Override
    public void onScreenStateChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onSearchResponse(List<WeANDSFSearchResponse> res, boolean fromServer) {

    }

    @Override
    public void onServerConnectResult(WeFiExtendedState ext, boolean success) {

    }

    @Override
    public void onServerStateChanged(WeFiExtendedState ext) {

    }

    @Override
    public void onSettingsChange(WeFiExtendedState ext, SettingsProperties reason, WeFiSettingsData newSettings) {

    }

    @Override
    public void onSoftwareUpdateReady(String fullFilePath, WeFiUpdateImportance importance, long version, String title, String details, int fullSize) {

    }

    @Override
    public void onStatisticEventSent(WeFiStatEventsITF stats, WeFiExtendedState ext) {

    }

    @Override
    public void onUGMUpdateFinished(WeFiExtendedState ext) {

    }

    @Override
    public void onUxtFileUploaded(String fileLoc) {

    }

    @Override
    public void onWiMaxtateChanged(WeFiExtendedState ext) {

    }

    /**
     * Performs no setup; holders come only from the event callbacks and notifyDisconnect.
     */
    @Override
    public void init(WeFiExtendedState weFiState) {

    }
}
