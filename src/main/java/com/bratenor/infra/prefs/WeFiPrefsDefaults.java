/*
 * Serves default preference values for an engine and its UI through one lazily created instance.
 * Nearly every instance getter passes one typed parameter constant to a WeFiPrefsDefaultsParamsMgr
 * and returns the string, boolean, int or long it gives back, sometimes turning the string into an
 * enum first. A few values are worked out here instead. The engine version string packs the
 * platform and application ids into its last part and is cached, the remote action name is built
 * once at construction from the multiple-service action name, and two connection-manager flags
 * both come from one mode string. The static methods return fixed key strings and two fixed zero
 * times without touching any instance state, and setContext hands an Android Context to the params
 * manager's static setter.
 */
package com.bratenor.infra.prefs;

import android.content.Context;

import com.bratenor.sdk.common.InstallationTagSuffix;
import com.bratenor.sdk.common.WeFiAnalyticsEvents;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;

/**
 * Besides the cached version and the remote action name, the class keeps no preference values of
 * its own. Every other getter asks the params manager again on each call, so it reflects whatever
 * the manager returns at that moment.
 */
public class WeFiPrefsDefaults {

	/**
	 * Shared logger for the infra section. In this class it is used only to report a revision that
	 * fails to parse as an int.
	 */
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	/**
	 * Set by the first getInstance call, then returned by every later call.
	 */
	private static WeFiPrefsDefaults s_singelton = null;
	/**
	 * Cache for engine_getEngineVersion. Null means the version has not been built yet; after the
	 * first call it stays set, so the version is assembled at most once per instance.
	 */
	private String m_engineVersion = null;
    /**
     * Source of every parameter value the instance getters read. It must be declared, and so
     * initialised, before m_remoteActionName, because Java runs field initialisers in textual
     * order and the next initialiser already reads through this field. Swapping the two lines
     * would reach a null field during construction.
     */
    private WeFiPrefsDefaultsParamsMgr m_defaultParams = new WeFiPrefsDefaultsParamsMgr();
	/**
	 * Worked out once while the instance is built. It strips every character outside letters,
	 * digits and underscore from the multiple-service action name and appends "_RemoteService".
	 * For example a name "a.b-c" becomes "abc_RemoteService".
	 */
	private String m_remoteActionName = engine_getMultipleServiceActionName().replaceAll("\\W", "")+"_RemoteService";

	/**
	 * Private, so instances come only from getInstance.
	 */
	private WeFiPrefsDefaults() {
	}
	
	/**
	 * Builds the instance on first use. That construction runs the field initialisers above, so
	 * the params manager is created and the multiple-service action name is read at this moment,
	 * not later.
	 */
	public static WeFiPrefsDefaults getInstance() {
		if (s_singelton == null) {
			s_singelton = new WeFiPrefsDefaults();
		}
		return s_singelton;
	}
	
	public String engine_getEngineVersion() {
		if(m_engineVersion == null){
			// The dot is escaped because split takes a regular expression; an unescaped dot would
			// match every character. The fixed text yields four parts, so indices 0 to 3 below are
			// all present.
			String[] partsArray = "7.0.1.128".split("\\.");
			StringBuilder sB = new StringBuilder(partsArray[0]);
			sB.append(".").append(partsArray[1]).append(".").append(partsArray[2]);
			// With platform id 3 and application id 5, revision 128 becomes 128*100000 + 3*1000 +
			// 5 = 12803005, so the version reads "7.0.1.12803005".
			String revision = getModifiedRevision(partsArray[3]);
			sB.append(".").append(revision);
			m_engineVersion = sB.toString();
		}
		return m_engineVersion;
	}

    // Packs the revision, platform id and application id into a single number
    private String getModifiedRevision(String revision) {
        // The packing leaves three decimal digits for the application id and two for the platform
        // id. The ids stay separable only while applicationId is below 1000 and platformId below
        // 100; for example, applicationId 1200 would add into the platform digits. The int
        // arithmetic also keeps the revision below roughly 21474 before the product overflows.
        try{
            int platformId = engine_getPlatformId();
            int applicationId = engine_getApplicationId();
            // The platform and application ids are read before the revision is parsed. A
            // NumberFormatException from parseInt therefore leaves revision as the original
            // text, and that text goes into the version string.
            int modifiedRevision = Integer.parseInt(revision);
            revision = String.valueOf(modifiedRevision * 100000 + platformId * 1000 + applicationId);
        }catch (NumberFormatException e){
            // Only NumberFormatException is caught here. The message and the revision text are
            // passed to the logger as separate arguments.
            LOG.e("Failed to get int value from revision - " , revision);
        }
        return revision;
    }

    /**
     * Static, so it can be called before getInstance. It forwards the Context to the params
     * manager's static setter, which therefore acts at class level rather than on the one manager
     * this instance owns.
     */
    public static void setContext(Context context){
       WeFiPrefsDefaultsParamsMgr.setContext(context);
    }

    /**
     * Returns a new list on every call, holding two key strings: "show_notification_setting" and
     * "enable_quit_menu1". Both come from the static key methods further down, so editing either
     * method's literal changes what this list names. Callers may modify the list without affecting
     * later calls.
     */
    public ArrayList<String> engine_getPrefsKeysToRemove ()
	{
        ArrayList<String> keysToRemove = new ArrayList<>();
        keysToRemove.add(ui_getShowNotificationSettingKey());
        keysToRemove.add(engine_getEnableQuitMenuKey());
		return keysToRemove;
	}

