/*
 * Exposes the engine's settings to callers: most getters read the current value straight from the
 * EnginePrefs singleton, while most setters write the new value into one shared pending
 * WeFiSettingsData object and queue a task on the engine-core thread pool. When that task runs, it
 * copies the field matching its SettingsProperties value from the pending object into EnginePrefs,
 * runs any follow-up action tied to that property, notifies every registered listener with the
 * pending object, and logs the change. Because writes are deferred, a getter called right after a
 * setter can still return the old value. The listener list is shared between callers and pool
 * threads and is guarded by locking on the list itself.
 */
package com.bratenor.engine.logic;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads pass through to EnginePrefs at once, while writes are staged in m_newData and applied
 * later by a pool task, so a caller's set and a following get are not ordered with each other.
 */
public class SettingChanger implements IWefiSettingChanger{

	/**
	 * Pending values for all setters live in this one object: each setter changes one field and
	 * queues the matching property, and the queued task reads that field only when it runs.
	 * Example: setMinLogLevel(3) then setMinLogLevel(5) before the first task runs leaves 5 in the
	 * object, so both tasks write 5 to the prefs and both notify listeners.
	 */
	private WeFiSettingsData m_newData = new WeFiSettingsData();
	
	/**
	 * Registered listeners, notified in registration order after each applied property. Every
	 * access locks on the list itself, which is why the task copies it before calling out.
	 * Duplicates are kept, so a listener added twice is notified twice per change.
	 */
	private ArrayList<SettingChangeLstnrItf> m_settingLstnrList = new ArrayList<SettingChangeLstnrItf>();

