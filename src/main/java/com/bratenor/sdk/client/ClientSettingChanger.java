/*
 * Lets an app read and change its settings through one WeFiBaseClient. Most getters read straight
 * from the client's m_settings. Most setters copy their value into one shared pending-data object,
 * m_newData, then send the whole object, tagged with the matching SettingsProperties key, as a
 * SetClientPropertyCallable through the client's executeRemoteRequest. Reads and writes therefore
 * use separate objects, and apart from setMonitorMode no setter here touches m_settings, so a
 * getter shows a change only once m_settings itself changes. The client must be initialized first:
 * isReady reports whether m_settings exists, most getters use it without a check, and setters run
 * validateInit and turn its declared exceptions into a false result or a silent no-op.
 */
package com.bratenor.sdk.client;

import com.bratenor.base.BaseLogger;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.util.base.LogChannel;
import com.bratenor.util.infra.log.FlowLogger;

/**
 * Implements IWefiSettingChanger over one WeFiBaseClient and keeps no settings copy of its own,
 * only the client reference and the pending-data buffer.
 */
public class ClientSettingChanger implements IWefiSettingChanger
{
    private static final LogChannel LOG = BaseLogger.getLogger();

    /**
     * Set once by the constructor and never reassigned. Only isReady, getToastsLevel,
     * getDiagnosticMode and getEnableQuitMenu check it for null; the other getters that read
     * m_settings, and the private setProperty, use it directly and throw NullPointerException when
     * it or its m_settings is null.
     */
    private WeFiBaseClient m_client;
    /**
     * One buffer shared by all setters: each call changes one field and leaves the rest as they
     * were, so every request carries all values set so far. For example, setMaxProfiles(5)
     * followed by setMinLogLevel(2) sends a buffer holding both 5 and 2 with the second request.
     * The public setProperty can swap in a caller's object, which then becomes this buffer.
     */
    private WeFiSettingsData m_newData = new WeFiSettingsData(); // new settings data - to be sent by the client to engine (cross)
    
    /**
     * Only stores the reference and validates nothing; m_settings may still be null until the
     * client is initialized, which isReady reports.
     */
    public ClientSettingChanger(WeFiBaseClient client)
    {
        m_client = client;
    }
    
    /**
     * SettingsChanger data members are initialized only after client is initialized
     */
    @Override
    public boolean isReady(){
        // Both the client and its m_settings must exist; callers should check this before using
        // the unguarded getters, which otherwise fail with NullPointerException.
        if(m_client == null || m_client.m_settings == null)
            return false;
        return true;
    }

    /**
     * Sends the buffer for one property. validateInit runs first, so if it throws, no task is
     * built and nothing reaches executeRemoteRequest; both declared exceptions go up to the public
     * overload.
     */
    private void setProperty(SettingsProperties prop) throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        m_client.validateInit();
            
