/*
 * Wraps the shared configuration tree built by CoreFactory in a lazily created singleton. It
 * offers typed getters and setters for engine settings and reacts when those settings change. Most
 * accessors pair an absolute branch path with a key and go through private getWfConfig/setWfConfig
 * overloads. The Java type of the default or value picks the Int32, Int64, Boolean or String
 * store, and a write that fails with WfException comes back as false. Getters fall back to a
 * literal, WeFiPrefsDefaults or WfConfDefaults when nothing is stored. Construction builds the
 * config, registers this instance as an observer on a set of paths, and caches the four scan
 * intervals (in milliseconds) and the background-connectivity flag. Later create and change
 * notifications go through handleConfigValue, which refreshes those caches and then applies any
 * collected actions through SingleServiceContext.
 */
package com.bratenor.engine.logic;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.xcpt.WfException;

import conf.TConfigValueType;
import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

class CrossConfig implements WfConfigObserverItf{
    //branches
    private static final String CONFIG_BRANCH_APP_SERVER = "/wefi/general/default_server";
    /**
     * Branch constants are absolute paths in the config tree, and key constants are names inside a
     * branch. Getters pass branch and key to the store separately, while the observer code joins
     * them into one path with buildWfConfPath.
     */
    private static final String CONFIG_BRANCH_FIND_WIFI_GENERAL = "/wefi/general/findwifi";
    private static final String CONFIG_BRANCH_FIND_WIFI_PREFERENCES = "/wefi/preferences/findwifi";
    private static final String CONFIG_BRANCH_RUNTIME = "/wefi/runtime";
    private static final String CONFIG_BRANCH_PREFERENCES = "/wefi/preferences";
    private static final String CONFIG_BRANCH_WIFI_CONTROL = "/wefi/preferences/wifi_control";
    /**
     * The "on" branch is a child of the wifi_control branch. It holds the auto-suspend minutes,
     * the two battery thresholds, the maximum Wi-Fi-off minutes and the meters-from-auto-off
     * value.
     */
    private static final String CONFIG_BRANCH_WIFI_CONTROL_ON = "/wefi/preferences/wifi_control/on";
    /**
     * The trigger branch holds the boolean flags wefiStart, favoriteLocation and pluggedIn, which
     * are read and written by the switch/startup accessors.
     */
    private static final String CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER = "/wefi/preferences/wifi_control/on/trigger";
    private static final String CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER = "/wefi/preferences/wifi_control/not_moving";
    /**
     * The "off" branch reuses the suspendMinutesAuto key name from the "on" branch, so only the
     * branch tells the two settings apart.
     */
    private static final String CONFIG_BRANCH_WIFI_CONTROL_OFF = "/wefi/preferences/wifi_control/off";
    /**
     * This runtime UXT branch is read by the UXT getters, and its "enabled" child is also one of
     * the observed paths handled in handleConfigValue.
     */
    private static final String CONFIG_BRANCH_UXT = "/wefi/runtime/uxt";
    private static final String CONFIG_BRANCH_BEHAVIOR = "/wefi/preferences/behavior";
    private static final String CONFIG_BRANCH_SPOC_SETTINGS = "/wefi/preferences/spoc";
    private static final String RUNTIME_BRANCH_BEHAVIOR_NOTIF = "/wefi/runtime/behavior_notif";
    private static final String CONFIG_BRANCH_SERVER_TALK = "/wefi/runtime/server_talk";
    private static final String CONFIG_BRANCH_SHOW_NOTIF_SETTINGS = "/wefi/preferences/notif";
    private static final String RUNTIME_BRANCH_CARRIER_AP_SELECTION = "/wefi/runtime/carrier/ap_selection";
    /**
     * The carrier Wi-Fi control branch stores the carrier enabled flag plus the customization,
     * PLMN and cell-id range integers.
     */
    private static final String RUNTIME_BRANCH_CARRIER_WIFI_CONTROL = "/wefi/runtime/carrier/wifi_control";    
    /**
     * The RSSI thresholds and the blacklist timeout are read here. The scan-interval paths built
     * from the runtime branch plus "policy" and "wifi" resolve to this same branch.
     */
    private static final String CONFIG_BRANCH_POLICY_WIFI = "/wefi/runtime/policy/wifi";
    /**
     * The dormant getters read this branch. The observer builds the same path from the runtime
     * branch plus "dormant".
     */
    private static final String CONFIG_BRANCH_DORMANT = "/wefi/runtime/dormant";
    /**
     * The confidential branch holds the persistent device id, the advertising id, the cnc counter
     * and the collect_encrypted value that is observed.
     */
    private static final String CONFIG_BRANCH_CONFIDENTIAL = "/wefi/confidential";
    private static final String CONFIG_BRANCH_DEBUG_INFO = "/wefi/runtime/debug_info_params";
    private static final String CONFIG_BRANCH_CARRIER_ADVERTISING_ID = "/wefi/runtime/carrier/adver_id";
    /**
     * The URL and key branches store string values under the key named by CONFIG_KEY_ENABLED, like
     * the flag branches beside them.
     */
    private static final String CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED_URL = "/wefi/runtime/carrier/collect_encr_url";
    private static final String CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED_KEY = "/wefi/runtime/carrier/collect_encr_key";
    private static final String CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED = "/wefi/runtime/carrier/collect_encr";

    /**
     * The server-talk minimum interval lives one level deeper, under this branch plus
     * "/intervals".
     */
    private static final String CONFIG_BRANCH_TRAFFIC_REDUCTION = "/wefi/runtime/traffic_reduction";

    //keys
    private static final String CONFIG_KEY_HOST = "host_v6";
    private static final String CONFIG_KEY_PORT = "port";
    /**
     * The find-Wi-Fi server URL key is read under the general findwifi branch. When it is absent,
     * getFindWiFiWebServerUrl builds a URL from defaults instead.
     */
    private static final String CONFIG_KEY_URL = "url_v3";

    private static final String CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS = "user_approval_for_accept_terms";

    private static final String CONFIG_KEY_TYPE = "type";
    /**
     * Several of these names map to the same "enabled" text, so the branch each call passes
     * decides which setting is meant.
     */
    private static final String CONFIG_KEY_ENABLED = "enabled", CONFIG_KEY_WIFI_CONTROL_ENABLED = "enabled",
        CONFIG_KEY_SHOW_OPN_WIFI_NOTIF = "opn", CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF = "open",
        CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF = "captive", CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF = "connected_wifi",
        CONFIG_KEY_SHOW_UGM_NOTIF = "ugm", CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL = "clear_minutes",
        CONFIG_KEY_WIFI_CONTROL_1TC = "wifi_control_1tc";

    /**
     * The same name serves as a boolean key directly under the preferences branch
     * (getAllowWifiControl) and as a path segment of the observed preferences/wifi_control/enabled
     * value.
     */
    private static final String CONFIG_KEY_WIFI_CONTROL = "wifi_control";
    private static final String CONFIG_KEY_UXT = "uxt";

    /**
     * The server id is read by getWfServerId and observed. A change that differs from the previous
     * or default id triggers a parameters-only app-info reset.
     */
    private static final String CONFIG_KEY_RUNTIME_SERVER_ID = "server_id";
    private static final String CONFIG_KEY_FCM_TOKEN = "fcm_token";
    private static final String CONFIG_KEY_RUNTIME_GROUPS = "groups";
    /**
     * The customization key name is shared with the Wi-Fi control customization constant. The
     * AP-selection and Wi-Fi control branches keep the two apart.
     */
    private static final String CONFIG_KEY_APSELECTION_CUSTOMIZATION = "customization";
    private static final String CONFIG_KEY_APSELECTION_PROHIBITED_SSIDS = "prohibited_ssids";

    /**
     * The data collection level lives under the preferences branch. Creating it or changing it
     * forces registration on the next server talk.
     */
    private static final String CONFIG_KEY_DATA_COLLECTION_LEVEL = "data_collection_level";

    private static final String CONFIG_KEY_WIFI_CONTROL_CUSTOMIZATION = "customization", CONFIG_KEY_WIFI_CONTROL_CELL_PLMN = "cell_plmn",
        CONFIG_KEY_WIFI_CONTROL_CELL_ID_MIN = "cell_id_min", CONFIG_KEY_WIFI_CONTROL_CELL_ID_MAX = "cell_id_max";

    private static final String CONFIG_KEY_WIFI_CONTROL_MARKING_RADIUS_METERS = "marking_radius_meters";
    private static final String CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION = "favoriteLocation";
    private static final String CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN = "pluggedIn";
    private static final String CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES = "suspendMinutes";
    private static final String CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO = "suspendMinutesAuto";
    private static final String CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF = "meters_from_auto_off";
    private static final String CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING = "min_battery_while_charging";
    private static final String CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING = "min_battery_while_not_charging";
    private static final String CONFIG_KEY_WIFI_CONTROL_MAX_MINUTES_WIFI_OFF = "max_minutes_wifi_off";
    private static final String CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_MODE = "lookup_radius_mode";
    private static final String CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_METERS = "lookup_radius_meters";
    private static final String CONFIG_KEY_WIFI_CONTROL_WORSE_MARK_ACCURACY_METERS = "worse_mark_accuracy_meters";
    private static final String CONFIG_KEY_WIFI_CONTROL_WORSE_LOOKUP_ACCURACY_METERS = "worse_lookup_accuracy_meters";
    private static final String CONFIG_KEY_WIFI_CONTROL_SUPPORT_PREDEFINED = "support_predefined";

    /**
     * user_conn_filter is a string that getApproveOpenNetworksEnabled and its setter treat as
     * "none" or "server". The remaining keys in this group belong to the UXT and behavior
     * branches.
     */
    private static final String CONFIG_KEY_USER_CONN_FILTER = "user_conn_filter",
            CONFIG_KEY_UXT_ENABLED = "enabled",
            CONFIG_KEY_UXT_PARTIAL_DATA_COLLECTION = "partial_data_collection",
            CONFIG_KEY_UXT_ENABLED_LOCALLY = "enabled_locally",
            CONFIG_KEY_UXT_CREATION_INTERVAL = "interval";

