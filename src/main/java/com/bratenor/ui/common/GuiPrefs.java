/*
 * Keeps the UI's preference flags, screen ids and a few strings and longs in an XML preferences
 * file through the WfPrefs base accessors, and most getters fall back to a value from
 * WeFiPrefsDefaults when nothing is stored. When the class loads, its static initializer moves an
 * older preference file to the current file name. It then reads each listed key and writes it
 * straight back, so values that were only defaults become stored entries. It also parses the
 * semicolon-separated SSID string into a static lowercased list. Callers share one instance
 * through getInstance, and most setters are private because that write-back pass is their only
 * caller.
 */
package com.bratenor.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WfPrefs;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.util.infra.WeFiUtil;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.Locale;

public class GuiPrefs extends WfPrefs implements IGuiPrefs {
    /**
     * Public, so code outside this class can use the same literal key. Unlike the other keys, it
     * does not come from WeFiPrefsDefaults.
     */
    public static final String TRIAL_LATENCY_TEST_ADDRESS_KEY = "WeFiDefaults_ui_TrialLatencyTestAddress";
    private static LoggerWrapper LOG = LoggerWrapper
            .getLogger(LogSection.Gui);
    /**
     * Holds the object that getInstance hands out. The static initializer builds its own separate
     * instance and never stores it here.
     */
    private static IGuiPrefs m_unique = null;
    /**
     * Lives only in this object and is never written to the preferences file, so it is null after
     * the process restarts until setCrashServerUrl runs again.
     */
    private String m_crashServerUrl = null;
    /**
     * Built once, by setBetterCellMessageSsidsList during class initialization, and shared by all
     * instances. It stays null when the stored SSID string is empty, or when the static
     * initializer fails before reaching that step.
     */
    private static ArrayList<String> s_betterCellMessageSsidsList;

    private GuiPrefs(Context context) {
        super(context);
    }

    /**
     * Needs SingleWeFiApp to supply its application object already. Both the static initializer
     * and getInstance construct through this constructor.
     */
    private GuiPrefs() {
        super(SingleWeFiApp.getInstance().App());
    }

