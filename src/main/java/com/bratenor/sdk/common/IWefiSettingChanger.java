package com.bratenor.sdk.common;


/**
 * Reads and changes the engine settings. The engine holds the real ones (SettingChanger); an SDK
 * client reads the copy the engine last sent and sends each change to the engine
 * (ClientSettingChanger); before init the GUI keeps changes in its own preferences
 * (TempSettingPrefs).
 */
public interface IWefiSettingChanger {

    void addSettingChangeLstnrItf(SettingChangeLstnrItf listener);

    String getConnectivityServerUrl();

    boolean getCpUseExternalStorage();

    String getCrashServerUrl();

    String getCrossVersion();

    String getCurInetNotif();

    long getDebugInfoInterval();

    boolean getDebugInfoSaveExtStorage();

    int getDebugInfoStatus();

    String getDiagnosticDurationInMinutes();

    boolean getDiagnosticMode();

    String getDomainId();

    boolean getEnableQuitMenu();

    String getFindWifiServerUrl();

    String getInstallationTag();

    BatteryOptimizationStatus getLastBatteryOptRequestedByApi();

    ProvisionClientMode getLastClientModeRequestedByApi();

    int getMaxProfiles();

    int getMinLogLevel();

    int getMinRssiForConnecting();

    int getMinRssiToRemainConnected();

    NotificationPref getNotifPref();

    int getRealTimeCrossLogLevel();

    long getRemoveFromBlacklistSeconds();

    boolean getSendBehaviorFtp();

    boolean getSendCrossInternalLogs();

    ProvisionClientMode getServerProvisionClientMode();

    boolean getShowCredentialsDialog();

    boolean getShowUGMDialogForUserProfiles();

    boolean getShowWakeupWifiDisabledNotif();

    String getSocialServerUrl();

    WeFiToastLevel getToastsLevel();

    int getTrafficMeasureTimeoutScreenOff();

    int getTrafficMeasureTimeoutScreenOn();

    TurnWiFiOnPref getTurnWiFiOnStartup();

    boolean getUseZipedFileLogger();

    boolean getWatchDogAlarmEnabled();

    boolean getWatchDogEnabled();

    boolean getWeFiOnStartup();

    String getWefiVersion();

    String getWelcomeMessageSsids();

    int getWfApSelectCarrierCustomization();

    String getWfApSelectCarrierProhibitedSsids();

    boolean getWfApproveOpenNetworksEnabled();

    boolean getWfAutomaticWiFiOnEnabled();

    int getWfBandwidthRssi();

    int getWfBehaviorFileAlmostFullPercent();

    int getWfBehaviorFileMaxItems();

    int getWfBehaviorMaxSeesionMinutes();

    boolean getWfCarrierAutomaticWiFiOnEnabled();

    int getWfCarrierCustomization();

    int getWfCarrierCustomizationCellIdMax();

    int getWfCarrierCustomizationCellIdMin();

    int getWfCarrierCustomizationPlmn();

    int getWfClearNotificationInterval();

    long getWfConfidentialCnc();

    int getWfForceTalkMinTimeSecs();

    String getWfGroupIds();

    boolean getWfNotifBehaviorRequestSent();

    boolean getWfNotifUxtFileUploaded();

    boolean getWfSPOCSettingEnabled();

    String getWfServerId();

    int getWfServerTalkAlwaysTalk();

    int getWfServerTalkOnFirstLocation();

    int getWfServerTalkOnLocationChange();

    String getWfServerTalkPermittedCells();

    boolean getWfServiceDetactionExtraLogs();

    int getWfShowCaptiveNetworkNotif();

    int getWfShowConnectedWiFiNotif();

    int getWfShowOpenNetworkNotif();

    int getWfShowOpnNetworkNotif();

    int getWfShowUgmNotif();

    boolean getWfSwitchWiFiFavoriteLocation();

    int getWfSwitchWiFiOffSuspendMinutesAuto();

    int getWfSwitchWiFiOnSuspendMinutesAuto();

    boolean getWfSwitchWiFiPluggedIn();

    int getWfSwitchWiFiSuspendMinutes();

    int getWfUxtCreationInterval();

    String getWfUxtExternalStoragePath();

    int getWfWifiLookupRadiusMeters();

    String getWfWifiLookupRadiusMode();

    int getWfWifiMarkingRadiusMeters();

    int getWfWifiMaxMinutesWiFiOff();

    int getWfWifiMetersFromAutoOff();

    int getWfWifiMinBatteryWhileCharging();

    int getWfWifiMinBatteryWhileNotCharging();

    int getWfWifiNotMovingMeters();

    int getWfWifiNotMovingSeconds();

    int getWfWifiSecondsAfterExhausted();

    int getWfWifiSupportPredefined();

    int getWfWifiWorseLookupAccuracyMeters();

    int getWfWifiWorseMarkAccuracyMeters();

    boolean getWifiControl();

    boolean isQuitButtonWasPressed();

    boolean isReady();

    ProvisionClientMode monitorMode();

    boolean playSound();

    void removeSettingChangeLstnrItf(SettingChangeLstnrItf listener);