    /**
     * is_dormant is an int under the dormant branch. Only a value of 1 arriving through the
     * observer quits the service.
     */
    private static final String CONFIG_KEY_IS_DORMANT = "is_dormant";

    /**
     * "until" is stored as an Int64. The observer keeps a copy in EnginePrefs and may quit when it
     * moves later.
     */
    private static final String CONFIG_KEY_UNTIL = "until";

    /**
     * collect_encrypted appears only when building an observed path under the confidential branch.
     */
    private static final String CONFIG_KEY_CONFIDENTIAL_COLLECT_ENCRYPTED = "collect_encrypted";
    private static final String CONFIG_KEY_CONFIDENTIAL_CNC = "cnc";
    private static final String CONFIG_KEY_CONFIDENTIAL_PERSISTENT_DEVICE_ID = "persistent_device_id";
    private static final String CONFIG_KEY_CONFIDENTIAL_ADVERTISING_ID = "advertising_id";
    /**
     * The debug-info keys take their defaults from WfConfDefaults rather than from
     * WeFiPrefsDefaults.
     */
    private static final String CONFIG_KEY_DEBUG_INFO_ENABLED = "enabled";
    private static final String CONFIG_KEY_DEBUG_INFO_INTERVAL = "sched_interval";
    private static final String CONFIG_KEY_DEBUG_INFO_SAVE_EXT_STORAGE = "save_to_ext_dir";
    /**
     * reportedAps is read from the traffic reduction branch as an int.
     */
    private static final String CONFIG_KEY_REPORTED_APS = "reportedAps";   
    private static final String CONFIG_KEY_BANDWIDTH_URL_STATIC = "bandwidth_url_static";   
    private static final String CONFIG_KEY_BANDWIDTH_RSSI = "bandwidth_rssi";   
    /**
     * ignore_platform_limitations is a boolean under the runtime branch, with its default from
     * WeFiPrefsDefaults.
     */
    private static final String CONFIG_KEY_IGNORE_PLATFORM_LIMITATIOS = "ignore_platform_limitations";

    /**
     * createExtraVirtualSessions is stored as an int under the runtime branch.
     */
    private static final String CONFIG_KEY_EXTRA_VIRTUAL_SESSIONS = "createExtraVirtualSessions";

    // IsCollectTelephonyInfo
    private static final String CONFIG_KEY_COLLECT_TELEPHONY_INFO = "collect_telephony_info";

    // Keep alive
    private static final String CONFIG_KEY_ENB_FOREVER = "enable_forever";
    /**
     * The keep-alive keys are read as booleans from the behavior branch by package-private
     * getters.
     */
    private static final String CONFIG_KEY_ENB_IF_BAT_NOT_OPT = "enable_if_battery_optimized";
    private static final String CONFIG_KEY_ENB_IF_SCREEN_OFF = "enable_if_screen_off";

    // Extra logs
    private static final String CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS = "service_detection_extra_logging";
    /**
     * The server-talk keys are ints, except for the permitted-cells value, which is stored as a
     * string.
     */
    private static final String CONFIG_KEY_SERVER_TALK_ALWAYS_TALK = "talk_always";
    private static final String CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE = "talk_on_location_change";
    private static final String CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION = "talk_on_first_location";
    private static final String CONFIG_KEY_SERVER_TALK_PERMITED_CELLS = "server_talk_permitted_cells";
    private static final String CONFIG_KEY_SERVER_TALK_FORCE_TALK_MIN_TIME_SECS = "server_talk_force_talk_min_time_secs";

    // not moving detection
    private static final String CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS = "seconds";
    /**
     * The not-moving seconds and meters live under the not_moving branch, which is a child of
     * wifi_control.
     */
    private static final String CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS = "meters";

    /**
     * seconds_after_exhausted is stored under the "off" branch.
     */
    private static final String CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED = "seconds_after_exhausted";

    // Data collection
    private static final String CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES = "max_sess_minutes";
    /**
     * Despite the prefix, this and the next constant are used as keys under the behavior branch,
     * with literal defaults of 300 and 80.
     */
    private static final String CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS = "max_items";
    private static final String CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT = "almost_full_percent";

    //default values
    private static final int DEFAULT_APP_SERVER_PORT = 80;
    /**
     * Holds the single instance. It is volatile so the double-checked locking in unique()
     * publishes a fully constructed object to other threads.
     */
    private static volatile CrossConfig s_unique;


    /**
     * Shared logger for the engine log section, used for warnings on failed writes and for
     * observer decisions.
     */
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    // WfConfig
    private WfConfigItf            m_coreConf;
    /**
     * Cached Wi-Fi scan interval for screen on, in milliseconds. It is seeded in
     * addWfConfigObservers and updated by handleConfigValue, and a stored -1 stays -1.
     */
    private long m_scanIntervalWifiScrnOnMillis;
    /**
     * Cached cell scan interval for screen on, in milliseconds, maintained the same way as the
     * Wi-Fi screen-on value.
     */
    private long m_scanIntervalCellScrnOnMillis;
    /**
     * Cached Wi-Fi scan interval for screen off, in milliseconds, seeded at startup and refreshed
     * on change notifications.
     */
    private long m_scanIntervalWifiScrnOffMillis;
    /**
     * Cached cell scan interval for screen off, in milliseconds, seeded at startup and refreshed
     * on change notifications.
     */
    private long m_scanIntervalCellScrnOffMillis;
    /**
     * Cached background-connectivity flag. It is read as a boolean at startup, and later observer
     * updates treat any non-zero Int32 as true.
     */
    private boolean m_backgroundConnEnbld;
    /**
     * The defaults object handed to CreateWfConfig. It is kept so later getters can take defaults
     * for debug info, advertising id and scan intervals from it.
     */
    private WfConfDefaults mWfConfDefaults;

    /**
     * Private so the only way in is unique(). All setup happens in createWfConfig during
     * construction.
     */
    private CrossConfig() {
        createWfConfig();
    }

    /**
     * Uses double-checked locking: the unsynchronized null test skips locking once the instance
     * exists, and the second test inside the lock stops two threads from both constructing it.
     */
    public static CrossConfig unique() {
    	if (s_unique == null){
            synchronized (CrossConfig.class){
                if (s_unique == null){
                    s_unique = new CrossConfig();
                    LOG.i("CrossConfig instance created");
                }
            }
        }
        return s_unique;
    }

    /**
     * Builds the store at the service's cross-platform storage location with mWfConfDefaults, then
     * registers observers. Any Throwable is reported through ErrorReportsMngr rather than thrown,
     * so unique() still returns an instance, and later accessors depend on m_coreConf having been
     * set here.
     */
    private void createWfConfig() {
        try{
            String srvcCrossPlatformStrgLoc = 
                    SingleServiceContext.getInstance().
                            getCurrentCrossPlatformStorageLocation();
            mWfConfDefaults = new WfConfDefaults();
            CoreFactory.CreateWfConfig(srvcCrossPlatformStrgLoc, null, mWfConfDefaults);
            m_coreConf = CoreFactory.GetConfig();
            addWfConfigObservers();
        }catch(Throwable e){
            ErrorReportsMngr.errorReport(e);
        }
    }

    /**
     * Writes the given host and the fixed default port into the default-server branch. It throws
     * WfException when the branch is missing or Open fails. The key is closed in finally whenever
     * it was obtained, even if a Set call throws.
     */
    public void initConnectivityServer(String serverName) throws WfException {
        LOG.i("initConnectivityServer: host=", serverName);
        WfConfigKeyItf pKey = null;
        try {
            pKey = m_coreConf.GetItemByAbsolutePath(CONFIG_BRANCH_APP_SERVER);
            if( null == pKey ){
                throw new WfException( "Could not get default server key " );
            }
            pKey.Open();// may throw
            pKey.SetString( CONFIG_KEY_HOST, serverName );
            pKey.SetInt32( CONFIG_KEY_PORT, DEFAULT_APP_SERVER_PORT );
        } finally {
            if ( null != pKey ){
                pKey.Close();
            }
        }
    }

    /**
     * Returns false when the store rejects the write. getFindWiFiWebServerUrl then keeps returning
     * the built default.
     */
    public boolean setFindWiFiWebServerUrl(String url) {
        return setWfConfig(CONFIG_BRANCH_FIND_WIFI_GENERAL, CONFIG_KEY_URL, url);
    }

    /**
     * Removes only the host key, leaving any stored port in place. getConnectivityServerUrl then
     * falls back to the default app server URL.
     */
    public void resetConnectivityServer() {
        unique().removeWfConfig(CONFIG_BRANCH_APP_SERVER, CONFIG_KEY_HOST);
    }

    /**
     * After removal, getFindWiFiWebServerUrl sees null and rebuilds the URL from
     * WeFiPrefsDefaults.
     */
    public void resetFindWiFiWebServer() {
        unique().removeWfConfig(CONFIG_BRANCH_FIND_WIFI_GENERAL, CONFIG_KEY_URL);
    }

    /**
     * With the type key gone, getWfFindWiFiSearchType returns the default from WeFiPrefsDefaults.
     */
    public void resetFindWiFiSearchType() {
        unique().removeWfConfig(CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE);
    }

    /**
     * Removing wefiStart makes getTurnWiFiOnStartup fall back to the value derived from
     * engine_getWiFiOnStartup.
     */
    public void resetTurnWiFiOnStartup() {
        unique().removeWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart");
    }

