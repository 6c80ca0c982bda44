/*
 * Delivers one event to every registered listener as a task on the global pool. The constructor
 * captures the event kind, the client state, the optional EventsData payload and the listener map.
 * onRun later walks the map and calls, for each listener, the one listener method that matches the
 * event. The payload getters it reads depend on the event, matching the groups in EventsData, and
 * two events also consult SingleServiceContext or EnginePrefs at delivery time. A failure in one
 * listener is reported and does not stop delivery to the rest, and optional verbose logging
 * records each listener's run time.
 */
package com.bratenor.engine.events;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.Bssid;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.types.Ssid;

import java.util.EnumMap;

/**
 * Class responsible for sending events to the appropriate listeners. Each 
 * type of event has a corresponding method in the WeFiEventsLstnr interface, which
 * is called here.
 */
class EventsSender extends WeFiRunnable {

    /**
     * The event to send
     */
    private WeFiEvents  m_event;
    /**
     * The state of the client, to be sent as a parameter 
     */
    private WeFiExtendedState   m_state;
    /**
     * Addition data that might be needed to be sent as a part of the event
     */
    private EventsData m_data; // additional data possibly sent as part the event

    /**
     * List of event handlers (listeners) to whom the event will be sent.
     */
    private EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr> m_evntHndlrs;

    /**
     * Passes the global task pool, the event's enum name and the waitable flag to the WeFiRunnable
     * base. The state, payload and listener map are kept by reference, so any changes made to them
     * before the task runs are what listeners see.
     */
    private EventsSender(WeFiEvents evnttype, WeFiExtendedState state,
            EventsData data, 
            EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr> hdlrs, 
            boolean waitable) {
        super(PoolExecutor.GLOBAL_TASKS, evnttype.name(), waitable);
        m_event = evnttype;
        m_state = state;
        m_data = data;
        m_evntHndlrs = hdlrs; 
    }

    /**
     * Public entry point that always creates a non-waitable task; the waitable variant is
     * reachable only through the private constructor.
     */
    public EventsSender(WeFiEvents evnttype, WeFiExtendedState state,
            EventsData data, 
            EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr> hdlrs) {
        this(evnttype, state, data, hdlrs, false);
    }
    