	/**
	 * Queues one task for the given property and returns true at once, before anything is written.
	 * The result carries no success information, which is why the boolean setters that return it
	 * always return true. Example: setMaxProfiles(10) stores 10 in the pending object and calls
	 * this with MAX_PROFILES; later, on the pool, the task calls p.setMaxProfiles(10) and then
	 * passes (MAX_PROFILES, data) to each listener.
	 */
	private boolean setProperty(final SettingsProperties pro) {
		// The task keeps the data object that is pending when it is submitted, so a later
		// setProperty(pro, data) that replaces m_newData does not change what it applies. A later
		// setter that changes the same object before the task runs is still seen.
		final WeFiSettingsData m_newData = this.m_newData;
		// The task is tied to the ENGINE_CORE pool and given a name string; nothing in onRun
		// happens until submitOnThreadPool below hands it over.
		WeFiRunnable setProperty = new WeFiRunnable(PoolExecutor.ENGINE_CORE,"SettingChanger.setProperty") {
			@Override
			public void onRun() throws Exception {
				// The prefs singleton is looked up when the task runs, not when it is queued.
				EnginePrefsItf p = EnginePrefs.getInstance();

				// Each case copies one field of the captured pending object into the prefs through
				// the matching setter. A null property makes this enum switch throw a
				// NullPointerException, which ends the task before any listener is told. A
				// property with no case here goes straight on to listener notification.
				switch (pro) {
				case CLIENT_MODE:
					// CLIENT_MODE writes the monitor mode, which monitorMode() reads back and
					// which changeBatteryOptIfNeeded checks for ACTIVE_MODE when a
					// battery-optimization request is applied.
					p.setMonitorMode(m_newData.getClientMode());
					break;
				case CROSS_WfApproveOpenNetworksEnabled:
					p.setWfApproveOpenNetworksEnabled(m_newData
							.isApproveOpenNetwrorks());
					break;
				case WATCHDOG_ENABLED:
					p.setWatchDogEnable(m_newData.isWatchdogEnable());
					break;
				case LOG_LEVEL:
					p.setMinLogLevel(m_newData.getLogLevel());
					break;
				case CROSS_LOG_LEVEL:
					p.setCrossLogLevel(m_newData.getCrossLogLevel());
					break;
				case CP_USE_EXTERNAL_STORAGE:
					p.setCpUseExternalStorage(m_newData.isCpUseExternalStorage());
					break;
				case MAX_PROFILES:
					p.setMaxProfiles(m_newData.getMaxProfiles());
					break;
				case USE_ZIPPED_FILE_LOGGER:
					p.setUseZipedFileLogger(m_newData.isUseZipedFileLogger());
					break;
				case TURN_WIFI_ON_STARTUP:
					p.setWfTurnWiFiOnStartup(m_newData.getTurnWifiOn());
					break;
				case CONNECTIVITY_SERVER_URL:
					p.setConnectivityServerUrl(m_newData.getConnectivityServerUrl());
					break;
				case SOCIAL_SERVER_URL:
					p.setSocialServerUrl(m_newData.getSocialServerUrl());
					break;
				case CRASH_SERVER_URL:
					p.setCrashServerUrl(m_newData.getCrashServerUrl());
					break;
				case ENABLE_TOAST:
					p.setToastsLevel(m_newData.getToastsLevel());
					break;
				case DIAGNOSTIC_MODE_ENABLE:
					p.setDiagnosticMode(m_newData.isDiagnosticModeEnable());
					break;
				case DIAGNOSTIC_DURATION_IN_MINUTES:
					p.setDiagnosticDurationInMinutes(m_newData.getDiagnosticDurationInMinutes());
					break;
				case CUR_INET_NOTIF:
					p.setCurInetNotif(m_newData.getCurInetNotif());
					break;
				// Besides direct callers, this case is reached through changeBatteryOptIfNeeded,
				// which queues it via setWfAutomaticWiFiOnEnabled when a battery-optimization
				// request is accepted.
				case CROSS_WfAutomaticWiFiOnEnabled:
					p.setWfAutomaticWiFiOnEnabled(m_newData.getWfAutomaticWiFiOnEnabled());
					break;
				case CROSS_WfSwitchWiFiFavoriteLocation:
					p.setWfSwitchWiFiFavoriteLocation(m_newData.getWfSwitchWiFiFavoriteLocation());
					break;
				case CROSS_WfSwitchWiFiPluggedIn:
					p.setWfSwitchWiFiPluggedIn(m_newData.getWfSwitchWiFiPluggedIn());
					break;
				case CROSS_WfSwitchWiFiSuspendMinutes:
					p.setWfSwitchWiFiSuspendMinutes(m_newData.getWfSwitchWiFiSuspendMinutes());
					break;
				case CROSS_WfSwitchWiFiOnSuspendMinutesAuto:
					p.setWfSwitchWiFiOnSuspendMinutesAuto(m_newData.getWfSwitchWiFiOnSuspendMinutesAuto());
					break;					
				case CROSS_WfSPOCSettingEnabled:
					p.setWfSPOCSettingEnabled(m_newData.getWfSPOCSettingEnabled());
					break;
				case CROSS_WfBehaviorFileMaxItems:
					p.setWfBehaviorFileMaxItems(m_newData.getWfBehaviorFileMaxItems());
					break;
				case CROSS_WfBehaviorFileAlmostFullPercent:
					p.setWfBehaviorFileAlmostFullPercent(m_newData.getWfBehaviorFileAlmostFullPercent());
					break;
				case CROSS_WfSwitchWiFiOffSuspendMinutesAuto:
					p.setWfSwitchWiFiOffSuspendMinutesAuto(m_newData.getWfSwitchWiFiOffSuspendMinutesAuto());
					break;
				case CROSS_WfWifiNotMovingSeconds:
					p.setWfWifiNotMovingSeconds(m_newData.getWfWifiNotMovingSeconds());
					break;
				case CROSS_WfWifiNotMovingMeters:
					p.setWfWifiNotMovingMeters(m_newData.getWfWifiNotMovingMeters());
					break;
				case CROSS_WfWifiSecondsAfterExhausted:
					p.setWfWifiSecondsAfterExhausted(m_newData.getWfWifiSecondsAfterExhausted());
					break;
				case CROSS_WfWifiMinBatteryWhileCharging:
					p.setWfWifiMinBatteryWhileCharging(m_newData.getWfWifiMinBatteryWhileCharging());
					break;
				case CROSS_WfWifiMinBatteryWhileNotCharging:
					p.setWfWifiMinBatteryWhileNotCharging(m_newData.getWfWifiMinBatteryWhileNotCharging());
					break;
				case CROSS_WfWifiMetersFromAutoOff:
					p.setWfWifiMetersFromAutoOff(m_newData.getWfWifiMetersFromAutoOff());
					break;
				case WEFI_ON_STARTUP:
					p.setWeFiOnStartup(m_newData.getWeFiOnStartup());
					break;
				case PLAY_SOUND:
					p.setPlaySound(m_newData.getPlaySound());
					break;
				case QUIT_BUTTON_WAS_PRESSED:
					p.setQuitButtonWasPressed(m_newData.isQuitButtonWasPressed());
					break;
				case ENABLE_QUIT_MENU:
					p.setEnableQuitMenu(m_newData.getEnableQuitMenu());
					break;
				case TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON:
					p.setTrafficMeasureTimeoutScreenOn(m_newData.getTrafficMeasureTimeoutScreenOn());
					break;
				case TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF:
					p.setTrafficMeasureTimeoutScreenOff(m_newData.getTrafficMeasureTimeoutScreenOff());
					break;
				case SHOW_OPEN_NETWORK_NOTIF:
					p.setWfShowOpenNetworkNotif(m_newData.getWfShowOpenNetworkNotif());
					break;
				case SHOW_OPN_NETWORK_NOTIF:
					p.setWfShowOpnNetworkNotif(m_newData.getWfShowOpnNetworkNotif());
					break;
				case SHOW_CAPTIVE_NETWORK_NOTIF:
					p.setWfShowCaptiveNetworkNotif(m_newData.getWfShowCaptiveNetworkNotif());
					break;
				case UXT_CREATION_INTERVAL:
					p.setWfUxtCreationInterval(m_newData.getWfUxtCreationInterval());
					break;
				case CLEAR_NOTIFICATION_INTERVAL:
					p.setWfClearNotificationInterval(m_newData.getWfClearNotificationInterval());
					break;
				case CROSS_WfServerTalkAlwaysTalk:
					p.setWfServerTalkAlwaysTalk(m_newData.getWfServerTalkAlwaysTalk());
					break;
				case CROSS_WfBehaviorMaxSeesionMinutes:
					p.setWfBehaviorMaxSeesionMinutes(m_newData.getWfBehaviorMaxSeesionMinutes());
					break;
				case CROSS_WfServerTalkOnLocationChange:
					p.setWfServerTalkOnLocationChange(m_newData.getWfServerTalkOnLocationChange());
					break;
				case CROSS_WfServerTalkOnFirstLocation:
					p.setWfServerTalkOnFirstLocation(m_newData.getWfServerTalkOnFirstLocation());
					break;
				case FIND_WIFI_SERVER_URL:
					p.setFindWifiServerUrl(m_newData.getFindWifiServerUrl());
					break;
				case SHOW_CONNECTED_WIFI_NOTIF:
					p.setWfShowConnectedWiFiNotif(m_newData.getWfShowConnectedWiFiNotif());
					break;
				case CROSS_WfServiceDetactionExtraLogs:
					p.setWfServiceDetactionExtraLogs(m_newData.isWfServiceDetactionExtraLogs());
					break;
				case SEND_CROSS_INTERNAL_LOGS:
					p.setSendCrossInternalLogs(m_newData.getSendCrossInternalLogs());
					break;
				case SHOW_UGM_NOTIF:
					p.setWfShowUgmNotif(m_newData.getWfShowUgmNotif());
					break;
				// The requested mode is stored before changeClientModeIfNeeded runs, so anything
				// reading the prefs during that call already sees the new request.
				case LAST_CLIENT_MODE_REQUESTED_BY_API:
					p.setLastClientModeRequestedByApi(m_newData.getLastClientModeRequestedByApi());
					changeClientModeIfNeeded();
					break;
				// The request is stored first and then changeBatteryOptIfNeeded decides whether to
				// turn it into an automatic WiFi-on change; the stored request stays in the prefs
				// even when that follow-up ignores it.
				case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
					p.setLastBatteryOptRequestedByApi(m_newData.getLastBatteryOptRequestedByApi());
					changeBatteryOptIfNeeded();
					break;
				case WELCOME_MESSAGE_SSIDS:
					p.setWelcomeMessageSsids(m_newData.getWelcomeMessageSsids());
					break;
				case CROSS_WfWifiWorseLookupAccuracyMeters:
					p.setWfWifiWorseLookupAccuracyMeters(m_newData.getWfWifiWorseLookupAccuracyMeters());
					break;
				case CROSS_WfWifiWorseMarkAccuracyMeters:
					p.setWfWifiWorseMarkAccuracyMeters(m_newData.getWfWifiWorseMarkAccuracyMeters());
					break;
				case CROSS_WfWifiMarkingRadiusMeters:
					p.setWfWifiMarkingRadiusMeters(m_newData.getWfWifiMarkingRadiusMeters());
					break;
				case CROSS_WfWifiLookupRadiusMode:
					p.setWfWifiLookupRadiusMode(m_newData.getWfWifiLookupRadiusMode());
					break;
				case CROSS_WfWifiLookupRadiusMeters:
					p.setWfWifiLookupRadiusMeters(m_newData.getWfWifiLookupRadiusMeters());
					break;
				case CROSS_WfWifiSupportPredefined:
					p.setWfWifiSupportPredefined(m_newData.getWfWifiSupportPredefined());
					break;
				case CROSS_WfBandwidthRssi:
					p.setWfBandwidthRssi(m_newData.getWfBandwidthRssi());
					break;
				case CROSS_WfWifiMaxMinutesWiFiOff:
					p.setWfWifiMaxMinutesWiFiOff(m_newData.getWfWifiMaxMinutesWiFiOff());
					break;
				case CROSS_WfApSelectCarrierCustomization:
					p.setWfApSelectCarrierCustomization(m_newData.getWfApSelectCarrierCustomization());
					break;
				case CROSS_WfApSelectCarrierProhibitedSsids:
					p.setWfApSelectCarrierProhibitedSsids(m_newData.getWfApSelectCarrierProhibitedSsids());
					break;
				case CROSS_WfForceTalkMinTimeSecs:
					p.setWfForceTalkMinTimeSecs(m_newData.getWfForceTalkMinTimeSecs());
					break;
				case CROSS_MinRssiForConnecting:
					p.setMinRssiForConnecting(m_newData.getMinRssiForConnecting());
					break;
				case CROSS_MinRssiToRemainConnected:
					p.setMinRssiToRemainConnected(m_newData.getMinRssiToRemainConnected());
					break;
				case CROSS_WfCarrierCustomization:
					p.setWfCarrierCustomization(m_newData.getWfCarrierCustomization());
					break;
				case CROSS_WfCarrierCustomizationPlmn:
					p.setWfCarrierCustomizationPlmn(m_newData.getWfCarrierCustomizationPlmn());
					break;
				case CROSS_WfCarrierCustomizationCellIdMin:
					p.setWfCarrierCustomizationCellIdMin(m_newData.getWfCarrierCustomizationCellIdMin());
					break;
				case CROSS_WfCarrierCustomizationCellIdMax:
					p.setWfCarrierCustomizationCellIdMax(m_newData.getWfCarrierCustomizationCellIdMax());
					break;
				case CROSS_WfServerTalkPermittedCells:
					p.setWfServerTalkPermittedCells(m_newData.getWfServerTalkPermittedCells());
					break;
				case CROSS_WfNotifBehaviorRequestSent:
					p.setWfNotifBehaviorRequestSent(m_newData.getWfNotifBehaviorRequestSent());
					break;
				case CROSS_WfUxtExternalStoragePath:
					p.setWfUxtExternalStoragePath(m_newData.getWfUxtExternalStoragePath());
					break;
				case SEND_BEHAVIOR_FTP:
					p.setSendBehaviorFtp(m_newData.getSendBehaviorFtp());
					break;
				case CROSS_WfNotifUxtFileUploaded:
					p.setWfNotifUxtFileUploaded(m_newData.getWfNotifUxtFileUploaded());
					break;
				case DEBUG_INFO_STATUS:
					p.setDebugInfoStatus(m_newData.getDebugInfoStatus());
					break;
				case DEBUG_INFO_INTERVAL:
					p.setDebugInfoInterval(m_newData.getDebugInfoInterval());
					break;
				case DEBUG_INFO_SAVE_EXT_STORAGE:
					p.setDebugInfoSaveExtStorage(m_newData.getDebugInfoSaveExtStorage());
					break;
				case CROSS_WfAllowWifiControl:
					p.setWifiControl(m_newData.getAllowWifiControl());
					break;
				case CROSS_FcnToken:
					p.setFcnToken(m_newData.getFcnToken());
					break;
				}
				
				// notity all lisenrs to changes
				final ArrayList<SettingChangeLstnrItf> lstnrs;
				// The list is copied under the lock so that listener callbacks run without holding
				// it. A listener that adds or removes listeners from inside onSettingsChanged
				// changes only the live list, not this iteration, and cannot cause a
				// ConcurrentModificationException here.
				synchronized (m_settingLstnrList) {
					lstnrs = new ArrayList<SettingChangeLstnrItf>(m_settingLstnrList);
				}
				for (SettingChangeLstnrItf l : lstnrs) {
					// Listeners receive the whole pending object, not just the changed value, so
					// they may read any field; this is the object captured when the task was
					// queued, and later setters can still change its fields. If a listener throws,
					// the loop stops, later listeners are not told, and the log line below is
					// skipped.
					l.onSettingsChanged(pro,m_newData);
				}
				
				// Reached only after the prefs write, any follow-up action, and every listener
				// call have returned.
				LOG.d("Setting changed: ", pro);

			}
			
			// Turns a stored battery-optimization request into an automatic WiFi-on setting only
			// when the monitor mode is ACTIVE_MODE and the carrier flag in the prefs allows it.
			// Example: mode ACTIVE_MODE, carrier flag true, request ENABLE gives
			// setWfAutomaticWiFiOnEnabled(true); any other request, including null, gives false.
			// If the mode is not active or the flag is false, nothing is queued and only a debug
			// line is logged.
			private void changeBatteryOptIfNeeded() {
				ProvisionClientMode curMode = EnginePrefs.getInstance().monitorMode();
				boolean isModeActive = curMode == ProvisionClientMode.ACTIVE_MODE;
				boolean batteryOpti = EnginePrefs.getInstance().getWfCarrierAutomaticWiFiOnEnabled();
				if( isModeActive && batteryOpti)
				{
					// Reads the request from the captured pending object rather than from the
					// prefs; the comparison is false for null or any value other than ENABLE.
					boolean batteryOptiUserReq = m_newData.getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.ENABLE;
					// Calls the enclosing class's setter, which writes into whatever object
					// m_newData points to now and queues a second task. The WiFi-on value is
					// therefore applied and announced by that separate task, not by this one.
					setWfAutomaticWiFiOnEnabled(batteryOptiUserReq);
				}
				else
				{
					LOG.d("changeBatteryOptIfNeeded - ignore user request - monitor mode or not allowed by server");
				}
			}

			// Acts only when the connection-manager pref is true; otherwise the stored request has
			// no immediate effect. The mode change itself is left to the service context
			// singleton.
			private void changeClientModeIfNeeded() {
				if(EnginePrefs.getInstance().getConnectionManager())
				{
					SingleServiceContext.getInstance().setNextClientModeInCM();
				}
			}
		};

		// Hands the task to the pool; the prefs write, listener calls and log all happen later on
		// a pool thread, after or alongside the return of the calling setter.
		setProperty.submitOnThreadPool();
		return true;
	}