    /**
     * Removing the connection filter makes getApproveOpenNetworksEnabled use the WeFiPrefsDefaults
     * setting again.
     */
    public void resetApproveAnyOpenNetwork() {
        FlowLogger.i("reset ApproveAnyOpenNetwork");
        unique().removeWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_USER_CONN_FILTER);
    }

    /**
     * The three server-talk resets remove single keys, so their getters revert to
     * WeFiPrefsDefaults values.
     */
    public void resetWfServerTalkAlwaysTalk() {
        unique().removeWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK);
    }

    public void resetWfServerTalkOnLocationChange() {
        unique().removeWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE);
    }

    public void resetWfServerTalkOnFirstLocation() {
        unique().removeWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION);
    }

    /**
     * Returns the stored host, or the default app server URL from WeFiPrefsDefaults when no host
     * is stored.
     */
    public String getConnectivityServerUrl() {
        return getWfConfig(CONFIG_BRANCH_APP_SERVER, CONFIG_KEY_HOST, WeFiPrefsDefaults.getInstance().engine_getAppServerURL());
    }

    /**
     * Falls back to the default port when none is stored. initConnectivityServer writes the same
     * value.
     */
    public int getConnectivityServerPort() {
        return getWfConfig(CONFIG_BRANCH_APP_SERVER, CONFIG_KEY_PORT, DEFAULT_APP_SERVER_PORT);
    }

    /**
     * A null default is used to detect the missing key, so a stored value wins. Otherwise the URL
     * is built by BuildUrlBySecurity from the default find-Wi-Fi server URL and "ctlClient/".
     */
    public String getFindWiFiWebServerUrl() {
        String data = getWfConfig(CONFIG_BRANCH_FIND_WIFI_GENERAL, CONFIG_KEY_URL, null);
        if (data == null)
            data = WfHttpUtils.BuildUrlBySecurity(WeFiPrefsDefaults.getInstance().engine_getFindWiFiServerUrl(), "ctlClient/");

        return data;
    }
    
    /**
     * Java overload resolution picks the store type from the default's type. A boolean default
     * reads with GetBoolean, an int default with GetInt32, a long (for example 0L) with GetInt64,
     * and a String with GetString.
     */
    private boolean getWfConfig(String branch, String key, boolean def) {
        return m_coreConf.GetBoolean(branch, key, def);
	}

    /**
     * Returns true on success. A WfException is logged with branch, key and value and turned into
     * false, while other exceptions propagate to the caller.
     */
    private boolean setWfConfig(String branch, String key, boolean value) {
		boolean ret = true;
		try {
            m_coreConf.SetBoolean(branch, key, value);
		} catch (WfException e) {
			LOG.w("caught error trying to save wfConfig ", branch, " with key ", key, " with value ", value);
			ret = false;
		}
        return ret;
    }
    
    /**
     * Reads a 32-bit integer. Callers passing an int literal default, such as 60 or 300, land
     * here.
     */
    private int getWfConfig(String branch, String key, int def) {
        return m_coreConf.GetInt32(branch, key, def);
	}
    
    /**
     * Writes a 64-bit value and reports WfException as false. It is chosen when the argument is a
     * long, as in setDebugInfoInterval.
     */
    private boolean setWfConfig(String branch, String key, long value) {
		boolean ret = true;
		try {
            m_coreConf.SetInt64(branch, key, value);
		} catch (WfException e) {
			LOG.w("caught error trying to save wfConfig ", branch, " with key ", key, " with value ", value);
			ret = false;
		}
        return ret;
    }

    /**
     * Reads a 64-bit value. Callers such as getWfDormantEndTime pass a long literal (-1L)
     * specifically to land here.
     */
    private long getWfConfig(String branch, String key, long def) {
        return m_coreConf.GetInt64(branch, key, def);
    }
    
    /**
     * Writes a 32-bit value and reports WfException as false. Every int-valued setter in this
     * class uses this overload.
     */
    private boolean setWfConfig(String branch, String key, int value) {
		boolean ret = true;
		try {
            m_coreConf.SetInt32(branch, key, value);
		} catch (WfException e) {
			LOG.w("caught error trying to save wfConfig ", branch, " with key ", key, " with value ", value);
			ret = false;
		}
        return ret;
    }

    /**
     * Reads a string. A null default lets callers such as getFindWiFiWebServerUrl and
     * getWfGroupIds tell a missing key apart from a stored one.
     */
    private String getWfConfig(String branch, String key, String def) {
        return m_coreConf.GetString(branch, key, def);
	}

    /**
     * Writes a string and returns false on WfException, logging only the branch and key.
     */
    private boolean setWfConfig(String branch, String key, String value) {
		boolean ret = true;
		try {
            m_coreConf.SetString(branch, key, value);
		} catch (WfException e) {
			// string values may hold tokens or keys, so the value is not logged
			LOG.w("caught error trying to save wfConfig ", branch, " with key ", key);
			ret = false;
		}
        return ret;
    }
	
	/**
	 * Opens the branch key and removes one value. A missing branch does nothing, and a WfException
	 * is logged rather than thrown. The key is closed in finally whenever it was obtained.
	 */
	public void removeWfConfig(String branch, String key) {
		WfConfigKeyItf pKey = null;
		try {
			pKey = m_coreConf.GetItemByAbsolutePath(branch);
			if (pKey != null) {
				pKey.Open();
				pKey.RemoveValue(key);
			}
		} catch (WfException e) {
			LOG.w("Could not erase ", branch, "/", key, ".error ", e);
		} finally {
			if (pKey != null) {
				pKey.Close();
			}
		}
	}

    /**
     * Reads the preferences/wifi_control/enabled value, defaulting to true. That is the same path
     * the observer forwards to setWfAutomaticWiFiOnEnabled.
     */
    public boolean getAutomaticWiFiOnEnabled() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_ENABLED, true);
    }

    /**
     * The 0L default routes this read to the Int64 store under the literal key
     * enabled_change_time_stamp.
     */
    public long getAutomaticWiFiOnSuspendTime(){
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, "enabled_change_time_stamp", 0L);
    }

    /**
     * Reads the carrier flag from the runtime carrier branch, separate from the user's own
     * wifi_control flag, and defaults to true.
     */
    public boolean getCarrierAutomaticWiFiOnEnabled() {
        return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_ENABLED, true);
    }

    public boolean setAutomaticWiFiOnEnabled(boolean value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_ENABLED, value);
    }

    /**
     * The carrier customization values (customization, PLMN, cell id min and max) are plain Int32
     * settings with defaults taken from WeFiPrefsDefaults.
     */
    public int getCarrierCustomization() {
        return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL,
            CONFIG_KEY_WIFI_CONTROL_CUSTOMIZATION,
                WeFiPrefsDefaults.getInstance().engine_getWifiControllerCustomization()
            );
    }

    public boolean setCarrierCustomization(int value) {
        return setWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CUSTOMIZATION, value);
    }

    public int getCarrierCustomizationPlmn() {
        return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL,
            CONFIG_KEY_WIFI_CONTROL_CELL_PLMN,
                WeFiPrefsDefaults.getInstance().engine_getWifiControllerCustomizationPlmn()
            );
    }

    public boolean setCarrierCustomizationPlmn(int value) {
        return setWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_PLMN, value);
    }

    public int getCarrierCustomizationCellIdMin() {
        return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL,
            CONFIG_KEY_WIFI_CONTROL_CELL_ID_MIN,
                WeFiPrefsDefaults.getInstance().engine_getWifiControllerCustomizationCellIdMin()
            );
    }

    public boolean setCarrierCustomizationCellIdMin(int value) {
        return setWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_ID_MIN, value);
    }

    public int getCarrierCustomizationCellIdMax() {
        return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL,
            CONFIG_KEY_WIFI_CONTROL_CELL_ID_MAX,
                WeFiPrefsDefaults.getInstance().engine_getWifiControllerCustomizationCellIdMax()
            );
    }

    public boolean setCarrierCustomizationCellIdMax(int value) {
        return setWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_ID_MAX, value);
    }

    /**
     * The "open" key and the "opn" key read by getShowOpnNetworkNotif are two independent settings
     * under the notif branch.
     */
    public int getShowOpenNetworkNotif() {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworksAvlNotification());
    }

    public boolean setShowOpenNetworkNotif(int value) {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF, value);
    }

    /**
     * This reads the extra-logging level as an int from the preferences branch.
     */
    public int getWfServiceDetactionExtraLogs() {
        return getWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS,
                WeFiPrefsDefaults.getInstance().engine_getWfServiceDetactionExtraLogs());
    }
 
   public boolean setWfServiceDetactionExtraLogs(int value) {
   	return setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS, value);
   }

    public int getShowOpnNetworkNotif() {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPN_WIFI_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworksAvlNotification());
    }

    public boolean setShowOpnNetworkNotif(int value) {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPN_WIFI_NOTIF, value);
    }
    
    public int getShowCaptiveNetworkNotif() {
    	return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworksAvlNotification());
    }
    
    public boolean setShowCaptiveNetworkNotif(int value) {
    	return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF, value);
    }

    public int getShowConnectedWiFiNotif() {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowConnectedWiFiNotification());
    }

    public boolean setShowConnectedWiFiNotif(int value) {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF, value);
    }

    public int getShowUgmNotif() {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_UGM_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowUgmNotification());
    }

    public boolean setShowUgmNotif(int value) {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_UGM_NOTIF, value);
    }

    public String getWfFindWiFiSearchType() {
        return getWfConfig(CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE,
                WeFiPrefsDefaults.getInstance().engine_getWfFindWiFiSearchType());
    }

    public boolean setWfFindWiFiSearchType(String value) {
        return setWfConfig(CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE, value);
    }

    /**
     * Defaults to the literal 1, not to a WeFiPrefsDefaults value.
     */
    public int getWfUxtEnabledLocally() {
        return getWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_ENABLED_LOCALLY,
                1);
    }

    /**
     * Reuses the enabled_locally key name, but under the behavior branch, so it is independent of
     * the UXT value above.
     */
    public int getWfBehaviorEnabledLocally() {
    	return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_UXT_ENABLED_LOCALLY, 1);
    }
    
    public boolean setWfBehaviorEnabledLocally(int enabled) {
    	return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_UXT_ENABLED_LOCALLY,
                enabled);
    }
    
    /**
     * Stores the boolean as 1 or 0 so it matches the int read by getWfUxtEnabledLocally.
     */
    public boolean setWfUxtEnabledLocally(boolean enabled) {
        return setWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_ENABLED_LOCALLY,
                (enabled == true) ? 1 : 0);
    }

    /**
     * The boolean default from WeFiPrefsDefaults is turned into 1 or 0 because the value is stored
     * as an int.
     */
    public int getWfPartialDataCollection() {
        return getWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_PARTIAL_DATA_COLLECTION,
                WeFiPrefsDefaults.getInstance().engine_getPartialDataCollection() ? 1:0);
    }

    /**
     * The write result is dropped, so a failed save is only visible in the warning log.
     */
    public void setWfPartialDataCollection(boolean enabled) {
        setWfConfig(CONFIG_BRANCH_UXT,
                CONFIG_KEY_UXT_PARTIAL_DATA_COLLECTION,
                (enabled == true) ? 1 : 0);
    }

    public int getWfUtxCreationInterval() {
        return getWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_CREATION_INTERVAL,
                WeFiPrefsDefaults.getInstance().engine_getUxtCreationInterval());
    }

    public boolean setWfUtxCreationInterval(int value) {
        return setWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_CREATION_INTERVAL, value);
    }

    public int getWfClearNotificationInterval() {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS,
                CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL,
                WeFiPrefsDefaults.getInstance().engine_getClearNotificationInterval());
    }

    public boolean setWfClearNotificationInterval(int value) {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL, value);
    }
    
    /**
     * The SPOC flag's default comes from the show-suggested-spots setting in WeFiPrefsDefaults.
     */
    public boolean getSPOCSettingEnabled() {
    	return getWfConfig(CONFIG_BRANCH_SPOC_SETTINGS, CONFIG_KEY_ENABLED, WeFiPrefsDefaults.getInstance().engine_getShowSuggestedSpots());
    }
    
    public void setSPOCSettingEnabled(boolean enabled) {
    	setWfConfig(CONFIG_BRANCH_SPOC_SETTINGS, CONFIG_KEY_ENABLED, enabled);
    }
    
    public boolean setSwitchWiFiFavoriteLocation(boolean value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION, value);
    }

    public boolean getSwitchWiFiFavoriteLocation() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION, true);
    }

    /**
     * Defaults to 0. handleConfigValue quits only when a new value of exactly 1 arrives at this
     * path.
     */
    public int getWfIsDormant() {
    	return getWfConfig(CONFIG_BRANCH_DORMANT, CONFIG_KEY_IS_DORMANT, 0);
    }
    
    /**
     * The -1L default routes the read to Int64 and is returned unchanged when no end time is
     * stored.
     */
    public long getWfDormantEndTime() {
    	return getWfConfig(CONFIG_BRANCH_DORMANT, CONFIG_KEY_UNTIL, -1L);
    }
    
    public boolean setSwitchWiFiPluggedIn(boolean value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN, value);
    }

    public boolean getSwitchWiFiPluggedIn() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN, true);
    }
    
    public boolean setSwitchWiFiSuspendMinutes(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES, value);
    }

    public int getSwitchWiFiSuspendMinutes() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES,
                WeFiPrefsDefaults.getInstance().engine_getSwitchWifiSuspendMinutes());
    }

    public boolean setSwitchWiFiOnSuspendMinutesAuto(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO, value);
    }

    public int getSwitchWiFiOnSuspendMinutesAuto() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO,
                WeFiPrefsDefaults.getInstance().engine_getSwitchWifiOnSuspendMinutesAuto());
    }

    public boolean setSwitchWiFiOffSuspendMinutesAuto(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO, value);
    }

    public int getSwitchWiFiOffSuspendMinutesAuto() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO,
                WeFiPrefsDefaults.getInstance().engine_getSwitchWifiOffSuspendMinutesAuto());
    }

    public boolean setSwitchWiFiMinBatteryWhileCharging(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING, value);
    }

    public int getSwitchWiFiMinBatteryWhileCharging() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING,
                WeFiPrefsDefaults.getInstance().engine_getSwitchWifiMinBatteryWhileCharging());
    }

    public boolean setSwitchWiFiMaxMinutesWiFiOff(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MAX_MINUTES_WIFI_OFF, value);
    }

    /**
     * Defaults to the literal 60, unlike the neighbouring "on" branch values, which take their
     * defaults from WeFiPrefsDefaults.
     */
    public int getSwitchWiFiMaxMinutesWiFiOff() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MAX_MINUTES_WIFI_OFF, 60);
    }

    public boolean setSwitchWiFiMinBatteryWhileNotCharging(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING, value);
    }

    public int getSwitchWiFiMinBatteryWhileNotCharging() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING,
                WeFiPrefsDefaults.getInstance().engine_getSwitchWifiMinBatteryWhileNotCharging());
    }

    public boolean setMetersFromAutoWifiOff(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF, value);
    }

    public int getMetersFromAutoWifiOff() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF,
                WeFiPrefsDefaults.getInstance().engine_getSwitchWifiMetersFromAutoOff());
    }

    public boolean setWifiOffSecondsAfterExhausted(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED, value);
    }

    public boolean setBehaviorFileMaxItems(int value) {
        return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS, value);
    }

    /**
     * Defaults to 300 when nothing is stored.
     */
    public int getBehaviorFileMaxItems() {
        return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS, 300);
    }

    public int getWifiOffSecondsAfterExhausted() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED,
                WeFiPrefsDefaults.getInstance().engine_getWifiOffSecondsAfterExhausted());
    }

    public boolean setNotMovingSeconds(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS, value);
    }

    public int getNotMovingSeconds() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS,
                WeFiPrefsDefaults.getInstance().engine_getNotMovingSeconds());
    }

    public boolean setNotMovingMeters(int value) {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS, value);
    }

    public int getNotMovingMeters() {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS,
                WeFiPrefsDefaults.getInstance().engine_getNotMovingMeters());
    }
    
    public boolean setBehaviorFileAlmostFullPercent(int value) {
    	return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT, value);
    }
    
    /**
     * Defaults to 80 when nothing is stored.
     */
    public int getBehaviorFileAlmostFullPercent() {
    	return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT, 80);
    }

    /**
     * The stored string "none" means approval is enabled, and any other stored string, including
     * "server", gives false (the match is case-sensitive). With nothing stored, the
     * WeFiPrefsDefaults boolean picks "none" or "server" as the default, so the result equals that
     * boolean.
     */
    public boolean getApproveOpenNetworksEnabled() {
        String value = getWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_USER_CONN_FILTER,
                                   WeFiPrefsDefaults.getInstance().engine_getApproveOpenNetworks() == true ? "none" : "server");
        return value.equals("none");
    }

    /**
     * Writes "none" for true and "server" for false, the only two values the getter distinguishes.
     */
    public boolean setApproveOpenNetworksEnabled(boolean value) {
        return setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_USER_CONN_FILTER, value ? "none" : "server");        
    }

    public boolean setWfServerTalkAlwaysTalk(int value){
    	return setWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK, value);
    }
    
    public int getWfServerTalkAlwaysTalk(){
    	return getWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK,
                WeFiPrefsDefaults.getInstance().engine_getWfServerTalkAlwaysTalk());
    }

    public boolean setWfServerTalkOnLocationChange(int value){
    	return setWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE, value);
    }
    
    public int getWfServerTalkOnLocationChange(){
    	return getWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE,
                WeFiPrefsDefaults.getInstance().engine_getWfServerTalkOnLocationChange());
    }

    public boolean setWfServerTalkOnFirstLocation(int value){
    	return setWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION, value);
    }

    /**
     * Permitted cells are kept as a single string, with the default from WeFiPrefsDefaults.
     */
    public String getWfServerTalkPermittedCells(){
    	return getWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_PERMITED_CELLS,
                WeFiPrefsDefaults.getInstance().engine_getWfServerTalkPermittedCells());
    }

    public boolean setWfServerTalkPermittedCells(String permitedCells){
    	return setWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_PERMITED_CELLS, permitedCells);
    }

    public int getWfForceTalkMinTimeSecs(){
    	return getWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_FORCE_TALK_MIN_TIME_SECS,
                WeFiPrefsDefaults.getInstance().engine_getWfForceTalkMinTimeSecs());
    }

    public boolean setWfForceTalkMinTimeSecs(int value){
    	return setWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_FORCE_TALK_MIN_TIME_SECS, value);
    }

    public String getWfServerId(){
    	return getWfConfig( CONFIG_BRANCH_RUNTIME, CONFIG_KEY_RUNTIME_SERVER_ID, WeFiPrefsDefaults.getInstance().engine_getWfServerId());
    }

    /**
     * Returns null when no groups value is stored.
     */
    public String getWfGroupIds(){
    	return getWfConfig( CONFIG_BRANCH_RUNTIME, CONFIG_KEY_RUNTIME_GROUPS, null);
    }

    /**
     * The 0L default reads cnc from the Int64 store and returns 0 when it is absent.
     */
    public long getWfConfidentialCnc() {
        return getWfConfig( CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_CNC, 0L);
    }
    
    /**
     * The int argument is widened and written with SetInt64, matching the Int64 read in
     * getWfConfidentialCnc. Success is logged through LOG.ds, and a WfException is logged and
     * returned as false.
     */
    public boolean setWfConfidentialCnc(int cnc) {
		boolean ret = true;
		try {
            m_coreConf.SetInt64(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_CNC, cnc);
            LOG.ds("setWfConfidentialCnc: CNC <- ", cnc, " ");
		} catch (WfException e) {
			LOG.w("caught error trying to save wfConfig ", CONFIG_BRANCH_CONFIDENTIAL, " with key ", CONFIG_KEY_CONFIDENTIAL_CNC, " with value ", cnc);
			ret = false;
		}
        return ret;
    }
   
    public int getWfServerTalkOnFirstLocation(){
    	return getWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION,
                WeFiPrefsDefaults.getInstance().engine_getWfServerTalkOnFirstLocation());
    }
    
    /**
     * Defaults to 60 when nothing is stored.
     */
    public int getWfBehaviorMaxSeesionMinutes(){
    	return getWfConfig( CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES, 60);
    }

    public boolean setWfBehaviorMaxSeesionMinutes(int minutes){
    	return setWfConfig( CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES, minutes);
    }

    /**
     * Stored as an int under the preferences branch, with the default from WeFiPrefsDefaults.
     */
    public int getUserApprovalForAcceptTerms(){
        return getWfConfig(CONFIG_BRANCH_PREFERENCES,
                CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS,
                WeFiPrefsDefaults.getInstance().engine_getWfUserApprovalForAcceptTerms());
    }

    public boolean setUserApprovalForAcceptTerms(int value){
        return setWfConfig(CONFIG_BRANCH_PREFERENCES,CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS, value);
    }

    /**
     * Writing this path also reaches handleConfigValue, which forces registration when the level
     * is new or different.
     */
    public int getDcLevel() {
		return getWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_DATA_COLLECTION_LEVEL,
                WeFiPrefsDefaults.getInstance().engine_getDcLevel());
	}

    public boolean setDcLevel(int dcLevel) {
		return setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_DATA_COLLECTION_LEVEL, dcLevel);
	}

    /**
     * Reads key "server" from the runtime conn_filter sub-branch, built by string concatenation.
     */
    public String getConnectivitySettings(){
    	return getWfConfig( CONFIG_BRANCH_RUNTIME + "/conn_filter", "server", "");    	
    }
    
    /**
     * Any non-zero stored value counts as enabled. The default is 1, so a missing value reports
     * true.
     */
    public boolean getServerUxtEnabled(){
    	int res = getWfConfig( CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_ENABLED, 1);
    	
    	return (res != 0);
    }
    
    /**
     * Reads the policy id from the literal runtime policy path, defaulting to 0.
     */
    public int getPolicyId(){
    	return getWfConfig( "/wefi/runtime/policy", "id", 0);    	
    }
    
    /*
     * TurnWiFiOnPref
     * 
     */
    
    public boolean setTurnWiFiOnStartup(TurnWiFiOnPref turnWiFiOnPref){
    	// Stays false unless one of the two handled enum values is written successfully.
    	boolean ret = false;
    	// Only ALWAYS_TURN_ON and NEVER_TURN_ON map to the boolean wefiStart flag.
    	switch(turnWiFiOnPref){
    		case ALWAYS_TURN_ON:
    			ret = setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", true);
    			break;
    		case NEVER_TURN_ON:
    			ret = setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", false);
    			break;
            // Any other enum value is logged and not written, and the method returns false.
            default:
    			LOG.w("initConfigValues: can't setTurnWiFiOnStartup with value TurnWiFiOnPref = "
                        , turnWiFiOnPref);
                break;
    	}
    	return ret;
    }
    
    
    /**
     * Maps the boolean flag back to the enum. True gives ALWAYS_TURN_ON and false gives
     * NEVER_TURN_ON, so no other value is ever returned.
     */
    public TurnWiFiOnPref getTurnWiFiOnStartup(){
    	TurnWiFiOnPref ret = TurnWiFiOnPref.NEVER_TURN_ON;
    	// The default is true only when engine_getWiFiOnStartup converts through fromInt to
    	// ALWAYS_TURN_ON.
    	if(getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", 
                TurnWiFiOnPref.fromInt(WeFiPrefsDefaults.getInstance().engine_getWiFiOnStartup()).equals(TurnWiFiOnPref.ALWAYS_TURN_ON) ? true : false)){
    		ret = TurnWiFiOnPref.ALWAYS_TURN_ON;
    	}
    	return ret;
    }


    /**
     * Boolean flag under the runtime behavior_notif branch, with its default from
     * WeFiPrefsDefaults.
     */
    public boolean getWfNotifBehaviorRequestSent(){
    	return getWfConfig(RUNTIME_BRANCH_BEHAVIOR_NOTIF, "notif_behavior_request_sent",
                WeFiPrefsDefaults.getInstance().engine_getWfNotifBehaviorRequestSent());
    }
    
    public boolean setWfNotifBehaviorRequestSent(boolean value){
    	return setWfConfig(RUNTIME_BRANCH_BEHAVIOR_NOTIF, "notif_behavior_request_sent", value);
    }

    /**
     * The UXT external path and the uploaded flag share the runtime UXT branch with the observed
     * enabled value.
     */
    public String getWfUxtExternalStoragePath(){
    	return getWfConfig(CONFIG_BRANCH_UXT, "uxt_external_path",
                WeFiPrefsDefaults.getInstance().engine_getWfUxtExternalStoragePath());
    }
    
    public boolean setWfUxtExternalStoragePath(String value){
    	return setWfConfig(CONFIG_BRANCH_UXT, "uxt_external_path", value);
    }

    public boolean getWfNotifUxtFileUploaded(){
    	return getWfConfig(CONFIG_BRANCH_UXT, "uxt_notif_file_sent",
                WeFiPrefsDefaults.getInstance().engine_getWfNotifUxtFileUploaded());
    }
    
    public boolean setWfNotifUxtFileUploaded(boolean value){
    	return setWfConfig(CONFIG_BRANCH_UXT, "uxt_notif_file_sent", value);
    }
    

	/**
	 * Defaults to 1000 when nothing is stored.
	 */
	public int getWfWifiWorseLookupAccuracyMeters() {
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_WORSE_LOOKUP_ACCURACY_METERS, 1000);
	}
	
	public void setWfWifiWorseLookupAccuracyMeters(int value) {
	    setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_WORSE_LOOKUP_ACCURACY_METERS, value);
	}
	
	/**
	 * Defaults to 300 when nothing is stored.
	 */
	public int getWfWifiWorseMarkAccuracyMeters() {
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_WORSE_MARK_ACCURACY_METERS, 300);
	}
	
	public void setWfWifiWorseMarkAccuracyMeters(int value) {
	    setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_WORSE_MARK_ACCURACY_METERS, value);
	}
	
	public int getWfWifiMarkingRadiusMeters() {
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_MARKING_RADIUS_METERS, 
				WeFiPrefsDefaults.getInstance().engine_getWfWifiMarkingRadiusMeters());
	}
	
	public void setWfWifiMarkingRadiusMeters(int value) {
	    setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_MARKING_RADIUS_METERS, value);
	}
	
	/**
	 * Lookup radius mode is a string, with the default from WeFiPrefsDefaults.
	 */
	public String getWfWifiLookupRadiusMode() {
		    return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_MODE,
                    WeFiPrefsDefaults.getInstance().engine_getWfWifiLookupRadiusMode());
	}
	
	public void setWfWifiLookupRadiusMode(String value) {
	    setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_MODE, value);
	}
	
	/**
	 * Defaults to 400 when nothing is stored.
	 */
	public int getWfWifiLookupRadiusMeters() {
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_METERS, 400);
	}
	
	public void setWfWifiLookupRadiusMeters(int value) {
	    setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_METERS, value);
	}
	
	public int getWfWifiSupportPredefined() {
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_SUPPORT_PREDEFINED, WeFiPrefsDefaults.getInstance().engine_getWfWifiSupportPredefined());
	}

	/**
	 * Extra virtual sessions and collect-telephony are int settings under the runtime branch, with
	 * defaults from WeFiPrefsDefaults.
	 */
	public int getWfCreateExtraVirtualSessions() {
		return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_EXTRA_VIRTUAL_SESSIONS, WeFiPrefsDefaults.getInstance().engine_getWfCreateExtraVirtualSessions());
	}

	public void setWfCreateExtraVirtualSessions(int value) {
	    setWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_EXTRA_VIRTUAL_SESSIONS, value);
	}

	public int getWfCollectTelephonyInfo() {
		return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_COLLECT_TELEPHONY_INFO, WeFiPrefsDefaults.getInstance().engine_getWfCollectTelephonyInfo());
	}

	public void setWfCollectTelephonyInfo(int value) {
	    setWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_COLLECT_TELEPHONY_INFO, value);
	}
	
	public void setWfWifiSupportPredefined(int value) {
	    setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_SUPPORT_PREDEFINED, value);
	}

	/**
	 * Static bandwidth URL string under the runtime branch, with its default from
	 * WeFiPrefsDefaults.
	 */
	public String getWfBandwidthUrlStatic() {
		return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_BANDWIDTH_URL_STATIC, WeFiPrefsDefaults.getInstance().engine_getWfBandwidthUrlStatic());
	}
	
	public void setWfBandwidthUrlStatic(String value) {
	    setWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_BANDWIDTH_URL_STATIC, value);
	}

	/**
	 * The bandwidth RSSI is stored as an int under the runtime branch.
	 */
	public int getWfBandwidthRssi() {
		return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_BANDWIDTH_RSSI, WeFiPrefsDefaults.getInstance().engine_getWfBandwidthRssi());
	}

	/**
	 * The boolean default selects GetBoolean for this runtime flag.
	 */
	public boolean getWfIgnorePlatformLimitations() {
		return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_IGNORE_PLATFORM_LIMITATIOS, WeFiPrefsDefaults.getInstance().engine_getWfIgnorePlatformLimitations());
	}

	public void setWfIgnorePlatformLimitations(boolean value) {
	    setWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_IGNORE_PLATFORM_LIMITATIOS, value);
	}
	
	public void setWfBandwidthRssi(int value) {
	    setWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_BANDWIDTH_RSSI, value);
	}
	
	/**
	 * The reported-APs limit is read from the traffic reduction branch.
	 */
	public int getWfMaxReportedAps() {
		return getWfConfig(CONFIG_BRANCH_TRAFFIC_REDUCTION, CONFIG_KEY_REPORTED_APS, WeFiPrefsDefaults.getInstance().engine_getWfMaxReportedAps());
	}
	
	public void setWfMaxReportedAps(int value) {
	    setWfConfig(CONFIG_BRANCH_TRAFFIC_REDUCTION, CONFIG_KEY_REPORTED_APS, value);
	}	
	
	/**
	 * Reads from the intervals sub-branch of traffic reduction. The setter below builds the same
	 * path.
	 */
	public int getWfServerTalkMinInterval() {
		return getWfConfig(CONFIG_BRANCH_TRAFFIC_REDUCTION + "/intervals", "srvr_interval_min_time", WeFiPrefsDefaults.getInstance().engine_getWfServerTalkMinInterval());
	}
	
	public void setWfServerTalkMinInterval(int value) {
	    setWfConfig(CONFIG_BRANCH_TRAFFIC_REDUCTION + "/intervals", "srvr_interval_min_time", value);
	}	
	
	/**
	 * AP-selection customization and prohibited SSIDs both live under the runtime carrier
	 * ap_selection branch.
	 */
	public int getApSelectCarrierCustomization() {
		return getWfConfig(RUNTIME_BRANCH_CARRIER_AP_SELECTION, 
		    CONFIG_KEY_APSELECTION_CUSTOMIZATION, 
		        WeFiPrefsDefaults.getInstance().engine_getApSelectionCustomization());
	}
	
	public void setApSelectCarrierCustomization(int value) {
	    setWfConfig(RUNTIME_BRANCH_CARRIER_AP_SELECTION, CONFIG_KEY_APSELECTION_CUSTOMIZATION, value);
	}	
	
	public String getApSelectCarrierProhibitedSsids() {
		return getWfConfig(RUNTIME_BRANCH_CARRIER_AP_SELECTION, 
		    CONFIG_KEY_APSELECTION_PROHIBITED_SSIDS,
                        WeFiPrefsDefaults.getInstance().engine_getApSelectCarrierProhibitedSsids());
	}
	
	public void setApSelectCarrierProhibitedSsids(String value) {
	    setWfConfig(RUNTIME_BRANCH_CARRIER_AP_SELECTION, CONFIG_KEY_APSELECTION_PROHIBITED_SSIDS, value);
	}	

	/**
	 * The connect and remain-connected RSSI thresholds are ints under the policy wifi branch, with
	 * defaults from WeFiPrefsDefaults.
	 */
	public int getMinRssiForConnecting() {
		return getWfConfig(CONFIG_BRANCH_POLICY_WIFI, "rssi_min_for_connecting",
                WeFiPrefsDefaults.getInstance().engine_getMinRssiForConnecting());
	}
	
	public void setMinRssiForConnecting(int value) {
	    setWfConfig(CONFIG_BRANCH_POLICY_WIFI, "rssi_min_for_connecting", value);
	}	

	public int getMinRssiToRemainConnected() {
		return getWfConfig(CONFIG_BRANCH_POLICY_WIFI, "rssi_min_to_remain_connected",
                WeFiPrefsDefaults.getInstance().engine_getMinRssiToRemainConnected());
	}
	
	public void setMinRssiToRemainConnected(int value) {
	    setWfConfig(CONFIG_BRANCH_POLICY_WIFI, "rssi_min_to_remain_connected", value);
	}
	
	/**
	 * The 0L default routes the read to Int64 and returns 0 when the value is absent.
	 */
	public long getRemoveFromBlacklistSeconds() {
		return getWfConfig(CONFIG_BRANCH_POLICY_WIFI, "tm_remove_from_blacklist_sec",
                0L);
	}

    /**
     * Returns the cached flag instead of reading the store. It is kept current by
     * addWfConfigObservers and handleConfigValue.
     */
    public boolean getBackgroundConnectivityEnabled() {
        return  m_backgroundConnEnbld;
    }

    /**
     * The four scan-interval getters return cached milliseconds, for example 30 stored seconds
     * becomes 30000. A stored -1 is returned as -1.
     */
    public long getScanIntervalWifiScrnOnMillis() {
		return  m_scanIntervalWifiScrnOnMillis;
	}
    
    public long getScanIntervalCellScrnOnMillis() {
		return  m_scanIntervalCellScrnOnMillis;
	}

    public long getScanIntervalWifiScrnOffMillis() {
		return  m_scanIntervalWifiScrnOffMillis;
	}
    
    public long getScanIntervalCellScrnOffMillis() {
		return  m_scanIntervalCellScrnOffMillis;
	}
    
    /**
     * Defaults to an empty string when no persistent device id is stored.
     */
    public String getPersistentDeviceId() {
        return getWfConfig( CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_PERSISTENT_DEVICE_ID,
                "");
    }
    
    public void setPersistentDeviceId(String persistentDeviceId) {
    	setWfConfig(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_PERSISTENT_DEVICE_ID, persistentDeviceId);
    }
    
    /**
     * Writes to this advertising id path are observed, and a changed value forces registration on
     * the next server talk.
     */
    public String getAdvertisingId() {
        return getWfConfig( CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_ADVERTISING_ID,
                "");
    }
    
    
    public void setAdvertisingId(String advertisingId) {
    	setWfConfig(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_ADVERTISING_ID, advertisingId);
    }

    /**
     * The FCM token is a string under the preferences branch.
     */
    public String getFcmToken() {
        return getWfConfig( CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_FCM_TOKEN,
                "");
    }

    public void setFcmToken(String fcmToken) {
        setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_FCM_TOKEN, fcmToken);
    }
    
    /**
     * This default and the other debug-info defaults come from the WfConfDefaults instance created
     * in createWfConfig.
     */
    public int getDebugInfoStatus() {
    	return getWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_ENABLED,
    			mWfConfDefaults.GetDebugInfoEnabled());
    }
    
    public void setDebugInfoStatus(int status) {
    	setWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_ENABLED,
    			status);
    }
    
    /**
     * The long default makes this an Int64 read, matching the long setter below.
     */
    public long getDebugInfoInterval() {
    	return getWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_INTERVAL,
    			mWfConfDefaults.GetDebugInfoInterval());
    }
    
    /**
     * A long argument selects the SetInt64 overload.
     */
    public void setDebugInfoInterval(long interval) {
    	setWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_INTERVAL, interval);
    }
    
    public boolean getDebugInfoSaveExtStorage() {
    	return getWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_SAVE_EXT_STORAGE,
    			mWfConfDefaults.GetDebugInfoSaveToExtDir());
    }
    
    public void setDebugInfoSaveExtStorage(boolean save) {
    	setWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_SAVE_EXT_STORAGE, save);
    }
    
    /**
     * The default comes from WfConfDefaults.GetSendAdvertisingId.
     */
    public boolean getSendAdvertisingId() {
		return getWfConfig(CONFIG_BRANCH_CARRIER_ADVERTISING_ID, 
				CONFIG_KEY_ENABLED,
				mWfConfDefaults.GetSendAdvertisingId());
	}
	
	public void setSendAdvertisingId(boolean enabled) {
		setWfConfig(CONFIG_BRANCH_CARRIER_ADVERTISING_ID, 
				CONFIG_KEY_ENABLED,
				enabled);
	}
	
    /**
     * Returns null when nothing is stored, since no fallback is given.
     */
    public String getCollectEncryptedUrl() {
		return getWfConfig(CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED_URL, 
				CONFIG_KEY_ENABLED,
				null);
	}
	
	public void setCollectEncryptedUrl(String url) {
		setWfConfig(CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED_URL, 
				CONFIG_KEY_ENABLED,
				url);
	}		
	
    /**
     * Same pattern as the URL getter: a string under the "enabled" key of its own branch, and null
     * when absent.
     */
    public String getCollectEncryptedKey() {
		return getWfConfig(CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED_KEY, 
				CONFIG_KEY_ENABLED,
				null);
	}
	
	public void setCollectEncryptedKey(String url) {
		setWfConfig(CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED_KEY, 
				CONFIG_KEY_ENABLED,
				url);
	}	
	
    /**
     * Defaults to true when nothing is stored.
     */
    public boolean getIsCollectEncrypted() {
		return getWfConfig(CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED, 
				CONFIG_KEY_ENABLED,
				true);
	}
	
	public void setIsCollectEncrypted(boolean enabled) {
		setWfConfig(CONFIG_BRANCH_CARRIER_COLLECT_ENCRYPTED, 
				CONFIG_KEY_ENABLED,
				enabled);
	}	
		
	/**
	 * Calls GetBoolean on the store directly instead of through the private overload. The effect
	 * is the same, with a default of true.
	 */
	public boolean getAllowWifiControl() {
		return m_coreConf.GetBoolean(CONFIG_BRANCH_PREFERENCES, 
		    CONFIG_KEY_WIFI_CONTROL,
		    		true);
	}
	
	public void setAllowWifiControl(boolean value) {
		setWfConfig(CONFIG_BRANCH_PREFERENCES, 
				CONFIG_KEY_WIFI_CONTROL,
				value);
	}
	
    /**
     * Separate preferences flag with its own key and a default of true.
     */
    public boolean getAllowWifiControl1tc() {
            return m_coreConf.GetBoolean(CONFIG_BRANCH_PREFERENCES, 
                CONFIG_KEY_WIFI_CONTROL_1TC,
                    true);
    }

    public void setAllowWifiControl1tc(boolean value) {
            setWfConfig(CONFIG_BRANCH_PREFERENCES, 
                            CONFIG_KEY_WIFI_CONTROL_1TC,
                            value);
    }
	
    /**
     * The three keep-alive getters are package-private and read booleans from the behavior branch,
     * with defaults from WeFiPrefsDefaults.
     */
    boolean getKeepAliveEnableForever() {
        return m_coreConf.GetBoolean(CONFIG_BRANCH_BEHAVIOR, 
                CONFIG_KEY_ENB_FOREVER,
                WeFiPrefsDefaults.getInstance().engine_getKeepAliveEnableForever());
    }
    boolean getKeepAliveEnableIfScreenOff() {
        return m_coreConf.GetBoolean(CONFIG_BRANCH_BEHAVIOR, 
            CONFIG_KEY_ENB_IF_SCREEN_OFF,
                WeFiPrefsDefaults.getInstance().engine_getKeepAliveEnableIfScreenOff());
    }
    boolean getKeepAliveEnableIfBatteryNotOptimized() {
        return m_coreConf.GetBoolean(CONFIG_BRANCH_BEHAVIOR, 
            CONFIG_KEY_ENB_IF_BAT_NOT_OPT,
                WeFiPrefsDefaults.getInstance().engine_getKeepAliveEnableIfBatteryNotOptimized());
    }

    /**
     * Registers this instance on 15 paths, then seeds the cached scan intervals and background
     * flag from the store. The handler only updates those caches on later create or change events.
     * If one AddObserver throws, the registrations after it are skipped, but seeding still runs.
     */
    private void addWfConfigObservers() {
        // prepare paths
        String key_preferences_wifi_control_enabled= buildWfConfPath(CONFIG_BRANCH_PREFERENCES, 
            CONFIG_KEY_WIFI_CONTROL, CONFIG_KEY_ENABLED);

        // Builds "/wefi/runtime/uxt/enabled", the same path handleConfigValue compares as
        // key_uxt_server_enabled.
        String key_runtime_uxt_enabled= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            CONFIG_KEY_UXT, CONFIG_KEY_UXT_ENABLED);
        String key_runtime_server_id= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            CONFIG_KEY_RUNTIME_SERVER_ID);
        // The dormant paths are built from the runtime branch plus "dormant" and resolve to the
        // same keys the dormant getters read.
        String key_runtime_dormant= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "dormant", CONFIG_KEY_IS_DORMANT);
        String key_runtime_until= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "dormant", CONFIG_KEY_UNTIL);

        // Four scan-interval paths under runtime/policy/wifi, each holding a value in seconds.
        String key_policy_scan_interval_wifi_scrn_on_sec = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "wifi", "scan_interval_wifi_scrn_on_sec");
        String key_policy_scan_interval_cell_scrn_on_sec = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "wifi", "scan_interval_cell_scrn_on_sec");
        String key_policy_scan_interval_wifi_scrn_off_sec= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "wifi", "scan_interval_wifi_scrn_off_sec");
        String key_policy_scan_interval_cell_scrn_off_sec = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "wifi", "scan_interval_cell_scrn_off_sec");
        String key_policy_background_connectivity = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "background_connectivity");

        // The carrier adver_id and collect_encr paths are registered at branch level, without the
        // enabled key.
        String key_carrier_advertising_id = 
                buildWfConfPath(CONFIG_BRANCH_RUNTIME, "carrier", "adver_id");
        String key_carrier_collect_encr = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "carrier", "collect_encr");
        String key_privacy_dc_level = buildWfConfPath(CONFIG_BRANCH_PREFERENCES,
            CONFIG_KEY_DATA_COLLECTION_LEVEL);
        // The confidential advertising id path matches key_privacy_advertising_id in the handler.
        String key_privacy_advertising_id = buildWfConfPath(CONFIG_BRANCH_CONFIDENTIAL,
            CONFIG_KEY_CONFIDENTIAL_ADVERTISING_ID);
        String key_privacy_collect_encrypted = buildWfConfPath(CONFIG_BRANCH_CONFIDENTIAL,
            CONFIG_KEY_CONFIDENTIAL_COLLECT_ENCRYPTED);

        // The observer callbacks arrive on WfConfig_OnValueCreated and WfConfig_OnValueChanged.
        try {
            // set observers
            m_coreConf.AddObserver(key_preferences_wifi_control_enabled, this);
            m_coreConf.AddObserver(key_runtime_uxt_enabled, this);
            m_coreConf.AddObserver(key_runtime_server_id, this);
            m_coreConf.AddObserver(key_runtime_dormant, this);
            m_coreConf.AddObserver(key_runtime_until, this);
            m_coreConf.AddObserver(key_policy_scan_interval_wifi_scrn_on_sec, this);
            m_coreConf.AddObserver(key_policy_scan_interval_cell_scrn_on_sec, this);
            m_coreConf.AddObserver(key_policy_scan_interval_wifi_scrn_off_sec, this);
            m_coreConf.AddObserver(key_policy_scan_interval_cell_scrn_off_sec, this);
            m_coreConf.AddObserver(key_policy_background_connectivity, this);
            m_coreConf.AddObserver(key_carrier_advertising_id, this);
            m_coreConf.AddObserver(key_carrier_collect_encr, this);
            m_coreConf.AddObserver(key_privacy_dc_level, this);
            m_coreConf.AddObserver(key_privacy_advertising_id, this);
            m_coreConf.AddObserver(key_privacy_collect_encrypted, this);
        } catch (WfException e) {
            // A registration failure is logged with its stack trace and does not stop
            // construction.
            LOG.e("CrossConfig.addWfConfigObservers - failed to add WfConfig Observer");
            e.printStackTrace();
        }
        // Seeding reads the same keys the observer watches, so the caches hold valid values before
        // any change notification arrives.
        String policyBranch = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy");
        // update scan scrn on (millis) wifi
        String wifiPolicyBranch = buildWfConfPath(policyBranch, "wifi");
        // Read as Int64 with a WfConfDefaults default. For example, 60 stored seconds becomes
        // 60000 ms through fromSecondsToMillis.
        long secScrnOn = m_coreConf.GetInt64(wifiPolicyBranch, "scan_interval_wifi_scrn_on_sec",
            mWfConfDefaults.GetScanIntervalWifiScrnOnSec());
        // The same local variable is reused for all four intervals, so each read must be followed
        // directly by its assignment.
        m_scanIntervalWifiScrnOnMillis = fromSecondsToMillis(secScrnOn);
        // update scan scrn on (millis) cell
        secScrnOn = m_coreConf.GetInt64(wifiPolicyBranch, "scan_interval_cell_scrn_on_sec",
            mWfConfDefaults.GetScanIntervalCellScrnOnSec());
        m_scanIntervalCellScrnOnMillis = fromSecondsToMillis(secScrnOn);
        // update scan scrn off (millis) wifi
        secScrnOn = m_coreConf.GetInt64(wifiPolicyBranch, "scan_interval_wifi_scrn_off_sec",
            mWfConfDefaults.GetScanIntervalWifiScrnOffSec());
        m_scanIntervalWifiScrnOffMillis = fromSecondsToMillis(secScrnOn);
        // update scan scrn off (millis) cell
        secScrnOn = m_coreConf.GetInt64(wifiPolicyBranch, "scan_interval_cell_scrn_off_sec", 
            mWfConfDefaults.GetScanIntervalCellScrnOffSec());
        // The background flag is read with GetBoolean at startup, whereas later updates in
        // handleConfigValue come in through the Int32 case.
        m_scanIntervalCellScrnOffMillis = fromSecondsToMillis(secScrnOn);
        // update background connectivity
        m_backgroundConnEnbld = m_coreConf.GetBoolean(policyBranch, "background_connectivity", 
            mWfConfDefaults.GetBackgroundConnectivity());
    }

    /**
     * Creation is passed on with a null old value, which handleConfigValue treats as meaning the
     * value did not exist before.
     */
    @Override
    public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) 
    {
        // Passing null as the old value is what lets creation and change be told apart in every
        // branch of the handler.
        handleConfigValue(fullPath, null, value);
    }

    @Override
    public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf value) 
    {
    }

    /**
     * Changes carry both values, so the handler can compare them.
     */
    @Override
    public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, 
        WfConfigValueItf newValue) 
    {
        // The full path decides which rule applies, and the value type decides which case of the
        // switch is used.
        handleConfigValue(fullPath, oldValue, newValue);
    }
    
    /**
     * The absolute paths are rebuilt on each call and compared to fullPath. The match sets cached
     * fields or action flags inside the try, and the actions run after the try. Flags set before
     * any exception therefore still take effect.
     */
    private void handleConfigValue(String fullPath, WfConfigValueItf oldValue,
        WfConfigValueItf newValue) {

        // prepare paths
        String key_preferences_wifi_control_enabled= buildWfConfPath(CONFIG_BRANCH_PREFERENCES, 
            CONFIG_KEY_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_ENABLED);

        String key_runtime_server_id= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            CONFIG_KEY_RUNTIME_SERVER_ID);
        String key_runtime_dormant= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "dormant", CONFIG_KEY_IS_DORMANT);
        String key_runtime_until= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "dormant", CONFIG_KEY_UNTIL);

        String key_policy_scan_interval_wifi_scrn_on_sec = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "wifi", "scan_interval_wifi_scrn_on_sec");
        String key_policy_scan_interval_cell_scrn_on_sec = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "wifi", "scan_interval_cell_scrn_on_sec");
        String key_policy_scan_interval_wifi_scrn_off_sec= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "wifi", "scan_interval_wifi_scrn_off_sec");
        String key_policy_scan_interval_cell_scrn_off_sec = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "wifi", "scan_interval_cell_scrn_off_sec");

        String key_uxt_server_enabled= buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            CONFIG_KEY_UXT, CONFIG_KEY_ENABLED);

        String key_policy_background_connectivity = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "policy", "background_connectivity");
        String key_carrier_advertising_id_enabled = 
            buildWfConfPath(CONFIG_BRANCH_RUNTIME, "carrier",
                "adver_id", CONFIG_KEY_ENABLED);
        String key_carrier_collect_encr_enabled = buildWfConfPath(CONFIG_BRANCH_RUNTIME, 
            "carrier", "collect_encr", CONFIG_KEY_ENABLED);
        String key_privacy_dc_level = buildWfConfPath(CONFIG_BRANCH_PREFERENCES,
            CONFIG_KEY_DATA_COLLECTION_LEVEL);
        String key_privacy_advertising_id = buildWfConfPath(CONFIG_BRANCH_CONFIDENTIAL,
            CONFIG_KEY_CONFIDENTIAL_ADVERTISING_ID);

        // These flags are collected first and applied together at the end, in a fixed order.
        boolean doRegister = false;
        boolean doQuitWeFi = false;
        boolean doResetAppInfo = false;
        boolean doResetAppParamOnly = false;
        boolean doCheckAdverTisingId = false;
        boolean doCheckCollectEncrypted = false;
        boolean doDcLevelChanged = false;

        // check value type
        TConfigValueType valueType = newValue.GetType();
        // Any Throwable while reading values is reported with the path and not passed back to the
        // notifier.
        try {
            int valueInt = 0; 
            switch (valueType) {
            // handle integer value
            case CVT_INT32: {
                // Only the new value is read up front. The old value is read only by the branches
                // that compare against it.
                valueInt = newValue.GetInt32Prmtv(); 
                // The user's Wi-Fi control enabled flag is forwarded only on a change, not when
                // first created.
                if (fullPath.equals(key_preferences_wifi_control_enabled)) {
                    // A null old value means creation. For example, a first write of 1 is ignored,
                    // while a later change to 0 forwards false.
                    if (oldValue != null) {
                        // update AutomaticWiFiOn enabled changes
                        boolean lvAutomaticWiFiOnEnabled = ((valueInt != 0) ? true : false);
                        SingleWeFiApp.settingChanger().setWfAutomaticWiFiOnEnabled(lvAutomaticWiFiOnEnabled);
                    }
                }else if(fullPath.equals(key_runtime_dormant)) {
                    // Only a value of exactly 1 quits. A change to 0 or any other number does
                    // nothing here.
                    if (valueInt == 1) {
                        LOG.d("quitSrvcDueDrmnt: is_dormant mode changed to true - quit WeFi");
                        doQuitWeFi = true;
                    }
                }else if (fullPath.equals(key_uxt_server_enabled)) {
                    // update only if value changed or first UXT create for this value.
                    // additionally, create first value only if disabled (to reset existing settings).
                    if (oldValue != null || valueInt != 1) {
                        // The full reset is chosen (not parameters only). For example, creating
                        // the value with 1 does nothing, while creating it with 0 or changing it
                        // in any way resets.
                        doResetAppInfo = true;
                        doResetAppParamOnly = false;
                        LOG.d("serverUxtValueChanged - new value=", valueInt);
                    }
                }else if (fullPath.equals(key_policy_background_connectivity)) {
                    // update background connectivity
                    m_backgroundConnEnbld = ((valueInt != 0) ? true : false);
                } else if (fullPath.equals(key_carrier_advertising_id_enabled)) {
                    // Triggers only on a transition to 1 from absent or 0. For example, a change
                    // from 1 to 1 or from 0 to 2 does not trigger.
                    if (valueInt == 1 &&
                        (oldValue == null || oldValue.GetInt32() == 0)) {
                        doCheckAdverTisingId = true;
                    }
                    LOG.d("advertisingIdEnabled - new value=", valueInt);
                } else if (fullPath.equals(key_carrier_collect_encr_enabled)) {
                    // Same transition rule as the advertising-id flag, leading to a
                    // collect-encrypted check.
                    if (valueInt == 1 &&
                        (oldValue == null || oldValue.GetInt32() == 0)) {
                        doCheckCollectEncrypted = true;
                    }
                    LOG.d("collectEncryptedEnabled - new value=", valueInt);
                }else if (fullPath.equals(key_privacy_dc_level)) {
                    // A newly created dc level, or one that differs from the previous value,
                    // forces registration on the next server talk.
                    int oldValueInt = (oldValue != null) ? oldValue.GetInt32Prmtv() : 0;
                    // With no old value the level counts as changed. With an old value it counts
                    // only if different, so 2 to 2 does nothing and 1 to 3 forces registration.
                    if (oldValue == null || valueInt != oldValueInt) {
                        doDcLevelChanged = true;
                    }
                    LOG.d("dcLevel - new value=", valueInt);
                }

                break;
            }
            // handle long value
            case CVT_INT64: {
                // Int64 values cover the dormant end time and the four scan intervals in seconds.
                long valueLong = newValue.GetInt64Prmtv();
                // The dormant end time is acted on only when it changes, not when first created.
                if(fullPath.equals(key_runtime_until)) {
                    if (oldValue != null) {
                        long oldValueLong = -1;
                        if (oldValue != null) {
                                oldValueLong = oldValue.GetInt64Prmtv();
                        }
                        // A zero end time is neither copied to EnginePrefs nor able to quit.
                        if (valueLong != 0) {
                            // set WfPrefs as well.
                                EnginePrefs.getInstance().
                                setDormantEndTime(valueLong);
                                // Quits only when an existing non-zero end time moves later. For
                                // example, 1000 to 2000 quits, 0 to 2000 only stores the value,
                                // and 2000 to 1000 only stores it.
                                if ((oldValueLong != 0) && (valueLong > oldValueLong)) {
                                        LOG.d("quitSrvcDueDrmnt: dormant end time changed to:", valueLong, " - quit WeFi");
                                        doQuitWeFi = true;
                                }
                        }
                    }
                }else if (fullPath.equals(key_policy_scan_interval_wifi_scrn_on_sec)) {
                    // Each scan interval is converted to milliseconds and replaces the value
                    // cached by addWfConfigObservers.
                    m_scanIntervalWifiScrnOnMillis = fromSecondsToMillis(valueLong);
                }else if (fullPath.equals(key_policy_scan_interval_cell_scrn_on_sec)) {
                    m_scanIntervalCellScrnOnMillis = fromSecondsToMillis(valueLong);
                }else if (fullPath.equals(key_policy_scan_interval_wifi_scrn_off_sec)) {
                    m_scanIntervalWifiScrnOffMillis = fromSecondsToMillis(valueLong);
                }else if (fullPath.equals(key_policy_scan_interval_cell_scrn_off_sec)) {
                    m_scanIntervalCellScrnOffMillis = fromSecondsToMillis(valueLong);
                } 
                break;    
            }
            // String values cover the server id and the confidential advertising id.
            case CVT_STRING: {
                String newStringValue = newValue.GetString();
                String oldStringValue = "";
                // When the server id is first created, it is compared to the WeFiPrefsDefaults id
                // ignoring case. When it changes, it is compared to the old id ignoring case.
                if(fullPath.equals(key_runtime_server_id)){
                    String serverIdDefault = WeFiPrefsDefaults.getInstance().engine_getWfServerId();
                    if(oldValue != null) oldStringValue = oldValue.GetString();
                    boolean serverIdNewChangedForDefault = false;
                    boolean serverIdNewChangedForExisting = false;
                    // For example, creating the id with the default text in different case does
                    // not reset, while any other text does.
                    if(oldValue == null && !newStringValue.equalsIgnoreCase(serverIdDefault)){
                        serverIdNewChangedForDefault = true;
                    }
                    // A change that only alters letter case is ignored.
                    if(oldValue != null && !newStringValue.equalsIgnoreCase(oldStringValue)){
                        serverIdNewChangedForExisting = true;
                    }
                    // A server id reset asks for a parameters-only app-info reset, unlike the full
                    // reset chosen for the UXT flag.
                    if(serverIdNewChangedForDefault || serverIdNewChangedForExisting){
                        doResetAppInfo = true;
                        doResetAppParamOnly = true;
                        LOG.d("serverIdValueChanged - new value=", newStringValue);
                    }
                }else if (fullPath.equals(key_privacy_advertising_id)) {
                        String newAdvertisingIdValue = newStringValue;
                        String oldAdvertisingIdValue = "";
                        if (oldValue != null) {
                            oldAdvertisingIdValue = oldValue.GetString();
                        }

                        // The comparison is case-sensitive. With no old value, the old side is
                        // taken as the empty string, so any non-empty new id forces registration.
                        boolean forceReg =
                            !newAdvertisingIdValue.equals(oldAdvertisingIdValue);
                        doRegister = forceReg;
                        LOG.d("advertisingId - new value=", newStringValue);
                }

                break;
            }
            // Boolean and any other value types reach this case and are only logged.
            default:
                LOG.e("Unsupported TConfigValueType = ", valueType);
                break;
            }
        } catch(Throwable t) {
            // Reporting here does not clear flags already set, so the actions below can still run.
            ErrorReportsMngr.errorReport(t,
                    "Failed to handle configuration value, fullPath=", fullPath);
        }

        // apply actions
        if (doQuitWeFi) {
            // Quitting is applied before the other actions.
            SingleServiceContext.getInstance().cmds().quitWeFi();
        }
        // A single call sets at most one reset source, so doResetAppParamOnly comes from either
        // the UXT rule (false) or the server id rule (true).
        if (doResetAppInfo) {
            SingleServiceContext.getInstance().resetAppInfoAndSend("change uxt/ server id in server",
                doResetAppParamOnly);
        }
        // The cmds() result is cast to ServiceCmds to reach the advertising-id check, passing
        // true.
        if (doCheckAdverTisingId) {
            ((ServiceCmds)SingleServiceContext.getInstance().cmds()).checkAdvertisingId(true);
        }
        // The same cast is used to run the collect-encrypted check with true.
        if (doCheckCollectEncrypted) {
            ((ServiceCmds)SingleServiceContext.getInstance().cmds()).checkCollectEncrypted(true);
        }
        // A data collection level change and an advertising id change both force registration
        // through the same call.
        if (doDcLevelChanged) {
            SingleServiceContext.getInstance().forceRegisterOnNextServerTalk();
        }
        if (doRegister) {
            SingleServiceContext.getInstance().forceRegisterOnNextServerTalk();
        }

    
    }

    /**
     * Joins the parts with '/', adding a separator only when the built text does not already end
     * in one. For example, ("/wefi/runtime", "policy", "wifi") gives "/wefi/runtime/policy/wifi".
     * At least one part is required, and the first part must be non-empty for the charAt check.
     */
    private String buildWfConfPath(String ... branch) {
        int branch_len = branch.length;
        // The first part is copied as-is, so absolute paths keep their leading slash.
        StringBuilder sb = new StringBuilder(branch[0]);
        for (int i = 1; i < branch_len;++i) {
            // Avoids a double slash when a part already ends in '/'. For example, ("/a/", "b")
            // gives "/a/b".
            if (sb.charAt(sb.length()-1) != '/') {
                sb.append('/');
            }
            sb.append(branch[i]);
        }
        return sb.toString();
    }

    /**
     * Multiplies seconds by 1000 in long arithmetic, for example 45 becomes 45000. The value -1 is
     * passed through unchanged rather than becoming -1000.
     */
    private long fromSecondsToMillis(long valueLong) {
        return (valueLong != -1)? valueLong * 1000L: -1L;
    }
}
