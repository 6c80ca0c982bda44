/*
 * Owns the OS broadcast receivers and phone listeners that all feed one OsContext, and answers
 * requests from the connection side of the engine through OsRequestLstnr. registerReceivers seeds
 * the last connect request and attempted MAC from the current Wi-Fi connection, tears down any
 * previous receivers, creates fresh ones, registers them, initialises the context and starts the
 * phone state listener, retrying after 5 seconds for as long as listen keeps failing. destroy
 * unregisters everything again. The OsRequestLstnr callbacks record the SSID and MAC of connection
 * attempts and a profiles-changed flag in the shared context. checkMobileDataAvailable takes a
 * mobile data snapshot and runs a MobileDataAvailableReceiver either inline on the engine core
 * thread or through onReceive.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.WeFiBroadcastReceiver;
import com.bratenor.infra.WeFiPhoneStateListener;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiScheduledFuture;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

public class OSEventsDispatcher implements OsRequestLstnr {

    static final int UNMEASURED_CELL_SIGNAL = -1;
    static final int MIN_CELL_DBM = -119;

    private LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);

    /**
     * Created once in the constructor and handed to every receiver built here, so all of them read
     * and write the same OS state, listener and connect-request data.
     */
    private OsContext m_osCtx;

    /**
     * Besides being the phone listener, a non-null value is what keeps the retry task going;
     * unregisterReceivers clears it, which stops further retries.
     */
    private WeFiPhoneStateListener m_cellReceiver;
    private PhoneCallReceiver m_callReceiver;
    private WeFiBroadcastReceiver m_screenOffReceiver;
    private WeFiBroadcastReceiver m_screenOnReceiver;
    private WeFiBroadcastReceiver m_userPresentReceiver;
    private WeFiBroadcastReceiver m_supplicantStateChangedReceiver;
    private WeFiBroadcastReceiver m_scanReceiver;
    private WeFiBroadcastReceiver m_networkStateChangedReceiver;
    private WeFiBroadcastReceiver m_wifiStateChangedReceiver;
    private WeFiBroadcastReceiver m_airplaneModeChangedReceiver;
    private WeFiBroadcastReceiver m_rssiChangedReceiver;
    private WeFiBroadcastReceiver m_netIdChangedReceiver;
    private WeFiBroadcastReceiver m_batteryStateReceiver;
    
    /**
     * True once listen succeeded; the retry task does nothing while it is true.
     */
    private boolean m_phoneStateListenerRegistered = false;

    private WeFiScheduledFuture m_scheduled ;
    // Retries registering the phone state listener until it succeeds
    private WeFiTimerTask m_register_ps_listener = new WeFiTimerTask("register_ps_listener_task",false) {
        @Override
        public void onTimerRun() {
            LOG.d("m_register_ps_listener");
            
            // A null listener means the receivers were unregistered, so the retries stop.
            if (!m_phoneStateListenerRegistered && m_cellReceiver != null) {
                
                // Same base flags as registerReceivers, without the call-state flag that the
                // registration path may add.
                int flags = PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY;
                
                // API level 7 and above use the signal-strengths flag; older levels use the single
                // signal-strength flag.
                if (GlobalExt.apiLevel() >= 7) {
                    flags |= PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
                } else {
                    flags |= PhoneStateListener.LISTEN_SIGNAL_STRENGTH;
                }
            
                // On failure another one-shot attempt is scheduled, so retries repeat every 5
                // seconds until listen succeeds or m_cellReceiver is cleared.
                m_phoneStateListenerRegistered = OsObjects.factory().cellCmds().listen(m_cellReceiver,flags);
                
                if (!m_phoneStateListenerRegistered)
                    schedulePhoneStatePermChecker();
            }
        }};
    
    public OSEventsDispatcher(OsStateSetter argOsSetter) {
        m_osCtx = new OsContext(argOsSetter);
    }

    /**
     * Only unregisters; the context, its state and the registered listener stay as they are.
     */
    public void destroy(Context cntxt) {
        LOG.ds("Started ");
        
        unregisterReceivers(cntxt);
    }

    @Override
    public boolean didProfilesChanged() {
        // The flag is set by network-state broadcasts and by disabledNetwork, and cleared only by
        // profilesReadDone, so it reports any change since the last read.
        return m_osCtx.getProfilesChanged(); 
    }
    
    @Override
    public void profilesReadDone() {
        m_osCtx.setProfilesChanged(false);
    }
    
    // An event from SDK
    @Override
    public void onWiFiProfilesChanged(WeFiApProfile[] profiles) {
        // Dropped when no listener has been registered yet.
        if (m_osCtx.getOsLstnr() != null) {
            m_osCtx.getOsLstnr().onWiFiProfilesChanged(profiles);
        }
    }

    public OSState getOsState() {
        return m_osCtx.osState();
    }

    public void registerListener(OSEventsLstnr argLtsnr) {
        LOG.ds("Started ");
        
        m_osCtx.setOsLstnr(argLtsnr);
    }

    public void registerReceivers(Context argContext) {
        LOG.ds("Started ");

        WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
        // Init the last connect request with the currently connected ssid
        Ssid connectedSSID = wifiCmds.getConnectedSSID();
        // Seeding with the current connection makes a network already connected before
        // registration count as the last requested one.
        m_osCtx.setLastConnectRequest(connectedSSID);

        Bssid connectedBSSID = wifiCmds.getConnectedBSSID();
        if (connectedBSSID != null) {
            m_osCtx.setLastKnownAttemptedMac(connectedBSSID.toString());
        }
        
        // unregister first!
        unregisterReceivers(argContext);
        // create receivers before we want to register those
        createAllReceivers();
        
        // Receivers are registered only after unregisterReceivers and createAllReceivers, so a
        // second call replaces the earlier receivers instead of registering them twice.
        m_screenOffReceiver.register(argContext);
        m_screenOnReceiver.register(argContext);
        m_userPresentReceiver.register(argContext);

        m_networkStateChangedReceiver.register(argContext);
        m_wifiStateChangedReceiver.register(argContext);
        m_scanReceiver.register(argContext);
        m_supplicantStateChangedReceiver.register(argContext);
        m_airplaneModeChangedReceiver.register(argContext);
        m_netIdChangedReceiver.register(argContext);
        m_rssiChangedReceiver.register(argContext);
        m_callReceiver.register(argContext);
        
        // The Intent returned by register is kept and read by extractBatteryInfo only at the end,
        // after the context has been initialised; Android keeps the last battery broadcast sticky,
        // so it holds the current battery state.
        Intent batteryIntent = m_batteryStateReceiver.register(argContext);
        
        int flags = PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY;
        
        if (GlobalExt.apiLevel() >= 7) {
            flags |= PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
        } else {
            flags |= PhoneStateListener.LISTEN_SIGNAL_STRENGTH;
        }
        
        // initialise the context before listening to phone state changes
        m_osCtx.init(argContext);

        // call state is only tracked with full data collection
        if (!EnginePrefs.getInstance().getPartialDataCollection()) {
            flags |= PhoneStateListener.LISTEN_CALL_STATE;
        }
        
        // A failed listen does not stop registration; the retry task takes over.
        m_phoneStateListenerRegistered = OsObjects.factory().cellCmds().listen(m_cellReceiver,flags);
        
        if (!m_phoneStateListenerRegistered)
            schedulePhoneStatePermChecker();
        
        // Runs last, after init, so battery data lands in an initialised context.
        m_osCtx.extractBatteryInfo(batteryIntent);
    }

    private void schedulePhoneStatePermChecker() {
        // One-shot task after 5000 ms; the task schedules the next attempt itself if listen fails
        // again.
        m_scheduled = WeFiThreadPool.scheduleOneTimeTask(m_register_ps_listener,5000);
    }

    private void unregisterReceivers(Context argContext) {
        LOG.ds("Started ");

        // One try covers all receivers, so an exception in one unregister skips the rest and
        // leaves their fields non-null.
        try {
            if (m_screenOffReceiver != null) {
                m_screenOffReceiver.unregister(argContext);
                m_screenOffReceiver = null;
            }
            if (m_screenOnReceiver != null) {
                m_screenOnReceiver.unregister(argContext);
                m_screenOnReceiver = null;
            }
            if (m_userPresentReceiver != null) {
                m_userPresentReceiver.unregister(argContext);
                m_userPresentReceiver = null;
            }
            if (m_networkStateChangedReceiver != null) {
                m_networkStateChangedReceiver.unregister(argContext);
                m_networkStateChangedReceiver = null;
            }
            if (m_wifiStateChangedReceiver != null) {
                m_wifiStateChangedReceiver.unregister(argContext);
                m_wifiStateChangedReceiver = null;
            }
            if (m_scanReceiver != null) {
                m_scanReceiver.unregister(argContext);
                m_scanReceiver = null;
            }
            if (m_supplicantStateChangedReceiver != null) {
                m_supplicantStateChangedReceiver.unregister(argContext);
                m_supplicantStateChangedReceiver = null;
            }
            if (m_airplaneModeChangedReceiver != null) {
                m_airplaneModeChangedReceiver.unregister(argContext);
                m_airplaneModeChangedReceiver = null;
            }
            if (m_netIdChangedReceiver != null) {
                m_netIdChangedReceiver.unregister(argContext);
                m_netIdChangedReceiver = null;
            }
            if (m_batteryStateReceiver != null) {
                m_batteryStateReceiver.unregister(argContext);
                m_batteryStateReceiver = null;
            }
            if (m_rssiChangedReceiver != null) {
                m_rssiChangedReceiver.unregister(argContext);
                m_rssiChangedReceiver = null;
            }
            if (m_cellReceiver != null) {
                // The phone listener is removed by listening with LISTEN_NONE, then cleared, which
                // also stops a pending retry.
                OsObjects.factory().cellCmds().listen(m_cellReceiver, PhoneStateListener.LISTEN_NONE);
                m_cellReceiver = null;
            }
            if (m_callReceiver != null) {
                m_callReceiver.unregister(argContext);
                m_callReceiver = null;
            }
        } catch (Exception e) {
            LOG.e("EngineService.unregisterReceivers: ", e.toString());
        }
    }


    @Override
    public void onProfileCreatedResult(boolean success, Ssid ssid, String macAddress, WifiConfiguration config, boolean isInstabilityLockUsed) {
        // Success records the SSID and MAC of the new profile; failure clears both to null.
        if (success) {
            m_osCtx.setLastKnownAttemptedMac(macAddress);
            m_osCtx.setLastConnectRequest(ssid);
        } else {
            m_osCtx.setLastKnownAttemptedMac(null);
            m_osCtx.setLastConnectRequest(null);
        }
    }

    @Override
    public void disabledNetwork(Ssid disabledNwSsid) {
        // The last connect request is cleared only when it matches the disabled SSID; the profiles
        // flag is set in every case, including a null SSID.
        if (disabledNwSsid != null) {
            if (m_osCtx.lastConnectRequest() != null) {
                if (disabledNwSsid.equals(m_osCtx.lastConnectRequest())) {
                    // Reset the last connect request so from now on no changes
                    // will be acknowledged for this network
                    m_osCtx.setLastConnectRequest(null);
                }
            }
        }
        
        m_osCtx.setProfilesChanged(true);
    }

    @Override
    public void onStartingConnect(Ssid ssid, String macAddress, TEncMode encMode, String p, boolean restrictedScanPaused, WeFiAPInfo.EapConfig eapConfig) {
        // Each connection attempt overwrites the previous SSID and MAC.
        m_osCtx.setLastKnownAttemptedMac(macAddress);
        m_osCtx.setLastConnectRequest(ssid);
    }

    /**
     * Uses a made-up SSID and not null, so the context holds a request that matches no real
     * network.
     */
    @Override
    public void onDisableAllNetworksRequested() {
        // Disable by setting an unreal SSID - we don't want a "null"!
        m_osCtx.setLastConnectRequest(Ssid.FromString("cellConnectionSelected"));
    }

    private void createAllReceivers() {
        LOG.ds("Started ");

        // Each broadcast receiver is built with the one action it handles, and all share m_osCtx.
        m_screenOffReceiver = new ScreenOffReceiver(m_osCtx, Intent.ACTION_SCREEN_OFF);
        m_screenOnReceiver = new ScreenOnReceiver(m_osCtx, Intent.ACTION_SCREEN_ON);
        m_userPresentReceiver = new UserPresentReceiver(m_osCtx, Intent.ACTION_USER_PRESENT);
        m_scanReceiver = new ScanReceiver(m_osCtx, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        m_supplicantStateChangedReceiver = new SupplicantStateChangedReceiver(m_osCtx, WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        m_wifiStateChangedReceiver = new WiFiStateChangedReceiver(m_osCtx, WifiManager.WIFI_STATE_CHANGED_ACTION);
        m_networkStateChangedReceiver = new NetworkStateChangedReceiver(m_osCtx, WifiManager.NETWORK_STATE_CHANGED_ACTION);        
        m_netIdChangedReceiver = new NetIdChangedReceiver(m_osCtx, WifiManager.NETWORK_IDS_CHANGED_ACTION);
        m_batteryStateReceiver = new BatteryStateReceiver(m_osCtx, Intent.ACTION_BATTERY_CHANGED);

        m_airplaneModeChangedReceiver = new AirplaneModeChangedReceiver(m_osCtx, Intent.ACTION_AIRPLANE_MODE_CHANGED);
        m_rssiChangedReceiver = new RssiChangedReceiver(m_osCtx, WifiManager.RSSI_CHANGED_ACTION);
        
        // these are not receivers - just listeners (ok we called them receivers...)
        m_cellReceiver = new PhoneStateReceiver(m_osCtx);
        // The call receiver is the only one built without the shared context.
        m_callReceiver = new PhoneCallReceiver();
    }

    public void checkMobileDataAvailable() {
        CellCommands cellCmds = OsObjects.factory().cellCmds();
        // The availability flag is read now and fixed in the receiver's snapshot.
        boolean bIsDataAvailable = cellCmds.isDataAvailable();
        NetworkInfo argActiveNetworkInfo = null;
        
        // fetch current connected network info only if we are not connected to a wifi network
        if (!WiFiState.CONNECTED.equals(m_osCtx.osState().m_wifiState)) {
            // Active network info is fetched only when the recorded Wi-Fi state is not CONNECTED;
            // otherwise null is passed, which makes MobileDataAvailableReceiver skip the cell data
            // state correction.
            argActiveNetworkInfo = cellCmds.getActiveNetworkInfo();
        }
        
        MobileDataAvailableReceiver bcstr = new MobileDataAvailableReceiver(m_osCtx, bIsDataAvailable, argActiveNetworkInfo);
        
        // On the ENGINE_CORE thread the work runs inline via inReceive; on other threads it goes
        // through EventReceiver.onReceive with a null context and intent.
        if (Thread.currentThread().getName().equals(PoolExecutor.ENGINE_CORE.name())) {
            bcstr.inReceive(null, null, null);
        }
        else {
            bcstr.onReceive(null, null);   
        }
    }
}
