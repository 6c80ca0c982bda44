/*
 * Keeps a GUI-side copy of engine settings in a preferences store and exposes it as an
 * IWefiSettingChanger through a lazily created shared instance. Writes arrive mainly through
 * setProperty, which sends each SettingsProperties value to one typed setter, or through
 * ALL_SETTINGS, which copies a fixed group of fields from a WeFiSettingsData in one call. Only
 * some setters persist anything. Those read and write keyed values through the inherited
 * getBoolean, getInt and getString helpers, falling back to WeFiPrefsDefaults or to literal
 * defaults when a key is absent. The other setters only log a warning, and their getters return a
 * fixed value, so reading them never reflects what was set. A static block run at class load seeds
 * the persisted keys with their current or default values.
 */
package com.bratenor.ui.main.settings;

import android.content.Context;
import android.util.Log;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WfPrefs;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Holds a temporary copy of the engine's settings so the GUI
 * can change the dynamic fields. The values are kept in their own
 * preferences file.
 */
public class TempSettingPrefs extends WfPrefs implements IWefiSettingChanger {

	/**
	 * Shared instance returned by getInstance. It is null until the first call and is the same
	 * object for every call after that.
	 */
	private static IWefiSettingChanger m_unique;

	/**
	 * Returned by getPrefFileName. Changing it makes the class use a different file, so values
	 * saved under the old name would no longer be read.
	 */
	private static final String TEMP_SETTING_PREFS_FILE_NAME = "temp_setting_prefs_file";

	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	/**
	 * Keys for enum values stored as ints. The stored int comes from value() and is read back with
	 * fromInt, so the enum numbering must stay stable for saved values to read back correctly.
	 */
	private static final String LAST_CLIENT_MODE_REQUESTED_BY_API_KEY = "LAST_CLIENT_MODE_REQUESTED_BY_API_KEY";
	private static final String LAST_BATTERY_OPT_REQUESTED_BY_API_KEY = "LAST_BATTERY_OPT_REQUESTED_BY_API_KEY";

	static {
		// Runs once when the class loads. Each line reads a value and writes it straight back.
		// Because reading an absent key yields its default, this stores the default so the key
		// exists from then on, while keys already present are rewritten unchanged. The instance
		// used here is separate from m_unique.
		try {
			// Uses the private constructor, which takes its context from SingleWeFiApp. Any
			// exception raised while building it lands in the catch below, and then no key is
			// seeded.
			final TempSettingPrefs prefs = new TempSettingPrefs();
			{
				// Carrier automatic WiFi-on is seeded here but is not copied by updateAllsettings,
				// and no setProperty case writes it. After this block only direct calls can change
				// it.
				prefs.setWfCarrierAutomaticWiFiOnEnabled(prefs.getWfCarrierAutomaticWiFiOnEnabled());
				prefs.setLastClientModeRequestedByApi(prefs.getLastClientModeRequestedByApi());
				// This writes back whatever fromBoolean returned. Only MONITOR_MODE and
				// ACTIVE_MODE cause a write, so any other result leaves the stored flag untouched.
				prefs.setMonitorMode(prefs.monitorMode());
				prefs.setWfApproveOpenNetworksEnabled(prefs.getWfApproveOpenNetworksEnabled());
				prefs.setWeFiOnStartup(prefs.getWeFiOnStartup());
				prefs.setPlaySound(prefs.playSound());
				prefs.setCurInetNotif(prefs.getCurInetNotif());
				prefs.setWfShowOpenNetworkNotif(prefs.getWfShowOpenNetworkNotif());
				prefs.setWfShowCaptiveNetworkNotif(prefs.getWfShowCaptiveNetworkNotif());
				prefs.setWfShowOpnNetworkNotif(prefs.getWfShowOpnNetworkNotif());
				prefs.setWfSPOCSettingEnabled(prefs.getWfSPOCSettingEnabled());
				prefs.setWfShowConnectedWiFiNotif(prefs.getWfShowConnectedWiFiNotif());
				prefs.setLastBatteryOptRequestedByApi(prefs.getLastBatteryOptRequestedByApi());
				prefs.setWfAutomaticWiFiOnEnabled(prefs.getWfAutomaticWiFiOnEnabled());
				prefs.setWfSwitchWiFiSuspendMinutes(prefs.getWfSwitchWiFiSuspendMinutes());
				prefs.setDiagnosticMode(prefs.getDiagnosticMode());
				prefs.setDiagnosticDurationInMinutes(prefs.getDiagnosticDurationInMinutes());
				// The getter and the setter used here have different name prefixes, but both use
				// the same literal key "TurnWiFiOnStartup".
				prefs.setWfTurnWiFiOnStartup(prefs.getTurnWiFiOnStartup());
				
			}
		} catch (Exception e) {
			// A failure at any step stops the seeding of the remaining keys, while keys written
			// before it stay written. Only a warning with the stack trace is logged, and class
			// loading goes on.
			LOG.w(Log.getStackTraceString(e));
		}
	}
	/**
	 * Takes the context from the application singleton, so it needs that singleton to be
	 * available. Both the static block and getInstance use it.
	 */
	private TempSettingPrefs() {
		super(SingleWeFiApp.getInstance().App());
	}
	/**
	 * Lets a subclass supply its own context instead of the application singleton.
	 */
	protected TempSettingPrefs(Context ctx) {
		super(ctx);
	}

	/**
	 * Creates the instance lazily with a plain null check and no locking, and returns the same
	 * instance after the first call. The first call also loads the class, which runs the seeding
	 * block before this instance is built.
	 */
	public static IWefiSettingChanger getInstance() {
		if (null == m_unique) {
			m_unique = new TempSettingPrefs();
			LOG.i( "TempSettingPrefs instance created" );
		}
		return m_unique;
	}

	/**
	 * The listener is neither stored nor notified; only a warning is logged. Registrants therefore
	 * receive no change callbacks from this object.
	 */
	@Override
	public void addSettingChangeLstnrItf(SettingChangeLstnrItf listener) {
		LOG.w("TempSettingPrefs - addSettingChangeLstnrItf");
	}
	/**
	 * Matches addSettingChangeLstnrItf: nothing is ever registered, so there is nothing to remove.
	 */
	@Override
	public void removeSettingChangeLstnrItf(SettingChangeLstnrItf listener) {
		LOG.w("TempSettingPrefs - removeSettingChangeLstnrItf");
	}