    /**
     * Runs the dispatch on the pool thread. Listeners are visited in the key order of the EnumMap,
     * which is the declaration order of WeFiEventsLstnrType, and each is called synchronously
     * before the next.
     */
    @Override
    public void onRun() throws Exception {

        StringBuilder timings = null;
        // Timing text is collected only when the logger's minimum level is 2 or lower; otherwise
        // timings stays null and the per-listener bookkeeping below is skipped.
        if(Logger.getMinLogLevel() <= 2){
            LOG.v(">EventsSender: event=", m_event, ", state=", m_state);
            timings = new StringBuilder();
        }
        
        // The same state and payload objects are handed to every listener in turn, so anything one
        // listener changes in them is visible to the listeners after it.
        for(WeFiEventsLstnr listener : m_evntHndlrs.values()){
            // endTs starts at 0 and is set only after the listener returns normally; if the call
            // throws, the appended RT is 0 minus startTs rather than an elapsed time.
            long startTs = WeFiTimeType.localTimeInMillis();
            long endTs = 0;
            // The try wraps one listener call, so an exception from a listener, or from a payload
            // getter on a null m_data, is reported and the loop continues with the next listener.
            try {
                switch(m_event)
                {
                    case AIRPLANE:{
                        listener.onAirplaneModeChanged(m_state);
                        break;
                    }
                    case CONNECTION_MODE: {
                        listener.onConnectionModeChanged(m_state);
                        break;
                    }
                    case CELL_DATA_ACTIVITY: {
                        listener.onCellDataActivityChanged(m_state);
                        break;
                    }
                    case CELL_DATA_STATE: {
                        listener.onCellDataStateChanged(m_state);
                        break;
                   }
                   case CELL_ID: {
                        listener.onCellIdChangedEvent(m_state);
                        break;
                   }
                   case CELL_LAC: {
                        listener.onCellLacChangedEvent(m_state);
                        break;
                   }
                   case CELL_SID: {
                       listener.onCellSidChangedEvent(m_state);
                       break;
                   }

                   case CELL_SERVICE_STATE: {
                       listener.onCellServiceStateChanged(m_state);
                       break;
                   }
                   case CELL_SIGNAL_STRENGTH: {
                       listener.onCellSignalStrengthChanged(m_state);
                       break;
                   }
                   case CELL_TYPE: {
                       listener.onCellTypeChanged(m_state);
                       break;
                   }
                   case CELLPHONE_TYPE: {
                       listener.onCellPhoneTypeChanged(m_state);
                       break;
                   }
                   case NEW_LOCATION_FOUND: {
                       listener.onNewLocationFoundEvent(m_state);
                       break;
                   }
                   case QUIT: {
                       listener.onQuit(m_state);
                       break;
                   }
                   case SCAN: {
                       listener.onScanReceived(m_state);
                       break;
                   }
                   case SCREEN_STATE: {
                       listener.onScreenStateChanged(m_state);
                       break;
                   }
                   case SERVER_CONNECT_RESULT: {
                       // The success flag defaults to false in EventsData, so a payload built
                       // without setSrvrConnectSuccess reports a failed connect.
                       listener.onServerConnectResult(m_state, m_data.isSrvrConnectSuccess());
                       break;
                   }
                   case SERVER_STATE: {
                       listener.onServerStateChanged(m_state);
                       break;
                   }
                   case WIFI_STATE: {
                       listener.onWiFiStateChanged(m_state);
                       break;
                   }
                   case FIRST_RUN_AFTER_CRASH: {
                       listener.onFirstRunAfterCrash(m_state);
                       break;
                   }
                   case MEASUREMENT: {
                       listener.onMeasurement(m_state, m_data.getMeasuredInterface());
                       break;
                   }
                   case VERSION_UPDATE_READY: {
                       // The arguments go in the order path, importance, number, title,
                       // description, size, which differs from the field order in EventsData; this
                       // event passes no state.
                       listener.onSoftwareUpdateReady(m_data.getVersionUpdateFullPath(), m_data.getUpdateImportance(),
                               m_data.getVersionUpdateNumber(), m_data.getVersionUpdateTitle(),
                               m_data.getVersionUpdateDescription(), m_data.getVersionUpdateSize());
                       break;
                   }
                   case SETTINGS_CHANGE: {
                       listener.onSettingsChange(m_state, m_data.getSettingProperty(),
                               m_data.getSettingData());
                       break;
                   }
                   case MOBILE_DATA_ENABLED: {
                       listener.onDataAvailableChanged(m_state);
                       break;
                   }
                   case BATTERY_STATE: {
                       listener.onBatteryStateChanged(m_state);
                       break;
                   }
                   case FOREIGN_CONNECTION_ATTEMPT: {
                       // The only case that checks m_data for null. Either identifier, or the
                       // whole payload, may be absent, and the listener then receives null text
                       // instead of the call failing.
                       String bssidTxt = null, ssidTxt = null;
                       EventsData data = m_data;
                       if(data != null){
                           Bssid connecteddBssid = data.getForeignBssid();
                           if(connecteddBssid != null){
                               bssidTxt = connecteddBssid.toString();
                           }
                           Ssid connectedSsid = data.getForeignSsid();
                           if(connectedSsid != null){
                               ssidTxt = connectedSsid.toString(); 
                           }
                       }
                           
                       listener.onForeignConnectionAttemptDetected(m_state, bssidTxt, ssidTxt);
                       break;
                   }
                   case PROFILES_CHANGED: {
                       listener.onProfilesChanged(m_state, m_data.getChangedProfiles());
                       break;
                   }
                   case GET_PROFILES_LIST: {
                       // GET_PROFILES_LIST passes only the payload list and no state; a null
                       // m_data here throws and is reported like any other listener failure.
                       listener.onGetProfilesList(m_data.getProfilesList());
                       break;
                   }
                   case WIMAX_STATE: {
                       listener.onWiMaxtateChanged(m_state);
                       break;
                   }
                   case WEFI_INIT_FAILED: {
                	   // For each listener, the description is looked up from the reason through
                	   // the service context, and the same reason is passed next to it.
                	   SingleServiceContext weFiServiceCtx = SingleServiceContext.getInstance();
                	   String initFailDescription = weFiServiceCtx.getInitFailDescription(m_data.getInitFailReason());
                       listener.initFailed(m_data.getInitFailReason(),initFailDescription);
                       break;
                   }
                   case STATISTICS_EVENT:{
                       listener.onStatisticEventSent(m_data.getStatisticEvent(), m_state);
                       break;
                   }
                   case COMM_CACHE_DOWNLOAD_STARTED: {                   
                       listener.onCommCacheDowloadStart();                    
                       break;
                   }
                   case COMM_CACHE_DOWNLOAD_COMPLETED: {                   
                       // The stored download result goes through CrossConversion once per listener
                       // call, inside the try, so a conversion failure is reported per listener.
                       listener.onCommCacheAllDowloadComplete(CrossConversion.fromTCommCacheDownloadResult(m_data.getCacheRes()));                
                       break;
                   }
                   case COMM_CACHE_FILE_DOWNLOAD_RESULT: {                   
                       // File name, full path and HTTP result text go through unchanged, in that
                       // order.
                       listener.CommCache_OnDowloadComplete(m_data.getCommCacheFileName(), 
                               m_data.getCommCacheFullPath(), m_data.getCommCacheHttpResult());                
                       break;
                   }
                   case UGM_UPDATE_FINISHED: {
                       // Writes the UGM success flag into the shared state object before each
                       // listener call, so listeners read it through the state. The state instance
                       // itself is changed, and any other holder of it sees the new flag.
                       m_state.setIsUgmSuccess(m_data.isUgmSuccess());
                       listener.onUGMUpdateFinished(m_state); 
                       break;
                   }
                   case REALM_LIST_UPDATE: {
                       listener.onRealmListUpdate(m_data.getWefiOpnRealmList()); 
                       break;
                   }
                   case APP_TRAFFIC_MEASUREMENT: {
                       listener.onAppTrafficMeasurement(m_state);
                       break;
                   }
                   case PREFERENCES_LIST_UPDATE: {
                       listener.onPreferncesListUpdate(m_data.getWefiPrefList());
                       break;
                   }
                   case OPA_NOTIFICATION_CHANGED: {
                       listener.onOpaNotificationChanged(m_state);
                       break;
                   }
                   case INTERNET_RESULT: {
                       listener.onInternetResult(m_state);
                       break;
                   }
                   case APP_CHANGE_ACTION: {
                       listener.onAppChangeAction(m_data.getAppAction(), 
                               m_data.getAppChangeName(), m_data.getAppChangeVersion());                   
                       break;
                   }
                   case BEHAVIOUR_REQUEST_SENT: {
                       // The FTP flag is read from EnginePrefs on every listener call at delivery
                       // time, so a preference change between two listeners gives them different
                       // values.
                       EnginePrefsItf enPrefs = EnginePrefs.getInstance();
                       boolean sendFtpEnabled = enPrefs.getSendBehaviorFtp();
                       listener.onBehaviourRequestSent(m_data.getBehaviourReqJsonStr(), sendFtpEnabled);
                       break;
                   }
                   case UXT_FILE_UPLOADED: {
                       listener.onUxtFileUploaded(m_data.getUxtFileName());
                       break;
                   }
                   case NEW_CONNECTION_SELECTED: {
                	   // A reconnect reason is not required; when unset it is null and is still
                	   // passed with the state.
                	   WefiReconnectReason reason = m_data.getReconnectReason();
                	   listener.onNewConnectionSelected(m_state,reason);
                	   break;
                   }
                   case DEGRADED_SERVICE: {
                	   listener.onDegradedService(m_state);
                	   break;
                   }
                    // An event kind with no case here only logs an error; no listener method is
                    // called, yet a timing entry is still appended for every listener.
                    default: {
                        LOG.e("Event: ", m_event, " has no matching event method!");
                        break;
                    }
                } // END switch
                
                endTs = WeFiTimeType.localTimeInMillis();
            } catch(Exception e){
                // The exception goes to ErrorReportsMngr and is not rethrown, so onRun itself
                // finishes normally after a listener failure.
                ErrorReportsMngr.errorReport(e);
            }
            // Each entry is the listener's class name and its run time in milliseconds, ending
            // with a comma, for example "MyLstnr RT=3,".
            if(timings != null){
                timings.append(listener.getClass().getName());
                timings.append(" RT=");
                timings.append(endTs - startTs);
                timings.append(",");
            }
        }
        // After the loop ends, one verbose line per event lists all the listener timings together.
        if(timings != null){
            LOG.v("done sending event: ", m_event, ": ", timings);
        }
    }

}
