/*
 * Turns engine callbacks into listener events. Each callback may refresh one shared
 * WeFiExtendedState from the EngineContext and may store its own payload in EventsData, then calls
 * sendEvent. sendEvent takes shallow clones of both and hands them, with the listener map, to an
 * EventsSender task. init must run before any callback, because every other method reads the
 * context. Until onEngineInitComplete finishes, events are dropped, except WEFI_INIT_FAILED and
 * FIRST_RUN_AFTER_CRASH. QUIT is delivered on the caller's thread; all other events go to the
 * thread pool.
 */
package com.bratenor.engine.events;

import android.net.NetworkInfo;

import cache.type.TCommCacheDownloadResult;

import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.sys.WfWiFiSwitchOffDataItf;
import com.bratenor.core.sys.WfWiFiSwitchOnDataItf;
import com.bratenor.core.sys.WfWiFiSwitchReasonItf;
import com.bratenor.core.sys.WfWiFiSwitchRestrictionItf;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.TrafficData;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpaNotifData;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import notif.WfNotifItf;

import uxt.WfUxtReadOnlyItf;

public class EventsHandler implements EngineEventsLstnr {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.EVNTS_HNDLR);
    /**
     * Set by init and null before it; each callback and buildState dereference it.
     */
    private EngineContext m_engnCtx;

    /**
     * Set only as the last step of onEngineInitComplete. sendEvent and add use it to decide
     * whether to deliver events and whether to init new listeners.
     */
    private boolean m_engineInitCompleteCalled = false;
    /**
     * Keyed by listener type, so at most one listener per type is held. Adding a second listener
     * of the same type replaces the first.
     */
    private EnumMap <WeFiEventsLstnrType, WeFiEventsLstnr> m_evntHndlrs =
        new EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr>(WeFiEventsLstnrType.class);


    /**
     * The one live state object, refreshed in place by buildState and by a few callbacks.
     * Listeners get shallow clones of it, except that add and onEngineInitComplete pass this
     * object itself to listener init.
     */
    private final WeFiExtendedState m_state = new WeFiExtendedState();
    /**
     * Callbacks overwrite single fields here and nothing in this class resets them. A snapshot
     * taken for one event can therefore still hold payload values left by earlier, unrelated
     * events.
     */
    private EventsData m_eventsData = new EventsData();

    @Override
    public void init(EngineContext engineContext) {
        // Only stores the context; no state is built until onEngineInitComplete.
        m_engnCtx = engineContext;
    }

    @Override
    public void onEngineInitComplete() {

        // The state is built before listeners are initialised, so their init sees populated
        // fields. Traffic is read only when either interface has no measurement yet or when there
        // is no application traffic.
        buildState ();
        if (m_state.getLastMeasuredInterfaceTraffic(WeFiDataConnectionType.MOBILE) == null ||
            m_state.getLastMeasuredInterfaceTraffic(WeFiDataConnectionType.WIFI) == null ){
            m_engnCtx.readInterfaceTrafficInfo();
        }
        if (m_state.getApplicationTraffic() == null){
            m_engnCtx.readApplicationsTrafficInfo();
        }
        // Each registered listener gets the live state. A listener that throws is reported, and
        // the loop goes on with the remaining listeners.
        for(WeFiEventsLstnr listener: m_evntHndlrs.values()){
            try {
                listener.init(m_state);
            } catch (Throwable th) {
                ErrorReportsMngr.errorReport(th, BaseUtilExt.buildStr("init failed for ", listener));
            }
        }
        // Set after the listener loop, so any event sent while listeners are still initialising is
        // dropped by sendEvent.
        m_engineInitCompleteCalled = true;
    }

    @Override
    public boolean isInitialized(){
        if (m_engineInitCompleteCalled){
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onQuit() {
        // The state is rebuilt before QUIT, and sendEvent delivers QUIT synchronously, so
        // listeners have it before this method returns.
        activateStateLogic();
        sendEvent(WeFiEvents.QUIT);
    }

    // returns true if inet res wasnt in wf_check_in_progress
    // is used to avoid consecutive wf checking in progress
    private boolean shouldInetProgressBeReported(){
       // Returns false only when the engine reports WF_CHECK_IN_PROGRESS and the state already
       // holds a result other than WF_INTERNET_UNKNOWN. Example: the state holds
       // WF_INTERNET_VERIFIED and the engine reports check in progress; this returns false, so the
       // verified result is kept and no WIFI_STATE event is sent. If the state held UNKNOWN, this
       // returns true.
       if (m_engnCtx.engineState().inetRes() != WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS ||
                (m_state.getInetRes() == WeANDSFInternetStatus.WF_INTERNET_UNKNOWN) ){
            return true;
        }else{
            return false;
        }
    }


    @Override
    public void onWiFiStateChanged() {
        // Repeated WiFi state changes during an internet check are suppressed, so listeners do not
        // get a run of "checking" events.
        if (shouldInetProgressBeReported()){
            activateStateLogic();
            sendEvent(WeFiEvents.WIFI_STATE);
        }
    }

    @Override
    public void onInternetTestResult() {
        activateStateLogic();
        sendEvent(WeFiEvents.INTERNET_RESULT);
    }

    @Override
    public void onServerStateChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.SERVER_STATE);
    }

    @Override
    public void onConnectionModeChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.CONNECTION_MODE);
    }

    @Override
    public void onWiMaxStateChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.WIMAX_STATE);
    }


    @Override
    public void onCellDataActivityChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.CELL_DATA_ACTIVITY);
    }

    @Override
    public void onCellDataStateChanged() {
        TrafficMeasurement lastMeasurement = null;
        boolean isMeasurementValid = false;

        // The assignments inside the condition short-circuit. If cell data is not CONNECTED or the
        // read returns null, isMeasurementValid stays false and the log shows that. Only a valid
        // measurement is stored.
        WeFiCellDataState cellDataState = m_engnCtx.osState().cellInfo().getCellDataState();

        // store a valid mobile traffic measurement when cell data connects
        if( (cellDataState == WeFiCellDataState.CONNECTED) &&
                (lastMeasurement = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE)) != null &&
                (isMeasurementValid = lastMeasurement.isValid()) ){

                m_engnCtx.engineState().addTrafficMeasurement(WeFiDataConnectionType.MOBILE, lastMeasurement);
        }

        LOG.d("onCellDataStateChanged: valid=", isMeasurementValid,
                                            ", cellStt=", cellDataState, ", measure=", lastMeasurement);
        activateStateLogic();
        sendEvent(WeFiEvents.CELL_DATA_STATE);
    }

    @Override
    public void onCellPhoneTypeChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.CELLPHONE_TYPE);
    }

    @Override
    public void onCellTypeChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.CELL_TYPE);
    }

    @Override
    public void onScreenStateChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.SCREEN_STATE);
    }

    @Override
    public void onServerConnectResult(boolean isSrvrConnectSuccess) {
        // The flag is stored before sendEvent, so this event's snapshot carries it.
        m_eventsData.setSrvrConnectSuccess(isSrvrConnectSuccess);
        activateStateLogic();
        sendEvent(WeFiEvents.SERVER_CONNECT_RESULT);
    }

    @Override
    public void onCellServiceStateChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.CELL_SERVICE_STATE);
    }

    @Override
    public void onAirplaneModeChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.AIRPLANE);
    }

    @Override
    public void onNewLocationFound() {
        activateStateLogic();
        sendEvent(WeFiEvents.NEW_LOCATION_FOUND);
    }

    @Override
    public void onCellIdChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.CELL_ID);
    }

    @Override
    public void onCellLacChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.CELL_LAC);
    }

    @Override
    public void onCellSidChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.CELL_SID);
    }

    @Override
    public void onCellSignalStrengthChanged() {
        activateStateLogic();

        sendEvent(WeFiEvents.CELL_SIGNAL_STRENGTH);
    }

    @Override
    public void onBatteryStateChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.BATTERY_STATE);
    }

    @Override
    public void onForeignConnectionAttemptDetected(Ssid ssid, Bssid bssid) {
        // No state rebuild here; the event carries whatever state the previous rebuild left.
        m_eventsData.setForeignSsid(ssid);
        m_eventsData.setForeignBssid(bssid);

        sendEvent(WeFiEvents.FOREIGN_CONNECTION_ATTEMPT);
    }

    @Override
    public void onMeasurement(WeFiDataConnectionType iFace) {
        // Copies each interface's last measurement into the state without a full rebuild, then
        // records which interface triggered it.
        cloneLastMeasurements(m_engnCtx.engineState().getAllTrafficData());
        m_eventsData.setMeasuredInterface(iFace);
        sendEvent(WeFiEvents.MEASUREMENT);
    }

    @Override
    public void onUGMUpdateFinished(boolean isUGMUpdateSuccess) {
        activateStateLogic();
        // The rebuild and the flag touch separate objects, so their order doesn't matter; both
        // must come before sendEvent.
        m_eventsData.setUgmSuccess(isUGMUpdateSuccess);

        sendEvent(WeFiEvents.UGM_UPDATE_FINISHED);
    }

    @Override
    public void onScanReceived() {
        // A null or empty AP list gives a zero-length array, so the visible list is never set to
        // null here. setActiveAp runs next so the active AP matches the same scan.
        ArrayList<AccessPointItf> allAPs =   m_engnCtx.apMan().apList();
        WeFiAPInfo[] weFiAP;

        if (allAPs != null && allAPs.size() > 0){
            weFiAP = new WeFiAPInfo[allAPs.size()];
            int i = 0;
            for (AccessPointItf tmpAP : allAPs){
                weFiAP[i++] = General.cloneAccessPointItf(tmpAP);
            }
        }
        else{
            weFiAP = new WeFiAPInfo[0];
        }
        m_state.setVisibleAPList(weFiAP);
        setActiveAp();

        sendEvent(WeFiEvents.SCAN);
    }


    @Override
    public void onFirstRunAfterCrash() {
        sendEvent(WeFiEvents.FIRST_RUN_AFTER_CRASH);
    }
    @Override
    public void onWeFiInitFailed(WeFiEventsInitFailedReason reason) {
        m_eventsData.setInitFailReason(reason);
        sendEvent(WeFiEvents.WEFI_INIT_FAILED);
    }

    @Override
    public void onProfilesChanged(WeFiApProfile[] profiles){
        m_eventsData.setChangedProfiles(profiles);
        sendEvent(WeFiEvents.PROFILES_CHANGED);
    }

    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> wiFiConfs) {
        m_eventsData.setProfilesList(wiFiConfs);
        sendEvent(WeFiEvents.GET_PROFILES_LIST);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //                          private utility functions
    //////////////////////////////////////////////////////////////////////////////////////
    private void activateStateLogic() {
        // Exceptions are reported and swallowed, so the caller still sends its event, possibly
        // with a partly rebuilt state.
        try{
            logState(">WeFiState=");

            if (m_state != null){
                buildState();
                NetworkInfo nwInfo = null;

                WeFiWimaxInfo wiMaxInfo = m_state.getWiMaxInfo();
                if (wiMaxInfo != null)
                    nwInfo = wiMaxInfo.getWimaxNetworkInfo();

                if (nwInfo != null)
                    LOG.i(">WimaxState=", nwInfo);
            }
        }catch (Exception exp) {
            ErrorReportsMngr.errorReport(exp);
        }
    }
    /**
     * Builds a space-separated list of the registered types for logs, e.g. two types give "A B ".
     */
    private String keysList() {
        StringBuilder sb = new StringBuilder();
        for (WeFiEventsLstnrType key : m_evntHndlrs.keySet()) {
            sb.append(key.toString()).append(" ");
        }
        return sb.toString();
    }

    @Override
    public void add(WeFiEventsLstnr listener) {
        LOG.d(getClass().getName(), ".add");
        // Replaces any listener of the same type. After initialisation the new listener is
        // initialised at once with the live state; before it, onEngineInitComplete initialises it
        // later.
        m_evntHndlrs.put(listener.getType(), listener);
        if(isInitialized()){
            listener.init(m_state);
        }
        LOG.i("added ", listener.getType(), ", keys=", keysList());
    }

    @Override
    public void remove(WeFiEventsLstnr listener) {
        LOG.d(getClass().getName(), ".remove: keys=", keysList());

        // A null listener is logged and ignored, since getType could not be called on it.
        if (listener == null) {
            LOG.e("EngineEventsHandlerList.remove: got null hndlr! ignoring remove...");
            return;
        }

        // Removal is by type, so it removes whichever listener is registered for that type, even
        // if it is a different instance from the argument.
        WeFiEventsLstnr tmpHndlr = m_evntHndlrs.remove(listener.getType());
        if (tmpHndlr != null)
            LOG.i("IEngineEventsHandler ", tmpHndlr.getType(),
                " removed successfully", ", keys=", keysList());
        else
            LOG.w("Could not remove IEngineEventsHandler ", listener.getType(),
                  ", keys=", keysList());

    }

    /**
     * Builds the array in the same order as trafficData. On any exception the error is reported
     * and the state keeps its previous array.
     */
    private void cloneLastMeasurements(ArrayList<TrafficData> trafficData){
        try{
            TrafficMeasurement [] ifaceInfo = new TrafficMeasurement[trafficData.size()];
            for(int i =0; i<trafficData.size();++i){
                ifaceInfo[i] = trafficData.get(i).getLastMeasurement();
            }
            m_state.setInterfacesTraffic(ifaceInfo);
        }
        catch (Exception exp){
            ErrorReportsMngr.errorReport(exp);
        }
    }

    // updates the active AP in the state and keeps the previous one when it changed
    private void setActiveAp() {
        // prevActiveAP changes only when the active AP changes. A to B stores A, A to null stores
        // A, A to A and null to null leave it as it was.
        WeFiAPInfo prevActiveAP = m_state.getActiveAP();
        WeFiAPInfo activeAp = General.cloneAccessPointItf(m_engnCtx.apMan().activeAp());
        boolean isInitActive = false;

        if (activeAp != null){
            if (!activeAp.equals(prevActiveAP)){
                isInitActive = true;
            }

            // The clone carries no realm info, so the lookup runs on every call.
            WeFiOpnInfo opnInfo = activeAp.getOpnInfo();
            // The realm info for the OPN info is looked up by realm id on each call and written
            // into the cloned AP.
            if (opnInfo != null){
                //update realm info with data from profile
                opnInfo.setRealmInfo(m_engnCtx.cpBridge().getRealmInfo(opnInfo.getRealmId()));
            }
        }
        else{
            if (prevActiveAP != null){
                isInitActive = true;
            }
        }

        if (isInitActive){
            m_state.setPrevActiveAP(prevActiveAP);
        }

        if (activeAp != null){
            // The reported network score is the AP's WiFi quality.
            activeAp.setNetworkScore(activeAp.getWiFiQuality());
        }
        m_state.setActiveAP(activeAp);
    }

    /**
     * Refreshes every state field from the engine, OS and preferences. setActiveAp runs first, and
     * calcConnection runs before the internet result is chosen, because that choice depends on the
     * connection it returns.
     */
    private void buildState() {

        setActiveAp();
        m_state.setStayingOnCell(m_engnCtx.engineState().stayingOnCell());
        m_state.setConnectionMode(m_engnCtx.currConnMode().type());
        WeFiServerState srvrStt = CrossConversion.fromTServerTalkerProgress(m_engnCtx.engineState().srvrState());
        m_state.setServerState(srvrStt);
        m_state.setUserId(m_engnCtx.cpBridge().userId());
        m_state.setWeFiDeviceId(m_engnCtx.cpBridge().clientId());
        m_state.setSubscriberId(OsObjects.factory().userId());

        WeFiWiFiState newConn = calcConnection();
        m_state.setWiFiState(newConn);
        WeANDSFInternetStatus tmpInetRes = m_engnCtx.engineState().inetRes();

        // The engine's internet result is copied only when the connection is INTERNET or
        // NO_INTERNET and the check-progress rule allows it. Any other connection,
        // CHECKING_INTERNET included, stores WF_INTERNET_UNKNOWN.
        if ( newConn == WeFiWiFiState.NO_INTERNET || newConn == WeFiWiFiState.INTERNET){
            if ( shouldInetProgressBeReported() ){
                m_state.setInetRes(tmpInetRes);
            }
        }
        else{
            WeANDSFInternetStatus unknownInetRes = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
            m_state.setInetRes(unknownInetRes);
        }

        m_state.setAirplaneMode(m_engnCtx.osState().airplaneMode());
        m_state.setWeFiLocation(m_engnCtx.engineState().getLocation());

        m_state.setSceenIsOn(m_engnCtx.osState().screenIsOn());
        m_state.setConnectEndReason(m_engnCtx.engineState().connectEndReason());
        ArrayList<AccessPointItf> allAPs =   m_engnCtx.apMan().apList();

        // The visible list is reset only when there are no APs; otherwise it keeps the array built
        // by the last onScanReceived.
        if (allAPs == null || m_engnCtx.apMan().apList().size() == 0){
            WeFiAPInfo[] weFiAPinfo = new WeFiAPInfo[0];
            m_state.setVisibleAPList(weFiAPinfo);
        }


        m_state.setBatteryInfo(    m_engnCtx.osState().batteryInfo());
        m_state.setWiMaxInfo(      m_engnCtx.osState().wimaxInfo());
        m_state.setLocationProviders(SingleServiceContext.getInstance().locationProviders());
        m_state.setActiveCell(     m_engnCtx.osState().cellInfo());
        cloneWiFiAvailability();
        m_state.setHomeAffinityDefined(m_engnCtx.cpBridge().wasHomeAffinityDefined());
        m_state.setPolicyId(EnginePrefs.getInstance().getWfPolicyId());
        setRealmListSize();
        m_state.setLastSuspendTime(EnginePrefs.getInstance().getWfAutomaticWiFiOnSuspendTime());
        // Extra diagnostic fields are filled only when the preference marks the tech application
        // as active.
        if(EnginePrefs.getInstance().getIsTechApplicationActive()) {
            m_state.setEngineContextData(m_engnCtx.toString());
            m_state.setBatteryOptimizationStatus(getWiFiSwitchRestrictionsAndReasonsString());
            m_state.setCurrnetMode(m_engnCtx.currConnMode().toString());
            WfUxtReadOnlyItf commCachePreformance= m_engnCtx.cpBridge().behaviorMgr().GetUxtReadOnly();
            m_state.setUxtTimestamp(commCachePreformance.GetFileStartTimestamp());
        }

        m_state.setInstallationTag(EnginePrefs.getInstance().getInstallationTag());
        m_state.setServerId(EnginePrefs.getInstance().getWfServerId());
        m_state.setOtherManagerInstalled(SingleServiceContext.getInstance().getOtherManagerInstalled());
        m_state.setSprintCmInstalled (SingleServiceContext.getInstance().getSprintCmInstalled ());
        // True only when the stored preference equals 1; any other value counts as not approved.
        m_state.setUserApprovalForAcceptTerms(EnginePrefs.getInstance().getWfUserApprovalForAcceptTerms() == 1);
    }
    /**
     * When WiFi is on, only the switch-off data is asked for restrictions and reasons; when it is
     * off, only the switch-on data. Either may be null, in which case both lists stay empty.
     */
    private String getWiFiSwitchRestrictionsAndReasonsString()
    {
        boolean isWiFiOn=m_engnCtx.osState().wifiIsOn();
        StringBuilder retVal = new StringBuilder("WiFi: " + (isWiFiOn ? "On" : "Off"));
        WfWiFiControllerDataItf wiFiController=m_engnCtx.cpBridge().getWiFiControllerData();
        ArrayList<WfWiFiSwitchRestrictionItf> curRestrictions=new ArrayList<WfWiFiSwitchRestrictionItf>();
        ArrayList<WfWiFiSwitchReasonItf> curReasons=new ArrayList<WfWiFiSwitchReasonItf>();
        WfWiFiSwitchOffDataItf switchOffData = wiFiController.GetSwitchOffData();
        if (switchOffData!=null && isWiFiOn) {
            switchOffData.ShouldSwitchOff(curRestrictions, curReasons);
        }
        WfWiFiSwitchOnDataItf switchOnData= wiFiController.GetSwitchOnData();
        if(switchOnData!=null && !isWiFiOn){
            switchOnData.ShouldSwitchOn(curRestrictions,curReasons);
        }
        return retVal.append(getRestrictionsAndReasons(curRestrictions,curReasons)).toString();
    }

    /**
     * Lists reasons first, then restrictions, each item followed by ", ". Example with one reason
     * R and no restrictions: "\nreasons: {R, }\nrestrictions: {}".
     */
    private String getRestrictionsAndReasons(ArrayList<WfWiFiSwitchRestrictionItf> restrictions, ArrayList<WfWiFiSwitchReasonItf> reasons) {
        StringBuilder retStr = new StringBuilder();
        retStr.append("\nreasons: {");
        for(WfWiFiSwitchReasonItf reason : reasons){
            retStr.append(reason.Type()+", ");
        }
        retStr.append("}\n");

        retStr.append("restrictions: {");
        for(WfWiFiSwitchRestrictionItf restriction : restrictions){
            retStr.append(restriction.Type()+", ");
        }
        retStr.append("}");
        return retStr .toString()  ;
    }

    private void setRealmListSize(){
        // A null realm list is stored as size 0.
        List wfRealmList  = m_engnCtx.cpBridge().getRealms();
        if (wfRealmList != null){
            m_state.setRealmListSize(wfRealmList.size());
        }
        else{
            m_state.setRealmListSize(0);
        }

    }
    private void cloneWiFiAvailability() {
        // Stores the converted most important availability value together with a clone of the
        // recommended access point.
        WfWiFiAvailabilityItf availability = m_engnCtx.cpBridge().getWiFiAvailability();
        m_state.setWiFiAvailability(
                CrossConversion.fromTWiFiAvailability(availability.MostImportant()),
                General.cloneAccessPointItf(availability.RecommendedAccessPoint()));
    }

    private void logState(String msg) {
        LOG.i(msg, m_engnCtx);
    }

    // maps the OS WiFi state and the internet test result to the reported WeFiWiFiState
    private WeFiWiFiState calcConnection() {
        // Maps the OS WiFi state to the reported state. A null OS state gives UNKNOWN, and so does
        // any value not handled by the switch.
        WiFiState wState = m_engnCtx.osState().wifiState();
        WeANDSFInternetStatus inetRes = m_engnCtx.engineState().inetRes();
        boolean isAuto = (m_engnCtx.currConnMode().type() == WeFiConnectionModeType.AUTO_ON_SCRN_ON);

        WeFiWiFiState result = WeFiWiFiState.UNKNOWN;
        if (wState == null)
            return result;

        switch (wState) {
        case UNKNOWN :
            result = WeFiWiFiState.UNKNOWN;
            break;
        case CONNECTED:
            // Inside CONNECTED, every case returns. Verified internet gives INTERNET; no internet,
            // captive, WISPr failures and unknown give NO_INTERNET; a check in progress gives
            // CHECKING_INTERNET; any other value gives UNKNOWN with a warning.
            switch(inetRes){
                case WF_INTERNET_VERIFIED:
                    result = WeFiWiFiState.INTERNET;
                    LOG.d("calcConnection: result=", result,
                                       ", wState=", wState, ", inetRes=", inetRes, ", autoMode=", String.valueOf(isAuto));
                    return result;
                case WF_NO_INTERNET:
                case WF_CAPTIVE:
                case WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
                case WF_WISPR_NO_CREDENTIALS:
                case WF_WISPR_WRONG_CREDENTIALS:
                case WF_WISPR_FAILED_LOGIN:
                case WF_INTERNET_UNKNOWN:
                    result = WeFiWiFiState.NO_INTERNET;
                    LOG.d("calcConnection: result=", result,
                                       ", wState=", wState, ", inetRes=", inetRes, ", autoMode=", String.valueOf(isAuto));
                    return result;
                case WF_CHECK_IN_PROGRESS:
                    result = WeFiWiFiState.CHECKING_INTERNET;
                    LOG.d("calcConnection: result=", result,
                                       ", wState=", wState, ", inetRes=", inetRes, ", autoMode=", String.valueOf(isAuto));
                    return result;
                default:
                    LOG.w("Unsupported internet result: ", inetRes);
                    LOG.d("calcConnection: result=", result,
                                       ", wState=", wState, ", inetRes=", inetRes, ", autoMode=", String.valueOf(isAuto));
                    return result;
            }
        case DISABLED:
            result = WeFiWiFiState.DISABLED;
            break;
        case DISABLING:
            result = WeFiWiFiState.DISABLING;
            break;
        case DISCONNECTED:
        // Example: a disconnected OS state in the AUTO_ON_SCRN_ON mode reports SEARCHING; in any
        // other mode it reports IDLE.
        case DISCONNECTING:
            // if wifi is in auto mode change to "searching"
            if (isAuto) result = WeFiWiFiState.SEARCHING;
            else        result = WeFiWiFiState.IDLE;
            break;
        case ENABLING:
            result = WeFiWiFiState.ENABLING;
            break;
        case OBTAINING_IPADDR:
            result = WeFiWiFiState.DHCP_PHASE;
            break;
        case ASSOCIATING:
            result = WeFiWiFiState.ASSOCIATING;
            break;
        }
        LOG.d("calcConnection: result=", result,
                           ", wState=", wState, ", inetRes=", inetRes, ", autoMode=", String.valueOf(isAuto));
        return result;
    }

    private void sendEvent(WeFiEvents event) {
        // Before initialisation only WEFI_INIT_FAILED and FIRST_RUN_AFTER_CRASH get through. They
        // must, because they can arrive before onEngineInitComplete ever runs.
        if (!isInitialized() &&
            !event.equals(WeFiEvents.WEFI_INIT_FAILED) &&
            !event.equals(WeFiEvents.FIRST_RUN_AFTER_CRASH)){

            LOG.i("events handler not initiliazed - ignoring: ",event ) ;
            return;
        }
        // The ID is increased only for events that are sent, not for dropped ones.
        m_state.increaseID();
        // The snapshots are taken before the task is created, so the task carries values from when
        // the event fired rather than from later rebuilds. With shallow copies, objects inside the
        // state are shared rather than duplicated.
        WeFiExtendedState freezeState = m_state.shallowClone();

        // the clone is not deep
        EventsData eventData = m_eventsData.shallowClone();
        WeFiRunnable eventSendTask = new EventsSender(event, freezeState, eventData, m_evntHndlrs);

        // QUIT runs on the caller's thread, so it is handed to the listeners before quitting
        // continues. Failures are only logged.
        if (event.equals(WeFiEvents.QUIT)){
            try {
                // always synchrounos so that on quit we make sure we send it
                eventSendTask.onRun();
            } catch (Exception exp) {
                LOG.e("failed to send quit event to handlers, exception:", exp);
            }
        }
        else{
            eventSendTask.submitOnThreadPool();
        }
    }

    @Override
    public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance isVersionUpdateMandatory,
                                      long versionUpdateNumber, String versionUpdateTitle,
                                      String versionUpdateDescription, int versionUpdateSize) {
        // All update fields are stored before the event, so this one snapshot carries the full
        // update.
        m_eventsData.setVersionUpdateFullPath(fullPath);
        m_eventsData.setVersionUpdateNumber(versionUpdateNumber);
        m_eventsData.setVersionUpdateTitle(versionUpdateTitle);
        m_eventsData.setVersionUpdateDescription(versionUpdateDescription);
        m_eventsData.setVersionUpdateSize(versionUpdateSize);
        m_eventsData.setUpdateImportance(isVersionUpdateMandatory);
        sendEvent(WeFiEvents.VERSION_UPDATE_READY);
    }

    @Override
    public void onSettingChanged(SettingsProperties property, WeFiSettingsData data) {
        m_eventsData.setSettingProperty(property);
        m_eventsData.setSettingData(data);
        sendEvent(WeFiEvents.SETTINGS_CHANGE);
    }

    @Override
    public void onDataAvailableChanged() {
        activateStateLogic();
        sendEvent(WeFiEvents.MOBILE_DATA_ENABLED);
    }

    @Override
    public void onStatisticEventSent(WeFiStatEventsITF statEvent) {
        m_eventsData.setStatisticEvent(statEvent);
        sendEvent(WeFiEvents.STATISTICS_EVENT);
    }

    @Override
    public void	onCommCacheDowloadStart(){
        // Sent without refreshing the state.
        sendEvent(WeFiEvents.COMM_CACHE_DOWNLOAD_STARTED);
    }
    @Override
    public void onCommCacheAllDowloadComplete(TCommCacheDownloadResult commCacheResult) {
        // The downloaded files bring the realms (and AP details) the state counts
        activateStateLogic();
        // The state is rebuilt first so it reflects the downloaded data, and the result is stored
        // before the event is sent.
        m_eventsData.setCacheRes(commCacheResult);
        sendEvent(WeFiEvents.COMM_CACHE_DOWNLOAD_COMPLETED);
    }
    @Override
    public void onCallStateChange() {

    }
    @Override
    public void onBehaviourRequestSent(String m_strJsonClientRequest){
        // The JSON request string is stored unchanged and sent without a state refresh.
        m_eventsData.setBehaviourReqJsonStr(m_strJsonClientRequest);
        sendEvent(WeFiEvents.BEHAVIOUR_REQUEST_SENT);
    }

    @Override
    public void onUxtFileUploaded(String fileName){
        m_eventsData.setUxtFileName(fileName);
        sendEvent(WeFiEvents.UXT_FILE_UPLOADED);
    }


    @Override
    public void CommCache_OnDowloadComplete(String fileName, String filePathInCacheFolder, String m_strHttpResult) {
        LOG.d("eventsHandler.CommCache_OnDowloadComplete: fileName=", fileName);

        // File name, path and HTTP result are stored together, so the one snapshot describes a
        // single downloaded file.
        m_eventsData.setCommCacheFileName(fileName);
        m_eventsData.setCommCacheFullPath(filePathInCacheFolder);
        m_eventsData.setCommCacheHttpResult(m_strHttpResult);

        sendEvent(WeFiEvents.COMM_CACHE_FILE_DOWNLOAD_RESULT);
    }


    @Override
    public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList){
        m_eventsData.setWefiOpnRealmList(wefiOpnRealmList);
        sendEvent(WeFiEvents.REALM_LIST_UPDATE);
    }
    @Override
    public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList){
        m_eventsData.setWefiPrefList(wefiPrefList);
        sendEvent(WeFiEvents.PREFERENCES_LIST_UPDATE);
    }
    @Override
    public void onAppTrafficMeasurement(){


        // Only the application traffic field is refreshed; the rest of the state stays as the last
        // rebuild left it.
        m_state.setApplicationTraffic(m_engnCtx.getAppTrafficData());
        sendEvent(WeFiEvents.APP_TRAFFIC_MEASUREMENT);
    }

    @Override
    public void onOpaNotificationChanged(WfNotifItf opaNotificationData){
        // A converted clone of the notification is stored in the state, and listeners get it
        // through the snapshot.
        WeFiOpaNotifData opaNotificationDataClone = General.cloneWfNotifItf(opaNotificationData);
        m_state.setWeFiOpaNotif(opaNotificationDataClone);
        sendEvent(WeFiEvents.OPA_NOTIFICATION_CHANGED);

    }

    @Override
    public void onAppChangeAction(WeFiAppChange action, String appName, String appVersion){
        // Action, name and version are stored together, so the snapshot describes a single app
        // change.
        m_eventsData.setAppAction(action);
        m_eventsData.setAppChangeName(appName);
        m_eventsData.setAppChangeVersion(appVersion);

        sendEvent(WeFiEvents.APP_CHANGE_ACTION);
    }
    @Override
    public void onNewConnectionSelected(AccessPointItf ap, WefiReconnectReason reason){
        // Only the reason is stored for listeners.
        m_eventsData.SetReconnectReason(reason);
        sendEvent(WeFiEvents.NEW_CONNECTION_SELECTED);
    }

    @Override
    public void onDegradedService(AccessPointItf ap) {
        // Sent only when the degraded AP equals the active AP stored by the last setActiveAp;
        // degradation of any other AP sends no event.
        WeFiAPInfo activeAP = General.cloneAccessPointItf(ap);
        if (activeAP.equals(m_state.getActiveAP())) {
            sendEvent(WeFiEvents.DEGRADED_SERVICE);
        }
    }
}