        // The task gets prop to name the setting and the whole m_newData buffer, including fields
        // set by earlier calls.
        SetClientPropertyCallable  task = new SetClientPropertyCallable(m_client, prop, m_newData);    
        m_client.executeRemoteRequest(task);
    }
    
    /**
     * Every setter in this class goes through here. The assignment changes nothing when setters
     * pass m_newData itself, but an outside caller's object replaces the buffer, and later setters
     * then write into that object; passing null makes every later setter throw
     * NullPointerException. The two checked exceptions become false; other exceptions, such as a
     * NullPointerException from a null client, still propagate.
     */
    @Override
    public boolean setProperty(SettingsProperties prop , WeFiSettingsData data) {    	
    	
    	m_newData = data;
    	
        try {
			setProperty(prop);
			
			// True means executeRemoteRequest returned without throwing, so the task was handed
			// over; it says nothing about what was done with it afterwards.
			return true;
		} catch (WeFiNotInitializedException e) {			
		} catch (WeFiInvalidClientException e) {			
		}		
		
		// Reached only through the two catch blocks; the exception is dropped and no request was
		// sent.
		return false;
    }
    
    
    @Override
    public ProvisionClientMode monitorMode()
    {    	
        // Reads m_settings directly, like most getters, so it throws NullPointerException before
        // the client has settings.
        return m_client.m_settings.getClientMode();
    }

    @Override
    public void setMonitorMode(ProvisionClientMode mode)
    {    	
    	// Unlike the other setters, this writes the mode straight into m_settings: m_newData is
    	// untouched and no remote request is made.
    	m_client.m_settings.setClientMode(mode);
    }

    @Override
    public boolean getWfApproveOpenNetworksEnabled() {    	
    	return m_client.m_settings.isApproveOpenNetwrorks();
    }
    
    @Override
    public boolean setWfApproveOpenNetworksEnabled(boolean newVal) {
    	FlowLogger.i("ClientSettingChanger::setWfApproveOpenNetworksEnabled - newVal=",newVal);
        // Both loggers record the new value before the buffer changes, so the attempt is logged
        // even when the send then fails.
        LOG.ds("setWfApproveOpenNetworksEnabled - newVal=",newVal);

        m_newData.setApproveOpenNetwrorks(newVal);
    	// Passes on setProperty's result, so false means init or client validation failed and
    	// nothing was sent.
    	return setProperty(SettingsProperties.CROSS_WfApproveOpenNetworksEnabled, m_newData);
	}
    
    @Override
    public boolean getWatchDogEnabled()
    {
        return m_client.m_settings.isWatchdogEnable();
    }

    @Override
    public void setWatchDogEnable(boolean newVal)
    {
    	// Void setters drop setProperty's boolean, so the caller cannot tell whether the request
    	// went out; the value still stays in m_newData and goes along with the next request that
    	// does get sent.
    	m_newData.setWatchdogEnable(newVal);
        setProperty(SettingsProperties.WATCHDOG_ENABLED, m_newData);
    }

    @Override
    public boolean getWatchDogAlarmEnabled()
    {
        return m_client.m_settings.isWatchdogAlarmEnable();
    }
    
    @Override
    public void setWatchDogAlarmEnable(boolean newVal){
    	m_newData.setWatchdogAlarmEnable(newVal);
        setProperty(SettingsProperties.WATCHDOG_ALARM_ENABLED, m_newData);
    }

    @Override
    public int getMinLogLevel()
    {
        // The stored level passes through Integer.valueOf and is unboxed to int on return;
        // getRealTimeCrossLogLevel does the same for the cross level.
        return Integer.valueOf(m_client.m_settings.getLogLevel());
    }

    @Override
    public void setMinLogLevel(int level)
    {
    	m_newData.setLogLevel(level);
    	setProperty(SettingsProperties.LOG_LEVEL, m_newData);
    }

    @Override
    public int getRealTimeCrossLogLevel()
    {
        return Integer.valueOf(m_client.m_settings.getCrossLogLevel());
    }

    @Override
    public void setCrossLogLevel(int level)
    {
    	m_newData.setCrossLogLevel(level);
   		// Sends CROSS_LOG_LEVEL; getRealTimeCrossLogLevel reads the level back only from
   		// m_settings, never from m_newData.
   		setProperty(SettingsProperties.CROSS_LOG_LEVEL, m_newData);
    }

    @Override
    public boolean getCpUseExternalStorage()
    {
        return m_client.m_settings.isCpUseExternalStorage();
    }

    @Override
    public void setCpUseExternalStorage(boolean newVal)
    {
    	m_newData.setCpUseExternalStorage(newVal);
        setProperty(SettingsProperties.CP_USE_EXTERNAL_STORAGE, m_newData);
    }

    @Override
    public int getMaxProfiles()
    {
        return m_client.m_settings.getMaxProfiles();
    }

    @Override
    public void setMaxProfiles(int num)
    {
    	// No range check: the count is copied into the buffer as given, so 0 or -1 is sent
    	// unchanged.
    	m_newData.setMaxProfiles(num);
        setProperty(SettingsProperties.MAX_PROFILES, m_newData);
    }

    @Override
    public boolean getUseZipedFileLogger()
    {
        return m_client.m_settings.isUseZipedFileLogger();
    }

    @Override
    public void setUseZipedFileLogger(boolean enabled)
    {
    	m_newData.setUseZipedFileLogger(enabled);
        setProperty(SettingsProperties.USE_ZIPPED_FILE_LOGGER, m_newData);
    }
    
    @Override
	public TurnWiFiOnPref getTurnWiFiOnStartup() {
		return m_client.m_settings.getTurnWifiOn();
	}
	
    @Override
	public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref turnOn) {
		m_newData.setTurnWifiOn(turnOn);
		
		// setProperty's result is not used, so true comes back even when init validation failed;
		// the other boolean setters ending in return true behave the same way.
		setProperty(SettingsProperties.TURN_WIFI_ON_STARTUP, m_newData);
		return true;
    }

    @Override
    public String getConnectivityServerUrl()
    {
        return m_client.m_settings.getConnectivityServerUrl();
    }

    @Override
    public void setConnectivityServerUrl(String url)
    {
    	// The URL is stored exactly as given, with no format check in this class; the same holds
    	// for the social, crash and find-wifi server URLs.
    	m_newData.setConnectivityServerUrl(url);
        setProperty(SettingsProperties.CONNECTIVITY_SERVER_URL, m_newData);
    }

    @Override
    public String getSocialServerUrl()
    {
        return m_client.m_settings.getSocialServerUrl();
    }

    @Override
    public void setSocialServerUrl(String url)
    {
    	m_newData.setSocialServerUrl(url);
    	setProperty(SettingsProperties.SOCIAL_SERVER_URL, m_newData);
    }

    @Override
    public String getCrashServerUrl()
    {
        return m_client.m_settings.getCrashServerUrl();
    }

    @Override
    public void setCrashServerUrl(String url)
    {
    	m_newData.setCrashServerUrl(url);
        setProperty(SettingsProperties.CRASH_SERVER_URL, m_newData);
    }
    
    @Override    
    public WeFiToastLevel getToastsLevel()
    {
    	// One of the few guarded getters: when isReady would be false it answers NONE instead of
    	// throwing.
    	if (m_client != null && m_client.m_settings != null)
    	{
    		return m_client.m_settings.getToastsLevel();
    	}
    	else
    	{
    		return WeFiToastLevel.NONE;
    	}
    }    
	
	@Override
    public void setToastsLevel(WeFiToastLevel level)
    {
    	m_newData.setToastsLevel(level);
	    setProperty(SettingsProperties.ENABLE_TOAST, m_newData);
    }
	
	@Override
	public boolean getDiagnosticMode()
	{
		// Gives false rather than throwing when the client or its settings are missing.
		if(m_client != null && m_client.m_settings != null)
		{
			return m_client.m_settings.isDiagnosticModeEnable();
		}
		return false;
	}
	
	@Override
	public void setDiagnosticMode(boolean enable)
	{
		m_newData.setDiagnosticModeEnable(enable);
		setProperty(SettingsProperties.DIAGNOSTIC_MODE_ENABLE, m_newData);
	}

	@Override
	public String getDiagnosticDurationInMinutes()
	{
		// No conversion is done here; the duration comes back as the stored string.
		return m_client.m_settings.getDiagnosticDurationInMinutes();
	}
	
	@Override
	public void setDiagnosticDurationInMinutes(String newVal)
	{
		m_newData.setDiagnosticDurationInMinutes(newVal);
		setProperty(SettingsProperties.DIAGNOSTIC_DURATION_IN_MINUTES, m_newData);
	}

	@Override
	public String getCurInetNotif() {
		// Raw string that getNotifPref parses into a NotificationPref.
		return m_client.m_settings.getCurInetNotif();
	}

	@Override
	public void setCurInetNotif(String newVal) {
		// No check that newVal is numeric; getNotifPref parses the value it reads from m_settings
		// with Integer.parseInt and throws NumberFormatException on text such as "on".
		m_newData.setCurInetNotif(newVal);
		setProperty(SettingsProperties.CUR_INET_NOTIF, m_newData);
	}
	
	@Override
	public boolean getWeFiOnStartup()
	{
		return m_client.m_settings.getWeFiOnStartup();
	}
	
	@Override
	public boolean setWeFiOnStartup(boolean weFiOnStartup) {
		m_newData.setWeFiOnStartup(weFiOnStartup);
		setProperty(SettingsProperties.WEFI_ON_STARTUP, m_newData);
		return true;
	}
	
	@Override
	public boolean playSound()
	{
		return m_client.m_settings.getPlaySound();
	}
	
	@Override
	public boolean setPlaySound(boolean playSound) {
		m_newData.setPlaySound(playSound);
		setProperty(SettingsProperties.PLAY_SOUND, m_newData);
		return true;
	}

	@Override
	public boolean getWfAutomaticWiFiOnEnabled() {
		return m_client.m_settings.getWfAutomaticWiFiOnEnabled();
	}

	@Override
	public boolean getWfCarrierAutomaticWiFiOnEnabled() {
		return m_client.m_settings.isWfCarrierAutomaticWiFiOnEnabled();
	}


	// battery optimization may not be changed from the client; the attempt is only reported
	@Override
	public boolean setWfAutomaticWiFiOnEnabled(boolean newVal) {
		// newVal is ignored: m_newData is not changed and no request is sent, yet the caller still
		// gets true.
		ErrorReportsMngr.errorReport(new Exception("NOT ALLOWED TO CHANGE BATTERY OPTIMIZATION FROM CLIENT"));
		return true;
	}



	@Override
	public boolean getWfSwitchWiFiFavoriteLocation() {
		return m_client.m_settings.getWfSwitchWiFiFavoriteLocation();
	}



	@Override
	public boolean setWfSwitchWiFiFavoriteLocation(boolean newVal) {
		m_newData.setWfSwitchWiFiFavoriteLocation(newVal);
		
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiFavoriteLocation, m_newData);
		return true;
	}



	@Override
	public boolean getWfSwitchWiFiPluggedIn() {
		return m_client.m_settings.getWfSwitchWiFiPluggedIn();
	}



	@Override
	public boolean setWfSwitchWiFiPluggedIn(boolean newVal) {
		m_newData.setWfSwitchWiFiPluggedIn(newVal);
		
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiPluggedIn, m_newData);
		return true;
	}



	@Override
	public int getWfSwitchWiFiSuspendMinutes() {
		return m_client.m_settings.getWfSwitchWiFiSuspendMinutes();
	}



	@Override
	public boolean setWfSwitchWiFiSuspendMinutes(int minutes) {
		// Minutes are passed through unchanged; no unit conversion or bound is applied here.
		m_newData.setWfSwitchWiFiSuspendMinutes(minutes);		
		
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes, m_newData);
		return true;
	}



	@Override
	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		return m_client.m_settings.getWfSwitchWiFiOnSuspendMinutesAuto();
	}



	@Override
	public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int minutes) {
		m_newData.setWfSwitchWiFiOnSuspendMinutesAuto(minutes);
		
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiOnSuspendMinutesAuto, m_newData);
		return true;
	}

	@Override
	public boolean getWfSPOCSettingEnabled() {
		return m_client.m_settings.getWfSPOCSettingEnabled();
	}

	@Override
	public void setWfSPOCSettingEnabled(boolean newVal) {
		m_newData.setWfSPOCSettingEnabled(newVal);
		setProperty(SettingsProperties.CROSS_WfSPOCSettingEnabled, m_newData);
	}

	@Override
	public int getWfBehaviorFileMaxItems() {
		return m_client.m_settings.getWfBehaviorFileMaxItems();
	}

	@Override
	public boolean setWfBehaviorFileMaxItems(int maxItems) {
		m_newData.setWfBehaviorFileMaxItems(maxItems);
		
		setProperty(SettingsProperties.CROSS_WfBehaviorFileMaxItems, m_newData);
		return true;
	}



	@Override
	public int getWfBehaviorFileAlmostFullPercent() {
		return m_client.m_settings.getWfBehaviorFileAlmostFullPercent();
	}

	@Override
	public boolean setWfBehaviorFileAlmostFullPercent(int maxPercent) {
		// No bounds check: setWfBehaviorFileAlmostFullPercent(120) puts 120 in the buffer as it
		// is.
		m_newData.setWfBehaviorFileAlmostFullPercent(maxPercent);
		
		setProperty(SettingsProperties.CROSS_WfBehaviorFileAlmostFullPercent, m_newData);
		return true;
	}

	@Override
	public int getWfSwitchWiFiOffSuspendMinutesAuto() {
		return m_client.m_settings.getWfSwitchWiFiOffSuspendMinutesAuto();
	}



	@Override
	public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int minutes) {
		m_newData.setWfSwitchWiFiOffSuspendMinutesAuto(minutes);
		
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiOffSuspendMinutesAuto, m_newData);
		return true;
	}



	@Override
	public int getWfWifiNotMovingSeconds() {
		return m_client.m_settings.getWfWifiNotMovingSeconds();
	}



	@Override
	public boolean setWfWifiNotMovingSeconds(int seconds) {
		m_newData.setWfWifiNotMovingSeconds(seconds);

		setProperty(SettingsProperties.CROSS_WfWifiNotMovingSeconds, m_newData);
		return true;
	}



	@Override
	public int getWfWifiNotMovingMeters() {
		return m_client.m_settings.getWfWifiNotMovingMeters();
	}



	@Override
	public boolean setWfWifiNotMovingMeters(int meters) {
		m_newData.setWfWifiNotMovingMeters(meters);
		
		setProperty(SettingsProperties.CROSS_WfWifiNotMovingMeters, m_newData);
		return true;
	}



	@Override
	public int getWfWifiSecondsAfterExhausted() {
		return m_client.m_settings.getWfWifiSecondsAfterExhausted();
	}



	@Override
	public boolean setWfWifiSecondsAfterExhausted(int seconds) {
		m_newData.setWfWifiSecondsAfterExhausted(seconds);
		
		setProperty(SettingsProperties.CROSS_WfWifiSecondsAfterExhausted, m_newData);
		return true;
	}



	@Override
	public int getWfWifiMinBatteryWhileCharging() {
		return m_client.m_settings.getWfWifiMinBatteryWhileCharging();
	}



	@Override
	public boolean setWfWifiMinBatteryWhileCharging(int percent) {
		// The charging and not-charging battery minimums are separate fields and keys; setting one
		// leaves the other's buffered value unchanged, and neither is clamped to 0–100.
		m_newData.setWfWifiMinBatteryWhileCharging(percent);
		
		setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileCharging, m_newData);
		return true;
	}



	@Override
	public int getWfWifiMinBatteryWhileNotCharging() {
		return m_client.m_settings.getWfWifiMinBatteryWhileNotCharging();
	}



	@Override
	public boolean setWfWifiMinBatteryWhileNotCharging(int percent) {
		m_newData.setWfWifiMinBatteryWhileNotCharging(percent);
		
		setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileNotCharging, m_newData);
		return true;
	}



	@Override
	public int getWfWifiMetersFromAutoOff() {
		return m_client.m_settings.getWfWifiMetersFromAutoOff();
	}



	@Override
	public boolean setWfWifiMetersFromAutoOff(int meters) {
		m_newData.setWfWifiMetersFromAutoOff(meters);
		setProperty(SettingsProperties.CROSS_WfWifiMetersFromAutoOff, m_newData);
		return true;
	}

	@Override
	public int getWfShowOpenNetworkNotif() {
		return m_client.m_settings.getWfShowOpenNetworkNotif();
	}

	@Override
	public boolean setWfShowOpenNetworkNotif(int sec) {
		m_newData.setWfShowOpenNetworkNotif(sec);
		setProperty(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF, m_newData);
		return true;
	}

	@Override
	public int getWfShowOpnNetworkNotif() {
		return m_client.m_settings.getWfShowOpnNetworkNotif();
	}

	/**
	 * Kept apart from the similarly named open-network pair above: it fills a different buffer
	 * field and sends SHOW_OPN_NETWORK_NOTIF rather than SHOW_OPEN_NETWORK_NOTIF.
	 */
	@Override
	public boolean setWfShowOpnNetworkNotif(int sec) {
		m_newData.setWfShowOpnNetworkNotif(sec);
		setProperty(SettingsProperties.SHOW_OPN_NETWORK_NOTIF, m_newData);
		return true;
	}

	@Override
	public int getWfShowCaptiveNetworkNotif() {
		return m_client.m_settings.getWfShowCaptiveNetworkNotif();
	}

	@Override
	public boolean setWfShowCaptiveNetworkNotif(int sec) {
		m_newData.setWfShowCaptiveNetworkNotif(sec);
		setProperty(SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF, m_newData);
		return true;
	}

	@Override
	public int getWfShowConnectedWiFiNotif() {
		return m_client.m_settings.getWfShowConnectedWiFiNotif();
	}

	@Override
	public boolean setWfShowConnectedWiFiNotif(int sec) {
		m_newData.setWfShowConnectedWiFiNotif(sec);
		setProperty(SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF, m_newData);
		return true;
	}

	@Override
	public int getWfShowUgmNotif() {
		return m_client.m_settings.getWfShowUgmNotif();
	}

	@Override
	public boolean setWfShowUgmNotif(int sec) {
		m_newData.setWfShowUgmNotif(sec);
		setProperty(SettingsProperties.SHOW_UGM_NOTIF, m_newData);
		return true;
	}

	
	/**
	 * Read-only through this class; no method here changes this flag.
	 */
	@Override
	public boolean getShowUGMDialogForUserProfiles() {
		
		return m_client.m_settings.getShowUGMDialogForUserProfiles();
	}
	
	@Override
	public int getWfUxtCreationInterval() {
		return m_client.m_settings.getWfUxtCreationInterval();
	}

	@Override
	public boolean setWfUxtCreationInterval(int sec) {
		m_newData.setWfUxtCreationInterval(sec);
		// Unlike most boolean setters here, this passes setProperty's result back, so false means
		// validation failed and nothing was sent.
		return setProperty(SettingsProperties.UXT_CREATION_INTERVAL, m_newData);
	}
	 
	@Override
	public int getWfClearNotificationInterval() {
		return m_client.m_settings.getWfClearNotificationInterval();
    }

	@Override
    public boolean setWfClearNotificationInterval(int sec) {
        m_newData.setWfClearNotificationInterval(sec);
        return setProperty(SettingsProperties.CLEAR_NOTIFICATION_INTERVAL, m_newData);
    }

    @Override
    public boolean getShowCredentialsDialog()
    {
        return m_client.m_settings.getShowCredentialsDialog();
    }

    @Override
    public void setShowCredentialsDialog(boolean show)
    {
    	m_newData.setshowCredentialsDialog(show);
    	setProperty(SettingsProperties.SHOW_CREDENTIAL_DIALOG, m_newData);
    }
    
    @Override
	public boolean getEnableQuitMenu()
	{
		// Guarded like getToastsLevel: before the client has settings it answers false instead of
		// throwing.
		if (m_client != null && m_client.m_settings != null)
		{
			return m_client.m_settings.getEnableQuitMenu();
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public void setEnableQuitMenu(boolean enableQuit)
	{
		m_newData.setEnableQuitMenu(enableQuit);
		setProperty(SettingsProperties.ENABLE_QUIT_MENU, m_newData);
	}

	@Override
    public boolean getShowWakeupWifiDisabledNotif()
    {
		return m_client.m_settings.getShowWakeupWifiDisabledNotif();
    }
	
	@Override
    public void setshowWakeupWifiDisabledNotif(boolean show)
    {
    	m_newData.setShowWakeupWifiDisabledNotif(show);
    	setProperty(SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF, m_newData);
    }
	
	@Override
	public int getTrafficMeasureTimeoutScreenOn() {
		return m_client.m_settings.getTrafficMeasureTimeoutScreenOn();
	}

	@Override
	public boolean setTrafficMeasureTimeoutScreenOn(int sec) {
		// Screen-on and screen-off timeouts are separate fields and keys; setting one does not
		// touch the other.
		m_newData.setTrafficMeasureTimeoutScreenOn(sec);
		setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON, m_newData);
		return true;
	}
	
	@Override
	public int getTrafficMeasureTimeoutScreenOff() {
		return m_client.m_settings.getTrafficMeasureTimeoutScreenOff();
	}


	@Override
	public boolean setTrafficMeasureTimeoutScreenOff(int sec) {
		m_newData.setTrafficMeasureTimeoutScreenOff(sec);
		setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF, m_newData);
		return true;
	}

	
    @Override
    public NotificationPref getNotifPref()
    {
    	// Maps the numeric string: "0" gives ALWAYS_SHOW, "1" gives SHOW_RECOMMENDED_OR_REQUIRED,
    	// "2" gives NEVER_SHOW, and any other integer, such as "5" or "-1", gives DEFAULT_VALUE.
    	// Integer.parseInt throws NumberFormatException on null or non-numeric text, and
    	// getCurInetNotif throws NullPointerException before the client has settings, so neither
    	// case falls through to DEFAULT_VALUE.
    	int curNotif = Integer.parseInt(getCurInetNotif());
    	switch(curNotif)
    	{
    	case 0:
    		return NotificationPref.ALWAYS_SHOW;
    	case 1:
    		return NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED;
    	case 2:
    		return NotificationPref.NEVER_SHOW;
    	default:
    		return NotificationPref.DEFAULT_VALUE;
    	}
    }



	
	@Override
	public void setQuitButtonWasPressed(boolean newVal)
	{
		// The flag is only buffered and sent; isQuitButtonWasPressed keeps reading m_settings, so
		// it shows the new value only after m_settings changes.
		m_newData.setQuitButtonWasPressed(newVal);
		setProperty(SettingsProperties.QUIT_BUTTON_WAS_PRESSED, m_newData);
	}

	





	@Override
	public boolean isQuitButtonWasPressed() {
		return m_client.m_settings.isQuitButtonWasPressed();
	}



	@Override
	public String getWefiVersion() {
		// Version strings are read-only through this class and come straight from m_settings.
		return m_client.m_settings.getWefiVersion();
	}



	@Override
	public String getCrossVersion() {
		return m_client.m_settings.getCrossVersion();
	}



	@Override
	public int getWfServerTalkAlwaysTalk() {
		return m_client.m_settings.getWfServerTalkAlwaysTalk();
	}



	@Override
	public boolean setWfServerTalkAlwaysTalk(int hours) {
		m_newData.setWfServerTalkAlwaysTalk(hours);
		
		setProperty(SettingsProperties.CROSS_WfServerTalkAlwaysTalk, m_newData);
		return true;
	}



	@Override
	public int getWfServerTalkOnLocationChange() {
		return m_client.m_settings.getWfServerTalkOnLocationChange();
	}



	@Override
	public boolean setWfServerTalkOnLocationChange(int seconds) {
		m_newData.setWfServerTalkOnLocationChange(seconds);
		
		setProperty(SettingsProperties.CROSS_WfServerTalkOnLocationChange, m_newData);
		return true;
	}



	@Override
	public int getWfServerTalkOnFirstLocation() {
		return m_client.m_settings.getWfServerTalkOnFirstLocation();
	}



	@Override
	public boolean setWfServerTalkOnFirstLocation(int seconds) {
		m_newData.setWfServerTalkOnFirstLocation(seconds);
		setProperty(SettingsProperties.CROSS_WfServerTalkOnFirstLocation, m_newData);
		return true;
	}



	@Override
	public int getWfBehaviorMaxSeesionMinutes() {
		return m_client.m_settings.getWfBehaviorMaxSeesionMinutes();
	}



	@Override
	public boolean setWfBehaviorMaxSeesionMinutes(int minutes) {
		m_newData.setWfBehaviorMaxSeesionMinutes(minutes);
		setProperty(SettingsProperties.CROSS_WfBehaviorMaxSeesionMinutes, m_newData);
		return true;
	}



	@Override
	public boolean getWfServiceDetactionExtraLogs() {
		return m_client.m_settings.isWfServiceDetactionExtraLogs();
	}



	@Override
	public boolean setWfServiceDetactionExtraLogs(boolean newVal) {
		m_newData.setWfServiceDetactionExtraLogs(newVal);
		setProperty(SettingsProperties.CROSS_WfServiceDetactionExtraLogs, m_newData);
		return true;
	}



	/**
	 * No setter here; setMonitorMode changes what getClientMode reports, which is a different
	 * getter from this one.
	 */
	@Override
	public ProvisionClientMode getServerProvisionClientMode() {
		return m_client.m_settings.getServerProvisionClientMode();
	}



	@Override
	public long getRemoveFromBlacklistSeconds() {
		// The only getter here that returns long from m_settings.
		return m_client.m_settings.getRemoveFromBlacklistSeconds();
	}



	@Override
	public String getFindWifiServerUrl() {
		return m_client.m_settings.getFindWifiServerUrl();
	}



	@Override
	public void setFindWifiServerUrl(String url) {
		m_newData.setFindWifiServerUrl(url);
		setProperty(SettingsProperties.FIND_WIFI_SERVER_URL, m_newData);
	}



	@Override
	public boolean getSendCrossInternalLogs() {
		return m_client.m_settings.getSendCrossInternalLogs();
	}



	@Override
	public boolean setSendCrossInternalLogs(boolean newVal) {
		m_newData.setSendCrossInternalLogs(newVal);
		return setProperty(SettingsProperties.SEND_CROSS_INTERNAL_LOGS, m_newData);
	}
	
	@Override
	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return m_client.m_settings.getLastClientModeRequestedByApi();
	}
	
	@Override
	public void setLastClientModeRequestedByApi(ProvisionClientMode val) {
		// Records the mode through the remote path, unlike setMonitorMode, which changes
		// m_settings directly and sends nothing.
		m_newData.setLastClientModeRequestedByApi(val);
		setProperty(SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API, m_newData);
	}


	@Override
	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return m_client.m_settings.getLastBatteryOptRequestedByApi();
	}
	
	@Override
	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus val) {
		m_newData.setLastBatteryOptRequestedByApi(val);
		setProperty(SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API, m_newData);
	}
	
	@Override
	public boolean getWifiControl()
	{    	
		// Returns a constant without reading m_settings, so it works before isReady and does not
		// reflect values sent by setWifiControl.
		return false;
	}


	@Override
	public void setWifiControl(boolean newVal) {
		m_newData.setAllowWifiControl(newVal);
		
		setProperty(SettingsProperties.CROSS_WfAllowWifiControl, m_newData);
	}



	@Override
	public String getWelcomeMessageSsids() {
		return m_client.m_settings.getWelcomeMessageSsids();
	}



	@Override
	public void setWelcomeMessageSsids(String ssids) {
		// The SSID list is one string; this class neither checks its format nor splits it, and the
		// same goes for the prohibited-SSID list and the permitted-cells string below.
		m_newData.setWelcomeMessageSsids(ssids);
		setProperty(SettingsProperties.WELCOME_MESSAGE_SSIDS, m_newData);
	}



	@Override
	public int getWfWifiWorseLookupAccuracyMeters() {
		return m_client.m_settings.getWfWifiWorseLookupAccuracyMeters();
	}



	@Override
	public void setWfWifiWorseLookupAccuracyMeters(int meter) {
		m_newData.setWfWifiWorseLookupAccuracyMeters(meter);
		setProperty(SettingsProperties.CROSS_WfWifiWorseLookupAccuracyMeters, m_newData);
	}



	@Override
	public int getWfWifiMarkingRadiusMeters() {
		return m_client.m_settings.getWfWifiMarkingRadiusMeters();
	}


	@Override
	public void setWfWifiMarkingRadiusMeters(int meters) {
		m_newData.setWfWifiMarkingRadiusMeters(meters);
		setProperty(SettingsProperties.CROSS_WfWifiMarkingRadiusMeters, m_newData);
	}



	@Override
	public String getWfWifiLookupRadiusMode() {
		return m_client.m_settings.getWfWifiLookupRadiusMode();
	}



	@Override
	public void setWfWifiLookupRadiusMode(String newVal) {
		m_newData.setWfWifiLookupRadiusMode(newVal);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMode, m_newData);
	}



	@Override
	public int getWfWifiLookupRadiusMeters() {
		return m_client.m_settings.getWfWifiLookupRadiusMeters();
	}



	@Override
	public void setWfWifiLookupRadiusMeters(int meters) {
		m_newData.setWfWifiLookupRadiusMeters(meters);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMeters, m_newData);
	}


	@Override
	public int getWfWifiSupportPredefined() {
		return m_client.m_settings.getWfWifiSupportPredefined();
	}

	@Override
	public void setWfWifiSupportPredefined(int val) {
		m_newData.setWfWifiSupportPredefined(val);
		setProperty(SettingsProperties.CROSS_WfWifiSupportPredefined, m_newData);
	}


	@Override
	public int getWfBandwidthRssi() {
		return m_client.m_settings.getWfBandwidthRssi();
	}

	@Override
	public void setWfBandwidthRssi(int val) {
		// The RSSI value is passed on unchanged, with no sign or range check.
		m_newData.setWfBandwidthRssi(val);
		setProperty(SettingsProperties.CROSS_WfBandwidthRssi, m_newData);
	}

	@Override
	public int getWfWifiWorseMarkAccuracyMeters() {
		return m_client.m_settings.getWfWifiWorseMarkAccuracyMeters();
	}

	@Override
	public void setWfWifiWorseMarkAccuracyMeters(int newVal) {
		m_newData.setWfWifiWorseMarkAccuracyMeters(newVal);
		setProperty(SettingsProperties.CROSS_WfWifiWorseMarkAccuracyMeters, m_newData);
	}


	@Override
	public int getWfWifiMaxMinutesWiFiOff() {
		return m_client.m_settings.getWfWifiMaxMinutesWiFiOff();
	}

	@Override
	public void setWfWifiMaxMinutesWiFiOff(int newVal) {
		m_newData.setWfWifiMaxMinutesWiFiOff(newVal);
		setProperty(SettingsProperties.CROSS_WfWifiMaxMinutesWiFiOff, m_newData);
	}

	@Override
	public int getWfApSelectCarrierCustomization() {
		return m_client.m_settings.getWfApSelectCarrierCustomization();
	}


	@Override
	public void setWfApSelectCarrierCustomization(int newVal) {
		m_newData.setWfApSelectCarrierCustomization(newVal);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierCustomization, m_newData);
	}


	@Override
	public String getWfApSelectCarrierProhibitedSsids() {
		return m_client.m_settings.getWfApSelectCarrierProhibitedSsids();
	}


	@Override
	public void setWfApSelectCarrierProhibitedSsids(String newVal) {
		m_newData.setWfApSelectCarrierProhibitedSsids(newVal);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierProhibitedSsids, m_newData);		
	}


	@Override
	public int getWfForceTalkMinTimeSecs() {
		return m_client.m_settings.getWfForceTalkMinTimeSecs();
	}


	@Override
	public void setWfForceTalkMinTimeSecs(int newVal) {
		m_newData.setWfForceTalkMinTimeSecs(newVal);
		setProperty(SettingsProperties.CROSS_WfForceTalkMinTimeSecs, m_newData);
	}


	@Override
	public int getMinRssiForConnecting() {
		return m_client.m_settings.getMinRssiForConnecting();
	}


	@Override
	public void setMinRssiForConnecting(int newVal) {
		// The connect threshold and the remain-connected threshold are separate fields; nothing
		// here keeps one above or below the other.
		m_newData.setMinRssiForConnecting(newVal);
		setProperty(SettingsProperties.CROSS_MinRssiForConnecting, m_newData);
	}


	@Override
	public int getMinRssiToRemainConnected() {
		return m_client.m_settings.getMinRssiToRemainConnected();
	}


	@Override
	public void setMinRssiToRemainConnected(int newVal) {
		m_newData.setMinRssiToRemainConnected(newVal);
		setProperty(SettingsProperties.CROSS_MinRssiToRemainConnected, m_newData);
	}


	@Override
	public int getWfCarrierCustomization() {
		return m_client.m_settings.getWfCarrierCustomization();
	}


	@Override
	public void setWfCarrierCustomization(int newVal) {
		m_newData.setWfCarrierCustomization(newVal);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomization, m_newData);
	}

	@Override
	public int getWfCarrierCustomizationPlmn() {
		return m_client.m_settings.getWfCarrierCustomizationPlmn();
	}


	@Override
	public void setWfCarrierCustomizationPlmn(int newVal) {
		m_newData.setWfCarrierCustomizationPlmn(newVal);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationPlmn, m_newData);
	}


	@Override
	public int getWfCarrierCustomizationCellIdMin() {
		return m_client.m_settings.getWfCarrierCustomizationCellIdMin();
	}


	@Override
	public void setWfCarrierCustomizationCellIdMin(int newVal) {
		// Min and max cell IDs are sent separately with no check that min <= max; setting min 500
		// and then max 100 buffers both values as given.
		m_newData.setWfCarrierCustomizationCellIdMin(newVal);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMin, m_newData);
	}


	@Override
	public int getWfCarrierCustomizationCellIdMax() {
		return m_client.m_settings.getWfCarrierCustomizationCellIdMax();
	}


	@Override
	public void setWfCarrierCustomizationCellIdMax(int newVal) {
		m_newData.setWfCarrierCustomizationCellIdMax(newVal);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMax, m_newData);
	}

	@Override
	public String getWfServerTalkPermittedCells() {
		return m_client.m_settings.getWfServerTalkPermittedCells();
	}

	@Override
	public void setWfServerTalkPermittedCells(String newVal) {
		m_newData.setWfServerTalkPermittedCells(newVal);
		setProperty(SettingsProperties.CROSS_WfServerTalkPermittedCells, m_newData);
	}

	@Override
	public boolean getWfNotifBehaviorRequestSent() {
		return m_client.m_settings.getWfNotifBehaviorRequestSent();
	}

	@Override
	public void setWfNotifBehaviorRequestSent(boolean newVal) {
		m_newData.setWfNotifBehaviorRequestSent(newVal);
		setProperty(SettingsProperties.CROSS_WfNotifBehaviorRequestSent, m_newData);
	}

	@Override
	public String getDomainId() {
		// Returns a constant without touching m_client, so it works even before isReady;
		// getInstallationTag, getWfConfidentialCnc, getWfGroupIds and getWfServerId do the same.
		return "";
	}

    @Override
    public boolean getSendBehaviorFtp() {
        return m_client.m_settings.getSendBehaviorFtp();
    }

    @Override
    public void setSendBehaviorFtp(boolean newVal) {
        m_newData.setSendBehaviorFtp(newVal);
        setProperty(SettingsProperties.SEND_BEHAVIOR_FTP, m_newData);
    }

	@Override
	public String getInstallationTag() {
		return "";
	}

	@Override
	public long getWfConfidentialCnc() {
		return 0;
	}

	@Override
	public String getWfGroupIds() {
		return "";
	}

	@Override
	public String getWfServerId() {
		return "";
	}

	@Override
	public String getWfUxtExternalStoragePath() {
		return m_client.m_settings.getWfUxtExternalStoragePath();
	}
	
	@Override
	public void setWfUxtExternalStoragePath(String newVal) {
		// The path string is stored as given; this class does not check that it exists or is
		// writable.
		m_newData.setWfUxtExternalStoragePath(newVal);
		setProperty(SettingsProperties.CROSS_WfUxtExternalStoragePath, m_newData);
	}

	@Override
	public void addSettingChangeLstnrItf(SettingChangeLstnrItf listener) {
	}

	@Override
	public void removeSettingChangeLstnrItf(SettingChangeLstnrItf listener) {
	}

	@Override
	public boolean getWfNotifUxtFileUploaded() {
		return m_client.m_settings.getWfNotifUxtFileUploaded();
	}


	@Override
	public void setWfNotifUxtFileUploaded(boolean val) {
		m_newData.setWfNotifUxtFileUploaded(val);
		setProperty(SettingsProperties.CROSS_WfNotifUxtFileUploaded, m_newData);
	}

    @Override
    public int getDebugInfoStatus() {
        return m_client.m_settings.getDebugInfoStatus();
    }

    @Override
    public void setDebugInfoStatus(int val) {
        m_newData.setDebugInfoStatus(val);
        setProperty(SettingsProperties.DEBUG_INFO_STATUS, m_newData);
    }

    @Override
    public long getDebugInfoInterval() {        
        return m_client.m_settings.getDebugInfoInterval();
    }

    @Override
    public void setDebugInfoInterval(long val) {
        // The interval is a long, passed to the buffer unchanged; its unit is not set or converted
        // here.
        m_newData.setDebugInfoInterval(val);
        setProperty(SettingsProperties.DEBUG_INFO_INTERVAL, m_newData);
    }

    @Override
    public boolean getDebugInfoSaveExtStorage() {
        return m_client.m_settings.getDebugInfoSaveExtStorage();
    }

    @Override
    public void setDebugInfoSaveExtStorage(boolean newVal) 	{
        m_newData.setDebugInfoSaveExtStorage(newVal);
        setProperty(SettingsProperties.DEBUG_INFO_SAVE_EXT_STORAGE, m_newData);
    }

	@Override
	public void setFcnToken(String token) {
		// The token stays in the shared buffer after this call, so every later request from any
		// setter also carries it.
		m_newData.setFcnToken(token);
		setProperty(SettingsProperties.CROSS_FcnToken, m_newData);
	}
	

}