	/**
	 * Routes one property to its typed setter, reading only the matching field of data. It returns
	 * true for every property, including ones handled by default and ones whose setter only logs,
	 * so the result does not show whether anything was saved. A null property fails at the enum
	 * switch, and a null data fails when its getter is called.
	 */
	@Override
	public boolean setProperty(SettingsProperties property, WeFiSettingsData data) {

		switch (property) {
		// Only MONITOR_MODE and ACTIVE_MODE change the stored flag; any other client mode leaves
		// it as it was.
		case CLIENT_MODE:
			setMonitorMode(data.getClientMode());
			break;
		case CROSS_WfApproveOpenNetworksEnabled:
			{
				setWfApproveOpenNetworksEnabled(data.isApproveOpenNetwrorks());
				break;
			}
		// Persisted under the engine's watchdog key and read back through getWatchDogEnabled.
		case WATCHDOG_ENABLED:
			setWatchDogEnable(data.isWatchdogEnable());
			break;

		// This case and the ones after it, down to USE_ZIPPED_FILE_LOGGER, go to setters that only
		// log, so these values are dropped.
		case LOG_LEVEL:
			setMinLogLevel(data.getLogLevel());
			break;

		case CROSS_LOG_LEVEL:
			setCrossLogLevel(data.getCrossLogLevel());
			break;

		case CP_USE_EXTERNAL_STORAGE:
			setCpUseExternalStorage(data.isCpUseExternalStorage());
			break;

		case MAX_PROFILES:
			setMaxProfiles(data.getMaxProfiles());
			break;

		case USE_ZIPPED_FILE_LOGGER:
			setUseZipedFileLogger(data.isUseZipedFileLogger());
			break;

		case TURN_WIFI_ON_STARTUP:
			{
				// data.getTurnWifiOn() must not be null, because the setter calls value() on it
				// before storing.
				setWfTurnWiFiOnStartup(data.getTurnWifiOn());
				break;
			}
		// The three server URL cases and ENABLE_TOAST go to log-only setters. The URL getters keep
		// returning null and the toast getter keeps returning NONE.
		case CONNECTIVITY_SERVER_URL:
			setConnectivityServerUrl(data.getConnectivityServerUrl());
			break;

		case SOCIAL_SERVER_URL:
			setSocialServerUrl(data.getSocialServerUrl());
			break;

		case CRASH_SERVER_URL:
			setCrashServerUrl(data.getCrashServerUrl());
			break;

		case ENABLE_TOAST:
			setToastsLevel(data.getToastsLevel());
			break;

		// The diagnostic flag and its duration are both persisted. The duration is kept as a
		// string and is never parsed here.
		case DIAGNOSTIC_MODE_ENABLE:
			setDiagnosticMode(data.isDiagnosticModeEnable());
			break;

		case DIAGNOSTIC_DURATION_IN_MINUTES:
			setDiagnosticDurationInMinutes(data.getDiagnosticDurationInMinutes());
			break;
		case CUR_INET_NOTIF:
			setCurInetNotif(data.getCurInetNotif());
			break;

		// Among the CROSS_ cases, only this one, CROSS_WfApproveOpenNetworksEnabled,
		// CROSS_WfSwitchWiFiSuspendMinutes and CROSS_WfSPOCSettingEnabled reach setters that save.
		// Every other CROSS_ case only logs.
		case CROSS_WfAutomaticWiFiOnEnabled:
			{
				setWfAutomaticWiFiOnEnabled(data.getWfAutomaticWiFiOnEnabled());
				break;
			}
		case CROSS_WfSwitchWiFiFavoriteLocation:
			{
				setWfSwitchWiFiFavoriteLocation(data.getWfSwitchWiFiFavoriteLocation());
				break;
			}
		case CROSS_WfSwitchWiFiPluggedIn:
			{
				setWfSwitchWiFiPluggedIn(data.getWfSwitchWiFiPluggedIn());
				break;
			}
		case CROSS_WfSwitchWiFiSuspendMinutes:
			{
				// Saved as a plain int with no range check, so any value, including zero or a
				// negative number, is stored as given.
				setWfSwitchWiFiSuspendMinutes(data.getWfSwitchWiFiSuspendMinutes());
				break;
			}
		case CROSS_WfSwitchWiFiOnSuspendMinutesAuto:
			{
				setWfSwitchWiFiOnSuspendMinutesAuto(data.getWfSwitchWiFiOnSuspendMinutesAuto());
				break;
			}
		case CROSS_WfSPOCSettingEnabled:
			setWfSPOCSettingEnabled(data.getWfSPOCSettingEnabled());
			break;
		case CROSS_WfBehaviorFileMaxItems:
			{
				setWfBehaviorFileMaxItems(data.getWfBehaviorFileMaxItems());
				break;
			}
		case CROSS_WfBehaviorFileAlmostFullPercent:
			{
				setWfBehaviorFileAlmostFullPercent(data.getWfBehaviorFileAlmostFullPercent());
				break;
			}
		case CROSS_WfSwitchWiFiOffSuspendMinutesAuto:
			{
				setWfSwitchWiFiOffSuspendMinutesAuto(data.getWfSwitchWiFiOffSuspendMinutesAuto());
				break;
			}
		case CROSS_WfWifiNotMovingSeconds:
			{
				setWfWifiNotMovingSeconds(data.getWfWifiNotMovingSeconds());
				break;
			}
		case CROSS_WfWifiNotMovingMeters:
			{
				setWfWifiNotMovingMeters(data.getWfWifiNotMovingMeters());
				break;
			}
		case CROSS_WfWifiSecondsAfterExhausted:
			{
				setWfWifiSecondsAfterExhausted(data.getWfWifiSecondsAfterExhausted());
				break;
			}
		case CROSS_WfWifiMinBatteryWhileCharging:
			{
				setWfWifiMinBatteryWhileCharging(data.getWfWifiMinBatteryWhileCharging());
				break;
			}
		case CROSS_WfWifiMinBatteryWhileNotCharging:
			{
				setWfWifiMinBatteryWhileNotCharging(data.getWfWifiMinBatteryWhileNotCharging());
				break;
			}
		case CROSS_WfWifiMetersFromAutoOff:
			{
				setWfWifiMetersFromAutoOff(data.getWfWifiMetersFromAutoOff());
				break;
			}
		// The startup and sound flags are persisted under the engine's key names from
		// WeFiPrefsDefaults.
		case WEFI_ON_STARTUP:
			{
				setWeFiOnStartup(data.getWeFiOnStartup());
				break;
			}
		case PLAY_SOUND:
			{
				setPlaySound(data.getPlaySound());
				break;
			}
		// The two quit cases and the two traffic timeout cases that follow go to log-only setters.
		case QUIT_BUTTON_WAS_PRESSED:
			setQuitButtonWasPressed(data.isQuitButtonWasPressed());
			break;
		case ENABLE_QUIT_MENU:
			setEnableQuitMenu(data.getEnableQuitMenu());
			break;
		case TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON:
			{
				setTrafficMeasureTimeoutScreenOn(data.getTrafficMeasureTimeoutScreenOn());
				break;
			}
		case TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF:
			{
				setTrafficMeasureTimeoutScreenOff(data.getTrafficMeasureTimeoutScreenOff());
				break;
			}
		// The open, OPN and captive network notification cases each store an int mode under its
		// own literal key.
		case SHOW_OPEN_NETWORK_NOTIF:
			{
				setWfShowOpenNetworkNotif(data.getWfShowOpenNetworkNotif());
				break;
			}
		case SHOW_OPN_NETWORK_NOTIF:
			{
				setWfShowOpnNetworkNotif(data.getWfShowOpnNetworkNotif());
				break;
			}
		case SHOW_CAPTIVE_NETWORK_NOTIF:
			{
				setWfShowCaptiveNetworkNotif(data.getWfShowCaptiveNetworkNotif());
				break;
			}
		// From here down to CROSS_WfServerTalkOnFirstLocation, every setter only logs and returns
		// false, and that result is ignored.
		case UXT_CREATION_INTERVAL:
			{
				setWfUxtCreationInterval(data.getWfUxtCreationInterval());
				break;
			}
		case CLEAR_NOTIFICATION_INTERVAL:
			{
				setWfClearNotificationInterval(data.getWfClearNotificationInterval());
				break;
			}
		case CROSS_WfServerTalkAlwaysTalk:
			{
				setWfServerTalkAlwaysTalk(data.getWfServerTalkAlwaysTalk());
				break;
			}
		case CROSS_WfBehaviorMaxSeesionMinutes:
			{
				setWfBehaviorMaxSeesionMinutes(data.getWfBehaviorMaxSeesionMinutes());
				break;
			}
		case CROSS_WfServerTalkOnLocationChange:
			{
				setWfServerTalkOnLocationChange(data.getWfServerTalkOnLocationChange());
				break;
			}
		case CROSS_WfServerTalkOnFirstLocation:
			{
				setWfServerTalkOnFirstLocation(data.getWfServerTalkOnFirstLocation());
				break;
			}
		case FIND_WIFI_SERVER_URL:

			setFindWifiServerUrl(data.getFindWifiServerUrl());
			break;
		// Persisted like the other notification modes, whereas SHOW_UGM_NOTIF below is not stored.
		case SHOW_CONNECTED_WIFI_NOTIF:
			{
				setWfShowConnectedWiFiNotif(data.getWfShowConnectedWiFiNotif());
				break;
			}
		case CROSS_WfServiceDetactionExtraLogs:
			{
				setWfServiceDetactionExtraLogs(data.isWfServiceDetactionExtraLogs());
				break;
			}
		case SEND_CROSS_INTERNAL_LOGS:
			{
				setWfServiceDetactionExtraLogs(data.isWfServiceDetactionExtraLogs());
				break;
			}
		case SHOW_UGM_NOTIF:
			{
				setWfShowUgmNotif(data.getWfShowUgmNotif());
				break;
			}
		// The two API-request cases store enum values as ints under this class's own keys. A null
		// value fails when value() is called.
		case LAST_CLIENT_MODE_REQUESTED_BY_API:
			setLastClientModeRequestedByApi(data.getLastClientModeRequestedByApi());
			break;
		case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
			setLastBatteryOptRequestedByApi(data.getLastBatteryOptRequestedByApi());
			break;
		// Copies a fixed group of fields, not every property listed above.
		case ALL_SETTINGS:
			updateAllsettings(data);
			break;
		// Properties that are not listed are ignored, but the method still reports true.
		default:
			break;
		}

		return true;
	}
	/**
	 * Writes, from data, the same fields the static block seeds, except carrier automatic WiFi-on.
	 * It is not atomic: if a getter or setter throws partway, earlier fields stay updated and
	 * later ones keep their old values. A client mode other than MONITOR_MODE or ACTIVE_MODE
	 * leaves the monitor flag unchanged, while the last requested mode is still saved.
	 */
	private void updateAllsettings(WeFiSettingsData data) {	

		// The last API-requested mode is stored before the monitor flag. The two live under
		// separate keys, and neither is derived from the other here.
		setLastClientModeRequestedByApi(data.getLastClientModeRequestedByApi());
		setMonitorMode(data.getClientMode());
		setWfApproveOpenNetworksEnabled(data.isApproveOpenNetwrorks());
		setWeFiOnStartup(data.getWeFiOnStartup());
		setPlaySound(data.getPlaySound());
		setCurInetNotif(data.getCurInetNotif());
		setWfShowOpenNetworkNotif(data.getWfShowOpenNetworkNotif());
		setWfShowCaptiveNetworkNotif(data.getWfShowCaptiveNetworkNotif());
		setWfShowOpnNetworkNotif(data.getWfShowOpnNetworkNotif());
		setWfSPOCSettingEnabled(data.getWfSPOCSettingEnabled());
		setWfShowConnectedWiFiNotif(data.getWfShowConnectedWiFiNotif());
		setLastBatteryOptRequestedByApi(data.getLastBatteryOptRequestedByApi());
		setWfAutomaticWiFiOnEnabled(data.getWfAutomaticWiFiOnEnabled());
		setWfSwitchWiFiSuspendMinutes(data.getWfSwitchWiFiSuspendMinutes());
		setDiagnosticMode(data.isDiagnosticModeEnable());
		setDiagnosticDurationInMinutes(data.getDiagnosticDurationInMinutes());
		setWfTurnWiFiOnStartup(data.getTurnWifiOn());
		
	}
	/**
	 * Fixed at zero and, unlike most unsupported getters in this class, logs no warning.
	 */
	public long getRemoveFromBlacklistSeconds() {
		return 0;
	}