    void setConnectivityServerUrl(String url);

    void setCpUseExternalStorage(boolean newVal);

    void setCrashServerUrl(String url);

    void setCrossLogLevel(int level);

    void setCurInetNotif(String newVal);

    void setDebugInfoInterval(long val);

    void setDebugInfoSaveExtStorage(boolean newVal);

    void setDebugInfoStatus(int val);

    void setDiagnosticDurationInMinutes(String newVal);

    void setDiagnosticMode(boolean enable);

    void setEnableQuitMenu(boolean enableQuit);

    void setFcnToken(String token);

    void setFindWifiServerUrl(String url);

    void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus val);

    void setLastClientModeRequestedByApi(ProvisionClientMode val);

    void setMaxProfiles(int num);

    void setMinLogLevel(int level);

    void setMinRssiForConnecting(int newVal);

    void setMinRssiToRemainConnected(int newVal);

    void setMonitorMode(ProvisionClientMode mode);

    boolean setPlaySound(boolean playSound);

    boolean setProperty(SettingsProperties prop , WeFiSettingsData data);

    void setQuitButtonWasPressed(boolean newVal);

    void setSendBehaviorFtp(boolean newVal);

    boolean setSendCrossInternalLogs(boolean newVal);

    void setShowCredentialsDialog(boolean show);

    void setSocialServerUrl(String url);

    void setToastsLevel(WeFiToastLevel level);

    boolean setTrafficMeasureTimeoutScreenOff(int sec);

    boolean setTrafficMeasureTimeoutScreenOn(int sec);

    void setUseZipedFileLogger(boolean enabled);

    void setWatchDogAlarmEnable(boolean newVal);

    void setWatchDogEnable(boolean newVal);

    boolean setWeFiOnStartup(boolean weFiOnStartup);

    void setWelcomeMessageSsids(String ssids);

    void setWfApSelectCarrierCustomization(int newVal);

    void setWfApSelectCarrierProhibitedSsids(String newVal);

    boolean setWfApproveOpenNetworksEnabled(boolean newVal);

    boolean setWfAutomaticWiFiOnEnabled(boolean newVal);

    void setWfBandwidthRssi(int val);

    boolean setWfBehaviorFileAlmostFullPercent(int maxPercent);

    boolean setWfBehaviorFileMaxItems(int maxItems);

    boolean setWfBehaviorMaxSeesionMinutes(int minutes);

    void setWfCarrierCustomization(int newVal);

    void setWfCarrierCustomizationCellIdMax(int newVal);

    void setWfCarrierCustomizationCellIdMin(int newVal);

    void setWfCarrierCustomizationPlmn(int newVal);

    boolean setWfClearNotificationInterval(int sec);

    void setWfForceTalkMinTimeSecs(int newVal);

    void setWfNotifBehaviorRequestSent(boolean newVal);

    void setWfNotifUxtFileUploaded(boolean val);

    void setWfSPOCSettingEnabled(boolean newVal);

    boolean setWfServerTalkAlwaysTalk(int hours);

    boolean setWfServerTalkOnFirstLocation(int seconds);

    boolean setWfServerTalkOnLocationChange(int seconds);

    void setWfServerTalkPermittedCells(String newVal);

    boolean setWfServiceDetactionExtraLogs(boolean newVal);

    boolean setWfShowCaptiveNetworkNotif(int sec);

    boolean setWfShowConnectedWiFiNotif(int sec);

    boolean setWfShowOpenNetworkNotif(int sec);

    boolean setWfShowOpnNetworkNotif(int sec);

    boolean setWfShowUgmNotif(int sec);

    boolean setWfSwitchWiFiFavoriteLocation(boolean newVal);

    boolean setWfSwitchWiFiOffSuspendMinutesAuto(int minutes);

    boolean setWfSwitchWiFiOnSuspendMinutesAuto(int minutes);

    boolean setWfSwitchWiFiPluggedIn(boolean newVal);

    boolean setWfSwitchWiFiSuspendMinutes(int minutes);

    boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref turnOn);

    boolean setWfUxtCreationInterval(int sec);

    void setWfUxtExternalStoragePath(String newVal);

    void setWfWifiLookupRadiusMeters(int meters);

    void setWfWifiLookupRadiusMode(String newVal);

    void setWfWifiMarkingRadiusMeters(int meters);

    void setWfWifiMaxMinutesWiFiOff(int newVal);

    boolean setWfWifiMetersFromAutoOff(int meters);

    boolean setWfWifiMinBatteryWhileCharging(int percent);

    boolean setWfWifiMinBatteryWhileNotCharging(int percent);

    boolean setWfWifiNotMovingMeters(int meters);

    boolean setWfWifiNotMovingSeconds(int seconds);

    boolean setWfWifiSecondsAfterExhausted(int seconds);

    void setWfWifiSupportPredefined(int val);

    void setWfWifiWorseLookupAccuracyMeters(int meter);

    void setWfWifiWorseMarkAccuracyMeters(int newVal);

    void setWifiControl(boolean newVal);

    void setshowWakeupWifiDisabledNotif(boolean show);
}