	/**
	 * Getters that delegate go through here, so reads reflect only what tasks have already written
	 * and never the pending object.
	 */
	private EnginePrefsItf getPrefs() {
		return EnginePrefs.getInstance();
	}
	
	/**
	 * replaces the pending settings data and applies the given property
	 * asynchronously on the engine thread pool
	 */
	@Override
	public boolean setProperty(SettingsProperties pro,
			WeFiSettingsData newSetting) {
		// The caller's object becomes the pending data itself. Later single-field setters change
		// that same object; tasks queued before keep the object they were queued with.
		m_newData = newSetting;
		// The task captures this object, so changes the caller makes to it before the task runs
		// are applied too. A null argument makes later single-field setters throw when they write
		// into m_newData, and makes the queued task throw when it reads from it.
		return setProperty(pro);
	}

	/**
	 * add lisenr to list, notified when a property is set
	 */
	@Override
	public void addSettingChangeLstnrItf(SettingChangeLstnrItf lst) {
		// Adding checks neither for duplicates nor for null; a null entry would make the
		// notification loop throw when it reaches it.
		synchronized (m_settingLstnrList) {
			m_settingLstnrList.add(lst);
		}

	}

	@Override
	public void removeSettingChangeLstnrItf(SettingChangeLstnrItf lst) {
		// Removal matches by class, not by identity: every registered listener whose runtime class
		// equals the argument's is removed, so two separate instances of one listener class are
		// removed together. The iterator's own remove lets the list shrink during the walk; a null
		// argument throws as soon as the list holds any entry.
		synchronized (m_settingLstnrList) {
			for (Iterator<SettingChangeLstnrItf> it = m_settingLstnrList.iterator(); it.hasNext();) {
				SettingChangeLstnrItf l = it.next();
				if (l.getClass().equals(lst.getClass())) {
					it.remove();
				}
			}
		}

	}
	
	
	