	/**
	 * Reports ready unconditionally; nothing in this class waits on any setup step.
	 */
	@Override
	public boolean isReady() {
		return true;
	}

	/**
	 * Stored as a boolean and turned back into the enum with fromBoolean. When the key is absent,
	 * the engine default from WeFiPrefsDefaults is used.
	 */
	public ProvisionClientMode monitorMode() {
		return ProvisionClientMode.fromBoolean(getBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(),
				WeFiPrefsDefaults.getInstance().engine_getMonitorMode()));
	}

	/**
	 * DONT_CARE, any other value and also null fail both identity checks and write nothing. The
	 * comparison with == does not throw on null.
	 */
	public void setMonitorMode(ProvisionClientMode monitor) {
		if (monitor == ProvisionClientMode.MONITOR_MODE) {
			setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), true); 
		} else if (monitor == ProvisionClientMode.ACTIVE_MODE) { //Active Mode
			setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), false); 
		}
	}

	/**
	 * The default is a literal true, not a value from WeFiPrefsDefaults. The same is true of the
	 * two automatic WiFi-on flags further down.
	 */
	public boolean getWfApproveOpenNetworksEnabled() {
		return getBoolean("WfApproveOpenNetworksEnabled", true);
	}

	/**
	 * Returns true whatever the outcome of setBoolean, like the other setters here that return a
	 * constant.
	 */
	public boolean setWfApproveOpenNetworksEnabled(boolean approve) {
		setBoolean("WfApproveOpenNetworksEnabled", approve);
		return true;
	}
	/**
	 * Unsupported here: the getter is always false and setWifiControl ignores its argument.
	 * Neither logs.
	 */
	public boolean getWifiControl() {
		return false;
	}

	public void setWifiControl(boolean ctrl) {
	}

	/**
	 * Written by setProperty's WATCHDOG_ENABLED case, but neither seeded by the static block nor
	 * copied by ALL_SETTINGS.
	 */
	public boolean getWatchDogEnabled() {
		return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), 
				WeFiPrefsDefaults.getInstance().engine_getWatchDogEnable());
	}

	public void setWatchDogEnable(boolean enable) {
		setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), enable);
	}
	/**
	 * Unsupported setting: each call logs a warning, the getter returns false and the matching
	 * setter discards its argument. Most getters and setters below follow this same pattern,
	 * returning 0, false, null or an empty string.
	 */
	public boolean getWatchDogAlarmEnabled() {
		LOG.w("TempSettingPrefs - getWatchDogAlarmEnabled");
		return false;
	}

	public void setWatchDogAlarmEnable(boolean enable) {
		LOG.w("TempSettingPrefs - setWatchDogAlarmEnable");
	}
	/**
	 * Returns 0 whatever was passed to setMinLogLevel, so callers see no change after LOG_LEVEL is
	 * set.
	 */
	public int getMinLogLevel() {
		LOG.w("TempSettingPrefs - getMinLogLevel");
		return 0;
	}

	public void setMinLogLevel(int level) {
		LOG.w("TempSettingPrefs - setMinLogLevel");
	}

	public int getRealTimeCrossLogLevel() {
		LOG.w("TempSettingPrefs - getRealTimeCrossLogLevel");
		return 0;
	}

	public void setCrossLogLevel(int level) {
		LOG.w("TempSettingPrefs - setCrossLogLevel");
	}

	public boolean getCpUseExternalStorage() {
		LOG.w("TempSettingPrefs - getCpUseExternalStorage");
		return false;
	}

	public void setCpUseExternalStorage(boolean ext) {
		LOG.w("TempSettingPrefs - setCpUseExternalStorage");
	}

	public int getMaxProfiles() {
		LOG.w("TempSettingPrefs - getMaxProfiles");
		return 0;
	}

	public void setMaxProfiles(int value) {
		LOG.w("TempSettingPrefs - setMaxProfiles");
	}

	public boolean getUseZipedFileLogger() {
		LOG.w("TempSettingPrefs - getUseZipedFileLogger");
		return false;
	}

	public void setUseZipedFileLogger(boolean ziped) {
		LOG.w("TempSettingPrefs - setUseZipedFileLogger");
	}

	/**
	 * The key is a literal, while the default comes from WeFiPrefsDefaults. The stored int is
	 * turned into an enum with fromInt.
	 */
	public TurnWiFiOnPref getTurnWiFiOnStartup() {
		return TurnWiFiOnPref.fromInt( getInt("TurnWiFiOnStartup", WeFiPrefsDefaults.getInstance().engine_getWiFiOnStartup()) );
	}

	/**
	 * Writes turnWiFiOn.value(), so a null argument throws before anything is stored; otherwise it
	 * returns true.
	 */
	public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref turnWiFiOn) {
		setInt("TurnWiFiOnStartup", turnWiFiOn.value());
		return true;
	}

	/**
	 * The URL getters return null rather than an empty string, so callers must check for null
	 * before using the result.
	 */
	public String getConnectivityServerUrl() {
		LOG.w("TempSettingPrefs - getConnectivityServerUrl");
		return null;
	}

	public void setConnectivityServerUrl(String url) {
		LOG.w("TempSettingPrefs - setConnectivityServerUrl");
	}

	public String getSocialServerUrl() {
		LOG.w("TempSettingPrefs - getSocialServerUrl");
		return null;
	}

	public void setSocialServerUrl(String url) {
		LOG.w("TempSettingPrefs - setSocialServerUrl");
	}
	public String getCrashServerUrl() {
		LOG.w("TempSettingPrefs - getCrashServerUrl");
		return null;
	}

	public void setCrashServerUrl(String url) {
		LOG.w("TempSettingPrefs - setCrashServerUrl");
	}

	public String getFindWifiServerUrl() {
		LOG.w("TempSettingPrefs - getFindWifiServerUrl");
		return null;
	}

	public void setFindWifiServerUrl(String url) {
		LOG.w("TempSettingPrefs - setFindWifiServerUrl");
	}

	/**
	 * Always NONE, whatever the ENABLE_TOAST case was given.
	 */
	public WeFiToastLevel getToastsLevel() {
		LOG.w("TempSettingPrefs - getToastsLevel");
		return WeFiToastLevel.NONE;
	}

	public void setToastsLevel(WeFiToastLevel enable) {
		LOG.w("TempSettingPrefs - setToastsLevel");
	}

	public boolean getDiagnosticMode() {
		return getBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), 
				WeFiPrefsDefaults.getInstance().engine_getDiagnosticMode()); 
	}

	public void setDiagnosticMode(boolean enable) {
		setBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), enable);
	}

	/**
	 * Kept as a string with no check that it holds a number, so whatever was last set is returned
	 * as is.
	 */
	public String getDiagnosticDurationInMinutes() {

		return getString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), 
				WeFiPrefsDefaults.getInstance().engine_getDiagnosticModeDuration()); 
	}

	public void setDiagnosticDurationInMinutes(String duration) {
		setString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), duration);
	}

	/**
	 * Uses the same key as getCurInetNotif, and the value is stored exactly as passed.
	 */
	public void setCurInetNotif(String notif) {
		setString(WeFiPrefsDefaults.engine_getInetNotifKey(), notif);
	}

	public String getCurInetNotif() {
		return getString(WeFiPrefsDefaults.engine_getInetNotifKey(), WeFiPrefsDefaults.getInstance().engine_getNotificationSetting());
	}

	public boolean getWeFiOnStartup() {
		return getBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), WeFiPrefsDefaults.getInstance().engine_getWefiOnStartup());
	}

	/**
	 * Unlike most setters here, returns the result of setBoolean rather than a constant;
	 * setPlaySound does the same.
	 */
	public boolean setWeFiOnStartup(boolean startup) {
		return setBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), startup);
	}

	public boolean playSound() {
		return getBoolean(WeFiPrefsDefaults.engine_getSoundKey(), WeFiPrefsDefaults.getInstance().engine_getSound());
	}

	public boolean setPlaySound(boolean sound) {
		return setBoolean(WeFiPrefsDefaults.engine_getSoundKey(), sound);
	}

	public boolean isQuitButtonWasPressed() {
		LOG.w("TempSettingPrefs - isQuitButtonWasPressed");
		return false;
	}

	public void setQuitButtonWasPressed(boolean enable) {
		LOG.w("TempSettingPrefs - setQuitButtonWasPressed");
	}

	/**
	 * When nothing has been stored, returns fromInt(DONT_CARE.value()), so a read before any API
	 * request goes through the same conversion as a stored value.
	 */
	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return ProvisionClientMode.fromInt( getInt(
				LAST_CLIENT_MODE_REQUESTED_BY_API_KEY,
				ProvisionClientMode.DONT_CARE.value() ));
	}

	/**
	 * Stores mode.value(), so a null mode throws before anything is written.
	 */
	public void setLastClientModeRequestedByApi(ProvisionClientMode mode) {
		setInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY, mode.value());
	}

	/**
	 * Same scheme as the client mode: an int key with a DONT_CARE default, converted back with
	 * fromInt.
	 */
	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return BatteryOptimizationStatus.fromInt( getInt(
				LAST_BATTERY_OPT_REQUESTED_BY_API_KEY,
				BatteryOptimizationStatus.DONT_CARE.value() ));
	}

	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus status) {
		setInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY, status.value());
	}

	public boolean getWfAutomaticWiFiOnEnabled() {
		return getBoolean("WfAutomaticWiFiOnEnabled", true); 
	}

	public boolean setWfAutomaticWiFiOnEnabled(boolean enable) {
		setBoolean("WfAutomaticWiFiOnEnabled", enable);
		return true;
	}

	/**
	 * No setProperty case reaches this pair. Only the static block writes it, and only with the
	 * value it has just read.
	 */
	public boolean getWfCarrierAutomaticWiFiOnEnabled() {
		return getBoolean("WfCarrierAutomaticWiFiOnEnabled", true); 
	}

	public void setWfCarrierAutomaticWiFiOnEnabled(boolean enable) {
		setBoolean("WfCarrierAutomaticWiFiOnEnabled", enable);
	}

	/**
	 * Unsupported: the getter and the setter both return false, so
	 * CROSS_WfSwitchWiFiFavoriteLocation has no lasting effect.
	 */
	public boolean getWfSwitchWiFiFavoriteLocation() {
		LOG.w("TempSettingPrefs - getWfSwitchWiFiFavoriteLocation");
		return false;
	}

	public boolean setWfSwitchWiFiFavoriteLocation(boolean favorite) {
		LOG.w("TempSettingPrefs - setWfSwitchWiFiFavoriteLocation"); 
		return false;
	}

	public boolean getWfSwitchWiFiPluggedIn() {
		LOG.w("TempSettingPrefs - getWfSwitchWiFiPluggedIn");
		return false;
	}

	public boolean setWfSwitchWiFiPluggedIn(boolean pluggedIn) {
		LOG.w("TempSettingPrefs - setWfSwitchWiFiPluggedIn"); 
		return false;
	}

	/**
	 * The default comes from WeFiPrefsDefaults, and the setter below stores any int without bounds
	 * and returns true.
	 */
	public int getWfSwitchWiFiSuspendMinutes() {
		return getInt("WfSwitchWiFiSuspendMinutes", WeFiPrefsDefaults.getInstance().engine_getSwitchWifiSuspendMinutes()); 
	}

	public boolean setWfSwitchWiFiSuspendMinutes(int minutes) {
		setInt("WfSwitchWiFiSuspendMinutes", minutes); 
		return true;
	}

	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		LOG.w("TempSettingPrefs - getWfSwitchWiFiOnSuspendMinutesAuto");
		return 0;
	}

	public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int minutes) {
		LOG.w("TempSettingPrefs - setWfSwitchWiFiOnSuspendMinutesAuto");
		return false;
	}

	/**
	 * When the key is absent, the default is the engine's suggested-spots setting from
	 * WeFiPrefsDefaults.
	 */
	public boolean getWfSPOCSettingEnabled() {
		return getBoolean("WfSPOCSettingEnabled", WeFiPrefsDefaults.getInstance().engine_getShowSuggestedSpots());
	}

	public void setWfSPOCSettingEnabled(boolean enabled) {
		setBoolean("WfSPOCSettingEnabled", enabled);
	}

	/**
	 * The behavior-file, switch-timing, movement and battery values from here on are not stored.
	 * Each setter returns false, and setProperty ignores that result.
	 */
	public int getWfBehaviorFileMaxItems() {
		LOG.w("TempSettingPrefs - getWfBehaviorFileMaxItems");
		return 0;
	}

	public boolean setWfBehaviorFileMaxItems(int items) {
		LOG.w("TempSettingPrefs - setWfBehaviorFileMaxItems");
		return false;
	}

	public int getWfBehaviorFileAlmostFullPercent() {
		LOG.w("TempSettingPrefs - getWfBehaviorFileAlmostFullPercent");
		return 0;
	}

	public boolean setWfBehaviorFileAlmostFullPercent(int percent) {
		LOG.w("TempSettingPrefs - setWfBehaviorFileAlmostFullPercent");
		return false;
	}

	public int getWfSwitchWiFiOffSuspendMinutesAuto() {
		LOG.w("TempSettingPrefs - getWfSwitchWiFiOffSuspendMinutesAuto");
		return 0;
	}

	public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int minutes) {
		LOG.w("TempSettingPrefs - setWfSwitchWiFiOffSuspendMinutesAuto");
		return false;
	}

	public int getWfWifiNotMovingSeconds() {
		LOG.w("TempSettingPrefs - getWfWifiNotMovingSeconds"); 
		return 0;
	}

	public boolean setWfWifiNotMovingSeconds(int seconds) {
		LOG.w("TempSettingPrefs - setWfWifiNotMovingSeconds");
		return false;
	}

	public int getWfWifiNotMovingMeters() {
		LOG.w("TempSettingPrefs - getWfWifiNotMovingMeters");
		return 0;
	}

	public boolean setWfWifiNotMovingMeters(int meters) {
		LOG.w("TempSettingPrefs - setWfWifiNotMovingMeters");
		return false;
	}

	public int getWfWifiSecondsAfterExhausted() {
		LOG.w("TempSettingPrefs - getWfWifiSecondsAfterExhausted"); 
		return 0;
	}

	public boolean setWfWifiSecondsAfterExhausted(int seconds) {
		LOG.w("TempSettingPrefs - setWfWifiSecondsAfterExhausted"); 
		return false;
	}

	public int getWfWifiMinBatteryWhileCharging() {
		LOG.w("TempSettingPrefs - getWfWifiMinBatteryWhileCharging"); 
		return 0;
	}

	public boolean setWfWifiMinBatteryWhileCharging(int batteryLevel) {
		LOG.w("TempSettingPrefs - setWfWifiMinBatteryWhileCharging"); 
		return false;
	}

	public int getWfWifiMinBatteryWhileNotCharging() {
		LOG.w("TempSettingPrefs - getWfWifiMinBatteryWhileNotCharging"); 
		return 0;
	}

	public boolean setWfWifiMinBatteryWhileNotCharging(int batteryLevel) {
		LOG.w("TempSettingPrefs - setWfWifiMinBatteryWhileNotCharging");
		return false;
	}

	public int getWfWifiMetersFromAutoOff() {
		LOG.w("TempSettingPrefs - getWfWifiMetersFromAutoOff");
		return 0;
	}

	public boolean setWfWifiMetersFromAutoOff(int meters) {
		LOG.w("TempSettingPrefs - setWfWifiMetersFromAutoOff");
		return false;
	}

	/**
	 * Each of the four notification modes here is an int under a literal key, with a default from
	 * WeFiPrefsDefaults. The setters accept any int and return true.
	 */
	public int getWfShowOpenNetworkNotif() {
		return getInt("WfShowOpenNetworkNotif", WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworksAvlNotification()); 
	}

	public boolean setWfShowOpenNetworkNotif(int notif) {
		setInt("WfShowOpenNetworkNotif", notif);
		return true;
	}

	public int getWfShowOpnNetworkNotif() {
		return getInt("WfShowOpnNetworkNotif", WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworksAvlNotification()); 
	}

	public boolean setWfShowOpnNetworkNotif(int notif) {
		setInt("WfShowOpnNetworkNotif", notif);
		return true;
	}

	public int getWfShowCaptiveNetworkNotif() {
		return getInt("WfShowCaptiveNetworkNotif", WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworksAvlNotification()); 
	}

	public boolean setWfShowCaptiveNetworkNotif(int notif) {
		setInt("WfShowCaptiveNetworkNotif", notif);
		return true;
	}

	public int getWfShowConnectedWiFiNotif() {
		return getInt("WfShowConnectedWiFiNotif", WeFiPrefsDefaults.getInstance().engine_getShowConnectedWiFiNotification()); 
	}

	public boolean setWfShowConnectedWiFiNotif(int mode) {
		setInt("WfShowConnectedWiFiNotif", mode);
		return true;
	}
	/**
	 * The UGM notification mode is not stored, so SHOW_UGM_NOTIF in setProperty never changes this
	 * getter's result of 0.
	 */
	public int getWfShowUgmNotif() {
		LOG.w("TempSettingPrefs - getWfShowUgmNotif");
		return 0;
	}

	public boolean setWfShowUgmNotif(int mode) {
		LOG.w("TempSettingPrefs - setWfShowUgmNotif");
		return false;

	}

	/**
	 * A getter only, with no matching setter in this class.
	 */
	public boolean getShowUGMDialogForUserProfiles() {
		LOG.w("TempSettingPrefs - getShowUGMDialogForUserProfiles");
		return false;
	}

	public int getWfUxtCreationInterval() {
		LOG.w("TempSettingPrefs - getWfUxtCreationInterval");
		return 0;
	}

	public boolean setWfUxtCreationInterval(int minutes) {
		LOG.w("TempSettingPrefs - setWfUxtCreationInterval");
		return false;
	}

	public int getWfClearNotificationInterval() {
		LOG.w("TempSettingPrefs - getWfClearNotificationInterval");
		return 0;
	}

	public boolean setWfClearNotificationInterval(int seconds) {
		LOG.w("TempSettingPrefs - getWfClearNotificationInterval");
		return false;
	}

	public int getWfServerTalkAlwaysTalk() {
		LOG.w("TempSettingPrefs - getWfServerTalkAlwaysTalk");
		return 0;
	}

	public boolean setWfServerTalkAlwaysTalk(int value) {
		LOG.w("TempSettingPrefs - setWfServerTalkAlwaysTalk");
		return false;
	}

	public int getWfServerTalkOnLocationChange() {
		LOG.w("TempSettingPrefs - getWfServerTalkOnLocationChange");
		return 0;
	}

	public boolean setWfServerTalkOnLocationChange(int value) {
		LOG.w("TempSettingPrefs - setWfServerTalkOnLocationChange");
		return false;
	}

	public int getWfServerTalkOnFirstLocation() {
		LOG.w("TempSettingPrefs - getWfServerTalkOnFirstLocation");
		return 0;
	}

	public boolean setWfServerTalkOnFirstLocation(int value) {
		LOG.w("TempSettingPrefs - setWfServerTalkOnFirstLocation");
		return false;
	}

	public int getWfBehaviorMaxSeesionMinutes() {
		LOG.w("TempSettingPrefs - getWfBehaviorMaxSeesionMinutes");
		return 0;
	}

	public boolean setWfBehaviorMaxSeesionMinutes(int minutes) {
		LOG.w("TempSettingPrefs - getWfBehaviorMaxSeesionMinutes");
		return false;
	}

	public boolean getWfServiceDetactionExtraLogs() {
		LOG.w("TempSettingPrefs - getWfServiceDetactionExtraLogs");
		return false;
	}

	public boolean setWfServiceDetactionExtraLogs(boolean extraLogs) {
		LOG.w("TempSettingPrefs - setWfServiceDetactionExtraLogs");
		return false;
	}

	/**
	 * The credentials dialog, quit menu and wakeup notification flags are log-only, so their
	 * getters stay false.
	 */
	public boolean getShowCredentialsDialog() {
		LOG.w("TempSettingPrefs - getShowCredentialsDialog");
		return false;
	}

	public void setShowCredentialsDialog(boolean show) {
		LOG.w("TempSettingPrefs - setShowCredentialsDialog");
	}

	public boolean getEnableQuitMenu() {
		LOG.w("TempSettingPrefs - getEnableQuitMenu");
		return false;
	}

	public void setEnableQuitMenu(boolean enableQuitMenu) {
		LOG.w("TempSettingPrefs - setEnableQuitMenu");
	}

	public boolean getShowWakeupWifiDisabledNotif() {
		LOG.w("TempSettingPrefs - getShowWakeupWifiDisabledNotif");
		return false;
	}

	public void setshowWakeupWifiDisabledNotif(boolean show) {
		LOG.w("TempSettingPrefs - setshowWakeupWifiDisabledNotif");
	}

	/**
	 * The timeout getters return 0 whatever the TRAFFIC_MEASURE_TIMEOUT cases were given.
	 */
	public int getTrafficMeasureTimeoutScreenOn() {
		LOG.w("TempSettingPrefs - getTrafficMeasureTimeoutScreenOn");
		return 0;
	}

	public boolean setTrafficMeasureTimeoutScreenOn(int minutes) {
		LOG.w("TempSettingPrefs - setTrafficMeasureTimeoutScreenOn");
		return false;
	}

	public int getTrafficMeasureTimeoutScreenOff() {
		LOG.w("TempSettingPrefs - getTrafficMeasureTimeoutScreenOff"); 
		return 0;
	}

	public boolean setTrafficMeasureTimeoutScreenOff(int minutes) {
		LOG.w("TempSettingPrefs - setTrafficMeasureTimeoutScreenOff");
		return false;
	}

	public boolean getSendCrossInternalLogs() {
		LOG.w("TempSettingPrefs - getSendCrossInternalLogs");
		return false;
	}

	public boolean setSendCrossInternalLogs(boolean sendInternalLogs) {
		LOG.w("TempSettingPrefs - setSendCrossInternalLogs");
		return false;
	}

	/**
	 * Returns null, so callers must handle a missing notification preference.
	 */
	public NotificationPref getNotifPref() {
		LOG.w("TempSettingPrefs - getNotifPref");
		return null;
	}

	public String getWefiVersion() {
		LOG.w("TempSettingPrefs - getWefiVersion");
		return null;
	}

	public String getCrossVersion() {
		LOG.w("TempSettingPrefs - getCrossVersion");
		return null;
	}

	/**
	 * Fixed at DONT_CARE with no log; no server-provided mode is stored in this class.
	 */
	public ProvisionClientMode getServerProvisionClientMode() {
		return ProvisionClientMode.DONT_CARE;
	}

	public String getWelcomeMessageSsids() {
		LOG.w("TempSettingPrefs - getWelcomeMessageSsids");
		return null;
	}

	public void setWelcomeMessageSsids(String ssids) {
		LOG.w("TempSettingPrefs - setWelcomeMessageSsids");
	}

	public int getWfWifiWorseLookupAccuracyMeters() {
		LOG.w("TempSettingPrefs - getWfWifiWorseLookupAccuracyMeters");
		return 0;
	}

	public void setWfWifiWorseLookupAccuracyMeters(int meters) {
		LOG.w("TempSettingPrefs - setWfWifiWorseLookupAccuracyMeters");
	}

	public int getWfWifiMarkingRadiusMeters() {
		LOG.w("TempSettingPrefs - getWfWifiMarkingRadiusMeters");
		return 0;
	}

	public void setWfWifiMarkingRadiusMeters(int meters) {
		LOG.w("TempSettingPrefs - setWfWifiMarkingRadiusMeters");
	}

	public String getWfWifiLookupRadiusMode() {
		LOG.w("TempSettingPrefs - getWfWifiLookupRadiusMode");
		return null;
	}

	public void setWfWifiLookupRadiusMode(String mode) {
		LOG.w("TempSettingPrefs - setWfWifiLookupRadiusMode");
	}

	public int getWfWifiLookupRadiusMeters() {
		LOG.w("TempSettingPrefs - getWfWifiLookupRadiusMeters");
		return 0;
	}

	public void setWfWifiLookupRadiusMeters(int meters) {
		LOG.w("TempSettingPrefs - setWfWifiLookupRadiusMeters");
	}

	public int getWfWifiSupportPredefined() {
		LOG.w("TempSettingPrefs - getWfWifiSupportPredefined");
		return 0;
	}

	public void setWfWifiSupportPredefined(int value) {
		LOG.w("TempSettingPrefs - setWfWifiSupportPredefined");
	}

	public int getWfBandwidthRssi() {
		LOG.w("TempSettingPrefs - getWfBandwidthRssi");
		return 0;
	}

	public void setWfBandwidthRssi(int rssi) {
		LOG.w("TempSettingPrefs - setWfBandwidthRssi");
	}

	public int getWfWifiWorseMarkAccuracyMeters() {
		LOG.w("TempSettingPrefs - getWfWifiWorseMarkAccuracyMeters");
		return 0;
	}

	public void setWfWifiWorseMarkAccuracyMeters(int meters) {
		LOG.w("TempSettingPrefs - setWfWifiWorseMarkAccuracyMeters");
	}

	public int getWfWifiMaxMinutesWiFiOff() {
		LOG.w("TempSettingPrefs - getWfWifiMaxMinutesWiFiOff");
		return 0;
	}

	public void setWfWifiMaxMinutesWiFiOff(int minutes) {
		LOG.w("TempSettingPrefs - setWfWifiMaxMinutesWiFiOff");
	}

	public int getWfForceTalkMinTimeSecs() {
		LOG.w("TempSettingPrefs - getWfForceTalkMinTimeSecs");
		return 0;
	}

	public void setWfForceTalkMinTimeSecs(int seconds) {
		LOG.w("TempSettingPrefs - setWfForceTalkMinTimeSecs");
	}

	public int getWfApSelectCarrierCustomization() {
		LOG.w("TempSettingPrefs - getWfApSelectCarrierCustomization");
		return 0;
	}

	public void setWfApSelectCarrierCustomization(int customization) {
		LOG.w("TempSettingPrefs - setWfApSelectCarrierCustomization");
	}

	/**
	 * Returns an empty string rather than null, as do getWfServerTalkPermittedCells and
	 * getWfUxtExternalStoragePath. The other unsupported string getters return null.
	 */
	public String getWfApSelectCarrierProhibitedSsids() {
		LOG.w("TempSettingPrefs - getWfApSelectCarrierProhibitedSsids");
		return "";
	}

	public void setWfApSelectCarrierProhibitedSsids(String ssids) {
		LOG.w("TempSettingPrefs - setWfApSelectCarrierProhibitedSsids");
	}

	public int getMinRssiForConnecting() {
		LOG.w("TempSettingPrefs - getMinRssiForConnecting");
		return 0;
	}

	public void setMinRssiForConnecting(int rssi) {
		LOG.w("TempSettingPrefs - setMinRssiForConnecting");
	}

	public int getMinRssiToRemainConnected() {
		LOG.w("TempSettingPrefs - getMinRssiToRemainConnected");
		return 0;
	}

	public void setMinRssiToRemainConnected(int rssi) {
		LOG.w("TempSettingPrefs - setMinRssiToRemainConnected");
	}

	public int getWfCarrierCustomization() {
		LOG.w("TempSettingPrefs - getWfCarrierCustomization");
		return 0;
	}

	public void setWfCarrierCustomization(int customization) {
		LOG.w("TempSettingPrefs - setWfCarrierCustomization");
	}

	public int getWfCarrierCustomizationPlmn() {
		LOG.w("TempSettingPrefs - getWfCarrierCustomizationPlmn");
		return 0;
	}

	public void setWfCarrierCustomizationPlmn(int plmn) {
		LOG.w("TempSettingPrefs - setWfCarrierCustomizationPlmn");
	}

	public int getWfCarrierCustomizationCellIdMin() {
		LOG.w("TempSettingPrefs - getWfCarrierCustomizationCellIdMin");
		return 0;
	}

	public void setWfCarrierCustomizationCellIdMin(int cellId) {
		LOG.w("TempSettingPrefs - setWfCarrierCustomizationCellIdMin");
	}

	public int getWfCarrierCustomizationCellIdMax() {
		LOG.w("TempSettingPrefs - getWfCarrierCustomizationCellIdMax");
		return 0;
	}

	public void setWfCarrierCustomizationCellIdMax(int cellId) {
		LOG.w("TempSettingPrefs - setWfCarrierCustomizationCellIdMax");
	}

	public String getWfServerTalkPermittedCells() {
		LOG.w("TempSettingPrefs - getWfServerTalkPermittedCells");
		return "";
	}

	public void setWfServerTalkPermittedCells(String cells) {
		LOG.w("TempSettingPrefs - setWfServerTalkPermittedCells");
	}

	public boolean getWfNotifBehaviorRequestSent() {
		LOG.w("TempSettingPrefs - getWfNotifBehaviorRequestSent");
		return false;
	}

	public void setWfNotifBehaviorRequestSent(boolean sent) {
		LOG.w("TempSettingPrefs - setWfNotifBehaviorRequestSent");
	}

	public boolean getSendBehaviorFtp() {
		LOG.w("TempSettingPrefs - getSendBehaviorFtp");
		return false;
	}

	public void setSendBehaviorFtp(boolean sendFtp) {
		LOG.w("TempSettingPrefs - setSendBehaviorFtp");
	}

	public String getWfUxtExternalStoragePath() {
		LOG.w("TempSettingPrefs - getWfUxtExternalStoragePath");
		return "";
	}

	public void setWfUxtExternalStoragePath(String path) {
		LOG.w("TempSettingPrefs - setWfUxtExternalStoragePath");
	}

	public boolean getWfNotifUxtFileUploaded() {
		LOG.w("TempSettingPrefs - getWfNotifUxtFileUploaded");
		return false;
	}

	public void setWfNotifUxtFileUploaded(boolean uploaded) {
		LOG.w("TempSettingPrefs - setWfNotifUxtFileUploaded");
	}

	/**
	 * The debug-info settings are not stored; the status returns 0 and the interval returns 0L.
	 */
	public int getDebugInfoStatus() {
		LOG.w("TempSettingPrefs - getDebugInfoStatus");
		return 0;
	}

	public void setDebugInfoStatus(int status) {
		LOG.w("TempSettingPrefs - setDebugInfoStatus");
	}

	public long getDebugInfoInterval() {
		LOG.w("TempSettingPrefs - getDebugInfoInterval");
		return 0L;
	}

	public void setDebugInfoInterval(long interval) {
		LOG.w("TempSettingPrefs - setDebugInfoInterval");
	}

	public boolean getDebugInfoSaveExtStorage() {
		LOG.w("TempSettingPrefs - getDebugInfoSaveExtStorage");
		return false;
	}

	public void setDebugInfoSaveExtStorage(boolean save) {
		LOG.w("TempSettingPrefs - setDebugInfoSaveExtStorage");
	}

	/**
	 * These identity getters return null or 0L, and this class has no setters for them.
	 */
	public String getDomainId() {
		LOG.w("TempSettingPrefs - getDomainId");
		return null;
	}

	public long getWfConfidentialCnc() {
		LOG.w("TempSettingPrefs - getWfConfidentialCnc");
		return 0L;
	}

	public String getWfServerId() {
		LOG.w("TempSettingPrefs - getWfServerId");
		return null;
	}

	public String getInstallationTag() {
		LOG.w("TempSettingPrefs - getInstallationTag");
		return null;
	}

	public String getWfGroupIds() {
		LOG.w("TempSettingPrefs - getWfGroupIds");
		return null;
	}

	/**
	 * The token is discarded after the warning is logged.
	 */
	public void setFcnToken(String token) {
		LOG.w("TempSettingPrefs - setFcnToken");
	}
	/**
	 * Points the inherited storage at TEMP_SETTING_PREFS_FILE_NAME, so every keyed read and write
	 * above goes to that file.
	 */
	@Override
	protected String getPrefFileName() {
		return TEMP_SETTING_PREFS_FILE_NAME;
	}
}