	/**
	 * Returns the permitted packages as one raw string; no splitting or checking happens here.
	 */
	public String engine_getPermittedPackages ()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.PERMITTED_PACKAGES);
	}

	/**
	 * Not a separate parameter: it delegates to engine_getMinimumLogLevel, so the cross log level
	 * always equals the minimum log level.
	 */
	public int engine_getCrossLogLevel ()
	{
		return engine_getMinimumLogLevel();
	}

    /**
     * The URL getters return whatever string the params manager holds for their constant; nothing
     * here validates, trims or rewrites it.
     */
    public String engine_getAppServerURL()
    {
        return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.APP_SERVER_URL);
    }
	
	public String engine_getCrashServerUrl()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.CRASH_SERVER_URL);
	}
	
	/**
	 * Reads CHANGE_ENV_UNTIL_VERSION, a constant whose name differs from this getter's. The value
	 * is returned as a string, not parsed as a version.
	 */
	public String engine_getChangeEnvInUpdate()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.CHANGE_ENV_UNTIL_VERSION);
	}
		
	/**
	 * Each boolean getter maps to exactly one WeFiPrefsDefaultsBooleanParams constant and keeps no
	 * copy. Every call therefore reads the manager again.
	 */
	public boolean engine_getCPUseExternalStorage()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.CP_USE_EXTERNAL_STORAGE);
	}
	
	public boolean engine_getDoScanWhenWifiConnectedScreenOn()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_SCAN_WIFI_CONNECTED_SCR_ON);
	}
	
	public boolean engine_getBackgroundConnectivity()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.BACKGROUND_CONNECTIVITY);
	}
	
	public boolean engine_getControlWifiOffAllowed()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.CONTROL_WIFI_OFF_ALLOWED);
	}

	public boolean engine_getSaveAndSendErrorReports()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SAVE_AND_SEND_ERROR_REPORTS);
	}

	/**
	 * The int getters follow the same one-constant pattern with WeFiPrefsDefaultsIntParams and do
	 * no range checks. Zero or negative values pass through unchanged.
	 */
	public int engine_getNumInetTests()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NUM_INET_TESTS);
	}
	
	public int engine_getMotionRecognitionIntervalSec()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MOTION_RECOGNITION_INTERVAL_SEC);
	}
	
	public int engine_getTrafficMeasureTimeoutScreenOff()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF);
	}
	
	public int engine_getWiFiOnStartup()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WIFI_ON_STARTUP);
	}
	
	public boolean engine_getShowSuggestedSpots()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SUGGESTED_SPOTS);
	}
	
	public boolean engine_getApproveOpenNetworks ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.APPROVE_OPEN_NETWORKS);
	}

	/**
	 * The switch-wifi suspend, battery and distance getters below each read their own constant. No
	 * relation between them, such as the charging threshold versus the not-charging one, is
	 * enforced here.
	 */
	public int engine_getSwitchWifiSuspendMinutes()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_SUSPEND_MINUTES);
	}

	public int engine_getSwitchWifiOnSuspendMinutesAuto()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_ON_SUSPEND_MINUTES_AUTO);
	}

	public int engine_getSwitchWifiMinBatteryWhileCharging()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_MIN_BATTERY_WHILE_CHARGING);
	}

    public int engine_getSwitchWifiMinBatteryWhileNotCharging()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_MIN_BATTERY_WHILE_NOT_CHARGING);
    }

	public int engine_getSwitchWifiMetersFromAutoOff()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_METERS_FROM_AUTO_OFF);
	}

	public int engine_getWifiOffSecondsAfterExhausted()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WIFI_OFF_SECONDS_AFTER_EXHAUSTED);
	}

	public int engine_getNotMovingSeconds()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NOT_MOVING_SECONDS);
	}

	public int engine_getNotMovingMeters()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NOT_MOVING_METERS);
	}

	public int engine_getSwitchWifiOffSuspendMinutesAuto()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_OFF_SUSPEND_MINUTES_AUTO);
	}

	/**
	 * The WifiController customization getters read mixed-case constants. The cell id minimum and
	 * maximum come back as two separate ints, and nothing here checks that the minimum is not
	 * above the maximum.
	 */
	public int engine_getWifiControllerCustomization() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WifiControllerCustomization);
	}

	public int engine_getWifiControllerCustomizationPlmn() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WifiControllerCustomizationPlmn);
	}

	public int engine_getWifiControllerCustomizationCellIdMin() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WifiControllerCustomizationCellIdMin);
	}

	public int engine_getWifiControllerCustomizationCellIdMax() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WifiControllerCustomizationCellIdMax);
	}

	public int engine_getApSelectionCustomization() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.ApSelection_Customization);
	}

	/**
	 * The prohibited SSIDs come back as one raw string; any splitting into separate names is not
	 * done here.
	 */
	public String engine_getApSelectCarrierProhibitedSsids() 
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.ApSelect_Carrier_Prohibited_Ssids);
	}

	/**
	 * Reads SHOW_OPN_NETWORKS_AVL_NOTIFICATION, a different constant from the one
	 * engine_getShowOpenNetworksAvlNotification reads, so the two getters can return different
	 * values.
	 */
	public int engine_getShowOpnNetworksAvlNotification() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_OPN_NETWORKS_AVL_NOTIFICATION);
	}

	/**
	 * Reads SHOW_OPEN_NETWORKS_AVL_NOTIFICATION, separate from the OPN constant read just above.
	 */
	public int engine_getShowOpenNetworksAvlNotification() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_OPEN_NETWORKS_AVL_NOTIFICATION);
	}

    /**
     * Returns an int rather than a boolean, so callers get the raw number from the params manager.
     */
    public int engine_getWfServiceDetactionExtraLogs(){
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVICE_DETACTION_EXTRA_LOGS);
    }

	public int engine_getShowCaptiveNetworksAvlNotification() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_CAPTIVE_NETWORKS_AVL_NOTIFICATION);
	}

	public int engine_getShowConnectedWiFiNotification() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_CONNECTED_WIFI_NOTIFICATION);
	}

	public int engine_getShowUgmNotification() 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_UGM_NOTIFICATION);
	}

	public int engine_getUxtCreationInterval()
	{ 
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.UXT_CREATION_INTERVAL);
	}

	public int engine_getClearNotificationInterval()
	{ 
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.CLEAR_NOTIFICATION_INTERVAL);
	}

	/**
	 * Reads CAMPAIGN_ID. engine_getNoCampaign reads the separate NO_CAMPAIGN constant, so the two
	 * values are stored independently.
	 */
	public int engine_getCampaignID()
	{ 
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.CAMPAIGN_ID);
	}

	public String engine_getProductName()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.PRODUCT_NAME);
	}

	public String engine_getEnvironmentName()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.ENVIRONMENT_NAME);
	}

	public String engine_getDomainId ()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.DOMAIN_ID);
	}	

	public String engine_getFeedbackMailAddress ()
	{ 
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.FEEDBACK_MAIL_ADDRESS);
	}

	public String engine_getFeedbackMailCCAddress ()
	{ 
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.FEEDBACK_MAIL_CC_ADDRESS);
	}

	/**
	 * Returns the aliases as one raw string; no splitting happens here.
	 */
	public String engine_getTargetCarrierAliases ()
	{ 
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.TARGET_CARRIER_ALIASES);
	} 

	public boolean engine_getUseGoogleAnalytics ()
	{ 
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.USE_GOOGLE_ANALYTICS);
	}

	/**
	 * Unlike the plain boolean getters, diagnostic mode, diagnostic duration, the static
	 * installation tag and the minimum log level go through dedicated params-manager methods,
	 * keyed by WeFiPrefsDefaultsAppParams constants.
	 */
	public boolean engine_getDiagnosticMode ()
	{ 
		return m_defaultParams.getDiagnosticMode(WeFiPrefsDefaultsAppParams.DIAGNOSTIC_MODE);
	}

    public boolean engine_getForegroundService ()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FOREGROUND_SERVICE);
    }

    public boolean engine_getWfNotifBehaviorRequestSent ()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.NOTIF_BEHAVIOR_REQUEST_SENT);
    }

    public boolean engine_getWfNotifUxtFileUploaded ()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.NOTIF_UXT_FILE_UPLOADED);
    }

	public boolean engine_getSendBehaviorFtp ()
	{ 
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SEND_BEHAVIOR_FTP);
	}

	/**
	 * The duration comes back as a string, not a number, so any parsing is up to the caller.
	 */
	public String engine_getDiagnosticModeDuration ()
	{ 
		return m_defaultParams.getDiagnosticDuration(WeFiPrefsDefaultsAppParams.DIAGNOSTIC_DURATION);
	}

	/**
	 * Reads INSTALLATION_TAG through the dedicated getStaticInstallationTag method rather than the
	 * generic string getter.
	 */
	public String engine_getStaticInstallationTag ()
	{ 
		return m_defaultParams.getStaticInstallationTag(WeFiPrefsDefaultsAppParams.INSTALLATION_TAG);
	}

	/**
	 * Converts the stored suffix string with InstallationTagSuffix.fromString. What an unknown or
	 * null string maps to is decided by that method, not here.
	 */
	public InstallationTagSuffix engine_getInstallationTagSuffix ()
	{ 
		return InstallationTagSuffix.fromString(m_defaultParams.getString(WeFiPrefsDefaultsStringParams.INSTALLATION_TAG_SUFFIX));
	}
    public boolean engine_getEnableQuitMenu() {
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_QUIT_MENU);
    }

    public boolean engine_getWatchDogEnable()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WATCHDOG_ENABLE);
	}

	public boolean engine_getWatchDogAlarmEnable()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WATCHDOG_ALARM_ENABLE);
	}

    /**
     * Same conversion pattern as the installation tag suffix: the raw TOASTS_LEVEL string is
     * mapped by WeFiToastLevel.fromString.
     */
    public WeFiToastLevel engine_getToastsLevel() {
		return WeFiToastLevel.fromString(m_defaultParams.getString(WeFiPrefsDefaultsStringParams.TOASTS_LEVEL));
	}

    /**
     * The raw ANALYTICS_EVENTS string is mapped by WeFiAnalyticsEvents.fromString; its key text,
     * "analytics_events", comes from engine_getAnalyticsEventsKey.
     */
    public WeFiAnalyticsEvents engine_getAnalyticsEvents() {
		return WeFiAnalyticsEvents.fromString(m_defaultParams.getString(WeFiPrefsDefaultsStringParams.ANALYTICS_EVENTS));
	}

	public boolean engine_getSendDfeToErsOnFeedback() {
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SEND_DFE_TO_ERS_ON_FEEDBACK);
	}

	public boolean engine_getWefiOnStartup ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WEFI_ON_STARTUP);
	}

	public boolean engine_getSound ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SOUND);
	}

	public String engine_getMarketReferenceUrl ()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.MARKET_REFERENCE_URL);
	}

	public boolean engine_getUseZipedFileLogger ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.USE_ZIPPED_FILE_LOGGER);
	}

	public boolean engine_getShowWakeupWifiDisabledNotif ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WAKEUP_WIFI_DISABLED_NOTIF);
	}

	public String engine_getWebServerUrl()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WEB_SERVER_URL);
	}

	public String engine_getHomeCarrierName ()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.HOME_CARRIER_NAME);
	}

	public String engine_getNotificationSetting ()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.NOTIFICATION_SETTING);
	}

	public int engine_getTrafficMeasureTimeoutScreenOn ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON);
	}

	public boolean engine_getShowSaveCredsDialog ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SAVE_CREDS_DIALOG);
	}

	public int engine_getAppTrafficMeasureTimeoutScreenOn ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.APP_TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON);
	}

	public boolean engine_getAutomaticWifiOn ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.AUTOMATIC_WIFI_ON);
	}

	public boolean engine_getWimaxWasConnected ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WIMAX_WAS_CONNECTED);
	}

	public boolean engine_getCrashIndicator ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.CRASH_INDICATOR);
	}

	public int engine_getGuestUserId ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.GUEST_USER_ID);
	}

	public int engine_getNoCampaign ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NO_CAMPAIGN);
	}

	public int engine_getNoChannel ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NO_CHANNEL);
	}

	public int engine_getMaxProfiles () 
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MAX_PROFILES);
	}

	/**
	 * Also backs engine_getCrossLogLevel, so whatever this returns is returned by both getters.
	 */
	public int engine_getMinimumLogLevel () 
	{
		return m_defaultParams.getMinimumLogLevel(WeFiPrefsDefaultsAppParams.MINIMUM_LOG_LEVEL);
	}
	
	/**
	 * Derives a flag from the connection manager mode string: true for every mode except CM_AUTO.
	 * For example NON_CM_MONITOR gives true here but false from engine_getConnectionManager, while
	 * CM_AUTO gives false here and true there.
	 */
	public boolean engine_getMonitorMode()
	{
		ConnectionManagerMode cmMode = ConnectionManagerMode.fromString(m_defaultParams.getString(WeFiPrefsDefaultsStringParams.CONNECTION_MANAGER_MODE));
		return cmMode != ConnectionManagerMode.CM_AUTO;
	}

    /**
     * Fixed at 0; no parameter is read.
     */
    public int engine_getDcLevel() {
        return 0;
    }

    public boolean engine_getQuitButtonPressed() {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.QUIT_BUTTON_PRESSED);
    }

	/**
	 * Reads LAST_UNSECCESSFULL_CRASH_SENT. ui_getLastUnseccessfullCrashSent reads the differently
	 * spelled LAST_UNSECCESS_FULL_CRASH_SENT, so the engine and UI timestamps come from separate
	 * constants.
	 */
	public long engine_getLastUnseccessfullCrashSent (){
		return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.LAST_UNSECCESSFULL_CRASH_SENT);
	}

	/**
	 * The m_remoteActionName initialiser reads this once during construction, while this getter
	 * reads the manager again on every call. If the underlying value changes, the two can
	 * therefore differ.
	 */
	public String engine_getMultipleServiceActionName (){
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.MULTIPLE_SERVICE_ACTION_NAME);
	}

	/**
	 * Returns the value fixed at construction rather than deriving it again from
	 * engine_getMultipleServiceActionName.
	 */
	public String engine_getMIRemoteActionName (){
		return m_remoteActionName;
	}

	public int engine_getBuildPriority()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.BUILD_PRIORITY);
	}
    
    /**
     * True for every mode except NON_CM_MONITOR. It reads the same string as
     * engine_getMonitorMode, so any mode other than CM_AUTO and NON_CM_MONITOR makes both getters
     * return true.
     */
    public boolean engine_getConnectionManager ()
    {
    	ConnectionManagerMode cmMode = ConnectionManagerMode.fromString(m_defaultParams.getString(WeFiPrefsDefaultsStringParams.CONNECTION_MANAGER_MODE));
        return cmMode != ConnectionManagerMode.NON_CM_MONITOR;
    }

	/**
	 * The three find-wifi flags read separate constants, so any combination of them can be true at
	 * once.
	 */
	public boolean engine_getFindWifiByProvider()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FIND_WIFI_BY_PROVIDER);
	}

	public boolean engine_getFindWifiByLocation()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FIND_WIFI_BY_LOCATION);
	}

	public boolean engine_getFindWifiByProviderTruConnect()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FIND_WIFI_BY_PROVIDER_TRUCONNECT);
	}

	public boolean engine_getFullMeasurements ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FULL_MEASUREMENTS);
	}

	public boolean engine_getSendCrossInternalLogs ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SEND_CROSS_INTERNAL_LOGS);
	}

	public boolean engine_getSendWifiSettingActivity ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SEND_WIFI_SETTING_ACTIVITY);
	}

	public boolean engine_getHideToastsBlacklist ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.HIDE_TOASTS_BLACK_LIST);
	}

    public boolean engine_getShowUGMDialogForUserProfiles ()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_UGM_DIALOG_FOR_USER_PROFILES);
    }

	/**
	 * Returns the SSIDs as one raw string, like the excluded-SSID list just below.
	 */
	public String engine_getWelcomeMessageSsids ()
    {
        return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WELCOME_MESSAGE_SSIDS);
    }

	public String engine_getFindWiFiExcludedSsids ()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.FIND_WIFI_EXCLUDED_SSIDS);
	}

	public boolean engine_getGenerateNotifStates ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.GENERATE_NOTIF_STATES);
	}

	public String engine_getOptInUrl()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.OPT_IN_URL);
	}

	public boolean engine_getDebugMode ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.DEBUG_MODE);
	}

	/**
	 * The server talk settings below are plain ints, each from its own constant; no unit
	 * conversion is done here.
	 */
	public int engine_getWfServerTalkAlwaysTalk()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVERTALK_ALWAYS_TALK);
	}

	public int engine_getWfServerTalkOnLocationChange()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVERTALK_ON_LOCATION_CHANGE);
	}

	public int engine_getWfServerTalkOnFirstLocation()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVERTALK_ON_FIRST_LOCATION);
	}

	public int engine_getWfServerTalkMinInterval()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVERTALK_MIN_INTERVAL);
	}

	public int engine_getWfUserApprovalForAcceptTerms()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_USER_APPROVAL_FOR_ACCEPT_TERMS);
	}

	/**
	 * Returns the server id as a string exactly as stored.
	 */
	public String engine_getWfServerId ()
	{ 
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_SERVER_ID);
	}

	public String engine_getWfFindWiFiSearchType ()
	{ 
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_FINDWIFI_SEARCH_TYPE);
	}

	public String engine_getExternalCmList ()
	{ 
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.EXTERNAL_CM_LIST);
	}


    /**
     * Returns the permitted cells as one raw string; no parsing into cell ids happens here.
     */
    public String engine_getWfServerTalkPermittedCells() {
        return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_SERVERTALK_PERMITTED_CELLS);
    }

    public int engine_getWfWifiMarkingRadiusMeters() {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_WIFI_MARKING_RADIUS_METERS);
    }

	/**
	 * The lookup radius mode is a string, while the marking radius above is an int, so the two are
	 * not directly comparable here.
	 */
	public String engine_getWfWifiLookupRadiusMode() {
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_WIFI_LOOKUP_RADIUS_MODE);
	}

	public int engine_getWfWifiSupportPredefined() {
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_WIFI_SUPPORT_PREDEFINED);
	}

	public int engine_getWfCreateExtraVirtualSessions() {
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_EXTRA_VIRTUAL_SESSIONS);
	}

	public int engine_getWfCollectTelephonyInfo() {
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_COLLECT_TELEPHONY_INFO);
	}

	public String engine_getWfBandwidthUrlStatic() {
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_BANDWIDTH_URL_STATIC);
	}

	public int engine_getWfBandwidthRssi() {
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_BANDWIDTH_RSSI);
	}

	public boolean engine_getWfIgnorePlatformLimitations() {
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WF_IGNORE_PLATFORM_LIMITATIONS);
	}

	public int engine_getWfUxtAdditionalFileInfo() {
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_UXT_ADDITIONAL_FILE_INFO);
	}

	public int engine_getWfMaxReportedAps() {
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_MAX_REPORTED_APS);
	}

	/**
	 * Private; used only by getModifiedRevision when packing the version's fourth part, and,
	 * because the version is cached, only once per instance.
	 */
	private int engine_getPlatformId() {
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.PLATFORM_ID);
	}

	/**
	 * Private, with the same single use as engine_getPlatformId. Its value fills the lowest three
	 * digits of the packed revision.
	 */
	private int engine_getApplicationId() {
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.APPLICATION_ID);
	}

	public int engine_getWfForceTalkMinTimeSecs()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_FORCE_TALK_MIN_TIME_SECS);
	}

    /**
     * The connect and remain-connected RSSI thresholds, and the OPN pair below, are four
     * independent ints. Nothing here enforces any ordering between them.
     */
    public int engine_getMinRssiForConnecting()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MIN_RSSI_FOR_CONNECTING);
    }

    public int engine_getMinRssiToRemainConnected()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MIN_RSSI_TO_REMAIN_CONNECTED);
    }

    public int engine_getOpnMinRssiForConnecting()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.OPN_MIN_RSSI_FOR_CONNECTING);
    }

    public int engine_getOpnMinRssiToRemainConnected()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.OPN_MIN_RSSI_TO_REMAIN_CONNECTED);
    }

    /**
     * The scan counters are plain ints from separate constants, returned as stored.
     */
    public int engine_getCountMinRssiScans()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.COUNT_MIN_RSSI_SCANS);
    }

    public int engine_getCountBadRssiScans()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.COUNT_BAD_RSSI_SCANS);
    }

    public int engine_getCountBetterWifiScans()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.COUNT_BETTER_WIFI_SCANS);
    }

    public int engine_getSignifRssiChangeToScan()
    {
        return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SIGNIF_RSSI_CHANGE_TO_SCAN);
    }

    /**
     * The penalty periods, the blacklist removal period and the scan intervals further on are read
     * as longs through WeFiPrefsDefaultsLongParams.
     */
    public long engine_getInetPenaltyPeriodSec()
    {
        return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.INET_PENALTY_PERIOD_SEC);
    }

    public long engine_getConnPenaltyPeriodSec()
    {
        return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.CONN_PENALTY_PERIOD_SEC);
    }

    public long engine_getTmRemoveFromBlacklistSec()
    {
        return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.TM_REMOVE_FROM_BLACKLIST_SEC);
    }

	/**
	 * Returns the storage path as stored; it is not checked or created here.
	 */
	public String engine_getWfUxtExternalStoragePath()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.UXT_EXTERNAL_STORAGE_PATH);
	}

	/**
	 * Four independent scan intervals, split by wifi versus cell and by screen on versus off. Each
	 * reads its own long constant.
	 */
	public long engine_getScanIntervalWifiScrnOnSec()
	{
		return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.SCAN_INTERVAL_WIFI_SCRN_ON_SEC);
	}

	public long engine_getScanIntervalCellScrnOnSec()
	{
		return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.SCAN_INTERVAL_CELL_SCRN_ON_SEC);
	}

	public long engine_getScanIntervalWifiScrnOffSec()
	{
		return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.SCAN_INTERVAL_WIFI_SCRN_OFF_SEC);
	}

	public long engine_getScanIntervalCellScrnOffSec()
	{
		return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.SCAN_INTERVAL_CELL_SCRN_OFF_SEC);
	}

	/**
	 * The three keep-alive flags read separate constants, so more than one can be true at the same
	 * time.
	 */
	public boolean engine_getKeepAliveEnableForever()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.KEEP_ALIVE_ENABLE_FOREVER);
	}

	public boolean engine_getKeepAliveEnableIfScreenOff()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.KEEP_ALIVE_ENABLE_IF_SCREEN_OFF);
	}

	public boolean engine_getKeepAliveEnableIfBatteryNotOptimized()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.KEEP_ALIVE_ENABLE_IF_BAT_ON_OPT);
	}

	/**
	 * The ui_ getters use the same one-constant pattern as the engine_ getters and share the same
	 * params manager; the prefix is only part of the method name.
	 */
	public boolean ui_getEnableFeedbackMenu ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_FEEDBACK_MENU);
	}

	public boolean ui_getShowDiagnosticSettings ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_DIAGNOSTIC_SETTINGS);
	}

	public boolean ui_getShowDiagnosticForeverDuration ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_DIAGNOSTIC_FOREVER_DURATION);
	}

	public boolean ui_getShowSoundCheckbox ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SOUND_CHECKBOX);
	}

	public boolean ui_getShowWifiOnStartupSetting ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WIFI_ON_STARTUP_SETTING);
	}

	public boolean ui_getShowWifiSleepPolicySetting ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WIFI_SLEEP_POLICY_SETTING);
	}

    public boolean ui_getEnableExtendedAgreement ()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_EXTENDED_AGREEMENT);
    }

    /**
     * Reads SHOW_NOTIFICATION_SETTINGS. ui_getNotificationsSettings reads the separate
     * SHOW_NOTIFICATIONS_SETTINGS constant, and their static key methods return different strings
     * as well.
     */
    public boolean ui_getShowNotificationSettings ()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_NOTIFICATION_SETTINGS);
    }

    public boolean ui_getShowScoreboard()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SCOREBOARD);
    }

	public boolean ui_getShowApproveOpenNetworks()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_APPROVE_OPEN_NETWORKS);
	}

	public boolean ui_getShowWefiOnStartup()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WEFI_ON_STARTUP);
	}

	public boolean ui_getShowSettingsAccountsItem ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SETTINGS_ACCOUNTS_ITEM);
	}

	public boolean ui_getShowAutomaticWifiConfig ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_AUTOMATIC_WIFI_CONFIG);
	}

	public boolean ui_getShowBlacklistedNetworks ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_BLACKLISTED_NETWORKS);
	}

	/**
	 * Reads SHOW_NOTIFICATIONS_SETTINGS, not the SHOW_NOTIFICATION_SETTINGS constant used by
	 * ui_getShowNotificationSettings.
	 */
	public boolean ui_getNotificationsSettings ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_NOTIFICATIONS_SETTINGS);
	}

	public boolean ui_getShowDistanceUnits ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_DISTANCE_UNITS);
	}

    /**
     * Reads SHOW_SUSPEND_BATTERY_OPTIMIZATION. ui_getBatteryOptimization reads the separate
     * SHOW_BATTERY_OPTIMIZATION constant.
     */
    public boolean ui_getSuspendBatteryOptimization ()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SUSPEND_BATTERY_OPTIMIZATION);
    }

	 public boolean ui_getBatteryOptimization ()
	 {
	 	return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_BATTERY_OPTIMIZATION);
	 }

	public boolean ui_getShowSplashScreen ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SPLASH_SCREEN);
	}

	public boolean ui_ShowEulaReminder ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_EULA_REMINDER);
	}

	/**
	 * The activity getters return plain int codes from their own constants; mapping a code to a
	 * screen is not done here.
	 */
	public int ui_getPrimaryActivity ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.PRIMARY_ACTIVITY);
	}

	public int ui_getHomeNextActivity ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.HOME_NEXT_ACTIVITY);
	}

	public int ui_getFindWifNextActivity ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.FINDWIF_NEXT_ACTIVITY);
	}

	public int ui_getSpotsNextActivity ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SPOTS_NEXT_ACTIVITY);
	}

	public boolean ui_getEnableSpotsList ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_SPOTS_LIST);
	}

	public boolean ui_getEnableBlacklist ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_BLACKLIST);
	}

	public boolean ui_getShowWefiNetworks ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WEFI_NETWORKS);
	}

	public int ui_getTutorialVersion ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.TUTORIAL_VERSION);
	}

	public boolean ui_getTutorialHasBeenShown ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.TUTORIAL_HAS_BEEN_SHOWN);
	}

	/**
	 * Reads LAST_UNSECCESS_FULL_CRASH_SENT, not the LAST_UNSECCESSFULL_CRASH_SENT constant read by
	 * the engine-side getter.
	 */
	public long ui_getLastUnseccessfullCrashSent (){
		return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.LAST_UNSECCESS_FULL_CRASH_SENT);
	}

	public int ui_getDistanceUnits ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.DISTANCE_UNITS);
	}

	/**
	 * An engine_ getter placed among the ui_ getters. Its static key method is
	 * ui_getFindWiFiServerUrlKey, which returns "findwifi_server_url".
	 */
	public String engine_getFindWiFiServerUrl ()
	{ 
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.FINDWIFI_SERVER_URL);
	}

	/**
	 * Returns an int rather than a boolean despite the "Show" in its name, so callers get the raw
	 * number.
	 */
	public int ui_getShowManageConnections ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_MANAGE_CONNECTIONS);
	}

	public boolean ui_getUseCaptiveBrowserActivity ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.USE_CAPTIVE_BROWSER_ACTIVITY);
	}

    public boolean ui_getIsEulaRequired ()
    {
        return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.IS_EULA_REQUIRED);
    }

	public boolean ui_getDummyAutomaticConnectivity ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.DUMMY_AUTOMATIC_CONNECTIVITY);
	}

	/**
	 * Reads the mixed-case constant Hide_Optimize_Battery_Toast.
	 */
	public boolean ui_getHideOptimizeBatteryToast ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.Hide_Optimize_Battery_Toast);
	}

	public String ui_getBetterCellMessageSsids ()
	{
		return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.BETTER_CELL_MESSAGE_SSIDS);
	}

	public int engine_getSrvrIntervalMinTimeMin ()
	{
		return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SRVR_INTERVAL_MIN_TIME_MIN);
	}

	public boolean engine_getPartialDataCollection ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.PARTIAL_DATA_COLLECTION);
	}

	public boolean engine_getClickstreamDataCollection ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.CLICKSTREAM_DATA_COLLECTION);
	}

	public boolean ui_getShowForceSendData ()
	{
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_FORCE_SEND_DATA);
	}

	public boolean ui_getLimitFindWifiMapZoomLevel() {
		return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.LIMIT_FIND_WIFI_MAP_ZOOM_LEVEL);
	}

    /**
     * The static key getters from here to the end return fixed string literals and need no
     * instance, so callers can use them before getInstance or setContext. Each returns the same
     * text on every call. Two of them feed engine_getPrefsKeysToRemove.
     */
    public static String engine_getAnalyticsEventsKey() {
        return "analytics_events";
    }

    public static String engine_getAppTrafficMeasureTimeoutScreenOnKey() {
        return "app_traffic_measure_timeout_screen_on";
    }

    public static String engine_getApprovedEulaVersionKey() {
        return "approvedEulaVersion";
    }

    public static String engine_getAutomaticWifiOnKey() {
        return "automatic_wifi_on";
    }

    public static String engine_getBuildPriorityKey() {
        return "engine_build_priority";
    }

    public static String engine_getCPUseExternalStorageKey() {
        return "cp_use_external_storage";
    }

    public static String engine_getCallTimeKey() {
        return "call_time";
    }

    public static String engine_getCampaignIdKey() {
        return "campaignID";
    }

    public static String engine_getChannelIdKey() {
        return "channelID";
    }

    public static String engine_getConnectionManagerKey() {
        return "engine_connection_manager";
    }

    public static String engine_getCrashIndicatorKey() {
        return "CrashIndicator";
    }

    public static String engine_getCrashServerUrlKey() {
        return "crash_server_url";
    }

    /**
     * A separate key string from the "log_level_key" returned by engine_getMinimumLogLevelKey,
     * even though the two instance getters return the same value.
     */
    public static String engine_getCrossLogLevelKey() {
        return "cross_Log_Level_Key";
    }

    public static String engine_getDiagnosticDurationKey() {
        return "diagnostic_duration";
    }

    public static String engine_getDiagnosticModeKey() {
        return "diagnostic_mode";
    }

    public static String engine_getDoScanWhenWifiConnectedScreenOnKey() {
        return "do_scan_when_wifi_connected_screen_on";
    }

    /**
     * This "enable_quit_menu1" string is one of the two entries engine_getPrefsKeysToRemove
     * returns.
     */
    public static String engine_getEnableQuitMenuKey() {
        return "enable_quit_menu1";
    }

    public static String engine_getEnableWatchDogAlarmKey() {
        return "enable_watch_dog_alarm";
    }

    public static String engine_getEnableWatchDogKey() {
        return "enable_watch_dog";
    }

    public static String engine_getExternalCmListKey() {
        return "external_cm_list";
    }

    public static String engine_getFindWifiByLocationKey() {
        return "engine_find_wifi_by_location";
    }

    public static String engine_getFindWifiByProviderKey() {
        return "engine_find_wifi_by_provider";
    }

    public static String engine_getForegroundServiceKey() {
        return "foreground_service";
    }

    /**
     * Returns the fixed text "google_analytics_ua" like the other key getters; no lookup is made.
     */
    public static String engine_getGoogleAnalyticsUA() {
        return "google_analytics_ua";
    }

    public static String engine_getHideToastsBlacklistKey() {
        return "hide_blacklist_toast";
    }

    public static String engine_getHomeCarrierSettingKey() {
        return "default_home_carrier_setting";
    }

    public static String engine_getInetNotifKey() {
        return "inet_notif";
    }

    public static String engine_getInstallEventSentKey() {
        return "InstallEventSent";
    }

    /**
     * Static and fixed at 0; no stored install time is read here. engine_getInstallTimeKey returns
     * the matching key text.
     */
    public static long engine_getInstallTime() {
        return 0;
    }

    public static String engine_getInstallTimeKey() {
        return "installTime";
    }

    public static String engine_getInstallationCarrierKey() {
        return "installationCarrier";
    }

    public static String engine_getInstallationTagKey() {
        return "installationTag";
    }

    public static String engine_getInstalledAppsOsVersionKey() {
        return "InstalledAppsOsVersionKey";
    }

    public static String engine_getKeepAliveEventSentMsKey() {
        return "KeepAliveEventSentMs";
    }

    /**
     * The engine-side crash key. ui_getLastUnseccessfullCrashSentKey returns a different string
     * with a "ui_" prefix.
     */
    public static String engine_getLastUnseccessfullCrashSentKey() {
        return "engine_last_unseccessfull_crash_send";
    }

    public static String engine_getMarketReferenceUrlKey() {
        return "market_reference_url";
    }

    public static String engine_getMaxProfilesKey() {
        return "MaxProfiles";
    }

    public static String engine_getMeasurerKey() {
        return "engine_measurer";
    }

    /**
     * Key text for the minimum log level. It differs from the cross log level key even though both
     * instance getters return the same number.
     */
    public static String engine_getMinimumLogLevelKey() {
        return "log_level_key";
    }

    public static String engine_getMonitorModeKey() {
        return "monitor_mode";
    }

    public static String engine_getMultipleServiceActionNameKey() {
        return "engine_multiple_service_action_name";
    }

    public static String engine_getNextInstalledAppsNotifTimeKey() {
        return "NextInstalledAppsNotifTimeKey";
    }

    public static String engine_getPreExistingProfilesCheckKey() {
        return "pre_existing_profile_check_done";
    }

    public static String engine_getPrmsnActivityDontShowKey() {
        return "prmsn_activity_dont_show";
    }

    public static String engine_getPrmsnActivityLastTimeKey() {
        return "prmsn_activity_last_time";
    }

    public static String engine_getQuitButtonPressedKey() {
        return "quit_button_pressed";
    }

    public static String engine_getSavedVersionKey() {
        return "savedVersionString";
    }

    public static String engine_getSendBehaviorFtpKey() {
        return "send_behavior_ftp";
    }

    public static String engine_getSendCrossInternalLogsKey() {
        return "send_cross_internal_logs";
    }

    public static String engine_getShowSaveCredsDialogKey() {
        return "dont_show_save_credentials";
    }

    public static String engine_getShowToastsKey() {
        return "show_toasts";
    }

    public static String engine_getShowUGMDialogForUserProfilesKey() {
        return "show_UGM_user_profiles";
    }

    public static String engine_getShowWakeupWifiDisabledNotifKey() {
        return "show_wakeup_wifi_disabled_notif";
    }

    public static String engine_getSocialServerUrlKey() {
        return "social_server_url_v3";
    }

    public static String engine_getSoundKey() {
        return "sound_checkbox";
    }

    public static String engine_getSrvElapsedRealTimeKey() {
        return "srv_elapsed_real_time";
    }

    public static String engine_getStaticInstallationTagKey() {
        return "staticInstallationTag";
    }

    public static String engine_getTargetCarrierAliasesKey() {
        return "target_carrier_aliases";
    }

    public static String engine_getTopologyOverCellKey() {
        return "send_topology_over_cell";
    }

    public static String engine_getTrafficMeasureTimeoutScreenOffKey() {
        return "traffic_measure_timeout_screen_off";
    }

    public static String engine_getTrafficMeasureTimeoutScreenOnKey() {
        return "traffic_measure_timeout_screen_on";
    }

    public static String engine_getUpgradeEventSentKey() {
        return "UpgradeEventSent";
    }

    /**
     * Static and fixed at 0, like engine_getInstallTime; no stored upgrade time is read.
     */
    public static long engine_getUpgradeTime() {
        return 0;
    }

    public static String engine_getUpgradeTimeKey() {
        return "upgradeTime";
    }

    public static String engine_getUseZipedFileLoggerKey() {
        return "use_ziped_file_logger";
    }

    public static String engine_getVersionCodeKey() {
        return "VersionCode";
    }

    public static String engine_getWefiOnStartupKey() {
        return "wefi_on_startup";
    }

    public static String engine_getWefiUserIdKey() {
        return "WeFiUserId";
    }

    public static String engine_getWefiUuidKey() {
        return "WeFiUuid";
    }

    public static String engine_getWelcomeMessageSsidsKey() {
        return "welcome_message_ssids_key";
    }

    public static String engine_getWimaxWasConnectedKey() {
        return "wimax_was_connected";
    }

    /**
     * Despite the "set" in its name, it only returns a key string and stores nothing.
     */
    public static String host_setFcnTokenKey() {
        return "firebase_token";
    }

    public static String ui_getBetterCellMessageSsidsKey() {
        return "better_cell_message_ssid";
    }

    public static String ui_getDistanceUnitsKey() {
        return "distance_units";
    }

    public static String ui_getDummyAutomaticConnectivityKey() {
        return "dummy_automatic_connectivity";
    }

    public static String ui_getEnableBlacklistKey() {
        return "enable_blacklist_profile";
    }

    public static String ui_getEnableFeedbackMenuKey() {
        return "enable_feedback_menu";
    }

    public static String ui_getEnableSpotsListKey() {
        return "enable_spots_list";
    }

    public static String ui_getExtendedAgreementSettingKey() {
        return "extended_agreement_setting";
    }

    public static String ui_getFindWiFiServerUrlKey() {
        return "findwifi_server_url";
    }

    public static String ui_getFindWifiNextActivityKey() {
        return "find_wifi_next_activity";
    }

    public static String ui_getHideOptimizeBatteryToastKey() {
        return "hide_optimize_battery_key";
    }

    public static String ui_getHomeNextActivityKey() {
        return "home_next_activity";
    }

    public static String ui_getIsEulaRequiredKey() {
        return "is_eula_require";
    }

    /**
     * UI-side counterpart of engine_getLastUnseccessfullCrashSentKey; the two strings differ only
     * in their prefix.
     */
    public static String ui_getLastUnseccessfullCrashSentKey() {
        return "ui_last_unseccessfull_crash_send";
    }

    public static String ui_getPrimaryActivityKey() {
        return "home_activity";
    }

    public static String ui_getShowApproveOpenNetworksKey() {
        return "show_approve_open_networks";
    }

    public static String ui_getShowAutomaticWifiKey() {
        return "show_automatic_wifi";
    }

    public static String ui_getShowBatteryOptimizationKey() {
        return "battery_optimization";
    }

    public static String ui_getShowBlacklistedNetworksKey() {
        return "show_blacklisted_networks";
    }

    public static String ui_getShowDiagnosticForeverDurationKey() {
        return "show_diagnostic_forever_duration";
    }

    public static String ui_getShowDiagnosticSettingsKey() {
        return "show_diagnostic_settings";
    }

    public static String ui_getShowDistanceUnitsKey() {
        return "show_distance_units";
    }

    public static String ui_getShowHomescreenScoreboardKey() {
        return "show_scoreboard";
    }

    public static String ui_getShowManagedConnectionsKey() {
        return "show_managed_connections";
    }

    /**
     * This "show_notification_setting" string is the other entry engine_getPrefsKeysToRemove
     * returns.
     */
    public static String ui_getShowNotificationSettingKey() {
        return "show_notification_setting";
    }

    /**
     * Returns "notiufications_settings", a different key from the "show_notification_setting"
     * string above.
     */
    public static String ui_getShowNotificationsSettingsKey() {
        return "notiufications_settings";
    }

    public static String ui_getShowSettingsAccountsItemKey() {
        return "show_settings_accounts_item";
    }

    public static String ui_getShowSoundKey() {
        return "show_sound_checkbox";
    }

    public static String ui_getShowSplashScreenKey() {
        return "splash_screen";
    }

    /**
     * Returns "show_spots_list", distinct from the "enable_spots_list" key returned by
     * ui_getEnableSpotsListKey.
     */
    public static String ui_getShowSpotsListKey() {
        return "show_spots_list";
    }

    public static String ui_getShowSuspendBatteryOptimizationKey() {
        return "suspend_battery_optimization";
    }

    public static String ui_getShowWefiOnStartupKey() {
        return "show_wefi_on_startup";
    }

    public static String ui_getShowWifiOnStartupSettingKey() {
        return "show_wifi_on_startup_setting";
    }

    public static String ui_getShowWifiSleepPolicySettingKey() {
        return "show_wifi_sleep_policy_setting";
    }

    public static String ui_getSpotsNextActivityKey() {
        return "spots_next_activity";
    }

    public static String ui_getTutorialHasBeenShownKey() {
        return "tutorial_has_been_shown";
    }

    public static String ui_getTutorialVersionKey() {
        return "tutorial_version";
    }

    /**
     * Last of the static key getters; like the rest, it returns a fixed literal and reads no
     * instance state.
     */
    public static String ui_getUseCaptiveBrowserActivityKey() {
        return "use_captive_browser_activity";
    }

}