	/**
	 * Returns the mode last written to the prefs, so a setMonitorMode call whose task has not yet
	 * run is not visible here.
	 */
	@Override
	public ProvisionClientMode monitorMode() {
		return getPrefs().monitorMode();
	}

	/**
	 * Queues CLIENT_MODE only; unlike setLastClientModeRequestedByApi it triggers no follow-up
	 * mode switch through the service context.
	 */
	@Override
	public void setMonitorMode(ProvisionClientMode m) {
		m_newData.setClientMode(m);
		setProperty(SettingsProperties.CLIENT_MODE);

	}

	@Override
	public boolean getWfApproveOpenNetworksEnabled() {
		return getPrefs()
				.getWfApproveOpenNetworksEnabled();
	}

	/**
	 * Returns the private setProperty result, which is always true, so callers learn nothing about
	 * whether the prefs write later succeeds.
	 */
	@Override
	public boolean setWfApproveOpenNetworksEnabled(boolean val) {
		m_newData.setApproveOpenNetwrorks(val);
		return setProperty(SettingsProperties.CROSS_WfApproveOpenNetworksEnabled);

	}

	@Override
	public boolean getWatchDogEnabled() {
		return getPrefs().getWatchDogEnabled();
	}

	@Override
	public void setWatchDogEnable(boolean isEnabled) {
		// Void setters like this one discard the same always-true result that the boolean setters
		// return.
		m_newData.setWatchdogEnable(isEnabled);
		setProperty(SettingsProperties.WATCHDOG_ENABLED);

	}

	@Override
	public boolean getWatchDogAlarmEnabled() {
		return getPrefs().getWatchDogAlarmEnabled();
	}

	@Override
	public void setWatchDogAlarmEnable(boolean isEnabled) {
		m_newData.setWatchdogAlarmEnable(isEnabled);
		setProperty(SettingsProperties.WATCHDOG_ALARM_ENABLED);

	}

	@Override
	public int getMinLogLevel() {
		return getPrefs().getMinLogLevel();
	}

	@Override
	public void setMinLogLevel(int m) {
		m_newData.setLogLevel(m);
		setProperty(SettingsProperties.LOG_LEVEL);

	}
	
	/**
	 * Reads a real-time cross log level from the prefs, while the setter below writes through
	 * setCrossLogLevel; whether this getter reflects that write depends on how EnginePrefs links
	 * the two values.
	 */
	@Override
	public int getRealTimeCrossLogLevel()
	{
		return getPrefs().getRealTimeCrossLogLevel();
	}
	
	@Override
	public void setCrossLogLevel(int maxLevel) 
	{
		m_newData.setCrossLogLevel(maxLevel);
		setProperty(SettingsProperties.CROSS_LOG_LEVEL);
	}

	@Override
	public boolean getCpUseExternalStorage() {
		return getPrefs().getCpUseExternalStorage();
	}

	@Override
	public void setCpUseExternalStorage(boolean useExternalStorage) {
		m_newData.setCpUseExternalStorage(useExternalStorage);
		setProperty(SettingsProperties.CP_USE_EXTERNAL_STORAGE);
	}

	@Override
	public int getMaxProfiles() {
		return getPrefs().getMaxProfiles();
	}

	/**
	 * No range check is made here, so zero or negative counts reach the prefs as given.
	 */
	@Override
	public void setMaxProfiles(int m) {
		m_newData.setMaxProfiles(m);
		setProperty(SettingsProperties.MAX_PROFILES);

	}

	@Override
	public boolean getUseZipedFileLogger() {
		return getPrefs().getUseZipedFileLogger();
	}

	@Override
	public void setUseZipedFileLogger(boolean val) {
		m_newData.setUseZipedFileLogger(val);
		setProperty(SettingsProperties.USE_ZIPPED_FILE_LOGGER);

	}

	@Override
	public TurnWiFiOnPref getTurnWiFiOnStartup() {
		return getPrefs().getTurnWiFiOnStartup();
	}

