/*
 * Routes OS, server, community-cache, notification and upload events into the engine. Most
 * handlers update shared state through the engine context, report to the cross-platform bridge,
 * then forward to the current connection mode and finally to the engine events listener. init must
 * run before any handler, because handlers read m_engnCtx and m_evntsLstnr, which are set only
 * there. Work that must run on the engine core thread is wrapped in WeFiRunnable tasks and
 * submitted to the pool. Scan reports go out on the CROSS pool and then come back to the engine
 * core. Wi-Fi, cell and battery changes are found by comparing each new value with the last one
 * stored here.
 */
package com.bratenor.engine;

import static com.bratenor.util.infra.PoolExecutor.ENGINE_CORE;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;

import cache.CommunityCacheObserverItf;
import cache.WfCacheConfigItf;
import cache.WfCacheFileInfoItf;
import cache.type.TCommCacheDownloadResult;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.TCallState;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.BarPressure;
import com.bratenor.behave.notif.CallState;
import com.bratenor.behave.notif.MotionType;
import com.bratenor.behave.notif.WiFiNetworkDisconnected;
import com.bratenor.behave.notif.WifiConnectPhase;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.WfMotionActivity;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridge;
import com.bratenor.engine.offload.WfOffloadStateMgr;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.statistics.DisconnectReasonMgr;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiMotionType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.wrap.WfSpotPreferenceItf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import notif.WfNotifDisplayerItf;
import notif.WfNotifItf;

import srvr.TServerTalkerProgress;
import srvr.TServerTalkerResult;

import uxt.WfUxtUploaderObserver;

import wefi.cl.ReqBehaviorV10;

/**
 * Common handler for base connection mode events. Events handled here are the same for ALL connection modes.
 */