    static {
        // Runs once, when the class is loaded, so it has finished before getInstance can return.
        // copyOldPreferenceToNewFile runs first, so the read-backs below pick up moved values
        // rather than defaults. An exception skips every later write-back and the SSID list build,
        // and is only logged, so class loading still succeeds.
        try {
            GuiPrefs guiPrefs = new GuiPrefs();
            // Same name that getPrefFileName returns. The ".xml" suffix is added only for the copy
            // call.
            String prefsFileName = WeFiUtil.getGuiPrefsFileName();

            SingleWeFiApp.getInstance().copyOldPreferenceToNewFile(
                    prefsFileName + ".xml");

            // if the preference exists, it will write it again. if not, the
            // initial value will be written to the preferences file XML
            guiPrefs.setEnableFeedbackMenu(guiPrefs.getEnableFeedbackMenu());

            guiPrefs.setShowDiagnosticSettings(guiPrefs
                    .getShowDiagnosticSettings());
            guiPrefs.setShowDiagnosticForeverDuration(guiPrefs
                    .getShowDiagnosticForeverDuration());
            guiPrefs.setShowSoundCheckbox(guiPrefs.getShowSoundCheckbox());
            guiPrefs.setShowWiFiOnStartupSettings(guiPrefs
                    .getShowWiFiOnStartupSettings());
            guiPrefs.setShowWiFiSleepPolicySettings(guiPrefs
                    .getShowWiFiSleepPolicySettings());
            guiPrefs.setEULAExtendedAgreement(guiPrefs
                    .getEULAExtendedAgreement());
            guiPrefs.setShowScoreboard(guiPrefs.getShowScoreboard());
            guiPrefs.setShowOpenNetworksPref(guiPrefs.getShowOpenNetworksPref());
            guiPrefs.setShowWefiOnStartup(guiPrefs.getShowWefiOnStartup());
            guiPrefs.setShowAutomaticWiFi(guiPrefs.getShowAutomaticWiFi());
            guiPrefs.setShowBlacklistedNetworks(guiPrefs
                    .getShowBlacklistedNetworks());
            guiPrefs.setShowNotificationPref(guiPrefs.getShowNotificationPref());
            guiPrefs.setShowDistanceUnits(guiPrefs.getShowDistanceUnits());
            guiPrefs.setShowSuspendBatteryOptimization(guiPrefs
                    .getShowSuspendBatteryOptimization());
            guiPrefs.setShowSplashScreen(guiPrefs.getShowSplashScreen());
            guiPrefs.setPrimaryActivity(guiPrefs.getPrimaryActivity());
            guiPrefs.setHomeNextActivity(guiPrefs.getHomeNextActivity());
            guiPrefs.setFindWifiNextActivity(guiPrefs.getFindWifiNextActivity());
            guiPrefs.setSpotsNextActivity(guiPrefs.getSpotsNextActivity());
            guiPrefs.setEnableSpotsList(guiPrefs.getEnableSpotsList());
            guiPrefs.setEnableBlacklist(guiPrefs.getEnableBlacklist());
            // Writing the tutorial version back gives an install with no stored version the
            // current default, so needShowTutorialVersion then reports false there.
            guiPrefs.setTutorialVersion(guiPrefs.getTutorialVersion());
            guiPrefs.setShowSpotsList(guiPrefs.getShowSpotsList());
            guiPrefs.setTutorialHasBeenShown(guiPrefs.getTutorialHasBeenShown());
            guiPrefs.setDistanceUnits(guiPrefs.getDistanceUnits());
            guiPrefs.setShowManagedConnections(guiPrefs
                    .getShowManagedConnections());
            guiPrefs.setUseCaptiveBrowserActivity(guiPrefs
                    .getUseCaptiveBrowserActivity());
            guiPrefs.setHideOptimizeBatteryToast(guiPrefs
                    .getHideOptimizeBatteryToast());
            guiPrefs.setBetterCellMessageSsids(guiPrefs
                    .getBetterCellMessageSsids());
            // The static list is built only here, so a later change to the stored SSID string does
            // not show in getBetterCellMessageSsidsList until the class is loaded again. Keys read
            // only by getters, such as the accounts item and EULA-required flags, are not written
            // back in this pass.
            guiPrefs.setBetterCellMessageSsidsList();
        } catch (Exception e) {
            LOG.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Creates the instance on the first call and returns that same object after that. The static
     * initializer has already run by then, so the instance reads a file that already holds the
     * written-back defaults.
     */
    public static IGuiPrefs getInstance(){
        if (m_unique == null){
            m_unique = new GuiPrefs();
            LOG.i("GuiPrefs instance created");
        }
        return m_unique;
    }

    /**
     * Names the same file the static initializer moved old preferences into, so every read and
     * write in this class uses that file.
     */
    @Override
    protected String getPrefFileName(){
        return WeFiUtil.getGuiPrefsFileName();
    }

    public void setEnableFeedbackMenu(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getEnableFeedbackMenuKey(), val);
    }

    /**
     * Like the other boolean getters, returns the stored value, or the WeFiPrefsDefaults value
     * when the key has no entry. The key comes from a static WeFiPrefsDefaults method, and the
     * default comes through its instance.
     */
    @Override
    public boolean getEnableFeedbackMenu() {
        return getBoolean(WeFiPrefsDefaults.ui_getEnableFeedbackMenuKey(),
                WeFiPrefsDefaults.getInstance().ui_getEnableFeedbackMenu());
    }

    @Override
    public boolean getShowDiagnosticSettings() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowDiagnosticSettingsKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowDiagnosticSettings());
    }

    /**
     * Private, like most setters here. The static initializer is its only caller, and it writes
     * the current value back.
     */
    private void setShowDiagnosticSettings(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticSettingsKey(),
                val);
    }

    @Override
    public boolean getShowDiagnosticForeverDuration() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowDiagnosticForeverDurationKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowDiagnosticForeverDuration());
    }

    private void setShowDiagnosticForeverDuration(boolean val) {
        setBoolean(
                WeFiPrefsDefaults.ui_getShowDiagnosticForeverDurationKey(), val);
    }

    @Override
    public boolean getShowSoundCheckbox() {
        return getBoolean(WeFiPrefsDefaults.ui_getShowSoundKey(),
                WeFiPrefsDefaults.getInstance().ui_getShowSoundCheckbox());
    }

    private void setShowSoundCheckbox(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowSoundKey(), val);
    }

    @Override
    public boolean getShowWiFiOnStartupSettings() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowWifiOnStartupSettingKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowWifiOnStartupSetting());
    }

    private void setShowWiFiOnStartupSettings(boolean val) {
        setBoolean(
                WeFiPrefsDefaults.ui_getShowWifiOnStartupSettingKey(), val);
    }

    @Override
    public boolean getShowWiFiSleepPolicySettings() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowWifiSleepPolicySettingKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowWifiSleepPolicySetting());
    }

    private void setShowWiFiSleepPolicySettings(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowWifiSleepPolicySettingKey(),
                val);
    }

    @Override
    public boolean getEULAExtendedAgreement() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getExtendedAgreementSettingKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getEnableExtendedAgreement());
    }

    private void setEULAExtendedAgreement(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getExtendedAgreementSettingKey(),
                val);
    }

    @Override
    public boolean getShowNotificationPref() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowNotificationSettingKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowNotificationSettings());
    }

    private void setShowNotificationPref(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowNotificationSettingKey(),
                val);
    }

    @Override
    public boolean getShowScoreboard() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowHomescreenScoreboardKey(),
                WeFiPrefsDefaults.getInstance().ui_getShowScoreboard());
    }

    public void setShowScoreboard(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowHomescreenScoreboardKey(),
                val);
    }

    @Override
    public boolean getShowOpenNetworksPref() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowApproveOpenNetworksKey(),
                WeFiPrefsDefaults.getInstance().ui_getShowApproveOpenNetworks());
    }

    private void setShowOpenNetworksPref(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowApproveOpenNetworksKey(),
                val);
    }

    @Override
    public boolean getShowWefiOnStartup() {
        return getBoolean(WeFiPrefsDefaults.ui_getShowWefiOnStartupKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowWefiOnStartup());
    }

    /**
     * Has no setter and is not in the static write-back, so an absent key keeps yielding the
     * current default.
     */
    @Override
    public boolean getShowSettingsAccountsItem() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowSettingsAccountsItemKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowSettingsAccountsItem());
    }

    private void setShowWefiOnStartup(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowWefiOnStartupKey(), val);
    }

    @Override
    public boolean getShowAutomaticWiFi() {
        return getBoolean(WeFiPrefsDefaults.ui_getShowAutomaticWifiKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowAutomaticWifiConfig());
    }

    private void setShowAutomaticWiFi(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowAutomaticWifiKey(), val);
    }

    @Override
    public boolean getShowBlacklistedNetworks() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowBlacklistedNetworksKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowBlacklistedNetworks());
    }

    private void setShowBlacklistedNetworks(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowBlacklistedNetworksKey(),
                val);
    }

    /**
     * Reads no stored value. The result is always the WeFiPrefsDefaults value.
     */
    @Override
    public boolean getShowNotificationsSettings() {
        return WeFiPrefsDefaults.getInstance()
                .ui_getNotificationsSettings();
    }

    private void setShowNotificationsSettings(boolean val) {
        setBoolean(
                WeFiPrefsDefaults.ui_getShowNotificationsSettingsKey(), val);
    }

    @Override
    public boolean getShowDistanceUnits() {
        return getBoolean(WeFiPrefsDefaults.ui_getShowDistanceUnitsKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getShowDistanceUnits());
    }

    private void setShowDistanceUnits(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowDistanceUnitsKey(), val);
    }

    @Override
    public boolean getShowSuspendBatteryOptimization() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowSuspendBatteryOptimizationKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getSuspendBatteryOptimization());
    }

    @Override
    public boolean getShowBatteryOptimization() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowBatteryOptimizationKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getBatteryOptimization());
    }

    private void setShowSuspendBatteryOptimization(boolean val) {
        setBoolean(
                WeFiPrefsDefaults.ui_getShowSuspendBatteryOptimizationKey(),
                val);
    }

    @Override
    public boolean getShowSplashScreen() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getShowSplashScreenKey(),
                WeFiPrefsDefaults.getInstance().ui_getShowSplashScreen());
    }

    void setShowSplashScreen(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowSplashScreenKey(), val);
    }

    /**
     * An int read with the same stored-or-default rule. Its only writer is the static initializer,
     * which writes the current value back.
     */
    @Override
    public int getPrimaryActivity() {
        return getInt(WeFiPrefsDefaults.ui_getPrimaryActivityKey(),
                WeFiPrefsDefaults.getInstance().ui_getPrimaryActivity());
    }

    private void setPrimaryActivity(int val) {
        setInt(WeFiPrefsDefaults.ui_getPrimaryActivityKey(), val);
    }

    @Override
    public int getHomeNextActivity() {
        return getInt(WeFiPrefsDefaults.ui_getHomeNextActivityKey(),
                WeFiPrefsDefaults.getInstance().ui_getHomeNextActivity());
    }

    private void setHomeNextActivity(int val) {
        setInt(WeFiPrefsDefaults.ui_getHomeNextActivityKey(), val);
    }

    @Override
    public int getFindWifiNextActivity() {
        return getInt(
                WeFiPrefsDefaults.ui_getFindWifiNextActivityKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getFindWifNextActivity());
    }

    private void setFindWifiNextActivity(int val) {
        setInt(WeFiPrefsDefaults.ui_getFindWifiNextActivityKey(), val);
    }

    @Override
    public int getSpotsNextActivity() {
        return getInt(WeFiPrefsDefaults.ui_getSpotsNextActivityKey(),
                WeFiPrefsDefaults.getInstance().ui_getSpotsNextActivity());
    }

    private void setSpotsNextActivity(int val) {
        setInt(WeFiPrefsDefaults.ui_getSpotsNextActivityKey(), val);
    }

    @Override
    public boolean getEnableSpotsList() {
        return getBoolean(WeFiPrefsDefaults.ui_getEnableSpotsListKey(),
                WeFiPrefsDefaults.getInstance().ui_getEnableSpotsList());
    }

    private void setEnableSpotsList(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getEnableSpotsListKey(), val);
    }

    @Override
    public boolean getEnableBlacklist() {
        return getBoolean(WeFiPrefsDefaults.ui_getEnableBlacklistKey(),
                WeFiPrefsDefaults.getInstance().ui_getEnableBlacklist());
    }

    private void setEnableBlacklist(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getEnableBlacklistKey(), val);
    }

    /**
     * The tutorial version last recorded as seen. needShowTutorialVersion compares it with the
     * current default.
     */
    private int getTutorialVersion() {
        return getInt(WeFiPrefsDefaults.ui_getTutorialVersionKey(),
                WeFiPrefsDefaults.getInstance().ui_getTutorialVersion());
    }

    private void setTutorialVersion(int val) {
        setInt(WeFiPrefsDefaults.ui_getTutorialVersionKey(), val);
    }

    /**
     * Returns true only when the stored version is below the current default, then overwrites the
     * stored version with that default, so the answer is used up. With stored 2 and default 3 it
     * returns true and stores 3; the next call compares 3 with 3 and returns false. A stored
     * version above the default also returns false and is lowered to the default.
     */
    @Override
    public boolean needShowTutorialVersion() {
        boolean needShow = getTutorialVersion() < WeFiPrefsDefaults
                .getInstance().ui_getTutorialVersion();
        // Logged before the write below, so the first number shown is still the old stored
        // version.
        LOG.d("GuiPrefs.needShowTutorialVersion - old version - ",
                getTutorialVersion(), ", version - ", WeFiPrefsDefaults
                        .getInstance().ui_getTutorialVersion(), ", need -",
                needShow);
        setTutorialVersion(WeFiPrefsDefaults.getInstance()
                .ui_getTutorialVersion());
        return needShow;
    }

    @Override
    public boolean getShowSpotsList() {
        return getBoolean(WeFiPrefsDefaults.ui_getShowSpotsListKey(),
                WeFiPrefsDefaults.getInstance().ui_getShowWefiNetworks());
    }

    private void setShowSpotsList(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getShowSpotsListKey(), val);
    }

    /**
     * Separate from the version check in needShowTutorialVersion. Callers set this flag, and the
     * static initializer only writes back its current value.
     */
    @Override
    public void setTutorialHasBeenShown(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getTutorialHasBeenShownKey(), val);
    }

    @Override
    public boolean getTutorialHasBeenShown() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getTutorialHasBeenShownKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getTutorialHasBeenShown());
    }

    @Override
    public boolean getHideOptimizeBatteryToast() {
        return getBoolean(
                WeFiPrefsDefaults.ui_getHideOptimizeBatteryToastKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getHideOptimizeBatteryToast());
    }

    @Override
    public void setHideOptimizeBatteryToast(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getHideOptimizeBatteryToastKey(),
                val);
    }

    /**
     * Uses the literal key constant and the caller's default, so nothing in WeFiPrefsDefaults
     * affects the result.
     */
    @Override
    public String getTrialLatencyTestAddress(String defaultAddress) {
        return getString(TRIAL_LATENCY_TEST_ADDRESS_KEY, defaultAddress);
    }

    @Override
    public String getCrashServerUrl() {
        return m_crashServerUrl;
    }

    @Override
    public void setCrashServerUrl(String crashServerUrl) {
        m_crashServerUrl = crashServerUrl;
    }

    /**
     * Stored as a long. getLastUnSeccessfullCrashTry below falls back to the WeFiPrefsDefaults
     * value when nothing was stored.
     */
    @Override
    public void setLastUnSeccessfullCrashTry(long time) {
        setLong(WeFiPrefsDefaults.ui_getLastUnseccessfullCrashSentKey(),
                time);
    }

    @Override
    public long getLastUnSeccessfullCrashTry() {
        return getLong(
                WeFiPrefsDefaults.ui_getLastUnseccessfullCrashSentKey(),
                WeFiPrefsDefaults.getInstance()
                        .ui_getLastUnseccessfullCrashSent());
    }

    /**
     * Maps the stored int through DistanceUnits.getDistanceUnits: 0 gives US and 1 gives METRIC.
     * Any other stored number throws IllegalArgumentException from this getter; in the static
     * initializer that is caught and logged, and the write-backs after it are skipped.
     */
    @Override
    public DistanceUnits getDistanceUnits() {
        return DistanceUnits.getDistanceUnits(getInt(
                WeFiPrefsDefaults.ui_getDistanceUnitsKey(),
                WeFiPrefsDefaults.getInstance().ui_getDistanceUnits()));
    }

    /**
     * Stores the enum's number, not its name, so the numbers in DistanceUnits define what the file
     * holds. A null argument throws NullPointerException.
     */
    @Override
    public void setDistanceUnits(DistanceUnits distanceUnits) {
        setInt(WeFiPrefsDefaults.ui_getDistanceUnitsKey(), distanceUnits.getValue());
    }

    @Override
    public void setFindWiFiServerUrl(String url) {
        LOG.d("EnginePrefs.setCrashServerUrl: ", url);
        setString(WeFiPrefsDefaults.ui_getFindWiFiServerUrlKey(), url);
    }

    /**
     * Maps 0, 1 and 2 to SHOW_ALWAYS, SHOW_DEPEND_SERVER and NOT_SHOW. Any other stored number
     * throws IllegalArgumentException, with the same effect on the static initializer as
     * getDistanceUnits.
     */
    @Override
    public ShowManagedConnection getShowManagedConnections() {
        return ShowManagedConnection.getShoeManagedConnection(getInt(
                WeFiPrefsDefaults.ui_getShowManagedConnectionsKey(),
                WeFiPrefsDefaults.getInstance().ui_getShowManageConnections()));
    }

    /**
     * Stores getValue(), so a null argument throws NullPointerException and renumbering the enum
     * changes how stored values are read.
     */
    @Override
    public void setShowManagedConnections(ShowManagedConnection showManagedConnection) {
        setInt(WeFiPrefsDefaults.ui_getShowManagedConnectionsKey(), showManagedConnection.getValue());
    }

    @Override
    public boolean getUseCaptiveBrowserActivity() {
		return getBoolean(WeFiPrefsDefaults.ui_getUseCaptiveBrowserActivityKey(),WeFiPrefsDefaults.getInstance().
                ui_getUseCaptiveBrowserActivity());	
    }
    
    /**
     * Like getShowSettingsAccountsItem, it is not written back by the static initializer and has
     * no setter here.
     */
    @Override
    public boolean getIsEulaRequired() {
		return getBoolean(WeFiPrefsDefaults.ui_getIsEulaRequiredKey(),WeFiPrefsDefaults.getInstance().
                ui_getIsEulaRequired());	
    }

    private void setUseCaptiveBrowserActivity(boolean val) {
        setBoolean(WeFiPrefsDefaults.ui_getUseCaptiveBrowserActivityKey(), val);
    }

    /**
     * Raw semicolon-separated SSID string. It is read only to build the static list and to write
     * itself back.
     */
    private String getBetterCellMessageSsids() {
        return getString(WeFiPrefsDefaults.ui_getBetterCellMessageSsidsKey(),
                WeFiPrefsDefaults.getInstance().ui_getBetterCellMessageSsids());
    }

    private void setBetterCellMessageSsids(String val) {
        setString(WeFiPrefsDefaults.ui_getBetterCellMessageSsidsKey(), val);
    }

    /**
     * Like getLimitFindWifiMapZoomLevel below, returns the WeFiPrefsDefaults value without
     * consulting the preferences file.
     */
    @Override
    public boolean getShowForceSendData() {
		return WeFiPrefsDefaults.getInstance().
                ui_getShowForceSendData();	
    }

    @Override
    public boolean getLimitFindWifiMapZoomLevel() {
		return WeFiPrefsDefaults.getInstance().
                ui_getLimitFindWifiMapZoomLevel();	
    }

    /**
     * Sets the list to null first, so a null or empty stored string (TextUtils.isEmpty covers
     * both) leaves it null rather than empty. Otherwise the string is split on ';' and each part
     * is lowercased with Locale.US, so the result does not depend on the device locale. For
     * example, "Home;CAFE" gives [home, cafe], and "a;;b;" gives [a, "", b], because split keeps
     * inner empty parts but drops trailing ones.
     */
    private void setBetterCellMessageSsidsList() {
        s_betterCellMessageSsidsList = null;
        String betterCellMessageSsids = getBetterCellMessageSsids();
        if (!TextUtils.isEmpty(betterCellMessageSsids)) {
            String[] ssids = betterCellMessageSsids.split(";");
            s_betterCellMessageSsidsList = new ArrayList<String>();
            for (String ssid : ssids) {
                s_betterCellMessageSsidsList.add(ssid.toLowerCase(Locale.US));
            }
        }
    }

    /**
     * Returns the shared static list itself rather than a copy, so a change one caller makes is
     * seen by every later caller. It may be null.
     */
    @Override
    public ArrayList<String> getBetterCellMessageSsidsList() {
        return s_betterCellMessageSsidsList;
    }

    /**
     * The log line records only that a token was set, not its value. The key comes from the host_
     * group of WeFiPrefsDefaults keys.
     */
    @Override
    public void setFcnToken(String token) {
        LOG.d("set FcnToken");
        setString(WeFiPrefsDefaults.host_setFcnTokenKey(), token);
    }
}