	@Override
	public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref p) {
		// The setProperty result is ignored and true is returned directly, which gives the same
		// answer as the setters that pass that result on.
		m_newData.setTurnWifiOn(p);
		setProperty(SettingsProperties.TURN_WIFI_ON_STARTUP);
		return true;
	}

	/*
	 * url strs
	 */

	@Override
	public String getConnectivityServerUrl() {
		return getPrefs().getConnectivityServerUrl();
	}

	/**
	 * The string is stored as given, with no format check here; an empty or null value is passed
	 * to the prefs unchanged.
	 */
	@Override
	public void setConnectivityServerUrl(String val) {
		m_newData.setConnectivityServerUrl(val);
		setProperty(SettingsProperties.CONNECTIVITY_SERVER_URL);

	}

	@Override
	public String getSocialServerUrl() {
		return getPrefs().getSocialServerUrl();
	}

	@Override
	public void setSocialServerUrl(String val) {
		m_newData.setSocialServerUrl(val);
		setProperty(SettingsProperties.SOCIAL_SERVER_URL);

	}

	@Override
	public String getCrashServerUrl() {
		return getPrefs().getCrashServerUrl();
	}

	@Override
	public void setCrashServerUrl(String val) {
		m_newData.setCrashServerUrl(val);
		setProperty(SettingsProperties.CRASH_SERVER_URL);

	}

	@Override
	public WeFiToastLevel getToastsLevel() {
		return getPrefs().getToastsLevel();
	}

	@Override
	public void setToastsLevel(WeFiToastLevel m) {
		m_newData.setToastsLevel(m);
		setProperty(SettingsProperties.ENABLE_TOAST);

	}

	@Override
	public boolean getDiagnosticMode(){
		return getPrefs().getDiagnosticMode();
	}

	@Override
	public void setDiagnosticMode(boolean isEnabled) {
		m_newData.setDiagnosticModeEnable(isEnabled);
		setProperty(SettingsProperties.DIAGNOSTIC_MODE_ENABLE);
	}

	@Override
	public String getDiagnosticDurationInMinutes() {
		return getPrefs().getDiagnosticDurationInMinutes();
	}

	/**
	 * The duration travels as text and is neither parsed nor range-checked in this class, so any
	 * string reaches the prefs as given.
	 */
	@Override
	public void setDiagnosticDurationInMinutes(String minuts) {
		m_newData.setDiagnosticDurationInMinutes(minuts);
		setProperty(SettingsProperties.DIAGNOSTIC_DURATION_IN_MINUTES);

	}

	@Override
	public String getCurInetNotif() {
		return getPrefs().getCurInetNotif();
	}

	@Override
	public void setCurInetNotif(String notif) {
		m_newData.setCurInetNotif(notif);
		setProperty(SettingsProperties.CUR_INET_NOTIF);

	}

	@Override
	public int getTrafficMeasureTimeoutScreenOn() {
		return getPrefs().getTrafficMeasureTimeoutScreenOn();
	}

	@Override
	public boolean setTrafficMeasureTimeoutScreenOn(int p) {
		// The screen-on and screen-off timeouts are separate properties; setting one queues only
		// its own task and leaves the other untouched.
		m_newData.setTrafficMeasureTimeoutScreenOn(p);
		return setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON);
	}

	@Override
	public int getTrafficMeasureTimeoutScreenOff() {
		return getPrefs().getTrafficMeasureTimeoutScreenOff();
	}

	@Override
	public boolean setTrafficMeasureTimeoutScreenOff(int p) {
		m_newData.setTrafficMeasureTimeoutScreenOff(p);
		return setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF);
	}

	@Override
	public boolean getSendCrossInternalLogs() {
		return getPrefs().getSendCrossInternalLogs();
	}

	@Override
	public boolean setSendCrossInternalLogs(boolean p) {
		m_newData.setSendCrossInternalLogs(p);
		return setProperty(SettingsProperties.SEND_CROSS_INTERNAL_LOGS);
	}

	@Override
	public boolean getWfAutomaticWiFiOnEnabled() {
		return getPrefs().getWfAutomaticWiFiOnEnabled();
	}

	@Override
	public boolean setWfAutomaticWiFiOnEnabled(boolean p) {
			// Also called from changeBatteryOptIfNeeded on a pool thread, where it writes the
			// shared pending object and queues a further task through the same path as caller-made
			// changes.
			m_newData.setWfAutomaticWiFiOnEnabled(p);
			return setProperty(SettingsProperties.CROSS_WfAutomaticWiFiOnEnabled);
	}

	@Override
	public boolean getWfSwitchWiFiFavoriteLocation() {
		return getPrefs().getWfSwitchWiFiFavoriteLocation();
	}

	@Override
	public boolean setWfSwitchWiFiFavoriteLocation(boolean p) {
		m_newData.setWfSwitchWiFiFavoriteLocation(p);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiFavoriteLocation);
	}

	@Override
	public boolean getWfSwitchWiFiPluggedIn() {
		return getPrefs().getWfSwitchWiFiPluggedIn();
	}

	@Override
	public boolean setWfSwitchWiFiPluggedIn(boolean p) {
		m_newData.setWfSwitchWiFiPluggedIn(p);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiPluggedIn);	
	}

	@Override
	public int getWfSwitchWiFiSuspendMinutes() {
		return getPrefs().getWfSwitchWiFiSuspendMinutes();
	}

	/**
	 * Each suspend-minutes setter queues its own property, so one call never updates the related
	 * minute values.
	 */
	@Override
	public boolean setWfSwitchWiFiSuspendMinutes(int p) {
		m_newData.setWfSwitchWiFiSuspendMinutes(p);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes);
	}

	@Override
	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		return getPrefs().getWfSwitchWiFiOnSuspendMinutesAuto();
	}

	@Override
	public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int p) {
		m_newData.setWfSwitchWiFiOnSuspendMinutesAuto(p);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiOnSuspendMinutesAuto);
	}

	@Override
	public boolean getWfSPOCSettingEnabled() {
		return getPrefs().getWfSPOCSettingEnabled();
	}

	@Override
	public void setWfSPOCSettingEnabled(boolean p) {
		m_newData.setWfSPOCSettingEnabled(p);
		setProperty(SettingsProperties.CROSS_WfSPOCSettingEnabled);		
	}

	@Override
	public int getWfBehaviorFileMaxItems() {
		return getPrefs().getWfBehaviorFileMaxItems();
	}

	@Override
	public boolean setWfBehaviorFileMaxItems(int p) {
		m_newData.setWfBehaviorFileMaxItems(p);
		return setProperty(SettingsProperties.CROSS_WfBehaviorFileMaxItems);
	}

	@Override
	public int getWfBehaviorFileAlmostFullPercent() {
		return getPrefs().getWfBehaviorFileAlmostFullPercent();
	}

	@Override
	public boolean setWfBehaviorFileAlmostFullPercent(int p) {
		m_newData.setWfBehaviorFileAlmostFullPercent(p);
		return setProperty(SettingsProperties.CROSS_WfBehaviorFileAlmostFullPercent);
	}

	@Override
	public int getWfSwitchWiFiOffSuspendMinutesAuto() {
		return getPrefs().getWfSwitchWiFiOffSuspendMinutesAuto();
	}

	@Override
	public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int p) {
		m_newData.setWfSwitchWiFiOffSuspendMinutesAuto(p);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiOffSuspendMinutesAuto);
	}

	@Override
	public int getWfWifiNotMovingSeconds() {
		return getPrefs().getWfWifiNotMovingSeconds();
	}

	@Override
	public boolean setWfWifiNotMovingSeconds(int p) {
		m_newData.setWfWifiNotMovingSeconds(p);
		return setProperty(SettingsProperties.CROSS_WfWifiNotMovingSeconds);
	}

	@Override
	public int getWfWifiNotMovingMeters() {
		return getPrefs().getWfWifiNotMovingMeters();
	}

	@Override
	public boolean setWfWifiNotMovingMeters(int p) {
		m_newData.setWfWifiNotMovingMeters(p);
		return setProperty(SettingsProperties.CROSS_WfWifiNotMovingMeters);
	}

	@Override
	public int getWfWifiSecondsAfterExhausted() {
		return getPrefs().getWfWifiSecondsAfterExhausted();
	}

	@Override
	public boolean setWfWifiSecondsAfterExhausted(int p) {
		m_newData.setWfWifiSecondsAfterExhausted(p);
		return setProperty(SettingsProperties.CROSS_WfWifiSecondsAfterExhausted);
	}

	@Override
	public int getWfWifiMinBatteryWhileCharging() {
		return getPrefs().getWfWifiMinBatteryWhileCharging();
	}

	@Override
	public boolean setWfWifiMinBatteryWhileCharging(int p) {
		m_newData.setWfWifiMinBatteryWhileCharging(p);
		return setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileCharging);
	}

	@Override
	public int getWfWifiMinBatteryWhileNotCharging() {
		return getPrefs().getWfWifiMinBatteryWhileNotCharging();
	}

	@Override
	public boolean setWfWifiMinBatteryWhileNotCharging(int p) {
		m_newData.setWfWifiMinBatteryWhileNotCharging(p);
		return setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileNotCharging);
	}

	@Override
	public int getWfWifiMetersFromAutoOff() {
		return getPrefs().getWfWifiMetersFromAutoOff();
	}

	@Override
	public boolean setWfWifiMetersFromAutoOff(int p) {
		m_newData.setWfWifiMetersFromAutoOff(p);
		return setProperty(SettingsProperties.CROSS_WfWifiMetersFromAutoOff);
	}

	@Override
	public boolean getWeFiOnStartup() {
		return getPrefs().getWeFiOnStartup();
	}

	@Override
	public boolean setWeFiOnStartup(boolean p) {
		m_newData.setWeFiOnStartup(p);
		return setProperty(SettingsProperties.WEFI_ON_STARTUP);
	}

	@Override
	public boolean playSound() {
		return getPrefs().playSound();
	}

	@Override
	public boolean setPlaySound(boolean p) {
		m_newData.setPlaySound(p);
		return setProperty(SettingsProperties.PLAY_SOUND);
	}

	/**
	 * The notification preferences here are plain ints passed through unchanged; this class
	 * enforces no range on them.
	 */
	@Override
	public int getWfShowOpenNetworkNotif() {
		return getPrefs().getWfShowOpenNetworkNotif();
	}

	@Override
	public boolean setWfShowOpenNetworkNotif(int p) {
		m_newData.setWfShowOpenNetworkNotif(p);
		return setProperty(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF);
	}

	@Override
	public int getWfShowOpnNetworkNotif() {
		return getPrefs().getWfShowOpnNetworkNotif();
	}

	@Override
	public boolean setWfShowOpnNetworkNotif(int p) {
		m_newData.setWfShowOpnNetworkNotif(p);
		return setProperty(SettingsProperties.SHOW_OPN_NETWORK_NOTIF);
	}

	@Override
	public int getWfShowCaptiveNetworkNotif() {
		return getPrefs().getWfShowCaptiveNetworkNotif();
	}

	@Override
	public boolean setWfShowCaptiveNetworkNotif(int p) {
		m_newData.setWfShowCaptiveNetworkNotif(p);
		return setProperty(SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF);
	}

	@Override
	public int getWfShowConnectedWiFiNotif() {
		return getPrefs().getWfShowConnectedWiFiNotif();
	}

	@Override
	public boolean setWfShowConnectedWiFiNotif(int p) {
		m_newData.setWfShowConnectedWiFiNotif(p);
		return setProperty(SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF);
	}
	
	@Override
	public int getWfShowUgmNotif() {
		return getPrefs().getWfShowUgmNotif();
	}

	@Override
	public boolean setWfShowUgmNotif(int p) {
		m_newData.setWfShowUgmNotif(p);
		return setProperty(SettingsProperties.SHOW_UGM_NOTIF);
	}


	/**
	 * Read-only here: this class offers no setter that writes this value.
	 */
	@Override
	public boolean getShowUGMDialogForUserProfiles() {
		return getPrefs().getShowUGMDialogForUserProfiles();
	}

	@Override
	public String getWelcomeMessageSsids() {
		return getPrefs().getWelcomeMessageSsids();
	}

	/**
	 * The SSID list travels as one string; no splitting or validation happens in this class.
	 */
	@Override
	public void setWelcomeMessageSsids(String p) {
		m_newData.setWelcomeMessageSsids(p);
		setProperty(SettingsProperties.WELCOME_MESSAGE_SSIDS);
	}

	@Override
	public int getWfUxtCreationInterval() {
		return getPrefs().getWfUxtCreationInterval();
	}

	@Override
	public boolean setWfUxtCreationInterval(int p) {
		m_newData.setWfUxtCreationInterval(p);
		return setProperty(SettingsProperties.UXT_CREATION_INTERVAL);
	}


	@Override
	public int getWfClearNotificationInterval() {
		return getPrefs().getWfClearNotificationInterval();
	}

	@Override
	public boolean setWfClearNotificationInterval(int p) {
		m_newData.setWfClearNotificationInterval(p);
		return setProperty(SettingsProperties.CLEAR_NOTIFICATION_INTERVAL);
	}
	
	@Override
	public boolean getShowCredentialsDialog() {
		return getPrefs().getShowCredentialsDialog();
	}

	@Override
	public void setShowCredentialsDialog(boolean isEnabled) {
		m_newData.setshowCredentialsDialog(isEnabled);
		setProperty(SettingsProperties.SHOW_CREDENTIAL_DIALOG);
	}

	@Override
	public boolean getEnableQuitMenu() {
		return getPrefs().getEnableQuitMenu();
	}

	@Override
	public void setEnableQuitMenu(boolean isEnabled) {
		m_newData.setEnableQuitMenu(isEnabled);
		setProperty(SettingsProperties.ENABLE_QUIT_MENU);
	}

	@Override
	public boolean getShowWakeupWifiDisabledNotif() {
		return getPrefs().getShowWakeupWifiDisabledNotif();
	}

	@Override
	public void setshowWakeupWifiDisabledNotif(boolean isEnabled) {
		m_newData.setShowWakeupWifiDisabledNotif(isEnabled);
		setProperty(SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF);
	}

	/**
	 * Read-only pass-through; no setter for this value exists in this class.
	 */
	@Override
	public NotificationPref getNotifPref() {
		return getPrefs().getNotifPref();
	}

	public String getWfConnectivitySettings() {
		return getPrefs().getWfConnectivitySettings();
	}

	/**
	 * This carrier flag is one of the two conditions changeBatteryOptIfNeeded checks before acting
	 * on a battery-optimization request.
	 */
	@Override
	public boolean getWfCarrierAutomaticWiFiOnEnabled() {
		return getPrefs().getWfCarrierAutomaticWiFiOnEnabled();
	}

	@Override
	public boolean isReady() {
		// Always reports ready, since this class keeps no startup state of its own and looks up
		// the prefs singleton on each call.
		return true;
	}

	/**
	 * The version and server-provisioned values read here and below have no setters in this class.
	 */
	@Override
	public String getWefiVersion() {
		return getPrefs().getWefiVersion();
	}

	@Override
	public ProvisionClientMode getServerProvisionClientMode() {
		return getPrefs().getServerProvisionClientMode();
	}

	@Override
	public long getRemoveFromBlacklistSeconds() {
		return getPrefs().getRemoveFromBlacklistSeconds();
	}

	@Override
	public String getCrossVersion() {
		return getPrefs().getCrossVersion();
	}

	@Override
	public boolean isQuitButtonWasPressed() {
		return getPrefs().isQuitButtonWasPressed();
	}

	@Override
	public void setQuitButtonWasPressed(boolean p) {
		// Goes through the same queued path as the other setters, so isQuitButtonWasPressed sees
		// the new value only after the task runs.
		m_newData.setQuitButtonWasPressed(p);
		setProperty(SettingsProperties.QUIT_BUTTON_WAS_PRESSED);
	}

	@Override
	public int getWfServerTalkAlwaysTalk() {
		return getPrefs().getWfServerTalkAlwaysTalk();
	}

	@Override
	public boolean setWfServerTalkAlwaysTalk(int p) {
		m_newData.setWfServerTalkAlwaysTalk(p);
		return setProperty(SettingsProperties.CROSS_WfServerTalkAlwaysTalk);
	}

	@Override
	public int getWfServerTalkOnLocationChange() {
		return getPrefs().getWfServerTalkOnLocationChange();
	}

	@Override
	public boolean setWfServerTalkOnLocationChange(int p) {
		m_newData.setWfServerTalkOnLocationChange(p);
		return setProperty(SettingsProperties.CROSS_WfServerTalkOnLocationChange);
	}

	@Override
	public int getWfServerTalkOnFirstLocation() {
		return getPrefs().getWfServerTalkOnFirstLocation();
	}

	@Override
	public boolean setWfServerTalkOnFirstLocation(int p) {
		m_newData.setWfServerTalkOnFirstLocation(p);
		return setProperty(SettingsProperties.CROSS_WfServerTalkOnFirstLocation);
	}

	@Override
	public boolean getWfServiceDetactionExtraLogs() {
		return getPrefs().getWfServiceDetactionExtraLogs();
	}

	@Override
	public boolean setWfServiceDetactionExtraLogs(boolean p) {
		m_newData.setWfServiceDetactionExtraLogs(p);
		return setProperty(SettingsProperties.CROSS_WfServiceDetactionExtraLogs);
	}

	@Override
	public int getWfBehaviorMaxSeesionMinutes() {
		return getPrefs().getWfBehaviorMaxSeesionMinutes();
	}

	@Override
	public boolean setWfBehaviorMaxSeesionMinutes(int p) {
		m_newData.setWfBehaviorMaxSeesionMinutes(p);
		return setProperty(SettingsProperties.CROSS_WfBehaviorMaxSeesionMinutes);
	}

	@Override
	public String getFindWifiServerUrl() {
		return getPrefs().getFindWifiServerUrl();
	}

	@Override
	public void setFindWifiServerUrl(String p) {
		m_newData.setFindWifiServerUrl(p);
		setProperty(SettingsProperties.FIND_WIFI_SERVER_URL);
	}

	@Override
	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return getPrefs().getLastClientModeRequestedByApi();
	}

	@Override
	public void setLastClientModeRequestedByApi(ProvisionClientMode mode) {
		// Beyond storing the mode, its task may advance the client mode through the service
		// context when the connection-manager pref is on.
		m_newData.setLastClientModeRequestedByApi(mode);
		setProperty(SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API);
		
	}

	@Override
	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return getPrefs().getLastBatteryOptRequestedByApi();
	}

	@Override
	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus opti) {
		// Its task stores the request and may then queue CROSS_WfAutomaticWiFiOnEnabled, so one
		// call can lead to two applied properties and two rounds of listener calls.
		m_newData.setLastBatteryOptRequestedByApi(opti);
		setProperty(SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API);
	}

	@Override
	public int getWfWifiWorseLookupAccuracyMeters() {
		return getPrefs().getWfWifiWorseLookupAccuracyMeters();
	}

	@Override
	public void setWfWifiWorseLookupAccuracyMeters(int p) {
		m_newData.setWfWifiWorseLookupAccuracyMeters(p);
		setProperty(SettingsProperties.CROSS_WfWifiWorseLookupAccuracyMeters);	
	}

	@Override
	public int getWfWifiWorseMarkAccuracyMeters() {
		return getPrefs().getWfWifiWorseMarkAccuracyMeters();
	}

	@Override
	public void setWfWifiWorseMarkAccuracyMeters(int p) {
		m_newData.setWfWifiWorseMarkAccuracyMeters(p);
		setProperty(SettingsProperties.CROSS_WfWifiWorseMarkAccuracyMeters);	
	}

	@Override
	public int getWfWifiMarkingRadiusMeters() {
		return getPrefs().getWfWifiMarkingRadiusMeters();
	}

	@Override
	public void setWfWifiMarkingRadiusMeters(int p) {
		m_newData.setWfWifiMarkingRadiusMeters(p);
		setProperty(SettingsProperties.CROSS_WfWifiMarkingRadiusMeters);	

	}

	@Override
	public String getWfWifiLookupRadiusMode() {
		return getPrefs().getWfWifiLookupRadiusMode();
	}

	@Override
	public void setWfWifiLookupRadiusMode(String p) {
		// The radius mode is a string passed through unchanged; this class does not check it
		// against any set of allowed values.
		m_newData.setWfWifiLookupRadiusMode(p);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMode);	

	}

	@Override
	public int getWfWifiLookupRadiusMeters() {
		return getPrefs().getWfWifiLookupRadiusMeters();
	}

	@Override
	public void setWfWifiLookupRadiusMeters(int p) {
		m_newData.setWfWifiLookupRadiusMeters(p);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMeters);	

	}

	@Override
	public int getWfWifiSupportPredefined() {
		return getPrefs().getWfWifiSupportPredefined();
	}

	@Override
	public void setWfWifiSupportPredefined(int p) {
		m_newData.setWfWifiSupportPredefined(p);
		setProperty(SettingsProperties.CROSS_WfWifiSupportPredefined);	

	}

	@Override
	public int getWfBandwidthRssi() {
		return getPrefs().getWfBandwidthRssi();
	}

	@Override
	public void setWfBandwidthRssi(int p) {
		m_newData.setWfBandwidthRssi(p);
		setProperty(SettingsProperties.CROSS_WfBandwidthRssi);	

	}

	@Override
	public int getWfWifiMaxMinutesWiFiOff() {
		return getPrefs().getWfWifiMaxMinutesWiFiOff();
	}

	@Override
	public void setWfWifiMaxMinutesWiFiOff(int p) {
		m_newData.setWfWifiMaxMinutesWiFiOff(p);
		setProperty(SettingsProperties.CROSS_WfWifiMaxMinutesWiFiOff);		}

	@Override
	public int getWfApSelectCarrierCustomization() {
		return getPrefs().getWfApSelectCarrierCustomization();
	}

	@Override
	public void setWfApSelectCarrierCustomization(int p) {
		m_newData.setWfApSelectCarrierCustomization(p);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierCustomization);		}

	@Override
	public String getWfApSelectCarrierProhibitedSsids() {
		return getPrefs().getWfApSelectCarrierProhibitedSsids();
	}

	@Override
	public void setWfApSelectCarrierProhibitedSsids(String p) {
		m_newData.setWfApSelectCarrierProhibitedSsids(p);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierProhibitedSsids);		}

	@Override
	public void setWfForceTalkMinTimeSecs(int p) {
		m_newData.setWfForceTalkMinTimeSecs(p);
		setProperty(SettingsProperties.CROSS_WfForceTalkMinTimeSecs);		
	}

	@Override
	public int getWfForceTalkMinTimeSecs() {
		return getPrefs().getWfForceTalkMinTimeSecs();
	}

	@Override
	public void setMinRssiForConnecting(int p) {
		// The two RSSI thresholds are separate properties stored independently; this class does
		// not relate one value to the other.
		m_newData.setMinRssiForConnecting(p);
		setProperty(SettingsProperties.CROSS_MinRssiForConnecting);

	}

	@Override
	public int getMinRssiForConnecting() {
		return getPrefs().getMinRssiForConnecting();
	}

	@Override
	public void setMinRssiToRemainConnected(int p) {
		m_newData.setMinRssiToRemainConnected(p);
		setProperty(SettingsProperties.CROSS_MinRssiToRemainConnected);	

	}

	@Override
	public int getMinRssiToRemainConnected() {
		return getPrefs().getMinRssiToRemainConnected();
	}

	@Override
	public int getWfCarrierCustomization() {
		return getPrefs().getWfCarrierCustomization();
	}

	@Override
	public void setWfCarrierCustomization(int p) {
		m_newData.setWfCarrierCustomization(p);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomization);	
	}

	@Override
	public int getWfCarrierCustomizationPlmn() {
		return getPrefs().getWfCarrierCustomizationPlmn();
	}

	@Override
	public void setWfCarrierCustomizationPlmn(int p) {
		m_newData.setWfCarrierCustomizationPlmn(p);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationPlmn);	

	}

	@Override
	public int getWfCarrierCustomizationCellIdMin() {
		return getPrefs().getWfCarrierCustomizationCellIdMin();
	}

	@Override
	public void setWfCarrierCustomizationCellIdMin(int p) {
		// The minimum and maximum cell ids are queued separately, and this class does not compare
		// them, so each reaches the prefs as given.
		m_newData.setWfCarrierCustomizationCellIdMin(p);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMin);	

	}

	@Override
	public int getWfCarrierCustomizationCellIdMax() {
		return getPrefs().getWfCarrierCustomizationCellIdMax();
	}

	@Override
	public void setWfCarrierCustomizationCellIdMax(int p) {
		m_newData.setWfCarrierCustomizationCellIdMax(p);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMax);	

	}

	@Override
	public String getWfServerTalkPermittedCells() {
		return getPrefs().getWfServerTalkPermittedCells();
	}

	@Override
	public void setWfServerTalkPermittedCells(String p) {
		// The permitted-cells list travels as one string and is not parsed in this class.
		m_newData.setWfServerTalkPermittedCells(p);
		setProperty(SettingsProperties.CROSS_WfServerTalkPermittedCells);	

	}

	@Override
	public boolean getWfNotifBehaviorRequestSent() {
		return getPrefs().getWfNotifBehaviorRequestSent();
	}

	@Override
	public void setWfNotifBehaviorRequestSent(boolean p) {
		m_newData.setWfNotifBehaviorRequestSent(p);
		setProperty(SettingsProperties.CROSS_WfNotifBehaviorRequestSent);	

	}

	@Override
	public String getWfUxtExternalStoragePath() {
		return getPrefs().getWfUxtExternalStoragePath();
	}

	@Override
	public void setWfUxtExternalStoragePath(String p) {
		m_newData.setWfUxtExternalStoragePath(p);
		setProperty(SettingsProperties.CROSS_WfUxtExternalStoragePath);	

	}

	@Override
	public boolean getSendBehaviorFtp() {
		return getPrefs().getSendBehaviorFtp();	
	}

	@Override
	public void setSendBehaviorFtp(boolean p) {
		m_newData.setSendBehaviorFtp(p);
		setProperty(SettingsProperties.SEND_BEHAVIOR_FTP);	

	}

	@Override
	public boolean getWfNotifUxtFileUploaded() {
		return getPrefs().getWfNotifUxtFileUploaded();
	}

	@Override
	public void setWfNotifUxtFileUploaded(boolean p) {
		m_newData.setWfNotifUxtFileUploaded(p);
		setProperty(SettingsProperties.CROSS_WfNotifUxtFileUploaded);	

	}

	@Override
	public int getDebugInfoStatus() {
		return getPrefs().getDebugInfoStatus();
	}

	@Override
	public void setDebugInfoStatus(int level) {
		m_newData.setDebugInfoStatus(level);
		setProperty(SettingsProperties.DEBUG_INFO_STATUS);	
	}

	@Override
	public long getDebugInfoInterval() {
		return getPrefs().getDebugInfoInterval();
	}

	@Override
	public void setDebugInfoInterval(long delay) {
		// The interval is a long passed through unchanged; no unit conversion or range check
		// happens here.
		m_newData.setDebugInfoInterval(delay);
		setProperty(SettingsProperties.DEBUG_INFO_INTERVAL);	
	}

	@Override
	public boolean getDebugInfoSaveExtStorage() {
		return getPrefs().getDebugInfoSaveExtStorage();
	}

	@Override
	public void setDebugInfoSaveExtStorage(boolean p) {
		m_newData.setDebugInfoSaveExtStorage(p);
		setProperty(SettingsProperties.DEBUG_INFO_SAVE_EXT_STORAGE);	
	}

	@Override
	public void setWifiControl(boolean p) {
		
	}

	@Override
	public boolean getWifiControl() {
		return false;
	}
	
	@Override
	public void setFcnToken(String token) {
		
	}

	@Override
	public String getDomainId() {
		// The identity values read here and below have no setters in this class.
		return getPrefs().getDomainId();
	}

	@Override
	public long getWfConfidentialCnc() {
		return getPrefs().getWfConfidentialCnc();
	}

	@Override
	public String getWfServerId() {
		return getPrefs().getWfServerId();
	}

	@Override
	public String getInstallationTag() {
		return getPrefs().getInstallationTag();
	}

	@Override
	public String getWfGroupIds() {
		return getPrefs().getWfGroupIds();
	}

}