public class ConnectionSwitcher implements ConnectionMode, LocationDetectedListener, WfCacheConfigItf, WfNotifDisplayerItf, WfUxtUploaderObserver {
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONN_SWITCHER);

    /**
     * RSSI value that getCurrApRssi returns when the Wi-Fi radio is off; it is passed as-is to
     * notifyApRssiChanged.
     */
    private static final int NO_RSSI = -1;
    /**
     * Previous state seen by actByWiFiState, used to detect leaving CONNECTED and handed to
     * setWifiDisconnected. It starts as UNKNOWN, so the first event can never count as a
     * disconnect.
     */
    private WiFiState m_lastWiFiState = WiFiState.UNKNOWN;
    /**
     * Set under the instance lock by the task that refreshScanByUser queues, then read and cleared
     * under the same lock by ScanRunnable, so only the next scan report after a user request is
     * flagged as user requested.
     */
    private boolean m_isScanRequestByUser = false;
    /**
     * Counts DISCONNECTED events since the last internet test result, which resets it to 0. It
     * starts at 2 and DISABLING sets it back to 2, so a scan fires only on the second disconnect
     * after a result: 0 to 1 gives no scan, 1 to 2 scans, 2 to 3 gives no scan.
     */
    private int m_consequtiveDisconnectCount = DISCONNECT_COUNT_TO_DO_SCAN_ON;
    /**
     * Set only in init, from the WeFiEngineContext passed there; every handler depends on it.
     */
    private EngineContext m_engnCtx;
    /**
     * A single reused runnable: each onScanReceived stores the newest beacon list in it before
     * submitting it again.
     */
    private ScanRunnable m_scanRnbl = new ScanRunnable();
    /**
     * Last battery snapshot. setBatteryData compares each new reading against it and then copies
     * the new values in, so only differences are reported to the bridge.
     */
    private WeFiBatteryInfo m_batteryInfo = new WeFiBatteryInfo();
    private EngineEventsLstnr m_evntsLstnr;
    /**
     * Last cell-service flag reported to the bridge; onCellServiceStateChanged notifies only when
     * the newly computed value differs.
     */
    private boolean m_cellIsOn;
    /**
     * Last cell-around flag reported to the bridge. It is kept false whenever cell service is off,
     * because it is computed as service-on AND cell-around.
     */
    private boolean m_cellAround;
    /**
     * Time of the last location request made by the polling loop, or of the last detected
     * location. It starts at 0, so the first poll that meets a branch's screen and Wi-Fi
     * conditions requests a location at once.
     */
    private long m_lastLocationRequestedOrFoundTime;
    /**
     * 120,000 ms. This gap applies only while the automatic Wi-Fi-on setting is enabled, and only
     * with the screen on and Wi-Fi not connected, or the screen off and Wi-Fi disabled.
     */
    private static final long MAX_TIME_BEWEEN_LOCATIONS = 2 * 60 * 1000; // 2 minutes
    /**
     * 300,000 ms. This gap applies in every case except screen off while the Wi-Fi state is
     * anything other than DISABLED.
     */
    private static final long MAX_ABSOLUTE_TIME_BEWEEN_LOCATIONS = 5 * 60 * 1000; // 5 minutes
    /**
     * 8,000 ms. After this long past the last stop-server-talk time, polling marks info as
     * available and tells the bridge that info is initialized.
     */
    private static final long TIME_AFTER_SERVER_TALK_NOT_ALLOWED = 8 * 1000;

    /**
     * Single reused task: ApMgr_OnChange keeps at most one of these queued, so a burst of
     * AP-manager changes results in one run.
     */
    private ApMgrOnChangeRnbl m_apMgrOnChangeRnbl = new ApMgrOnChangeRnbl(ENGINE_CORE, "ApMgrOnChangeRnbl");
    /**
     * Guarded by APMGR_ONSCAN_SYNC. It is true from submission until the run starts, and while it
     * is true further changes only update the pending item.
     */
    private boolean m_apMgrOnChangeInQueue = false;
    /**
     * Result from the latest CommCache_OnAllDownloadsComplete, handed to the next
     * CommCacheActionComplete task. It starts as CCDR_SUCCESS, so an OnChange that arrives before
     * any completion report is treated as a success.
     */
    private TCommCacheDownloadResult m_lastCommCacheDownloadResult = TCommCacheDownloadResult.CCDR_SUCCESS;
    /**
     * Set by the first CommCache_OnChange. Together with m_engineIsInitialized it gates the
     * engine-init-complete event, which is sent by whichever of the two calls finds both flags
     * true.
     */
    private boolean m_onChangeEventArrivedAtLeastOnce = false;
    /**
     * Set by onEngineInitComplete; CommCache_OnChange checks it to decide whether it must send the
     * init-complete event itself.
     */
    private boolean m_engineIsInitialized = false;
    /**
     * Static lock shared by ApMgr_OnChange and ApMgrOnChangeRnbl.onRun. It protects the pending
     * flag and the hand-off of the next connection item.
     */
    private static final Object APMGR_ONSCAN_SYNC = new Object();

    /**
     * Value of m_consequtiveDisconnectCount at which a DISCONNECTED event triggers a Wi-Fi scan;
     * it is also the reset value used on DISABLING.
     */
    private static final int DISCONNECT_COUNT_TO_DO_SCAN_ON = 2;

    /**
     * May be null; every use in this class checks it for null first.
     */
    private WfOffloadStateMgr m_offloadStateMgr;

    /**
     * Notification currently shown through this displayer: set by NotifDisplayer_ShowNotification
     * and cleared by NotifDisplayer_ClearNotification.
     */
    private WfNotifItf m_wfOpaNotif;

    /**
     * Set after construction through setDisconnectReasonMgr. actByWiFiState calls it without a
     * null check when Wi-Fi leaves CONNECTED, so it must be set before then.
     */
    private DisconnectReasonMgr m_disconnectReasonMgr;

    /**
     * Stores only the offload manager; init must still be called before any event handler.
     */
    ConnectionSwitcher(WfOffloadStateMgr offloadMgr) {
        m_offloadStateMgr = offloadMgr;
    }

    void setDisconnectReasonMgr(DisconnectReasonMgr disconnectReasonMgr) {
        m_disconnectReasonMgr = disconnectReasonMgr;
    }

    /**
     * Pairs the beacon list with a fresh cell snapshot and the user-requested flag. It is called
     * from ScanRunnable on the CROSS pool.
     */
    void reportScanToCross(ArrayList<BeaconItf> bcnList, boolean userRequested) {
        AndroidCellImpl cellItf = getAndroidCellImpl();
        m_engnCtx.cpBridge().reportScan(bcnList, cellItf, userRequested);
    }

    /**
     * Builds a new AndroidCellImpl on each call from the OS state's current cell info, so every
     * bridge report carries the cell state at the moment of the call.
     */
    private AndroidCellImpl getAndroidCellImpl() {
        WeFiCellInfoGetter cellInfo = m_engnCtx.osState().cellInfo();
        return new AndroidCellImpl(cellInfo);
    }

    /**
     * Init connection switcher
     * @param engnCtx    - the engine context
     * @param evntsLstnr - the wefi engine event listener
     */
    public void init(WeFiEngineContext engnCtx, EngineEventsLstnr evntsLstnr) {
        // The listener is initialized with the context before the active AP and battery data are
        // set, so it is ready before anything else can reach it.
        LOG.ds("In ");
        m_evntsLstnr = evntsLstnr;
        m_engnCtx = engnCtx;
        m_evntsLstnr.init(engnCtx);
        OSState osState = m_engnCtx.osState();
        m_engnCtx.apMan().updateActiveAp(osState, m_engnCtx.engineState());
        // Seeds m_batteryInfo. The stored snapshot starts with default values, so this first call
        // can report the power supply, charge and status to the bridge.
        setBatteryData(osState);

        // Cell-around is queried only when service is on. This matches onCellServiceStateChanged,
        // which treats cell-around as false whenever service is off.
        m_cellIsOn = getCellServiceStateOn(osState);
        m_cellAround = false;
        if (m_cellIsOn) {
            m_cellAround = getCellAround(osState);
        }
    }

    /**
     * Runs actByWiFiState first, so engine state and m_lastWiFiState are updated before the end
     * reason is set, the stay-connected flag is cleared and the listener is told.
     */
    @Override
    public void onWiFiStateChanged(OSState newState) {
        WiFiState wifiState = newState.wifiState();
        LOG.d("ConnectionSwitcher.onWiFiStateChanged: new state=", wifiState);
        General.logMemoryState();
        actByWiFiState(newState);
        // WIFI_DISABLED is recorded for both DISABLING and DISABLED, and only after actByWiFiState
        // has already reset the connection parameters.
        if (wifiState == WiFiState.DISABLED || wifiState == WiFiState.DISABLING) {
        	m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.WIFI_DISABLED);
        }
        // Stay-connected is turned off on DISCONNECTED and DISABLED but not on DISCONNECTING or
        // DISABLING, so it runs once the transition has finished.
        if (wifiState == WiFiState.DISCONNECTED || wifiState == WiFiState.DISABLED) {
            updateStayConnectedStatus();
        }
        m_evntsLstnr.onWiFiStateChanged();
    }

    /**
     * Refreshes the active AP, takes the last Wi-Fi traffic measurement for the enable and disable
     * reports, and ends the session when leaving CONNECTED. It then runs the state-specific work
     * and stores the new state. A null state returns after the active AP refresh and leaves
     * m_lastWiFiState unchanged.
     */
    void actByWiFiState(OSState newState) {
        LOG.ds();
        FlowLogger.i("actByWiFiState ", newState.wifiState(), ", ", newState.activeBssid());
        // The active AP is refreshed before the null check, so it happens even for a null state.
        m_engnCtx.apMan().updateActiveAp(newState, m_engnCtx.engineState());
        WiFiState wifiState = newState.wifiState();
        if (wifiState == null) {
            LOG.w("given wifi state is null");
            return;
        }

        // One local timestamp is shared by the disconnect notification and the connect-phase
        // notifications sent from this call.
        long nowTime = WeFiTimeType.localTimeInMillis();
        BaseConnectionMode connMode = m_engnCtx.currConnMode();

        // -1, -1 and 0 are what the enable and disable reports receive when there is no Wi-Fi
        // traffic data or no measurement yet.
        long rxBytes = -1;
        long txBytes = -1;
        int usedApi = 0;
        TrafficData trftData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.WIFI);
        if (trftData != null) {
            TrafficMeasurement lastMeasurement = trftData.getLastMeasurement();

            if (lastMeasurement != null) {
                rxBytes = lastMeasurement.getRxBytes();
                txBytes = lastMeasurement.getTxBytes();
                usedApi = lastMeasurement.getUsedApi();
            }

            // The measurements are cleared only after the last one has been read into rxBytes and
            // txBytes. So on CONNECTED to DISABLED the disabled report still gets the connection's
            // final counters, and counting then starts fresh.
            if (m_lastWiFiState.equals(WiFiState.CONNECTED)) {
                LOG.d("clearing WiFi measurements");
                trftData.clear();
            }
        }

        // Leaving CONNECTED ends the Wi-Fi session: the behavior manager concludes it, and the
        // disconnect reason manager reports the reason for that same end time
        if (m_lastWiFiState.equals(WiFiState.CONNECTED) && wifiState != WiFiState.CONNECTED) {
            m_engnCtx.cpBridge().behaviorMgr().Notify(new WiFiNetworkDisconnected(nowTime));
            AccessPointItf lastAp = m_engnCtx.apMan().GetAccessPointByBssid(m_engnCtx.apMan().getLastActiveBssid());
            m_disconnectReasonMgr.notifyDisconnect(nowTime, TDisconnectReason.DSR_UNKNOWN, General.cloneAccessPointItf(lastAp));
        }

        // Each branch resets or updates engine state first and calls the matching connection-mode
        // hook. The association, IP and connected phases are also reported to the behavior
        // manager.
        switch (wifiState) {
            case UNKNOWN:
                // Unknown Wi-Fi state: only the connection parameters are reset before the mode is
                // told.
                m_engnCtx.engineState().resetWiFiConnectionParameters();
                connMode.onUnknown();
                break;

            case ENABLING:
            	// Records the enabling time, reports Wi-Fi enabled with the traffic values, stops
            	// staying on cell and marks that no scan has arrived since Wi-Fi came on.
            	// ApMgrOnChangeRnbl sets that flag true again after its next run.
            	m_engnCtx.setWiFiEnablingTimeNow();
                m_engnCtx.engineState().resetWiFiConnectionParameters();
                m_engnCtx.cpBridge().notifyWiFiEnabledStatus(true, rxBytes, txBytes, usedApi);
                m_engnCtx.engineState().setStayingOnCell(false);
                m_engnCtx.setFirstScanArrivedAfterWiFiOn(false);
                connMode.onEnabling();
                break;

            case DISABLING:
                // Resetting to 2 means the next DISCONNECTED raises the count to 3 without a scan,
                // until an internet test result resets it to 0.
                m_consequtiveDisconnectCount = DISCONNECT_COUNT_TO_DO_SCAN_ON;
                m_engnCtx.engineState().resetWiFiConnectionParameters();
                connMode.onDisabling();
                break;

            case DISABLED:
				LOG.d ("Wifi state changed to DISABLED - reporting OnWiFiOff");
                m_engnCtx.engineState().resetWiFiConnectionParameters();
                // Wi-Fi-off is reported with the traffic values read before the measurements were
                // cleared above.
                m_engnCtx.cpBridge().notifyWiFiEnabledStatus(false, rxBytes, txBytes, usedApi);
                // AP list is cleared only after the WiFi-off report to cross
                m_engnCtx.apMan().apList().clear();
                connMode.onDisabled();
                if (m_offloadStateMgr != null) {
                	m_offloadStateMgr.notifyWifiDisconnected();
                }
                break;

            case ASSOCIATING:
                // A new association starts: parameters are reset and the context records the start
                // before the mode reacts. The phase is then reported for the BSSID in the new
                // state.
                m_engnCtx.engineState().resetWiFiConnectionParameters();
                m_engnCtx.associatingStarted();
                connMode.onAssociating();
               	notifyStateToCp (newState.activeBssid(), nowTime, TWifiConnectPhase.WCP_ASSOCIATING)				;
                break;

            case OBTAINING_IPADDR:
                // Reaching IP acquisition counts as a successful association for the current
                // active AP.
                m_engnCtx.apMan().SetAssociateResult(m_engnCtx.apMan().activeAp(), true);
                connMode.onObtainingIp();
              	notifyStateToCp (newState.activeBssid(), nowTime, TWifiConnectPhase.WCP_OBTAINING_IP)				;
                break;

            case CONNECTED: {
                // Wall-clock time is stored as the last connected time, while nowTime above is
                // local time.
                m_engnCtx.setLastConnectedTime(WeFiTimeType.currentTimeMillis());
                m_engnCtx.readInterfaceTrafficInfo();
                // The internet status is set to in-progress here. onInternetTestResults later
                // compares its result with this value to decide whether the listener hears a Wi-Fi
                // state change.
                m_engnCtx.engineState().setInetRes(WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS);
  
                AccessPointItf ap = m_engnCtx.apMan().activeAp();
            	// Offload notification and the DHCP success mark need a known active AP; without
            	// one only the mode and the phase report run.
            	if (ap != null) {
            		if (m_offloadStateMgr != null) {
            			m_offloadStateMgr.notifyWifiConnected(ap, connMode.type());
            		}
                    m_engnCtx.apMan().SetDhcpResult(ap, true);
           		}

            	connMode.onConnected();
                // Called after connMode.onConnected. onWiFiRssiChanged sends RSSI and link speed
                // to the bridge only when the OS state is CONNECTED and the AP list has no filter.
                onWiFiRssiChanged(); // force RSSI update to CP
               	notifyStateToCp (newState.activeBssid(), nowTime, TWifiConnectPhase.WCP_CONNECTED_AND_HAS_IP)				;
               	break;
            }

            case DISCONNECTED: {
            	// Example: after an internet test result set the count to 0, the first disconnect
            	// makes it 1 with no scan, and the second makes it 2 and scans.
            	m_consequtiveDisconnectCount++; 
                if (m_consequtiveDisconnectCount ==  DISCONNECT_COUNT_TO_DO_SCAN_ON) {
                    WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
                    LOG.i("Doing scan on disconnect number: " + DISCONNECT_COUNT_TO_DO_SCAN_ON );
                    wifiCmds.scan();
                }

            	m_engnCtx.engineState().resetWiFiConnectionParameters();

            	// Receives the state that was current before this event, because m_lastWiFiState
            	// is updated only at the end of this method.
            	m_engnCtx.apMan().setWifiDisconnected (m_lastWiFiState);
             	connMode.onDisconnected();
                // A location is requested on disconnect only while the screen is on.
                if (m_engnCtx.osState().screenIsOn()) {
                    m_engnCtx.locationDetector().acquireCurrentLocation();
                }
                if (m_offloadStateMgr != null) {
                	m_offloadStateMgr.notifyWifiDisconnected();
                }
                // The disconnected phase is reported for the AP manager's last active BSSID rather
                // than for the BSSID in newState.
                notifyStateToCp (m_engnCtx.apMan().getLastActiveBssid(), nowTime, TWifiConnectPhase.WCP_DISCONNECTED)				;
               	break;
            }

            case DISCONNECTING:
             	// Disconnecting: parameters are reset and the mode is told; nothing is reported to
             	// the bridge.
             	m_engnCtx.engineState().resetWiFiConnectionParameters();
                connMode.onDisconnecting();
             	break;

            default:
            	// States with no case here are logged, and are still stored as the last state
            	// below.
            	LOG.w("received unhandled wifi state", wifiState);
                break;
        }

        // Stored after the switch, so every branch above still sees the previous state.
        m_lastWiFiState = wifiState;
    }
    
    /**
     * Sends a connect-phase notification to the behavior manager. It does nothing for a null BSSID
     * or for a BSSID the AP manager does not know.
     */
    private void notifyStateToCp (Bssid bssid, long nowTime, TWifiConnectPhase phase) {
    	if (bssid==null) return;

    	AccessPointItf ap = m_engnCtx.apMan().GetAccessPointByBssid(bssid);
    	if (ap == null) {
    		LOG.d (new StringBuilder ("Got connection phase=").append(phase).append(", but ap was not found"));
    		return;
    	}
    	
    	WifiConnectPhase wifiConnPhase = new WifiConnectPhase (nowTime, ap, phase);
    	m_engnCtx.cpBridge().behaviorMgr().Notify(wifiConnPhase);
    }

    @Override
    public void onCellServiceStateChanged(OSState newState) {
        LOG.ds("In ");
        boolean cellServiceOn = getCellServiceStateOn(newState);
        if (cellServiceOn != m_cellIsOn) {
            // cell service state changed
            long rxBytes = -1;
            // Defaults of -1, -1 and 0 are reported when there is no mobile traffic data or
            // measurement.
            long txBytes = -1;
            int usedApi = 0;
            TrafficData trftData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE);
            if (trftData != null) {
                TrafficMeasurement lastMeasurement = trftData.getLastMeasurement();

                if (lastMeasurement != null) {
                    rxBytes = lastMeasurement.getRxBytes();
                    txBytes = lastMeasurement.getTxBytes();
                    usedApi = lastMeasurement.getUsedApi();
                }
            }

            m_engnCtx.cpBridge().notifyCellEnabledStatus(cellServiceOn, rxBytes, txBytes, usedApi);
            m_cellIsOn = cellServiceOn;
        }

        // notify cell around changed right after cell on notification (if needed).
        boolean cellAround = cellServiceOn && getCellAround(newState);
        if (cellAround != m_cellAround) {
            AndroidCellImpl cellItf = getAndroidCellImpl();
            m_engnCtx.cpBridge().notifyCellAroundChanged(cellItf);
            m_cellAround = cellAround;
        }

        // Forwarded whether or not anything changed.
        m_engnCtx.currConnMode().onCellServiceStateChanged(newState);
        m_evntsLstnr.onCellServiceStateChanged();
    }

    /**
     * Delegates to the static isCellCardOn check on the engine context class.
     */
    private boolean getCellServiceStateOn(OSState newState) {
        return WeFiEngineContext.isCellCardOn(newState);
    }

    /**
     * A null cell info passes a null service state to IsCellAround.
     */
    private boolean getCellAround(OSState newState) {
        WeFiCellInfoGetter cellInfo = newState.cellInfo();
        return AndroidCellImpl.IsCellAround((cellInfo != null) ? cellInfo.getCellServiceState() : null);
    }

    /**
     * Handling of polling related actions that needs to be done every engine loop.
     * @param nowTimeMs - the current time in milliseconds
     */
    @Override
    public void doPollingActionsOnEngineCore(long nowTimeMs) {
        // Runs once per engine loop: server-info readiness, traffic reads, the keepalive event and
        // location requests, then the mode's own polling.
        General.logMemoryState();

        // -1 appears in the error report when the failure happens before the timeout is chosen.
        long trafMeasureTimeout = -1;
        try {
            long lastAllowTime = SingleServiceContext.getInstance().getLastStopServerTalkTime();
            // Example: server talk stopped at time t and info is unavailable. A poll at t + 9,000
            // ms exceeds the 8,000 ms gap, so info becomes available and the bridge is told once.
            // Later polls skip this while the flag stays true.
            if (!SingleServiceContext.getInstance().isInfoAvailable() && (WeFiTimeType.currentTimeMillis() - lastAllowTime > TIME_AFTER_SERVER_TALK_NOT_ALLOWED)) {
                SingleServiceContext.getInstance().setInfoAvailable(true);
                m_engnCtx.cpBridge().notifyOnInfoInitialized();
            }

            // The interface traffic read interval comes from the setting for the current screen
            // state.
            trafMeasureTimeout = (m_engnCtx.osState().screenIsOn()?SingleWeFiApp.settingChanger().getTrafficMeasureTimeoutScreenOn():SingleWeFiApp.settingChanger().getTrafficMeasureTimeoutScreenOff());

            // Example: a 60,000 ms timeout with the last call at 100,000 reads again at the first
            // poll at or after 160,000.
            if (nowTimeMs - m_engnCtx.lastMeasurementCall() >= trafMeasureTimeout) {
                m_engnCtx.readInterfaceTrafficInfo();
            }
            
            long lastKeepaliveTime = AnalyticsManager.getLastKeepAliveEventTime();
            // -1 means no keepalive time is known, so none is sent. Otherwise the event is
            // attempted after more than 86,400,000 ms. Both stored times advance only when
            // tracking succeeds, so a failed attempt is retried on the next poll.
            if (lastKeepaliveTime != -1 && nowTimeMs - lastKeepaliveTime > 24 * 60 * 60 * 1000) { //24 hours
                if (AnalyticsManager.getInstance().trackKeepAliveEvent(nowTimeMs)){
                    EnginePrefs.getInstance().setKeepAliveEventSentMs(nowTimeMs);
                    AnalyticsManager.setLastKeepAliveEventTime(nowTimeMs);
                }
            }

            // With the screen on the app traffic interval comes from EnginePrefs; with the screen
            // off it uses the same screen-off setting as interface traffic.
            long appMeasureTimeout =
                (m_engnCtx.osState().screenIsOn()
                 ? EnginePrefs.getInstance().getAppTrafficMeasureTimeoutScreenOn()
                 : SingleWeFiApp.settingChanger().getTrafficMeasureTimeoutScreenOff());
            if (nowTimeMs - m_engnCtx.lastAppMeasurementCall() >= appMeasureTimeout) {
                m_engnCtx.readApplicationsTrafficInfo();
            }
        } catch (Throwable ex) {
            ErrorReportsMngr.errorReport(ex, "TrafficMeasureInterval = ", trafMeasureTimeout, ", m_engnCtx=", m_engnCtx);
        }

        WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();

        // This case checks Wi-Fi commands for an actual connection, while the two screen-off cases
        // below check the OS Wi-Fi state.
        boolean screenOnNotConnected = m_engnCtx.osState().screenIsOn() && !wifiCmds.isConnected();
        boolean screenOffWiFiOff = !m_engnCtx.osState().screenIsOn() && (m_engnCtx.osState().wifiState() == WiFiState.DISABLED);
        // True for screen off with any Wi-Fi state other than DISABLED, including ENABLING,
        // DISABLING and UNKNOWN.
        boolean screenOffWiFiOn = !m_engnCtx.osState().screenIsOn() && !(m_engnCtx.osState().wifiState() == WiFiState.DISABLED);

        boolean automaticWiFiOnEnabledSettingEnabled = SingleServiceContext.getInstance().cmds().getSettingChanger().getWfAutomaticWiFiOnEnabled();
        
        // Find network based location again if detection was not working and it was enabled again
        if (WeFiLocationDetector.isNetworkLocationServiceChangedToEnable()){
        	m_lastLocationRequestedOrFoundTime = nowTimeMs;
        	m_engnCtx.locationDetector().acquireCurrentLocation();
        } else if (automaticWiFiOnEnabledSettingEnabled &&
            nowTimeMs - m_lastLocationRequestedOrFoundTime > MAX_TIME_BEWEEN_LOCATIONS && (screenOnNotConnected || screenOffWiFiOff)) {
        	m_lastLocationRequestedOrFoundTime = nowTimeMs;
            m_engnCtx.locationDetector().acquireCurrentLocation();
        } else if (nowTimeMs - m_lastLocationRequestedOrFoundTime > MAX_ABSOLUTE_TIME_BEWEEN_LOCATIONS && !screenOffWiFiOn) {
        	// Detect location every 5 minutes max unless wifi is on and screen is off
        	m_lastLocationRequestedOrFoundTime = nowTimeMs;
        	m_engnCtx.locationDetector().acquireCurrentLocation();        	
        }

        // The current mode's polling always runs last, even after a caught failure above.
        m_engnCtx.currConnMode().doPollingActionsOnEngineCore(nowTimeMs);
    }

    /**
     * Runs the body on the engine core. If the caller is already on that thread, judged by thread
     * name, it runs inline and any failure is only logged. Otherwise it is queued on the pool.
     */
    @Override
    public void onUGMUpdateFinished(final boolean tagSuccessfully, final WeFiAPInfo activeAp, final WeANDSFApCategories newUgmCategory, final WeFiApAffinity affinity) {
        LOG.ds("In ");
        WeFiRunnable ugmUpdateRnbl = new WeFiRunnable(ENGINE_CORE, "ugmUpdateRnbl") {
            @Override
            public void onRun() throws Exception {
                LOG.i("onUGMUpdateFinished:newCat=", newUgmCategory, ",aff=", affinity, ",succ=", tagSuccessfully, ",ap=", activeAp);

                // The offload manager gets the converted affinity even when the category or the
                // affinity is null.
                TAffinity nativeAffinity = CrossConversion.fromWeFiApAffinity(affinity);
                if (m_offloadStateMgr != null) {
                	m_offloadStateMgr.notifyApAffinityChanged(nativeAffinity);
                }

                // The AP manager and the mode are updated only when both values are present, but
                // the listener is always told whether tagging succeeded.
                if (newUgmCategory != null && affinity != null) {
                    m_engnCtx.apMan().setUgmCategory(activeAp, newUgmCategory);
                    m_engnCtx.apMan().setAffinity(activeAp, affinity);
                    m_engnCtx.currConnMode().onUGMUpdateFinished(tagSuccessfully, activeAp, newUgmCategory, affinity);
                }
                m_evntsLstnr.onUGMUpdateFinished(tagSuccessfully);
            }
        };
        // Compares the current thread's name with the engine core pool name to decide between
        // queuing and running inline.
        if (!Thread.currentThread().getName().equals(ENGINE_CORE.name())) {
            ugmUpdateRnbl.submitOnThreadPool();
        } else {
            try {
                ugmUpdateRnbl.onRun();
            } catch (Throwable e) {
                LOG.e("Unable to run ugmUpdateRnbl: activeAp=", activeAp, ",newCat=", newUgmCategory, ",aff=", affinity);
            }
        }
    }

    /**
     * Reports RSSI and link speed to the bridge and the mode only while the OS state is CONNECTED,
     * and never while the AP list is filtered.
     */
    @Override
    public void onWiFiRssiChanged() {
        LOG.ds("In ");

        if (m_engnCtx.apMan().hasFilter()) {
            // when there is a filter, do not report RSSI to cross
            LOG.i("ConnectionSwitcher.onWiFiRssiChanged - not notify on rssi changed when the scan list is filtered");
            return;
        }

        if (m_engnCtx.osState().wifiState() == WiFiState.CONNECTED) {
            int currRssi = getCurrApRssi();
            int linkSpeed = getCurrApLinkSpeed();
            m_engnCtx.cpBridge().notifyApRssiChanged(currRssi, linkSpeed);
            m_engnCtx.currConnMode().onWiFiRssiChanged();
        }
    }

    /**
     * Returns NO_RSSI unless the Wi-Fi radio is on, in which case it reads the connected RSSI.
     */
    private int getCurrApRssi() {
        int currRssi = NO_RSSI;
        WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
        if (wifiCmds.isOn()) {
            currRssi = wifiCmds.getConnectedRssi();
        }

        LOG.d("getCurrRssi: curr=" + currRssi);

        return currRssi;
    }

    /**
     * Returns -1 unless the Wi-Fi radio is on, in which case it reads the link speed.
     */
    private int getCurrApLinkSpeed() {
        int linkSpeed = -1;

        WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
        if (wifiCmds.isOn()) {
            linkSpeed = wifiCmds.getLinkSpeed();
        }

        LOG.d("getCurrLinkSpeed: linkSpeed=" + linkSpeed);

        return linkSpeed;
    }

    /**
     * Forwarded without a bridge report; the log line reads the cell info, so newState must carry
     * cell info.
     */
    @Override
    public void onCellDataActivityChanged(OSState newState) {
    	LOG.ds(newState.cellInfo().getCellDataActivity(), " ");
        m_engnCtx.currConnMode().onCellDataActivityChanged(newState);
        m_evntsLstnr.onCellDataActivityChanged();
    }

    /**
     * CONNECTED reports the cell connected with a snapshot of the host app's traffic, CONNECTING
     * does nothing, and DISCONNECTED or SUSPENDED stop staying on cell and report the cell
     * disconnected. The mode and the listener are told in every case.
     */
    @Override
    public void onCellDataStateChanged(OSState newState) {
        LOG.ds(newState.cellInfo().getCellDataState(), " ");
        General.logMemoryState();
        WeFiCellDataState cellDataState =newState.cellInfo().getCellDataState();
        LOG.d("Cell state is: ", cellDataState);
        switch (cellDataState) {
            case CONNECTED:
                {
                    TrafficMeasurement hostAppTraffic = TrafficCounter.readHostAppTraffic();
                    Traffic trafficMsrmnt = CrossConversion.fromTrafficMeasurement(hostAppTraffic);
                    m_engnCtx.cpBridge().cellMngr().SetCellConnected(getAndroidCellImpl(), trafficMsrmnt);
                }
                break;
            case CONNECTING:
                break;
            case DISCONNECTED:
            case SUSPENDED:
                m_engnCtx.engineState().setStayingOnCell(false);
                m_engnCtx.cpBridge().cellMngr().SetCellDisconnected();
                break;
            default:
                LOG.e("Got unknown cell data state: ", cellDataState);
        }
        m_engnCtx.currConnMode().onCellDataStateChanged(newState);
        m_evntsLstnr.onCellDataStateChanged();
    }

    /**
     * Forwarded only while Wi-Fi is not enabling, disabling or disabled; any other state, UNKNOWN
     * included, passes.
     */
    @Override
    public void onForeignConnectionAttemptDetected(Ssid remoteSsid, Bssid remoteBssid) {
        BaseConnectionMode currMode = m_engnCtx.currConnMode();
        WiFiState wifiState = m_engnCtx.osState().wifiState(); 
        if (wifiState != WiFiState.DISABLING && wifiState != WiFiState.ENABLING && wifiState != WiFiState.DISABLED) {
            // notify only if we are not already trying to disable or enable or have disabled WiFi
            currMode.onForeignConnectionAttemptDetected(remoteSsid, remoteBssid);
            m_evntsLstnr.onForeignConnectionAttemptDetected(remoteSsid, remoteBssid);            
        } 
    }

    /**
     * The mode is told first, then the bridge gets a fresh cell technology snapshot, then the
     * listener.
     */
    @Override
    public void onCellPhoneTypeChanged(OSState newState) {
        LOG.ds("In ");
        m_engnCtx.currConnMode().onCellPhoneTypeChanged(newState);
        notifyCellChanged();
        m_evntsLstnr.onCellPhoneTypeChanged();
    }

    /**
     * Only the CONNECTED and DISCONNECTED network states reach the bridge; other states such as
     * CONNECTING are passed only to the mode and the listener. A non-null wimax info is expected
     * to carry network info.
     */
    @Override
    public void onWiMaxStateChanged(OSState newState) {
        LOG.ds("In ");
        BaseConnectionMode connMode = m_engnCtx.currConnMode();
        WeFiWimaxInfo wimaxInfo = newState.wimaxInfo();
        if (wimaxInfo != null) {
            NetworkInfo wimaxNetInfo = wimaxInfo.getWimaxNetworkInfo();
            NetworkInfo.State wimaxNetworkInfoState = wimaxNetInfo.getState();
            if (wimaxNetworkInfoState.equals(NetworkInfo.State.CONNECTED)) {
                m_engnCtx.cpBridge().SetWimaxConnected();
            } else if (wimaxNetworkInfoState.equals(NetworkInfo.State.DISCONNECTED)) {
                m_engnCtx.cpBridge().SetWimaxDisconnected();
            }
        } else {
            LOG.w("ConnectionSwitcher.onWiMaxStateChanged: newState.wimaxInfo() returnes null");
        }

        connMode.onWiMaxStateChanged(newState);
        m_evntsLstnr.onWiMaxStateChanged();
    }

    /**
     * Same order as a phone type change: the mode, then the cell technology report, then the
     * listener.
     */
    @Override
    public void onCellTypeChanged(OSState newState) {
        LOG.ds("In ");
        m_engnCtx.currConnMode().onCellTypeChanged(newState);
        notifyCellChanged();
        m_evntsLstnr.onCellTypeChanged();
    }

    /**
     * Shared by the phone type and cell type handlers to send a fresh cell snapshot as a
     * technology change.
     */
    private void notifyCellChanged() {
        AndroidCellImpl cellItf = getAndroidCellImpl();
        m_engnCtx.cpBridge().notifyCellTechChanged(cellItf);
    }

	/**
	 * Reported to the bridge only; neither the mode nor the listener is told.
	 */
	@Override
	public void onCellProviderChanged(boolean roamingChanged) {
		AndroidCellImpl cellItf = getAndroidCellImpl();
		m_engnCtx.cpBridge().notifyCellProviderChanged(cellItf, roamingChanged);
	}

    /**
     * Runs on the CROSS pool to report the scan, then queues m_onScanRnbl on the engine core, so
     * the mode's onScanReceived runs after the bridge has the scan.
     */
    private class ScanRunnable extends WeFiRunnable {
        /**
         * Holds the list from the latest onScanReceived, read when the task runs.
         */
        ArrayList<BeaconItf> m_bcnLst;

        WeFiRunnable m_onScanRnbl = new WeFiRunnable(ENGINE_CORE, "onScanRnbl") {
            @Override
            public void onRun() throws Exception {
                m_engnCtx.currConnMode().onScanReceived();
            }
        };

        ScanRunnable() {
            super(PoolExecutor.CROSS, "ScanRunnable");
        }

        void setScanRes(ArrayList<BeaconItf> bcnLst) {
            m_bcnLst = bcnLst;
        }

        @Override
        public void onRun() throws Exception {
            boolean byUser;
            // The user flag is taken and cleared in one step under the instance lock, the same
            // lock refreshScanByUser's task uses to set it.
            synchronized (ConnectionSwitcher.this) {
                byUser = m_isScanRequestByUser;
                m_isScanRequestByUser = false;
            }
            reportScanToCross(m_bcnLst, byUser);
            // Moves back to the engine core for the mode's scan handling.
            m_onScanRnbl.submitOnThreadPool();
        }
    }

    /**
     * Reads the scan results on the calling thread and hands them to the shared ScanRunnable for
     * reporting.
     */
    @Override
    public void onScanReceived() {
        LOG.ds("In ");
        General.logMemoryState();
        
        ArrayList<BeaconItf> beaconList = m_engnCtx.apMan().readScanResults();
        General.logMemoryState();

        m_scanRnbl.setScanRes(beaconList);
        m_scanRnbl.submitOnThreadPool();
    }

    /**
     * Screen on triggers a location request. Offload, the bridge, the mode and the listener are
     * then told, in that order.
     */
    @Override
    public void onScreenStateChanged(OSState newState) {
        boolean screenOn = newState.screenIsOn();
        LOG.ds("screenOn=" + screenOn, " ");
        General.logMemoryState();
        if (screenOn) {
            m_engnCtx.locationDetector().acquireCurrentLocation();
        }
         
         if(m_offloadStateMgr!=null){
             m_offloadStateMgr.notifyIsScreenOn(screenOn);
         }

        m_engnCtx.cpBridge().notifyScreenStatus(screenOn);
        m_engnCtx.currConnMode().onScreenStateChanged(newState);
        m_evntsLstnr.onScreenStateChanged();
    }
    
	/**
	 * Reported to the bridge only.
	 */
	@Override
	public void onScreenLockChanged(boolean screenLocked) {
		m_engnCtx.cpBridge().notifyScreenLockChanged(screenLocked);
	}

    /**
     * Only the old mode receives the change, with both old and new modes, before the listener
     * hears of it.
     */
    @Override
    public void onConnectionModeChanged(BaseConnectionMode oldMode, BaseConnectionMode newMode) {
        oldMode.onConnectionModeChanged(oldMode, newMode);
        m_evntsLstnr.onConnectionModeChanged();
    }

    /**
     * Forwarded to the current mode only; the listener is not told here.
     */
    @Override
    public void onConnectRequest(WeFiAPInfo wfApInfo, String pswd, boolean isAdvancedUi) {
        LOG.ds("In ");
        m_engnCtx.currConnMode().onConnectRequest(wfApInfo, pswd, isAdvancedUi);
    }

    /**
     * Null context and null mode are tolerated, and any exception from the mode's quit is reported
     * rather than thrown.
     */
    @Override
    public void onWeFiQuit() {
        LOG.ds("In ");
        BaseConnectionMode connMode = null;

        try {
            if (m_engnCtx != null) {
                connMode = m_engnCtx.currConnMode();
                if (connMode != null) {
                    connMode.onWeFiQuit();
                }
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e, "m_engnCtx:", m_engnCtx, " currMode", connMode);
        }
    }

    /**
     * Coalesced AP-manager change task on the engine core. m_nextConn holds the most recent
     * connection item given while the task was pending.
     */
    private final class ApMgrOnChangeRnbl extends WeFiRunnable {
        private ConnPickerItemItf m_nextConn;

        private ApMgrOnChangeRnbl(PoolExecutor pool, String desc) {
            super(pool, desc);
        }

        /**
         * Called from ApMgr_OnChange while holding APMGR_ONSCAN_SYNC; the log shows the new and
         * replaced items.
         */
        void setNextConn(ConnPickerItemItf nxtConn) {
            LOG.i("NextConn: {", nxtConn, "} <- {", m_nextConn, "}");
            m_nextConn = nxtConn;
        }

        @Override
        public void onRun() throws Exception {
            ConnPickerItemItf nextConn;
            synchronized (APMGR_ONSCAN_SYNC) {
                // The pending flag is cleared under the lock before any work is done, so a change
                // that arrives during this run queues a fresh run instead of being lost.
                // m_nextConn is taken once under the same lock, so a setNextConn from another
                // thread cannot change what this run reports.
                m_apMgrOnChangeInQueue = false;
                nextConn = m_nextConn;
            }
            LOG.i("^: ", getClass().getName(), ".onRun: m_nextConn= {", nextConn, "}");
            General.logMemoryState();

            // The active AP is refreshed before the AP manager processes the scan.
            m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());

            // Handle cell to be before ap manger 
            WeFiCellInfoGetter cellInfo = m_engnCtx.osState().cellInfo();
            int cellQuality = m_engnCtx.cpBridge().cellMngr().GetCellQuality();
            // Writes the bridge's cell quality onto the OS state's cell info object, so the AP
            // manager sees it during onScanChanged.
            cellInfo.setQuality(cellQuality);
            LOG.d("Cell quality set to: ", String.valueOf(cellQuality));
            

            // Processes the scan before the active AP and list are read, so the venue update and
            // the next-connection report use the updated list.
            m_engnCtx.apMan().onScanChanged();
            ApListManItf apListMgr = m_engnCtx.apMan();
            AccessPointItf activeAp = apListMgr.activeAp();
            ArrayList<AccessPointItf> apList = apListMgr.apList();
            // Passes this object as the observer, so a venue update can come back through
            // onUGMUpdateFinished.
            m_engnCtx.ugmMngr().sendUgmVenueWebUpdateIfRequired(activeAp, ConnectionSwitcher.this, apList);
            // The listener hears of the chosen next connection before the mode's ApMgr_OnChange
            // runs.
            notifyNextConn(nextConn, activeAp);


            m_engnCtx.currConnMode().ApMgr_OnChange(nextConn);
            m_evntsLstnr.onScanReceived();
            // Marks that a scan has been processed since Wi-Fi came on; the ENABLING state cleared
            // this flag.
            m_engnCtx.setFirstScanArrivedAfterWiFiOn(true);

            General.logMemoryState();
        }

        /**
         * A null item and an exhausted-options item report nothing. A cellular item keeps nextAp
         * null. The listener is called whenever there is a next AP or an active AP. Example:
         * cellular chosen while connected gives onNewConnectionSelected(null, reason); cellular
         * with no active AP gives nothing.
         */
        private void notifyNextConn(ConnPickerItemItf nxtConn, AccessPointItf activeAp) {
            if (nxtConn != null) {
                AccessPointItf nextAp = null;
                TConnPickerItemType nxtType = nxtConn.GetType();
                if (nxtType != TConnPickerItemType.ITT_CELLULAR) {
                    if (nxtType == TConnPickerItemType.ITT_CONNECTION_OPTIONS_EXHAUSTED) {
                        return;
                    }
                    nextAp = nxtConn.GetAccessPoint();
                }

                if ((nextAp != null) || (activeAp != null) || ((nextAp != null) && (!nextAp.equals(activeAp)))) {
                    WefiReconnectReason resReason = CrossConversion.fromTReconnectReson(nxtConn.GetReconnectReason());
                    m_evntsLstnr.onNewConnectionSelected(nextAp, resReason);
                }
            }
        }
    }

    /**
     * If a run is already pending, a non-null item replaces the pending one and a null item keeps
     * it. Otherwise the task is marked pending, given the item, even a null one, and submitted.
     * Example: A is queued, then B arrives, then null arrives, and the run reports B.
     */
    @Override
    public void ApMgr_OnChange(ConnPickerItemItf connItem) {
        synchronized (APMGR_ONSCAN_SYNC) {
            if (m_apMgrOnChangeInQueue) {
                if (connItem != null) { // keep the pending item unless a new one is given
                    m_apMgrOnChangeRnbl.setNextConn(connItem);
                }
                LOG.d("ApMgr_OnChange: m_apMgrOnChangeRnbl task already pending - not putting new one on queue ", WeFiUtilExt.getStackTraceStr());
            } else {
                LOG.d("ApMgr_OnChange: stack = ", WeFiUtilExt.getStackTraceStr());
                m_apMgrOnChangeInQueue = true;
                m_apMgrOnChangeRnbl.setNextConn(connItem);
                m_apMgrOnChangeRnbl.submitOnThreadPool();
            }
        }
    }

    /**
     * A null AP is ignored; otherwise only the listener is told.
     */
    @Override
    public void ApMgr_OnDegradedService(AccessPointItf ap) {
        if (ap != null) {
            m_evntsLstnr.onDegradedService(ap);
        }
    }

    /**
     * Passed straight to the current mode on the caller's thread.
     */
    @Override
    public void ApMgr_ShouldDisconnectFromSpot() {
        LOG.ds("In ");
        m_engnCtx.currConnMode().ApMgr_ShouldDisconnectFromSpot();
    }

    /**
     * Like the other server-talker callbacks below, this queues the work on the engine core, using
     * the caller's stack trace text as the task description.
     */
    @Override
    public void ServerTalker_OnCommercialRequest(final String commercial, final boolean showLocalNotification) {
        WeFiRunnable onCommercialRnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                m_engnCtx.currConnMode().ServerTalker_OnCommercialRequest(commercial, showLocalNotification);
            }
        };
        onCommercialRnbl.submitOnThreadPool();
    }

    /**
     * On a successful connect the active AP is refreshed before the mode and the listener hear the
     * result.
     */
    @Override
    public void ServerTalker_OnConnectResult(final boolean connected, final long cnf, final long cps) {
        WeFiRunnable connectResultRnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                if (connected) {
                    m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());
                }
                m_engnCtx.currConnMode().ServerTalker_OnConnectResult(connected, cnf, cps);
                m_evntsLstnr.onServerConnectResult(connected);
            }
        };
        connectResultRnbl.submitOnThreadPool();
    }

    /**
     * Final server result goes to the mode only, on the engine core.
     */
    @Override
    public void ServerTalker_OnFinalResult(final TServerTalkerResult finalSrvState) {
        WeFiRunnable onResultRnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                m_engnCtx.currConnMode().ServerTalker_OnFinalResult(finalSrvState);
            }
        };
        onResultRnbl.submitOnThreadPool();
    }

    /**
     * Latency host goes to the mode only, on the engine core.
     */
    @Override
    public void ServerTalker_OnLatencyHost(final String host) {
        WeFiRunnable onLatencyHostRnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                m_engnCtx.currConnMode().ServerTalker_OnLatencyHost(host);
            }
        };
        onLatencyHostRnbl.submitOnThreadPool();
    }

    /**
     * Log configuration value goes to the mode only, on the engine core.
     */
    @Override
    public void ServerTalker_OnLogConfig(final long logConfigLong) {
        WeFiRunnable onLogConfigRnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                m_engnCtx.currConnMode().ServerTalker_OnLogConfig(logConfigLong);
            }
        };
        onLogConfigRnbl.submitOnThreadPool();
    }

    /**
     * New session id goes to the mode only, on the engine core.
     */
    @Override
    public void ServerTalker_OnNewSessionId(final String nsid) {
        WeFiRunnable onNsidRnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                m_engnCtx.currConnMode().ServerTalker_OnNewSessionId(nsid);
            }
        };
        onNsidRnbl.submitOnThreadPool();
    }

    /**
     * The toast is shown on the caller's thread and drops the first four characters of the
     * progress value's text, so that text must be at least four characters long.
     */
    @Override
    public void ServerTalker_OnProgress(final TServerTalkerProgress srvrState) {
        SingleWeFiApp.customerInfoToast(false, "Server state: ", srvrState.toString().substring(4));
        WeFiRunnable onSrvrProgressRnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");

                FlowLogger.i("Server state: ", srvrState);
                General.logMemoryState();

                m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());
                m_engnCtx.engineState().setSrvrState(srvrState);
                // Sending access or connect ends any comm-cache download still marked in progress.
                if (srvrState == TServerTalkerProgress.STP_SEND_ACCESS || srvrState == TServerTalkerProgress.STP_SEND_CONNECT) {
                    m_engnCtx.setCommCacheDwnldInPrgrs(false);
                }

                // A last-packet failure counts as a finished conversation too. Traffic is read
                // then unless a comm-cache download is in progress, in which case
                // CommCacheActionComplete reads it when downloads finish.
                boolean connSucc = (srvrState == TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED || srvrState == TServerTalkerProgress.STP_LAST_PACKET_FAILED);
                if (connSucc && !m_engnCtx.getCommCacheDwnldInPrgrs()) {
                    m_engnCtx.readInterfaceTrafficInfo();
               }

                m_engnCtx.currConnMode().ServerTalker_OnProgress(srvrState);
                m_evntsLstnr.onServerStateChanged();

                General.logMemoryState();
            }
        };

        onSrvrProgressRnbl.submitOnThreadPool();
    }

    /**
     * Scan interval in milliseconds goes to the mode only, on the engine core.
     */
    @Override
    public void ServerTalker_OnScanInterval(final int scanIntervalMsec) {
        WeFiRunnable onScanInterval = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                m_engnCtx.currConnMode().ServerTalker_OnScanInterval(scanIntervalMsec);
            }
        };
        onScanInterval.submitOnThreadPool();
    }

    /**
     * The bridge gets a fresh cell snapshot before the mode and the listener; the log reads both
     * CDMA and GSM identities from newState.
     */
    @Override
    public void onCidOrBsidChanged(OSState newState) {
        LOG.ds("Cell ID changed: CdmaCellLocatio=", newState.cellInfo().getCdmaCellIdentity(), 
        		" GsmCellLocatio=", newState.cellInfo().getGsmCellIdentity());
        AndroidCellImpl cellItf = getAndroidCellImpl();

        m_engnCtx.cpBridge().notifyCellIdChanged(cellItf);
        m_engnCtx.currConnMode().onCidOrBsidChanged(newState);
        m_evntsLstnr.onCellIdChanged();
    }

    /**
     * Not reported to the bridge; only the mode and the listener are told.
     */
    @Override
    public void onLacOrNidChanged(OSState newState) {
        LOG.ds("Cell Lac changed: CdmaCellLocatio=", newState.cellInfo().getCdmaCellIdentity(), 
        		" GsmCellLocatio=", newState.cellInfo().getGsmCellIdentity());
        m_engnCtx.currConnMode().onLacOrNidChanged(newState);
        m_evntsLstnr.onCellLacChanged();
    }

    /**
     * Not reported to the bridge; only the mode and the listener are told.
     */
    @Override
    public void onCellSidChanged(OSState newState) {
        LOG.ds("Cell Sid changed: CdmaCellLocatio=", newState.cellInfo().getCdmaCellIdentity(), 
        		" GsmCellLocatio=", newState.cellInfo().getGsmCellIdentity());
        m_engnCtx.currConnMode().onCellSidChanged(newState);
        m_evntsLstnr.onCellSidChanged();
    }

    /**
     * The cell snapshot is built from newState's cell info, not from the context's OS state; BER
     * and Ec/Io are passed separately.
     */
    @Override
    public void onCellSignalStrengthChanged(OSState newState) {
        LOG.ds(String.valueOf(newState.cellInfo().getRssi()), " ");
        AndroidCellImpl cellImpl = new AndroidCellImpl(newState.cellInfo());

        m_engnCtx.cpBridge().notifyCellRssiChanged(cellImpl, newState.cellInfo().getBer(), newState.cellInfo().getEcio());
        if (m_engnCtx != null) {
            m_engnCtx.currConnMode().onCellSignalStrengthChanged(newState);
            m_evntsLstnr.onCellSignalStrengthChanged();
        } else {
            ErrorReportsMngr.errorReport(new Exception("EngineContext is null in connection switcher!"));
        }
    }

	/**
	 * Only transitions that map to a call event reach the behavior manager and the session data;
	 * the mode and the listener are told of every change.
	 */
	@Override
    public void onCallStateChange(WeFiCallState newState, WeFiCallState prevState) {
        LOG.d("onCallStateChange called, newState=", newState, ", oldState=", prevState);
        CallState cs = CreateCallStateNotif(newState, prevState);
        if (cs != null) {
            m_engnCtx.cpBridge().behaviorMgr().Notify(cs);
            m_engnCtx.cpBridge().sessionDataItf().Notify(cs);
        }
        m_engnCtx.currConnMode().onCallStateChange(newState, prevState);
        m_evntsLstnr.onCallStateChange();
    }

    /**
     * Maps state pairs to call events: IDLE to OFFHOOK is outgoing, OFFHOOK to IDLE ended, RINGING
     * to OFFHOOK incoming, RINGING to IDLE unanswered. Any other pair, such as IDLE to RINGING,
     * returns null.
     */
    private CallState CreateCallStateNotif(WeFiCallState newState, WeFiCallState prevState) {
        TCallState outState = TCallState.CST_IDLE;
        if ((prevState == WeFiCallState.CALL_STATE_IDLE) && (newState == WeFiCallState.CALL_STATE_OFFHOOK)) {
            outState = TCallState.CST_OUTGOING_CALL;
        } else if ((prevState == WeFiCallState.CALL_STATE_OFFHOOK) && (newState == WeFiCallState.CALL_STATE_IDLE)) {
            outState = TCallState.CST_ENDED_CALL;
        } else if ((prevState == WeFiCallState.CALL_STATE_RINGING) && (newState == WeFiCallState.CALL_STATE_OFFHOOK)) {
            outState = TCallState.CST_INCOMING_CALL;
        } else if ((prevState == WeFiCallState.CALL_STATE_RINGING) && (newState == WeFiCallState.CALL_STATE_IDLE)) {
            outState = TCallState.CST_UNANSWERED_CALL;
        }

        return (outState == TCallState.CST_IDLE) ? null : (new CallState(WeFiTimeType.localTimeInMillis(), outState));
    }

    /**
     * Airplane mode is reported to the bridge as the device operation mode before the mode and the
     * listener are told.
     */
    @Override
    public void onAirplaneModeChanged(OSState newState) {
        LOG.ds(newState.airplaneMode() + " ");
        boolean airplaneModeOn = newState.airplaneMode();
        m_engnCtx.cpBridge().notifyDeviceOperationMode(airplaneModeOn);

        m_engnCtx.currConnMode().onAirplaneModeChanged(newState);
        m_evntsLstnr.onAirplaneModeChanged();
    }

    /**
     * Forwarded to the mode and then to the listener, with no bridge report.
     */
    @Override
    public void onFirstRunAfterCrash() {
        m_engnCtx.currConnMode().onFirstRunAfterCrash();
        m_evntsLstnr.onFirstRunAfterCrash();
    }

    /**
     * Sends the event on the caller's thread only if the first comm-cache OnChange has already
     * arrived. Otherwise CommCache_OnChange sends it later through the engine core.
     */
    @Override
    public void onEngineInitComplete() {
        LOG.ds("onEngineInitComplete called, engine initialized=", m_engineIsInitialized, ", on change arrived=", m_onChangeEventArrivedAtLeastOnce, " ");

        // first, engine init must complete
        m_engineIsInitialized = true;
        // second, we need to wait for first APMgr OnChange
        if (m_onChangeEventArrivedAtLeastOnce) {
            sendEngineInitCompleteEvent();
        }
    }

    /**
     * The mode hears of init completion before the listener.
     */
    private void sendEngineInitCompleteEvent() {
        LOG.ds(" ");
        m_engnCtx.currConnMode().onEngineInitComplete();
        m_evntsLstnr.onEngineInitComplete();
    }

    /**
     * Logging only; with a null AP or context it logs without details.
     */
    @Override
    public void onInternetTestStart(AccessPointItf ap) {
        if ((ap != null) && (m_engnCtx != null)) {
            LOG.d("onInternetTestStart(), currentAp=" + ap.GetSsid() + ", wifiIsOn=" + m_engnCtx.osState().wifiIsOn() + ", isDataAvailable(cell)=" + m_engnCtx.osState().cellInfo().isDataAvailable());
        } else {
            LOG.d("onInternetTestStart()");
        }
    }

    /**
     * Applies an internet test result only while it still matches the connected active AP, then
     * sets the end reason, forwards the result, and signals a Wi-Fi state change when the status
     * differs from the stored one.
     */
    @Override
    public void onInternetTestResults(final AccessPointItf currentAp, final WeANDSFInternetStatus inetStatus) {
        General.logMemoryState();

        // Reset before the relevance checks, so even a discarded result restarts the
        // disconnect-scan count.
        m_consequtiveDisconnectCount = 0; // We have a connection
        WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
        AccessPointItf activeAp = m_engnCtx.apMan().activeAp();
        boolean wifiIsOn = wifiCmds.isOn();

        if ((activeAp == null) || (currentAp == null) || (!wifiIsOn)) {
            LOG.d("Internet test result is not relevant anymore: isWiFiOff=" + !wifiIsOn, ", activeAp=", activeAp, ", currentAp=", currentAp);
            return;
        }

        // The offload manager is told before the BSSID match check, so it receives results for any
        // AP while Wi-Fi is on.
        if (m_offloadStateMgr != null) {
        	m_offloadStateMgr.notifyInternetTestResults(currentAp);
        }

        if (!activeAp.GetBssid().equals(currentAp.GetBssid()))
            return;

        // The old status is read before it is overwritten, for the change check below.
        WeANDSFInternetStatus oldInetStatus = m_engnCtx.engineState().inetRes();
        WiFiState wifiState = m_engnCtx.osState().wifiState();
        if (wifiState != WiFiState.CONNECTED) {
            LOG.d("Internet test result is not relevant anymore, wifi state=", wifiState, ", ignoring");
            return;
        }

        {
            try {
                m_engnCtx.engineState().setInetRes(inetStatus);

                // Verified, no-internet and captive all end the connect attempt as SUCCESS and
                // request a location; unknown records UNKNOWN.
                switch (inetStatus) {
                    case WF_INTERNET_VERIFIED:
                    case WF_NO_INTERNET:
                    case WF_CAPTIVE:
                        m_engnCtx.locationDetector().acquireCurrentLocation();
                        m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.SUCCESS);
                        break;
                    case WF_INTERNET_UNKNOWN:
                        m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.UNKNOWN);
                        LOG.w("Internet verification has failed. What could be the reason?");
                        break;
                    default:
                    	LOG.w("ConnectionSwitcher.onInternetTestResults: no state found, default called");
                    	break;
                }

                m_engnCtx.currConnMode().onInternetTestResults(currentAp, inetStatus);               
                // Example: CONNECTED stored WF_CHECK_IN_PROGRESS, so a VERIFIED result differs and
                // the listener gets onWiFiStateChanged. A second VERIFIED only logs.
                if (inetStatus != oldInetStatus) {
                	m_evntsLstnr.onWiFiStateChanged();
                } else {
                	LOG.d("Internet verification already known: ", oldInetStatus);
                }

                m_evntsLstnr.onInternetTestResult();
            } catch (Exception ex) {
                ErrorReportsMngr.errorReport(ex, "Ctx=", m_engnCtx);
            }
        }
    }

    /**
     * On the engine core, sets the user flag before triggering the scan. If the scan is not
     * triggered, the flag stays set and marks the next scan report instead.
     */
    @Override
    public void refreshScanByUser() { // GUI requested scan
        WeFiRunnable gui_req_scan_rnbl = new WeFiRunnable(ENGINE_CORE, "ConnectionSwitcher.refreshScanByUser") {
            @Override
            public void onRun() throws Exception {
                synchronized (ConnectionSwitcher.this) {
                    m_isScanRequestByUser = true; // remember this is user scan
                }
                boolean triggered = OsObjects.factory().wifiCmds().scan();
                LOG.i("GUI refresh requested, scanDone=" + triggered);
            }
        };
        gui_req_scan_rnbl.submitOnThreadPool();
    }

    /**
     * Debug toast only.
     */
    @Override
    public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
        SingleWeFiApp.debugToast(true, "Downloaded version update is no longer available");
    }

    /**
     * Converts the importance and forwards the ready update to the listener on the engine core,
     * after a debug toast and a log.
     */
    @Override
    public void ServerTalker_OnNewVersionAvailable(final String fullFilePath, final long version, final TUpdateImportance importance, final String title,
            final String details, final int fullSize) {
        WeFiRunnable new_version_rnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                StringBuilder versionDeatils = new StringBuilder("new version available: ").append(version).append(", ").append(importance).append(", ").append(title).append(", ")
                        .append(details).append(", size - ").append(fullSize);
                SingleWeFiApp.debugToast(true, versionDeatils);
                LOG.i(versionDeatils, ", full path=", fullFilePath);
                WeFiUpdateImportance nativeImportance = CrossConversion.fromTUpdateImportance(importance);
                m_evntsLstnr.onSoftwareUpdateReady(fullFilePath, nativeImportance, version, title, details, fullSize);
            }
        };
        new_version_rnbl.submitOnThreadPool();
    }

    /**
     * Debug toast only, with the success value.
     */
    @Override
    public void ServerTalker_OnVersionDownloadCompleted(boolean success) {
        SingleWeFiApp.debugToast(true, "version download completed - " + success);
    }

    /**
     * Download progress is ignored.
     */
    @Override
    public void ServerTalker_OnVersionDownloadProgress(int percentDone) {
    }

    /**
     * Debug toast with the size in bytes.
     */
    @Override
    public void ServerTalker_OnVersionDownloadSizeFound(int fullSizeInBytes) {
        SingleWeFiApp.debugToast(true, "version download size is " + fullSizeInBytes);
    }

    /**
     * Debug toast only.
     */
    @Override
    public void ServerTalker_OnVersionDownloadStart() {
        SingleWeFiApp.debugToast(true, "new version started downloading");
    }

    /**
     * A client-mode change may queue a new mode through setNextConnMode. Every property then goes
     * to whatever currConnMode returns and to the listener.
     */
    @Override
    public void onSettingsChanged(SettingsProperties property,WeFiSettingsData settings){
        switch (property){
            case CLIENT_MODE:
                switchToMonitorOrActiveMode (settings.getClientMode());
                break;
            default:
                break;
        }
        m_engnCtx.currConnMode().onSettingsChanged(property, settings);
        m_evntsLstnr.onSettingChanged(property, settings);
    }

    /**
     * Mobile data availability is reported to the bridge before the mode and the listener.
     */
    @Override
    public void onDataAvailableChanged(OSState newState) {
        boolean dataIsAvail = newState.cellInfo().isDataAvailable();
        LOG.ds(dataIsAvail, " ");
        m_engnCtx.cpBridge().notifyMobileDataAvailable(dataIsAvail);

        m_engnCtx.currConnMode().onDataAvailableChanged(newState);
        m_evntsLstnr.onDataAvailableChanged();
    }

    /**
     * Resets the polling timer with wall-clock time; the polling loop compares the stored time
     * against the engine time it is given.
     */
    @Override
    public void onLocationDetected(WeFiLocation newLocation) {
        LOG.ds("In ");
        m_lastLocationRequestedOrFoundTime = WeFiTimeType.currentTimeMillis();
        
        if (m_offloadStateMgr!= null){
            m_offloadStateMgr.notifyLocation(newLocation);
        }

        m_engnCtx.cpBridge().notifyLocationDetected(newLocation);
        m_engnCtx.engineState().setLocation(newLocation);
        m_engnCtx.currConnMode ().onNewLocationFound (newLocation);
        m_evntsLstnr.onNewLocationFound();
     }

    /**
     * The bridge is told of battery differences first, then the mode and the listener.
     */
    @Override
    public void onBatteryStateChanged(OSState newState) {
        LOG.ds("In ");
        setBatteryData(newState);
        m_engnCtx.currConnMode().onBatteryStateChanged(newState);
        m_evntsLstnr.onBatteryStateChanged();
    }

    /**
     * Compares supply, charge and status with the stored snapshot and reports each one that
     * differs, then copies the new reading into m_batteryInfo. The plugged variable means changed.
     * Example: stored charge 50, new 51, same supply and status gives only
     * notifyBatteryChargePercent(51).
     */
    private void setBatteryData(OSState newState) {
        WeFiBatteryInfo newBatteryInfo = newState.batteryInfo();

        WeFiPowerSupply oldSupply = m_batteryInfo.getPlugged();
        WeFiPowerSupply newSupply = newBatteryInfo.getPlugged();
        boolean plugged = true;
        // With no stored supply, the new supply is always reported; otherwise the converted values
        // are compared.
        if (oldSupply != null)  {
            plugged = !CrossConversion.fromWeFiPowerSupply(newSupply).equals(CrossConversion.fromWeFiPowerSupply(oldSupply));
        }
        if (plugged) {
            m_engnCtx.cpBridge().notifyPowerSupply(newSupply);
        }
        	
        int oldCharge = m_batteryInfo.getChargePercentage();
        int newCharge = newBatteryInfo.getChargePercentage();
        if (newCharge != oldCharge) {
            m_engnCtx.cpBridge().notifyBatteryChargePercent(newCharge);
        }

        WeFiBatteryStatus oldStatus = m_batteryInfo.getStatus();
        WeFiBatteryStatus newStatus = newBatteryInfo.getStatus();
        plugged = true;
        // Status follows the same rule: reported when there was no stored status or the converted
        // values differ.
        if (oldStatus != null) {
            plugged = !CrossConversion.fromWeFiBatteryStatus(newStatus).equals(CrossConversion.fromWeFiBatteryStatus(oldStatus));            
        }
        if (plugged) {
            m_engnCtx.cpBridge().notifyBatteryCharge(newStatus);            
        }

        m_batteryInfo.shallowClone(newBatteryInfo);    
    }

    /**
     * Screen on selects the screen-on auto mode and starts a scan; screen off selects the
     * screen-off mode from the helper. Nothing is queued when the current mode already has the
     * matching type.
     */
    @Override
    public void setNewConnectionMode(boolean isScreenOn) {
        WeFiConnectionModeType currentMode = m_engnCtx.currConnMode().type();
        if (isScreenOn) {
            if (!currentMode.equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON)) {
                m_engnCtx.setNextConnMode(new AutoOnScreenOnConnectionMode(m_engnCtx, true));
                OsObjects.factory().wifiCmds().scan();
            }
        } else {
            if (!currentMode.equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF)) {
                m_engnCtx.setNextConnMode(getAutoOnScreenOffConnectionMode(true));
            }
        }
    }

    /**
     * Background connectivity picks full automatic connection; otherwise the passive mode, which
     * browses and assists but does not connect on its own.
     */
    private BaseConnectionMode getAutoOnScreenOffConnectionMode(boolean firstTimeRun) {
        BaseConnectionMode res;
        if (EnginePrefs.getInstance().getBackgroundConnectivityEnabled()){
            // Full auto connection mode support
            res = new AutoOnScreenOffConnectionMode(m_engnCtx, firstTimeRun);
        } else {
            // get connection mode that browses for spots, does app assisted connect, but does not connect automatically
            res = new PassiveAutoOnScreenOffConnectionMode(m_engnCtx);
        }
        return res;
    }

    /**
     * A monitor request leaves any non-monitor mode. An active request applies only from monitor
     * mode and picks the screen-on or screen-off auto mode by screen state. Any other pair changes
     * nothing and is logged.
     */
    private void switchToMonitorOrActiveMode(ProvisionClientMode monModeRequest) {
        WeFiConnectionModeType currentMode = m_engnCtx.currConnMode().type();
        BaseConnectionMode nextMode = null;
        
        // Check if it's a mode change for the worst
        if (monModeRequest == ProvisionClientMode.MONITOR_MODE &&  (currentMode != WeFiConnectionModeType.MONITOR)) {
            nextMode = new MonitorConnectionMode(m_engnCtx);
        }
        // Check if it's the mode change for the best
        else if (monModeRequest == ProvisionClientMode.ACTIVE_MODE && (currentMode == WeFiConnectionModeType.MONITOR)) {
            if (m_engnCtx.osState().screenIsOn()) {
                nextMode = new AutoOnScreenOnConnectionMode(m_engnCtx, true);
            } else {
                nextMode = getAutoOnScreenOffConnectionMode(true);
            }
        }
        
        if (nextMode == null) {
            LOG.w("Got switchToMonitorOrActiveMode event but no real need to change the mode. monModeRequest=", monModeRequest, " current mode=", currentMode);
        } else {
            LOG.w("switchToMonitorOrActiveMode: new mode=", nextMode.type(), " monModeRequest=", monModeRequest, " current mode=", currentMode);            
            m_engnCtx.setNextConnMode(nextMode);
        }
    }

    /**
     * A null array is ignored. Otherwise the mode and the listener are told, and each profile is
     * reported to the bridge with the connected SSID and BSSID, read once before the loop.
     */
    @Override
    public void onWiFiProfilesChanged(final WeFiApProfile[] changedProfiles) {
        if (changedProfiles != null) {
            m_engnCtx.currConnMode().onWiFiProfilesChanged(changedProfiles);
            m_evntsLstnr.onProfilesChanged(changedProfiles);
            WiFiCommands cmds = OsObjects.factory().wifiCmds();
            Ssid activeSsid = cmds.getConnectedSSID();
            Bssid activeBssid = cmds.getConnectedBSSID();
            
            for (WeFiApProfile changedProf : changedProfiles ) {
                m_engnCtx.cpBridge().reportProfileChange(changedProf, activeSsid, activeBssid);
            }
        }
    }

    /**
     * Passed to the listener only.
     */
    @Override
    public void sendStatisticsEvent(WeFiStatEventsITF statEvent) {
        m_evntsLstnr.onStatisticEventSent(statEvent);
    }

    /**
     * Only stores the result; the next CommCache_OnChange hands it to the completion task.
     */
    @Override
    public void CommCache_OnAllDownloadsComplete(
            TCommCacheDownloadResult downloadResult) {
        
        LOG.d("ConnectionSwitcher.CommCache_OnAllDownloadsComplete: result=", downloadResult);
        m_lastCommCacheDownloadResult = downloadResult;
     }

    /**
     * The file list is copied so the queued task keeps its own list. The first OnChange also
     * queues the init-complete event after the completion task, if engine init has already
     * finished.
     */
    @Override
    public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> updatedFiles) {
        LOG.d("ConnectionSwitcher.CommCache_OnChange: m_lastCommCacheDownloadResult=", m_lastCommCacheDownloadResult,
                ", first OnChange event=", m_onChangeEventArrivedAtLeastOnce);
        ArrayList<WfCacheFileInfoItf> rnblFileLst = new ArrayList<WfCacheFileInfoItf>();
        rnblFileLst.addAll(updatedFiles);
        new CommCacheActionComplete(ENGINE_CORE, WeFiUtilExt.getStackTraceStr(), m_lastCommCacheDownloadResult, rnblFileLst).submitOnThreadPool();

        if (m_onChangeEventArrivedAtLeastOnce == false) {
            m_onChangeEventArrivedAtLeastOnce = true;
            if (m_engineIsInitialized) {
                new WeFiRunnable(ENGINE_CORE, "engineInitComplete") {
                    @Override
                    public void onRun() throws Exception {
                        sendEngineInitCompleteEvent();
                    }
                }.submitOnThreadPool();
            }
        }
    }

    /**
     * Marks a comm-cache download as in progress on the engine core before telling the mode and
     * the listener.
     */
    @Override
    public void CommCache_OnDownloadStart() {
        new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                SingleWeFiApp.debugToast(false, "comm-cache files:\n\nDOWNLOAD START");
                m_engnCtx.setCommCacheDwnldInPrgrs(true);
                m_engnCtx.currConnMode().CommCache_OnDownloadStart();
                m_evntsLstnr.onCommCacheDowloadStart();
            }
        }.submitOnThreadPool();

    }

    /**
     * Logging only; per-file handling happens in CommCacheActionComplete.
     */
    @Override
    public void CommCache_OnDowloadComplete(String url, String extractedFilePath, TWfHttpResult dwnldResult) {
        LOG.d("ConnectionSwitcher.CommCache_OnDowloadComplete: url=", url, ", path=", extractedFilePath, ", result=", dwnldResult);
    }

    /**
     * Known results map to short labels; any other value gives a question mark, two newlines and
     * its name.
     */
    private String TCommCacheDownloadResultToStr(TCommCacheDownloadResult dwnldResult) {
        String outStr = "?\n\n" + String.valueOf(dwnldResult);

        switch (dwnldResult) {
            case CCDR_BLOCKED_BY_TRAFFIC_REDUCTION:
                outStr = "!TRAFFIC REDUCTION!";
                break;
            case CCDR_GENERAL_FAILURE:
                outStr = "FAILURE!";
                break;
            case CCDR_NO_UPDATE_REQUIRED:
                outStr = "OK (No update)";
                break;
            case CCDR_SUCCESS:
                outStr = "OK";
                break;
        }

        return outStr;
    }

    /**
     * Strips a leading WF_HTTP_ from the result name; for example WF_HTTP_OK becomes OK.
     */
    private String TWfHttpResultString(TWfHttpResult dwnldResult) {
        String resStr = dwnldResult.name();
        if (resStr.indexOf("WF_HTTP_") == 0) {
            resStr = resStr.substring("WF_HTTP_".length());
        }
        return resStr;
    }

    /**
     * Engine-core task that handles one comm-cache change: it clears the in-progress flag,
     * processes each file, forwards the overall result and, on success, pushes all settings to the
     * listener.
     */
    private final class CommCacheActionComplete extends WeFiRunnable {

        private final TCommCacheDownloadResult m_result;
        private ArrayList<WfCacheFileInfoItf> m_rnblFileLst;

        private CommCacheActionComplete(PoolExecutor pool, String desc, TCommCacheDownloadResult dwnldResult,
                ArrayList<WfCacheFileInfoItf> rnblFile) {
            super(pool, desc);
            m_result = dwnldResult;
            m_rnblFileLst = rnblFile;
        }
        
        /**
         * Skips files not downloaded this time. A path ending in .tmp is reported but processing
         * goes on. A file must exist on disk for the mode and the listener to be told; otherwise
         * an error is reported.
         */
        void reportCommCache_OnDowloadComplete(WfCacheFileInfoItf file) {
            if (!file.WasDownLoadedNow()) {
                LOG.d("OnDowloadComplete: Not handling file since WasDownLoadedNow=false ", file);
                return;
            }

            {
                LOG.ds("In ");
                if (file.GetFilePath().endsWith(".tmp")) {
                    ErrorReportsMngr.errorReport(new Exception("Error - OnDowloadComplete: cache file with .tmp extention"), file);
                }

                // The provision change runs only for an HTTP OK result whose path, lower-cased in
                // the US locale, contains prov_.
                if ((file.GetFileDownloadResult() == TWfHttpResult.WF_HTTP_OK) && (file.GetFilePath().toLowerCase(Locale.US).indexOf("prov_") != -1)) {
                    LOG.i("OnDowloadComplete: Download new provision file");
                    m_engnCtx.OnProvisionFileChange(file.GetFilePath());
                }


                File fdwnld = new File(file.GetFilePath());
                String resultStr = TWfHttpResultString(file.GetFileDownloadResult());
                if (fdwnld.exists()) {
                    SingleWeFiApp.customerInfoToast(false, "comm-cache download:\n\n", fdwnld.getName(), "\n\n", resultStr);
                    m_engnCtx.currConnMode().CommCache_OnDowloadComplete(file.GetUrl(), file.GetFilePath(), file.GetFileDownloadResult());
                    m_evntsLstnr.CommCache_OnDowloadComplete(fdwnld.getName(), file.GetFilePath(), resultStr);
                } else {
                    ErrorReportsMngr.errorReport(new Exception("Error - OnDowloadComplete: could not find cache file"), file);
                }
            }
        }


        @Override
        public void onRun() throws Exception {
            LOG.ds("In ");
            // Cleared before the files are processed, so traffic reads after server progress are
            // no longer held back.
            m_engnCtx.setCommCacheDwnldInPrgrs(false);
            for (WfCacheFileInfoItf file : m_rnblFileLst) {
                reportCommCache_OnDowloadComplete(file);
            }

            SingleWeFiApp.debugToast(false, "comm-cache files:\n\nDOWNLOAD DONE: \n\n" + TCommCacheDownloadResultToStr(m_result));
            
            BaseConnectionMode connMode = m_engnCtx.currConnMode();
            // Traffic is read before the mode hears that all downloads are complete.
            m_engnCtx.readInterfaceTrafficInfo();
            connMode.CommCache_OnAllDownloadsComplete(m_result);
            m_evntsLstnr.onCommCacheAllDowloadComplete(m_result);
            
            // Only a successful download pushes the full settings from General to the listener.
            if (m_result == TCommCacheDownloadResult.CCDR_SUCCESS) {
                WeFiSettingsData settingsFromCross = General.getWefiSettings();
                m_evntsLstnr.onSettingChanged(SettingsProperties.ALL_SETTINGS, settingsFromCross);                
            }

        }
    }

    /**
     * Nothing to do when the cache load finishes.
     */
    @Override
    public void CommCache_OnLoadComplete() {
        // No need to do anything
    }

    /**
     * Nothing to do when the cache load starts.
     */
    @Override
    public void CommCache_OnLoadStart() {
        // No need to do anything
    }

    /**
     * Fixed cache size limit of 250 access points.
     */
    @Override
    public int GetMaxApCacheSize() {
        return 250;
    }

    /**
     * No BSSID-specific opaque object is created here; it returns null whatever default is given.
     */
    @Override
    public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid,
            WfUnknownItf defaultCreatedIfNull) {
        return null;
    }

    /**
     * No shared opaque object is created here; it returns null whatever default is given.
     */
    @Override
    public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType bcnType,
            Ssid ssid, TEncMode encMode, WfUnknownItf defaultCreatedIfNull) {
        return null;
    }

    /**
     * The community cache is always enabled.
     */
    @Override
    public boolean EnableCommunityCache() {
        return true; // Enable community cache
    }

    /**
     * Fixed limit of 3 category files.
     */
    @Override
    public int GetMaximumCategoryFiles() {
        return 3;
    }

    /**
     * Returns this object, so the CommCache callbacks above are delivered here.
     */
    @Override
    public CommunityCacheObserverItf GetComCacheObserver() {
        return this;
    }

	/**
	 * Clones each realm from the bridge into the SDK type. Without a context or bridge, an empty
	 * list is still passed to onRealmListUpdate.
	 */
	public void requestRealmsList()
	{
		ArrayList<WeFiOpnRealmInfo> outRealmList = new ArrayList<WeFiOpnRealmInfo>();
			if (m_engnCtx != null && m_engnCtx.cpBridge()!= null){
				List<WfOpnRealmItf> realmList = m_engnCtx.cpBridge().getRealms();
				int numRealms = realmList.size();
				for (int i = 0; i < numRealms ; i++) {
	   				outRealmList.add(General.cloneWfOpnRealmItf (realmList.get(i)));
	   			}
			}
		onRealmListUpdate(outRealmList);
	}

	/**
	 * Allowed profiles are left in place while the current mode is MONITOR.
	 */
	public void removeAllowedProfiles() {
		if (m_engnCtx.currConnMode().type() != WeFiConnectionModeType.MONITOR){
            WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
            wifiCmds.removeAllowedProfiles();			
		}
	}

	/**
	 * The preference goes to the bridge when it exists, then the preference list is rebuilt and
	 * published.
	 */
	@Override
	public void onSetUserPreference(WeFiSpotPreference userPreference) {
		if (m_engnCtx != null && m_engnCtx.cpBridge()!= null){
			m_engnCtx.cpBridge().setUserPreference(userPreference);
		}
		getPreferncesList();
	}
	
	/**
	 * Does nothing while the current activity name contains WeFiCaptiveBrowser; a null activity
	 * proceeds. After removal, the refreshed profile list is sent to the listener.
	 */
	public void removeProfiles(RemoveProfilesType type){

		// Make sure we are not in captive browser activity
		String currentActivity = SingleWeFiApp.getInstance().getCurrentActivity();
		if (currentActivity == null || !currentActivity.contains("WeFiCaptiveBrowser")){
			switch (type) {
			
					case REMOVE_ALL:
						// Remove all profiles, including WEFI and non-WeFi
						OsObjects.factory().wifiCmds().removeAllNetworks(true, true);
						break;
					case REMOVE_OPEN:
						// Remove Open and WEFI Profiles
						OsObjects.factory().wifiCmds().removeAllNetworks(false, true);
						break;
					case REMOVE_WEFI:
						// Remove WEFI Profiles
						WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
						// Each configured network is passed to removeWeFiProfile with its BSSID
						// unquoted and its encryption mode.
						List<WifiConfiguration> configuredNets = wifiCmds.getConfiguredNets();
						for (WifiConfiguration netCfg : configuredNets) {
							wifiCmds.removeWeFiProfile(TextUtil.removeDoubleQuotes(netCfg.BSSID), GlobalExt.fromString(netCfg.SSID), 
									wifiCmds.getWifiConfigurationEncMode(netCfg), true);
						}
						break;
					case REMOVE_ALLOWED:
						removeAllowedProfiles();
						break;
					default: break;
			}
			getProfilesList();
		}
	}

	/**
	 * Copies the configured networks before converting them, so the conversion works on its own
	 * list.
	 */
	public void getProfilesList(){
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();

		// Make a copy of the list
		List<WifiConfiguration> list = new ArrayList<WifiConfiguration>(wifiCmds.getConfiguredNets());
		
		// Prepare the objects to send to cross
		List<WeFiDetailedWiFiConf> profiles = getWeFiDetailedWiFiConf(list);
		
		m_evntsLstnr.onGetProfilesList(profiles);
	}

	/**
	 * Converts each configuration with its encryption mode text, marked as created here when its
	 * status is PFS_HAS_PROFILE_CREATED_BY_WEFI.
	 */
	private List<WeFiDetailedWiFiConf> getWeFiDetailedWiFiConf(List<WifiConfiguration> list) {
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		List<WeFiDetailedWiFiConf> profiles = new ArrayList<WeFiDetailedWiFiConf>();
		for (WifiConfiguration netCfg : list) {
			String encMode = wifiCmds.getWifiConfigurationEncMode(netCfg).toString();
			boolean isWefi = wifiCmds.getProfileStatus(netCfg).equals(TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI);
			WeFiDetailedWiFiConf wefiDetailProfile = new WeFiDetailedWiFiConf(netCfg, encMode, isWefi);
			profiles.add(wefiDetailProfile);
		}
		return profiles;
	}
  
	/**
	 * A WfException from the bridge is only logged; the realm list is refreshed either way.
	 */
	public void saveRealmCredentials(String realm, String userName, String password, boolean autoLogin)
    {
		try
		{
			m_engnCtx.cpBridge().saveRealmCredentials(realm, userName, password, autoLogin);
		} catch(WfException e)
		{
			LOG.w("Failed to saveRealmCredentials in CP for ", realm);
		}
		requestRealmsList();	
    }
    
    /**
     * Bridge failures are caught and logged here, and the realm list is refreshed either way.
     */
    public void setAcceptTermsAutoLogin(String realm, boolean dontAsk) throws WfException
	{
		try
		{
			m_engnCtx.cpBridge().setAcceptTermsAutoLogin(realm,dontAsk);
		} catch(WfException e)
		{
			LOG.w("Failed to setAcceptTermsAutoLogin in CP for ", realm);
		}
		requestRealmsList();
	}
 
	/**
	 * A missing context, bridge or list still publishes an empty list.
	 */
	public void getPreferncesList(){
		ArrayList<WeFiSpotPreference> spotPreferences = new ArrayList<WeFiSpotPreference>();
		if (m_engnCtx != null && m_engnCtx.cpBridge()!= null){
			List<WfSpotPreferenceItf> spotList = m_engnCtx.cpBridge().GetAllPreferences();
			if (spotList != null){
				int preferncesList = spotList.size();
				for (int i = 0; i < preferncesList; i++) {
					spotPreferences.add(General.cloneWfSpotPreferenceItf(spotList.get(i)));
				}
			}
		}
		onPreferncesListUpdate(spotPreferences);
	}
	
	/**
	 * The mode hears of the list before the listener.
	 */
	@Override
	public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> spotPreferences) {
		m_engnCtx.currConnMode().onPreferncesListUpdate(spotPreferences);
		m_evntsLstnr.onPreferncesListUpdate(spotPreferences);
	}

    /**
     * The mode hears of the list before the listener.
     */
    @Override
    public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> realmList) {
        m_engnCtx.currConnMode().onRealmListUpdate(realmList);
        m_evntsLstnr.onRealmListUpdate(realmList);
    }

	/**
	 * Requests a location without touching the polling timer.
	 */
	public void onLocationRequest() {
		LOG.i("Location requested");
		m_engnCtx.locationDetector().acquireCurrentLocation();		
	}

	/**
	 * Reads the same availability flag that polling sets once the 8,000 ms gap has passed.
	 */
	@Override
	public boolean ServerTalker_IsInfoAvailable() {
		return SingleServiceContext.getInstance().isInfoAvailable();
	}

	/**
	 * On the engine core, converts the request to JSON; the mode gets the request object and the
	 * listener gets the JSON text.
	 */
	@Override
	public void ServerTalker_OnBehaviourRequestSent (final ReqBehaviorV10 finalReqBehavior) {
	    WeFiRunnable onBehRequestRnbl = new WeFiRunnable(ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
	        @Override
			public void onRun() throws Exception {
	            LOG.ds("In ");
	            String reqStr = BehaviorRequestHandler.fromReqBehaviorToJsonStr (finalReqBehavior);
	            m_engnCtx.currConnMode().ServerTalker_OnBehaviourRequestSent (finalReqBehavior);
	        	m_evntsLstnr.onBehaviourRequestSent(reqStr);
	        }
	    };
	    onBehRequestRnbl.submitOnThreadPool();		
	}
	
	/**
	 * The package status is updated before the listener hears of the change.
	 */
	public void onAppChangeAction (WeFiAppChange changeType, String packageName, String packageVersion){
		WeFiPackageInfoUtil.updatePackageStatus (changeType, packageName);
		m_evntsLstnr.onAppChangeAction(changeType, packageName, packageVersion);
	}
	
	/**
	 * Unknown motion types convert to null and are not reported. The speed trend is narrowed to a
	 * byte, so 300 would become 44.
	 */
	public void setMotionType (WeFiMotionType motionType, int vehicleSpeedTrend){
		LOG.v("setMotionType=[ ", motionType, ", ", vehicleSpeedTrend, " ]");
		TMotionType tMotionType = CrossConversion.fromMotionType(motionType);
		if (tMotionType!=null){
			// only motion types known to the conversion are reported
			MotionType motionTypeEx = new MotionType(WeFiTimeType.localTimeInMillis(), tMotionType, (byte) vehicleSpeedTrend);
	    	m_engnCtx.cpBridge().behaviorMgr().Notify(motionTypeEx);
		}
	}
	
	/**
	 * Passed straight to the AP manager from CoreFactory, not through the engine context.
	 */
	public void setMotionActivity(WfMotionActivity motionActivity){
		LOG.v("setMotionType= ", motionActivity.GetType());
		CoreFactory.GetApMgr().SetMotionActivity(motionActivity);
	}
	/**
	 * Sends a timestamped pressure reading to the behavior manager when the bridge and its manager
	 * exist.
	 */
	public void setBarPressure(int pressure){
        LOG.d("setBarPressure=", pressure);
		long now = WeFiTimeType.localTimeInMillis();
		BarPressure barPressure = new BarPressure(now, pressure);
		CrossPlatformBridge cb = m_engnCtx.cpBridge();
		if (cb != null){
			BehaviorMgrItf behMgr = cb.behaviorMgr();
			if (behMgr != null){
				behMgr.Notify(barPressure);
			}
		}
	}

    /**
     * Writes false under stay_connected in the private wefi preferences with apply, then sends the
     * end event. A failure in the event call is logged without stopping the method; any other
     * failure is logged too.
     */
    private void updateStayConnectedStatus() {
        LOG.d("updateStayConnectedStatus()");
        try{
            SharedPreferences prefs = SingleWeFiApp.getInstance().App().getSharedPreferences("wefi", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("stay_connected", false);
            prefsEditor.apply();
            try{
                SingleWeFiApp.getInstance().cmds().notifyStayConnectedEvent(WeFiStayConnectedEvent.SCE_END);
            } catch (Exception e){
                LOG.e("updateStayConnectedStatus(), Exception: ", e);
            }
            LOG.d("updateStayConnectedStatus(), m_stayConnected: ", false);
        } catch (Exception e){
            LOG.e("updateStayConnectedStatus(), Exception: ", e);
        }
    }

    /**
     * The mode and then the listener are told of the uploaded file, on the engine core.
     */
    @Override
    public void UxtUploader_OnUxtFileUploaded(final String finalUxtFileName) {
        WeFiRunnable onUxtUploadedRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtilExt.getStackTraceStr()) {
            @Override
            public void onRun() throws Exception {
                LOG.ds("In ");
                m_engnCtx.currConnMode().UxtUploader_OnUxtFileUploaded(finalUxtFileName);
                m_evntsLstnr.onUxtFileUploaded(finalUxtFileName);
            }
        };
        onUxtUploadedRnbl.submitOnThreadPool();
    }

    /**
     * Acts only while a notification is stored. A null argument logs the stored one instead. The
     * listener receives null.
     */
    @Override
    public void NotifDisplayer_ClearNotification(WfNotifItf wfNotif) {
        if (m_wfOpaNotif != null) {
            // called with null when the notification is removed locally
            WfNotifItf clearedNotif = (wfNotif != null) ? wfNotif : m_wfOpaNotif;
            LOG.v("NotifDisplayer_ClearNotification wfNotif=[", clearedNotif.GetId(), ",", clearedNotif.GetTitle(), "]");
            m_wfOpaNotif = null;
            m_evntsLstnr.onOpaNotificationChanged(null);
        }
    }

    /**
     * Replaces any stored notification and passes the new one to the listener.
     */
    @Override
    public void NotifDisplayer_ShowNotification(WfNotifItf wfNotif) {
        LOG.v("NotifDisplayer_ShowNotification wfNotif=[", wfNotif.GetId(), ",", wfNotif.GetTitle(), "]");
        m_wfOpaNotif = wfNotif;
        m_evntsLstnr.onOpaNotificationChanged(wfNotif);
    }

    /**
     * Clears the stored notification itself, then runs the clear path with null so the listener is
     * told.
     */
    public void onOpaNotifRemoved() {
        if (m_wfOpaNotif != null) {
            m_wfOpaNotif.Clear();
            NotifDisplayer_ClearNotification(null);
        }
    }

}
