/*
 * Keeps the engine's settings, partly in its own preference file through the WfPrefs base class
 * and partly in CrossConfig.unique(), which many getter and setter pairs here only pass through
 * to. When the class is first loaded, its static initializer installs the cross-layer factories,
 * compares the stored version code with the running one, and on a mismatch writes every known
 * setting back with its current value and records the new code. Log levels are applied at every
 * class load, whether or not a migration ran. getInstance hands out one shared instance kept in
 * GlobalFactoriesPool. A few values live only in memory: the cached minimum log level, the
 * technician-app flag, the server-provisioned client mode and the diagnostic activation time.
 */
package com.bratenor.engine.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.hessian.WeFiHesFactory;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.sqllite.WeFiSqlLiteFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.SidManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.WfPrefs;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.InstallationTagSuffix;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiAnalyticsEvents;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.File;
import java.sql.Timestamp;

/**
 * Most settings have a getter and setter pair. One kind falls back to a WeFiPrefsDefaults value
 * when the file has no entry. The other kind is read from and written to CrossConfig.unique() and
 * never touches this file. Check which kind a setting is before moving it, because the two stores
 * do not mirror each other.
 */
public class EnginePrefs extends WfPrefs implements EnginePrefsItf {

    /**
     * Class-wide engine logger. setUseZipedFileLogger also switches its file output on or off.
     */
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
    /**
     * Overwritten from GlobalFactoriesPool on every getInstance call, so it only caches the last
     * instance returned; the pool holds the real reference.
     */
    private static EnginePrefsItf s_unique;
    /**
     * Version code read from the preference file during static initialization. It is 0 when no
     * code was stored, and the Context constructor reads that 0 as a fresh install.
     */
    private static int s_oldVersionCode;
    /**
     * Version code of the running build, captured during static initialization and compared with
     * s_oldVersionCode to decide whether to migrate.
     */
    private static int s_newVersionCode;
    /**
     * Tag passed to WfLog.Debug by getCrashServerUrl.
     */
    private final static String module = "EnginePrefs";
    /**
     * -1 means the minimum log level has not been read from the file yet. getMinLogLevel fills it
     * lazily and setMinLogLevel overwrites it.
     */
    private int m_currMinLogLvl = -1;
    /**
     * Held only in memory: it starts false for each new instance and is never written to the
     * preference file.
     */
    private boolean m_techAppActive = false;
    /**
     * Held only in memory and defaulting to DONT_CARE. getConnModeReason treats any other value as
     * a decision made by the server.
     */
    private ProvisionClientMode m_serverProvisionClientMode = ProvisionClientMode.DONT_CARE;
    /**
     * Static, so it is shared across instances. It stays null until diagnostic mode is seen on,
     * either at construction or when diagnostic mode or its duration is set.
     */
    private static Timestamp s_diagnosticActivateTime;

    /**
     * These keys are literal strings rather than keys from WeFiPrefsDefaults, so renaming one
     * would orphan any values already stored under the old name.
     */
    private static final String QUIT_IN_PROGRESS_KEY = "QUIT_IN_PROGRESS_KEY";
    private static final String PREV_MIN_DEBUG_LEVEL_KEY = "PREV_MIN_DEBUG_LEVEL_KEY";
    private static final String PREV_USE_ZIPPED_FILE_LOGGER_KEY = "PREV_USE_ZIPPED_FILE_LOGGER_KEY";
    private static final String LAST_CLIENT_MODE_REQUESTED_BY_API_KEY = "LAST_CLIENT_MODE_REQUESTED_BY_API_KEY";
    private static final String LAST_BATTERY_OPT_REQUESTED_BY_API_KEY = "LAST_BATTERY_OPT_REQUESTED_BY_API_KEY";
    private static final String LAST_CLICKSTREAM_READING_TIME_MILLIS = "LAST_CLICKSTREAM_READING_TIME_MILLIS";
    private static final String FIRST_RUN_AFTER_INSTALL_KEY = "FIRST_RUN_AFTER_INSTALL_KEY";

    /**
     * Holds the absolute time in milliseconds at which dormancy ends; 0 or a missing entry means
     * no dormancy is scheduled.
     */
    private static final String DORMANT_END_TIME_KEY = "DORMANT_END_TIME_KEY";

    /**
     * Installs one factory into each global holder. The static initializer calls this before
     * creating any instance or touching CrossConfig.
     */
    private static void setAllFactories(){
        // CrossLogger is initialized before any factory is installed.
        CrossLogger.init();
        ThreadsGlobals.SetFactory(new WfThreadFactory());
        WfEncGlobals.SetFactory(new EncFactory());
        FileGlobals.SetFactory(new FileFactory());
        WfHesGlobals.SetFactory(new WeFiHesFactory());
        WfNetGlobals.SetFactory(new NetFactory());
        TimeGlobals.SetFactory(WeFiTimeFactory.unq());
        WfSqliteGlobals.SetFactory(new WeFiSqlLiteFactory());
        // Called last, after the thread, encryption, file, serialization, network, time and SQLite
        // factories are set.
        CrossConfig.unique();
    }

    /**
     * Builds the marker file name as "EnvChanged." followed by the engine version from
     * WeFiPrefsDefaults. A marker left by another engine version therefore does not match.
     */
    private String getCurrentEnvChangedFileName() {
        return BaseUtilExt.buildStr("EnvChanged.", WeFiPrefsDefaults.getInstance().engine_getEngineVersion());
    }

    /**
     * Removes each key that WeFiPrefsDefaults lists for removal. The static initializer runs this
     * only when the version code changes, before the write-back of settings.
     */
    private void overrideAppPreferences() {

        for (String preference : WeFiPrefsDefaults.getInstance().engine_getPrefsKeysToRemove()) {
            // An entry containing a slash names a CrossConfig value, split at the last slash:
            // "a/b/c" gives section "a/b" and key "c". An entry with no slash names a key in this
            // file.
            int lastSlash = preference.lastIndexOf('/');
            if(lastSlash != -1) {
                // A leading slash such as "/x" gives an empty section and key "x", and a trailing
                // slash gives an empty key. Both are passed to removeWfConfig unchanged.
                CrossConfig.unique().removeWfConfig(preference.substring(0, lastSlash), preference.substring(lastSlash + 1));
            }
            else {
                // The boolean result from the base class's remove only decides which message is
                // logged; a failed removal does not stop the loop.
                if (remove(preference)) {
                    LOG.i("EnginePrefs removed preference ", preference);
                } else {
                    LOG.w("EnginePrefs cannot remove preference ", preference);
                }
            }
        }
    }

    /**
     * Referencing this class first runs the static initializer, so factory setup and any version
     * migration finish before the first instance is built.
     */
    public static EnginePrefsItf getInstance() {
        // The pool is consulted on every call, so an instance placed there by other code takes
        // precedence over one this method would create.
        s_unique = GlobalFactoriesPool.getEnginePrefFactory();
        // Only when the pool is empty is an instance built with the application context and
        // registered, so later calls receive that same object.
        if (s_unique == null) {
            s_unique = new EnginePrefs(SingleWeFiApp.getInstance().App());
            GlobalFactoriesPool.setEnginePrefFactory(s_unique);
            LOG.i("EnginePrefs instance created");
        }
        return s_unique;
    }

    @Override
    protected String getPrefFileName() {
        return "engine_prefs_file";
    }

    @Override
    public boolean isReady() {
        // Always reports ready.
        return true;
    }

    static {

        // Any exception here is caught and logged, and every later step in the block is skipped,
        // including setVersionCode. A failed migration is therefore attempted again at the next
        // class load.
        try {
            // Must run first, because the thread, file, time and SQLite globals and CrossConfig
            // are used further down.
            setAllFactories();

            // Uses the no-argument constructor, which skips the fresh-install EULA check and the
            // diagnostic timestamp of the Context constructor.
            EnginePrefs enginePrefs = new EnginePrefs();
            // Runs before getVersionCode reads from this file.
            SingleWeFiApp.getInstance().copyOldPreferenceToNewFile("engine_prefs_file.xml");

            // getVersionCode returns 0 when the file holds no version code key.
            s_oldVersionCode = enginePrefs.getVersionCode();
            // Example: a stored 41 against a running 42 enters the migration below; equal codes
            // skip straight to applying the log levels.
            s_newVersionCode = WeFiVersionManager.versionCode();

            LOG.i("new version code: ", s_newVersionCode, " old version code: ", s_oldVersionCode);

            // resetApplicationSettings also forces this branch by storing one less than the
            // current code.
            if (s_newVersionCode != s_oldVersionCode) {
                LOG.i("new version code: ", s_newVersionCode, " old version code: ", s_oldVersionCode, " - set all preferences");
                // Stale keys are removed before the write-back below, so a removed key that still
                // has a getter is written again with that getter's default.
                enginePrefs.overrideAppPreferences();
                // A stored code of 0 means no earlier version code was found. Only in that case
                // are these CrossConfig values reset; on an ordinary upgrade they are kept.
                if (s_oldVersionCode == 0) {
                    CrossConfig.unique().resetConnectivityServer();
                    CrossConfig.unique().resetApproveAnyOpenNetwork();
                    CrossConfig.unique().resetWfServerTalkAlwaysTalk();
                    CrossConfig.unique().resetWfServerTalkOnFirstLocation();
                    CrossConfig.unique().resetWfServerTalkOnLocationChange();
                    CrossConfig.unique().resetFindWiFiWebServer();
                    CrossConfig.unique().resetFindWiFiSearchType();
                    CrossConfig.unique().resetTurnWiFiOnStartup();
                }

                // getNotifPref parses the stored string into a NotificationPref, and its prefs
                // value is written back as a string. A non-numeric stored string makes
                // Integer.parseInt throw, which lands in the catch below.
                enginePrefs.setCurInetNotif(String.valueOf(enginePrefs.getNotifPref().getPrefsValue()));
                // Each following set(get()) pair writes back whatever the getter returns: the
                // stored value, or the getter's default when nothing is stored. A key with no
                // entry therefore gets the current build default written explicitly.
                enginePrefs.EulaVersion(enginePrefs.EulaVersion());
                enginePrefs.setCampaginID(enginePrefs.getCampaignID());
                // Passes the static tag only; the carrier suffix added by getInstallationTag is
                // not part of this value unless the static tag is blank.
                enginePrefs.setInstallationTag(enginePrefs.getStaticInstallationTag());
                enginePrefs.setChannelID(enginePrefs.getChannelID());
                enginePrefs.setInstallationCarrier(enginePrefs.getInstallationCarrier());
                enginePrefs.setUserId(enginePrefs.getUserId());
                enginePrefs.setMaxProfiles(enginePrefs.getMaxProfiles());
                // Provisioning
                enginePrefs.setSocialServerUrl(enginePrefs.getSocialServerUrl());
                enginePrefs.setCrashServerUrl(enginePrefs.getCrashServerUrl());
                // Engine Build
                enginePrefs.setConnectionManager(enginePrefs.getConnectionManager());
                // setMeasurer also sets the CrossConfig behavior-enabled flag to 1 or 0 to match
                // the measurer flag.
                enginePrefs.setMeasurer(enginePrefs.getMeasurer());
                enginePrefs.setInstallEventSent(enginePrefs.getInstallEventSent());
                enginePrefs.setCrashIndicator(enginePrefs.getCrashIndicator());
                enginePrefs.setUpgradeEventSent(enginePrefs.getUpgradeEventSent());
                enginePrefs.setWeFiOnStartup(enginePrefs.getWeFiOnStartup());
                enginePrefs.setPlaySound(enginePrefs.playSound());

                enginePrefs.setForegroundServiceEnabled(enginePrefs.isForegroundServiceEnabled());
                enginePrefs.setToastsLevel(enginePrefs.getToastsLevel());
                enginePrefs.setEnableQuitMenu(enginePrefs.getEnableQuitMenu());
                enginePrefs.setWatchDogEnable(enginePrefs.getWatchDogEnabled());
                enginePrefs.setWiMaxWasConnected(enginePrefs.getWiMaxWasConnected());
                enginePrefs.setMonitorMode(enginePrefs.monitorMode());
                // Uses setDiagnosticModeStatus rather than setDiagnosticMode, so no log-level
                // change goes through SingleServiceContext. It still stamps
                // s_diagnosticActivateTime when diagnostic mode is on and sets the zipped file
                // logger to the diagnostic flag.
                enginePrefs.setDiagnosticModeStatus(enginePrefs.getDiagnosticMode());
                // When diagnostic mode is on, writing the duration stamps s_diagnosticActivateTime
                // again.
                enginePrefs.setDiagnosticDurationInMinutes(enginePrefs.getDiagnosticDurationInMinutes());

                enginePrefs.setSendTopologyOverCell(enginePrefs.getSendTopologyOverCell());
                enginePrefs.setCpUseExternalStorage(enginePrefs.getCpUseExternalStorage());
                enginePrefs.setAutomaticWifiOnEnabled(enginePrefs.getAutomaticWifiOnEnabled());
                enginePrefs.setCurInetNotif(enginePrefs.getCurInetNotif());
                // Reads through getDefaultHomeCarrierName, which returns the stored home carrier
                // entry or the build default.
                enginePrefs.setHomeCarrierName(enginePrefs.getDefaultHomeCarrierName());
                enginePrefs.setShowCredentialsDialog(enginePrefs.getShowCredentialsDialog());
                // By this point setDiagnosticModeStatus has already set the zipped logger to the
                // diagnostic flag, so the value written back here equals that flag.
                enginePrefs.setUseZipedFileLogger(enginePrefs.getUseZipedFileLogger());
                enginePrefs.setQuitButtonWasPressed(enginePrefs.isQuitButtonWasPressed());
                enginePrefs.setshowWakeupWifiDisabledNotif(enginePrefs.getShowWakeupWifiDisabledNotif());

                enginePrefs.setWfShowOpenNetworkNotif(enginePrefs.getWfShowOpenNetworkNotif());
                enginePrefs.setWfShowOpnNetworkNotif(enginePrefs.getWfShowOpnNetworkNotif());
                enginePrefs.setWfShowCaptiveNetworkNotif(enginePrefs.getWfShowCaptiveNetworkNotif());
                enginePrefs.setWfShowConnectedWiFiNotif(enginePrefs.getWfShowConnectedWiFiNotif());
                enginePrefs.setWfShowUgmNotif(enginePrefs.getWfShowUgmNotif());
                enginePrefs.setWfUxtCreationInterval(enginePrefs.getWfUxtCreationInterval());
                enginePrefs.setWfClearNotificationInterval(enginePrefs.getWfClearNotificationInterval());

                enginePrefs.setWfServerTalkAlwaysTalk(enginePrefs.getWfServerTalkAlwaysTalk());
                enginePrefs.setWfServerTalkPermittedCells(enginePrefs.getWfServerTalkPermittedCells());
                enginePrefs.setWfServerTalkOnLocationChange(enginePrefs.getWfServerTalkOnLocationChange());
                enginePrefs.setWfServerTalkOnFirstLocation(enginePrefs.getWfServerTalkOnFirstLocation());
                enginePrefs.setWfForceTalkMinTimeSecs(enginePrefs.getWfForceTalkMinTimeSecs());

                enginePrefs.setTrafficMeasureTimeoutScreenOn(enginePrefs.getTrafficMeasureTimeoutScreenOn());
                enginePrefs.setTrafficMeasureTimeoutScreenOff(enginePrefs.getTrafficMeasureTimeoutScreenOff());
                enginePrefs.setAppTrafficMeasureTimeoutScreenOn(enginePrefs.getAppTrafficMeasureTimeoutScreenOn());
                enginePrefs.setWfServiceDetactionExtraLogs(enginePrefs.getWfServiceDetactionExtraLogs());
                enginePrefs.setWfBehaviorFileAlmostFullPercent(enginePrefs.getWfBehaviorFileAlmostFullPercent());
                enginePrefs.setWfNotifBehaviorRequestSent(enginePrefs.getWfNotifBehaviorRequestSent());
                enginePrefs.setSendBehaviorFtp(enginePrefs.getSendBehaviorFtp());
                enginePrefs.setWfNotifUxtFileUploaded(enginePrefs.getWfNotifUxtFileUploaded());
                // setConnectivityServerUrl strips the http or https prefix before passing the URL
                // to CrossConfig.
                enginePrefs.setConnectivityServerUrl(enginePrefs.getConnectivityServerUrl());
                // getFindWifiServerUrl returns the result of ReplaceHostAndBuildUrlBySecurity, and
                // that transformed URL is what gets stored.
                enginePrefs.setFindWifiServerUrl(enginePrefs.getFindWifiServerUrl());
                enginePrefs.setLastClientModeRequestedByApi(enginePrefs.getLastClientModeRequestedByApi());
                enginePrefs.setShowUGMDialogForUserProfiles(enginePrefs.getShowUGMDialogForUserProfiles());
                enginePrefs.setWelcomeMessageSsids(enginePrefs.getWelcomeMessageSsids());
                enginePrefs.setSendCrossInternalLogs(enginePrefs.getSendCrossInternalLogs());
                enginePrefs.setHideToastsBlacklist(enginePrefs.getHideToastsBlacklist());
                enginePrefs.setWfSwitchWiFiSuspendMinutes(enginePrefs.getWfSwitchWiFiSuspendMinutes());
                enginePrefs.setWfApproveOpenNetworksEnabled(enginePrefs.getWfApproveOpenNetworksEnabled());
                enginePrefs.setWfSPOCSettingEnabled(enginePrefs.getWfSPOCSettingEnabled());
                enginePrefs.setWfTurnWiFiOnStartup(enginePrefs.getTurnWiFiOnStartup());
                // Unlike its neighbours, this writes the build default from WeFiPrefsDefaults
                // rather than the current value, so every version change resets the search type.
                enginePrefs.setWfFindWiFiSearchType(WeFiPrefsDefaults.getInstance().engine_getWfFindWiFiSearchType());
                enginePrefs.setWfUserApprovalForAcceptTerms(enginePrefs.getWfUserApprovalForAcceptTerms());
                enginePrefs.setWfWifiWorseLookupAccuracyMeters(enginePrefs.getWfWifiWorseLookupAccuracyMeters());
                enginePrefs.setWfWifiWorseMarkAccuracyMeters(enginePrefs.getWfWifiWorseMarkAccuracyMeters());
                enginePrefs.setWfWifiMarkingRadiusMeters(enginePrefs.getWfWifiMarkingRadiusMeters());
                enginePrefs.setWfWifiLookupRadiusMode(enginePrefs.getWfWifiLookupRadiusMode());
                enginePrefs.setWfWifiLookupRadiusMeters(enginePrefs.getWfWifiLookupRadiusMeters());
                enginePrefs.setWfWifiSupportPredefined(enginePrefs.getWfWifiSupportPredefined());
                enginePrefs.setWfCreateExtraVirtualSessions(enginePrefs.getWfCreateExtraVirtualSessions());
                enginePrefs.setWfBandwidthUrlStatic(enginePrefs.getWfBandwidthUrlStatic());
                enginePrefs.setWfBandwidthRssi(enginePrefs.getWfBandwidthRssi());
                enginePrefs.setWfMaxReportedAps(enginePrefs.getWfMaxReportedAps());
                enginePrefs.setWfServerTalkMinInterval(enginePrefs.getWfServerTalkMinInterval());
                enginePrefs.setWfWifiMaxMinutesWiFiOff(enginePrefs.getWfWifiMaxMinutesWiFiOff());
                enginePrefs.setWfApSelectCarrierCustomization(enginePrefs.getWfApSelectCarrierCustomization());
                enginePrefs.setWfApSelectCarrierProhibitedSsids(enginePrefs.getWfApSelectCarrierProhibitedSsids());
                enginePrefs.setMinRssiToRemainConnected(enginePrefs.getMinRssiToRemainConnected());
                enginePrefs.setMinRssiForConnecting(enginePrefs.getMinRssiForConnecting());
                enginePrefs.setWfCarrierCustomization(enginePrefs.getWfCarrierCustomization());
                enginePrefs.setWfCarrierCustomizationPlmn(enginePrefs.getWfCarrierCustomizationPlmn());
                enginePrefs.setWfCarrierCustomizationCellIdMin(enginePrefs.getWfCarrierCustomizationCellIdMin());
                enginePrefs.setWfCarrierCustomizationCellIdMax(enginePrefs.getWfCarrierCustomizationCellIdMax());
                enginePrefs.setPartialDataCollection(enginePrefs.getPartialDataCollection());
                // Recording the running code is what stops this block from running again at the
                // next class load. It is reached only if every earlier step succeeded.
                enginePrefs.setVersionCode();
                // setWfIgnoreCellNetworkType writes through
                // CrossConfig.setWfIgnorePlatformLimitations, so this copies the
                // platform-limitations value onto itself.
                enginePrefs.setWfIgnoreCellNetworkType(enginePrefs.getWfIgnorePlatformLimitations());
                enginePrefs.setWfUxtExternalStoragePath(enginePrefs.getWfUxtExternalStoragePath());
                enginePrefs.setExternalCmList(enginePrefs.getExternalCmList());
                enginePrefs.setDoScanWhenWifiConnectedScreenOn(enginePrefs.getDoScanWhenWifiConnectedScreenOn());
                // Every version change clears the "don't show" choice for the permission activity.
                enginePrefs.setPrmsnActivityDontShow(false);
            }
            // Runs on every class load. setMinLogLevel also stores and applies the same value as
            // the cross log level.
            enginePrefs.setMinLogLevel(enginePrefs.getMinLogLevel());
            // The persisted cross log level was just written by setMinLogLevel, so this sets
            // CrossLogger to the minimum log level again.
            CrossLogger.setLoggingLevel(enginePrefs.getPersistentCrossLogLevel());
        } catch (Exception e) {
            // Only the stack trace is logged; class initialization still completes, so getInstance
            // stays usable even after a failed migration.
            LOG.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Used only by the static initializer.
     */
    private EnginePrefs() {
        super(SingleWeFiApp.getInstance().App());
    }

    /**
     * Runs only after the static initializer has finished, so s_oldVersionCode already holds the
     * code read at class load.
     */
    private EnginePrefs(Context context) {
        super(context);
        // on a fresh install, an env-changed marker file approves the current EULA version
        if (s_oldVersionCode == 0) {
            // The marker is looked up in the home directory returned by WeFiUtilExt.getHomeDir,
            // under a name that depends on the engine version.
            File envChangedFile = new File(WeFiUtilExt.getHomeDir(context), getCurrentEnvChangedFileName());

            LOG.d("engine_getChangeEnvInUpdate=true, envChangedFile=", envChangedFile);

            if (envChangedFile.exists()) {
                EulaVersion(WeFiVersionManager.getEULAVersion());
                LOG.d("envChangedFile.exists()=true, EulaVersion=", EulaVersion());
            }
        }

        // When diagnostic mode is stored as on, the activation time is reset to this construction,
        // so any elapsed diagnostic time is measured from here rather than from when the mode was
        // first turned on.
        if (getDiagnosticMode()) {
            s_diagnosticActivateTime = new Timestamp(WeFiTimeType.currentTimeMillis());
        }
    }

    /**
     * A default of 0 is what lets the static initializer tell a fresh install from an upgrade.
     */
    private int getVersionCode() {
        return getInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), 0);
    }

    private void setVersionCode() {
        setInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), WeFiVersionManager.versionCode());
    }
    @Override
    public void resetApplicationSettings()
    {
        // Example: a running code of 42 stores 41, so the next class load runs the migration
        // again. If the running code is 1, the stored 0 is read as a fresh install and the
        // CrossConfig resets run as well.
        setInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), WeFiVersionManager.versionCode() -1);
    }
    //////////////////////////////////////////////////////////////////////
    // Setters and getters
    //////////////////////////////////////////////////////////////////////

    @Override
    public long installTime() {
        // Falls back to the build default from WeFiPrefsDefaults when no install time has been
        // stored.
        return getLong(WeFiPrefsDefaults.engine_getInstallTimeKey(), WeFiPrefsDefaults.engine_getInstallTime());
    }
    @Override
    public void installTime(long installTime) {
        // Writes only while installTime() reads 0, and that reading includes the default. Once a
        // nonzero time is stored, later calls leave it unchanged.
        if(installTime() == 0)
            setLong(WeFiPrefsDefaults.engine_getInstallTimeKey(), installTime);
    }

    @Override
    public long upgradeTime() {
        return getLong(WeFiPrefsDefaults.engine_getUpgradeTimeKey(), WeFiPrefsDefaults.engine_getUpgradeTime());
    }
    @Override
    public void upgradeTime(long upgradeTime) {
        // Unlike installTime, this overwrites the stored value on every call.
        setLong(WeFiPrefsDefaults.engine_getUpgradeTimeKey(), upgradeTime);
    }

    @Override
    public String savedWeFiVer() {
        return getString(WeFiPrefsDefaults.engine_getSavedVersionKey(), "");
    }

    @Override
    public void savedWeFiVer(String version) {
        setString(WeFiPrefsDefaults.engine_getSavedVersionKey(), version);
    }

    @Override
    public NotificationPref getNotifPref() {
        // Examples: a stored "1" maps to SHOW_RECOMMENDED_OR_REQUIRED, and "7" falls to
        // DEFAULT_VALUE. A non-numeric string makes Integer.parseInt throw NumberFormatException
        // to the caller.
        int pref = Integer.parseInt(getCurInetNotif());
        switch (pref) {
            case 0:
                return NotificationPref.ALWAYS_SHOW;
            case 1:
                return NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED;
            case 2:
                return NotificationPref.NEVER_SHOW;
            // Any integer other than 0, 1 or 2 ends up here.
            default:
                return NotificationPref.DEFAULT_VALUE;
        }
    }

    @Override
    public boolean getShowCredentialsDialog() {
        return getBoolean(WeFiPrefsDefaults.engine_getShowSaveCredsDialogKey(),
                WeFiPrefsDefaults.getInstance().engine_getShowSaveCredsDialog());
    }

    @Override
    public String getDiagnosticDurationInMinutes() {
        // The duration is stored as a string, and the build default is also a string.
        return getString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(),  WeFiPrefsDefaults.getInstance().engine_getDiagnosticModeDuration());
    }

    @Override
    public void setDiagnosticDurationInMinutes(String value) {
        // When diagnostic mode is on, changing the duration also resets s_diagnosticActivateTime
        // to now, which restarts the diagnostic period.
        setString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), value);
        if (getDiagnosticMode()) {
            s_diagnosticActivateTime = new Timestamp(WeFiTimeType.currentTimeMillis());
        }
    }

    @Override
    public String getTargetCarrierAliases() {
        return getString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(),  WeFiPrefsDefaults.getInstance().engine_getTargetCarrierAliases());
    }

    @Override
    public void setTargetCarrierAliases(String value) {
        setString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(), value);
    }

 
    @Override
    public String getNetworkInterfaceName(WeFiDataConnectionType dataConnectionType) {
        // The key is the enum constant's toString, so each connection type has its own entry.
        // Returns null when no interface name was stored for that type.
        return getString(dataConnectionType.toString(), null);
    }

    @Override
    public void setNetworkInterfaceName(WeFiDataConnectionType dataConnectionType, String interfaceName) {
        setString(dataConnectionType.toString(), interfaceName);
    }

    @Override
    public int EulaVersion() {
        // Calls the base class's three-argument getInt with 0 and the current EULA version from
        // WeFiVersionManager.
        return getInt(WeFiPrefsDefaults.engine_getApprovedEulaVersionKey(),0, WeFiVersionManager.getEULAVersion());
    }

    @Override
    public void EulaVersion(int version) {
        setInt(WeFiPrefsDefaults.engine_getApprovedEulaVersionKey(), version);
    }

    @Override
    public void setCurInetNotif(String value) {
        setString(WeFiPrefsDefaults.engine_getInetNotifKey(), value);
    }

    @Override
    public String getCurInetNotif() {
        return getString(WeFiPrefsDefaults.engine_getInetNotifKey(),  WeFiPrefsDefaults.getInstance().engine_getNotificationSetting());
    }

    @Override
    public void setCampaginID(int value) {
        setInt(WeFiPrefsDefaults.engine_getCampaignIdKey(), value);
    }

    @Override
    public int getCampaignID() {
        return getInt(WeFiPrefsDefaults.engine_getCampaignIdKey(),  WeFiPrefsDefaults.getInstance().engine_getNoCampaign());
    }

    @Override
    public void setInstallationTag(String value) {
        // A null, empty or whitespace-only value such as "  " stores the computed
        // getInstallationTag instead, which is the static tag plus any carrier suffix.
        if (value == null || value.trim().length() <= 0) {
            setString(WeFiPrefsDefaults.engine_getInstallationTagKey(),getInstallationTag());
        } else {
            setString(WeFiPrefsDefaults.engine_getInstallationTagKey(), value);
        }
    }

    @Override
    public void setStaticInstallationTag(String value) {
        // Null or blank values are ignored, so the static tag can never be cleared through this
        // setter.
        if (value != null && value.trim().length() > 0) {
            setString(WeFiPrefsDefaults.engine_getStaticInstallationTagKey(), value);
        }
    }

    private String getStaticInstallationTag() {
        return getString(WeFiPrefsDefaults.engine_getStaticInstallationTagKey(),  WeFiPrefsDefaults.getInstance().engine_getStaticInstallationTag());
    }

    @Override
    public String getInstallationTag() {
        // Starts from the stored static tag, or its build default when none is stored.
        StringBuilder installationTagStringBuilder = new StringBuilder(getStaticInstallationTag());
        // The "_" plus carrier suffix is added only when the build's suffix mode is HOME_CARRIER.
        if(WeFiPrefsDefaults.getInstance().engine_getInstallationTagSuffix().equals(InstallationTagSuffix.HOME_CARRIER)) {
            // Example: a static tag "abc" and an operator essence "xyz" give "abc_xyz". An empty
            // or null essence leaves "abc".
            String simOperatorName = SidManager.getOperatorNameEssence(OsObjects.factory().cellCmds().getSimOperatorName());
            if (!TextUtils.isEmpty(simOperatorName)) {
                installationTagStringBuilder.append("_");
                installationTagStringBuilder.append(simOperatorName);
            }
        }
        return installationTagStringBuilder.toString();
    }


    @Override
    public void setChannelID(int value) {
        setInt(WeFiPrefsDefaults.engine_getChannelIdKey(), value);
    }

    @Override
    public int getChannelID() {
        return getInt(WeFiPrefsDefaults.engine_getChannelIdKey(),  WeFiPrefsDefaults.getInstance().engine_getNoChannel());
    }

    @Override
    public void setInstallationCarrier(String installationCarrier) {
        setString(WeFiPrefsDefaults.engine_getInstallationCarrierKey(), installationCarrier);
    }

    @Override
    public String getInstallationCarrier() {
        // Returns null until an installation carrier has been stored.
        return getString(WeFiPrefsDefaults.engine_getInstallationCarrierKey(), null);
    }

    @Override
    public void setUserId(int userId) {
        setInt(WeFiPrefsDefaults.engine_getWefiUserIdKey(), userId);
    }

    @Override
    public int getUserId() {
        // Returns the guest user id from the build defaults until a user id is stored.
        return getInt(WeFiPrefsDefaults.engine_getWefiUserIdKey(), WeFiPrefsDefaults.getInstance().engine_getGuestUserId());
    }

    @Override
    public void setUuid(String uuid) {
        setString(WeFiPrefsDefaults.engine_getWefiUuidKey(), uuid );
    }

    @Override
    public String getUuid() {
        return getString(WeFiPrefsDefaults.engine_getWefiUuidKey(), null);
    }

    @Override
    public int getMaxProfiles() {
        return getInt(WeFiPrefsDefaults.engine_getMaxProfilesKey(), WeFiPrefsDefaults.getInstance().engine_getMaxProfiles());
    }

    @Override
    public void setMaxProfiles(int maxProfiles) {
        setInt(WeFiPrefsDefaults.engine_getMaxProfilesKey(), maxProfiles);
    }

    @Override
    public long getNextInstalledAppsNotifTime() {
        return getLong(WeFiPrefsDefaults.engine_getNextInstalledAppsNotifTimeKey(), 0);
    }

    @Override
    public void setNextInstalledAppsNotifTime(long nextNotificationTime) {
        setLong(WeFiPrefsDefaults.engine_getNextInstalledAppsNotifTimeKey(), nextNotificationTime);
    }

    @Override
    public String getOsVersion() {
        return getString(WeFiPrefsDefaults.engine_getInstalledAppsOsVersionKey(), null);
    }

    @Override
    public void setOsVersion(String osVersion) {
        setString(WeFiPrefsDefaults.engine_getInstalledAppsOsVersionKey(), osVersion);
    }

    @Override
    public String getConnectivityServerUrl() {
        return CrossConfig.unique().getConnectivityServerUrl();
    }

    @Override
    public void setConnectivityServerUrl(String url) {
        // Any Throwable from stripping or from CrossConfig is reported through ErrorReportsMngr
        // and not rethrown; in that case nothing new reaches CrossConfig.
        try {
            String urlButCorrectlyTruncate = url;
            urlButCorrectlyTruncate = WfHttpUtils.stripHttpHttps(urlButCorrectlyTruncate);
            CrossConfig.unique().initConnectivityServer(urlButCorrectlyTruncate);
            LOG.d("EnginePrefs.setConnectivityServerUrl: ", urlButCorrectlyTruncate);
        } catch (Throwable e) {
            // The error is reported and swallowed, so callers get no indication that the update
            // failed.
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public String getFindWifiServerUrl() {
        // The URL comes from CrossConfig and is not read from this file.
        String url = CrossConfig.unique().getFindWiFiWebServerUrl();
        String url2;

        // Both branches return the same transformed URL; the higher log level only adds a debug
        // line showing the URL before and after.
        if (WfLog.mLevel >= 4) {
            url2 = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(url);
            WfLog.Debug("EnginePrefs", "getFindWifiServerUrl url:" + url + " url2:" + url2);
        } else {
            url2 = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(url);
        }

        return url2;
    }

    @Override
    public void setFindWifiServerUrl(String url) {
        CrossConfig.unique().setFindWiFiWebServerUrl(url);
    }

    @Override
    public String getSocialServerUrl() {
        // Returns null from the file when no social URL is stored, which selects the build default
        // below.
        String url = getString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), null);

        // The transformation below is applied on every read, so the stored value stays exactly as
        // setSocialServerUrl received it.
        if (url == null) {
            url = WeFiPrefsDefaults.getInstance().engine_getWebServerUrl();
        }

        String url2;
        if (WfLog.mLevel >= 4) {
            url2 = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(url);
            WfLog.Debug("EnginePrefs", "getSocialServerUrl url:" + url + " url2:" + url2);
        } else {
            url2 = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(url);
        }

        return url2;
    }

    @Override
    public void setSocialServerUrl(String url) {
        // Stores the URL untransformed; getSocialServerUrl applies
        // ReplaceHostAndBuildUrlBySecurity whenever the value is read.
        LOG.d("EnginePrefs.setSocialServerUrl: ", url);
        setString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), url);
    }


    @Override
    public String getCrashServerUrl() {
        // Follows the same pattern as getSocialServerUrl: the stored value or the build default,
        // then ReplaceHostAndBuildUrlBySecurity. The debug log here uses the module tag.
        String url = getString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), null);

        if (url == null) {
            url = WeFiPrefsDefaults.getInstance().engine_getCrashServerUrl();
        }

        String url2;
        if (WfLog.mLevel >= 4) {
            url2 = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(url);
            WfLog.Debug(module, "EnginePrefs.getCrashServerUrl url:" + url + " url2:" + url2);
        } else {
            url2 = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(url);
        }

        return url2;
    }

    @Override
    public void setCrashServerUrl(String url) {
        LOG.d("EnginePrefs.setCrashServerUrl: ", url);
        setString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), url);
    }

    @Override
    public boolean getInstallEventSent() {
        // The flag stays false until an install event is recorded as sent.
        return getBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), false);
    }

    @Override
    public void setInstallEventSent(boolean value) {
        setBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), value);
    }

    @Override
    public boolean getCrashIndicator() {
        // The default comes from the build settings and is used only when no crash indicator has
        // been stored.
        boolean defaultCI = WeFiPrefsDefaults.getInstance().engine_getCrashIndicator();
        return getBoolean(WeFiPrefsDefaults.engine_getCrashIndicatorKey(), defaultCI);
    }

    @Override
    public void setCrashIndicator(boolean crashEnable) {
        setBoolean(WeFiPrefsDefaults.engine_getCrashIndicatorKey(), crashEnable);
    }
    
    @Override
    public boolean getUpgradeEventSent() {
        return getBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), false);
    }

    @Override
    public void setUpgradeEventSent(boolean value) {
        setBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), value);
    }

    @Override
    public long getKeepAliveEventSentMs() {
        return getLong(WeFiPrefsDefaults.engine_getKeepAliveEventSentMsKey(), 0);
    }

    @Override
    public void setKeepAliveEventSentMs(long value) {
        setLong(WeFiPrefsDefaults.engine_getKeepAliveEventSentMsKey(), value);
    }

    @Override
    public WeFiToastLevel getToastsLevel() {
        // The level is stored as the enum's int value and converted back with fromInt. The build
        // default is converted to an int first so both paths use the same form.
        return WeFiToastLevel.fromInt(getInt(WeFiPrefsDefaults.engine_getShowToastsKey(), WeFiPrefsDefaults.getInstance().engine_getToastsLevel().getValue()));
    }

    @Override
    public void setToastsLevel(WeFiToastLevel wfToastLevel) {
        setInt(WeFiPrefsDefaults.engine_getShowToastsKey(), wfToastLevel.getValue());
    }
    @Override
    public WeFiAnalyticsEvents getAnalyticsEvents() {
        return WeFiAnalyticsEvents.fromInt(getInt(WeFiPrefsDefaults.engine_getAnalyticsEventsKey(), WeFiPrefsDefaults.getInstance().engine_getAnalyticsEvents().getValue()));
    }

    @Override
    public boolean getEnableQuitMenu() {
        return getBoolean(WeFiPrefsDefaults.engine_getEnableQuitMenuKey(), WeFiPrefsDefaults.getInstance().engine_getEnableQuitMenu());
    }

    @Override
    public void setEnableQuitMenu(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getEnableQuitMenuKey(), enabled);
    }

    @Override
    public boolean getWatchDogEnabled() {
        return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), WeFiPrefsDefaults.getInstance().engine_getWatchDogEnable());
    }

    @Override
    public void setWatchDogEnable(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), enabled);
    }

    @Override
    public boolean getWatchDogAlarmEnabled() {
        return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogAlarmKey(), WeFiPrefsDefaults.getInstance().engine_getWatchDogAlarmEnable());
    }

    @Override
    public void setWatchDogAlarmEnable(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogAlarmKey(), enabled);
    }

    @Override
    public boolean getWiMaxWasConnected() {
        return getBoolean(WeFiPrefsDefaults.engine_getWimaxWasConnectedKey(), WeFiPrefsDefaults.getInstance().engine_getWimaxWasConnected());
    }

    @Override
    public void setWiMaxWasConnected(boolean wasConnected) {
        setBoolean(WeFiPrefsDefaults.engine_getWimaxWasConnectedKey(), wasConnected);
    }

    @Override
    public ProvisionClientMode monitorMode() {
        // The mode is stored as a boolean and converted to ProvisionClientMode with fromBoolean.
        return ProvisionClientMode.fromBoolean(getBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), WeFiPrefsDefaults.getInstance().engine_getMonitorMode()));
    }

    @Override
    public void setMonitorMode(ProvisionClientMode mode) {
        // Only MONITOR_MODE stores true and only ACTIVE_MODE stores false. Any other mode, such as
        // DONT_CARE, leaves the stored flag unchanged.
        if (mode == ProvisionClientMode.MONITOR_MODE) {
            setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), true);
        } else if (mode == ProvisionClientMode.ACTIVE_MODE) {
            setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), false);
        }
    }
    @Override
    public boolean getDiagnosticMode() {
        return getBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), WeFiPrefsDefaults.getInstance().engine_getDiagnosticMode());
    }

    @Override
    public void setDiagnosticMode(boolean diagnosticMode) {
        // The flag, the activation time and the zipped logger are stored first. The log level is
        // then changed through SingleServiceContext's setting changer rather than by calling
        // setMinLogLevel directly.
        setDiagnosticModeStatus(diagnosticMode);
        if (diagnosticMode) {
            // Switching diagnostics on requests level 3 and switching it off requests level 5; the
            // previous level is not saved for later restore.
            SingleServiceContext.settingChanger().setMinLogLevel(3);
        } else {
            SingleServiceContext.settingChanger().setMinLogLevel(5);
        }
    }

    private void setDiagnosticModeStatus(boolean diagnosticMode) {
        // Unlike setDiagnosticMode, this changes no log level, which is why the static initializer
        // can call it during migration.
        setBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), diagnosticMode);
        if (diagnosticMode) {
            s_diagnosticActivateTime = new Timestamp(WeFiTimeType.currentTimeMillis());
        }
        // The zipped file logger always follows the diagnostic flag, so turning diagnostics off
        // also turns zipped logging off.
        setUseZipedFileLogger(diagnosticMode);
    }

    @Override
    public int getMinLogLevel() {
        // The level is read from the file once and then served from memory. A stored value of -1
        // would trigger a fresh read on every call.
        if(m_currMinLogLvl == -1) { // not read yet
            m_currMinLogLvl = getInt(WeFiPrefsDefaults.engine_getMinimumLogLevelKey(), WeFiPrefsDefaults.getInstance().engine_getMinimumLogLevel());
        }
        return m_currMinLogLvl;
    }

    @Override
    public void setMinLogLevel(int level) {
        // The in-memory cache is updated before persisting, so getMinLogLevel returns the new
        // level immediately.
        m_currMinLogLvl = level;
        setInt(WeFiPrefsDefaults.engine_getMinimumLogLevelKey(), level);
        // The level is applied to LoggerWrapper straight away as well as persisted.
        LoggerWrapper.setMinLogLevel(m_currMinLogLvl);
        // The cross log level is set to the same value and stored as well, so the two levels move
        // together whenever this setter runs.
        setCrossLogLevel(m_currMinLogLvl);

        // log changes of Min log level
        FlowLogger.i("MinLogLevel is ", m_currMinLogLvl);
    }

    private int getPersistentCrossLogLevel() {
        // The stored cross level, with the build default as fallback. The static initializer uses
        // it to set CrossLogger at startup.
        return getInt(WeFiPrefsDefaults.engine_getCrossLogLevelKey(), WeFiPrefsDefaults.getInstance().engine_getCrossLogLevel());
    }

    @Override
    public int getRealTimeCrossLogLevel() {
        // Reads the level CrossLogger currently holds, not the stored one.
        return CrossLogger.getLogLevel();
    }

    @Override
    public void setCrossLogLevel(int level) {
        setInt(WeFiPrefsDefaults.engine_getCrossLogLevelKey(), level);
        CrossLogger.setLoggingLevel(level);

        // Log changes of Cross log level
        FlowLogger.i("CrossLogLevel is ", level);
    }

    @Override
    public Timestamp getDiagnosticActivateTime() {
        // Null when diagnostic mode has not been seen on since the class was loaded.
        return s_diagnosticActivateTime;
    }

    private boolean getSendTopologyOverCell()  {
        // The default of true is written here rather than taken from WeFiPrefsDefaults.
        return getBoolean(WeFiPrefsDefaults.engine_getTopologyOverCellKey(), true);
    }

    private void setSendTopologyOverCell(boolean enableSendTopologyOverCell)  {
        setBoolean(WeFiPrefsDefaults.engine_getTopologyOverCellKey(), enableSendTopologyOverCell);
    }

    @Override
    public boolean getCpUseExternalStorage() {
        return getBoolean(WeFiPrefsDefaults.engine_getCPUseExternalStorageKey(), WeFiPrefsDefaults.getInstance().engine_getCPUseExternalStorage());
    }

    @Override
    public void setCpUseExternalStorage(boolean value) {
        setBoolean(WeFiPrefsDefaults.engine_getCPUseExternalStorageKey(), value);
    }

    /**
     * Kept in this file under its own key; the public getWfAutomaticWiFiOnEnabled reads a separate
     * value from CrossConfig.
     */
    private boolean getAutomaticWifiOnEnabled() {
        return getBoolean(WeFiPrefsDefaults.engine_getAutomaticWifiOnKey(), WeFiPrefsDefaults.getInstance().engine_getAutomaticWifiOn());
    }

    private void setAutomaticWifiOnEnabled(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getAutomaticWifiOnKey(), enabled);
    }

    @Override
    public boolean getWeFiOnStartup() {
        return getBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), WeFiPrefsDefaults.getInstance().engine_getWefiOnStartup());
    }

    @Override
    public boolean setWeFiOnStartup(boolean wifionstartup) {
        return setBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), wifionstartup);
    }
    @Override
    public boolean playSound() {
        return getBoolean(WeFiPrefsDefaults.engine_getSoundKey(), WeFiPrefsDefaults.getInstance().engine_getSound());
    }

    @Override
    public boolean setPlaySound(boolean soundonconnection) {
        return setBoolean(WeFiPrefsDefaults.engine_getSoundKey(), soundonconnection);
    }

    @Override
    public boolean getConnectionManager() {
        return getBoolean(WeFiPrefsDefaults.engine_getConnectionManagerKey(), WeFiPrefsDefaults.getInstance().engine_getConnectionManager());
    }

    @Override
    public boolean setConnectionManager(boolean connectionManager) {
        return setBoolean(WeFiPrefsDefaults.engine_getConnectionManagerKey(), connectionManager);
    }

    @Override
    public boolean getMeasurer() {
        // Defaults to true when no measurer flag is stored.
        return getBoolean(WeFiPrefsDefaults.engine_getMeasurerKey(), true);
    }

    @Override
    public boolean setMeasurer(boolean measurer) {
        // The local flag is written first. The result returned is the CrossConfig behavior write,
        // not the local one.
        setBoolean(WeFiPrefsDefaults.engine_getMeasurerKey(), measurer);
        //propagate measurer to Behavior
        if (measurer) {
            // Measurer on maps to behavior flag 1 and off maps to 0.
            return setWfBehaviorEnabledLocally(1);
        } else {
            return setWfBehaviorEnabledLocally(0);
        }
    }

    @Override
    public boolean isForegroundServiceEnabled() {
        // The foreground-service flag is set privately only by the migration write-back; there is
        // no public setter.
        return getBoolean(WeFiPrefsDefaults.engine_getForegroundServiceKey(), WeFiPrefsDefaults.getInstance().engine_getForegroundService());
    }

    private void setForegroundServiceEnabled(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getForegroundServiceKey(), enabled);
    }

    @Override
    public String getDefaultHomeCarrierName() {
        // The name says default, but this returns the stored home carrier entry when one exists
        // and the build default otherwise.
        return getString(WeFiPrefsDefaults.engine_getHomeCarrierSettingKey(), WeFiPrefsDefaults.getInstance().engine_getHomeCarrierName());
    }

    private void setHomeCarrierName(String forceHomeCarrierName) {
        setString(WeFiPrefsDefaults.engine_getHomeCarrierSettingKey(), forceHomeCarrierName);
    }

    @Override
    public void setShowCredentialsDialog(boolean show) {
        setBoolean(WeFiPrefsDefaults.engine_getShowSaveCredsDialogKey(), show);
    }

    @Override
    public void setLastUnSeccessfullCrashTry(long value) {
        setLong(WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSentKey(), value);
    }

    @Override
    public long getLastUnSeccessfullCrashTry() {
        return getLong(WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSentKey(), WeFiPrefsDefaults.getInstance().engine_getLastUnseccessfullCrashSent());
    }

    @Override
    public String getMarketReferenceUrl() {
        // The stored URL is used when present, otherwise the build default.
        String url = getString(WeFiPrefsDefaults.engine_getMarketReferenceUrlKey(), WeFiPrefsDefaults.getInstance().engine_getMarketReferenceUrl());
        // Every occurrence of CAMPAIGN_SOURCE is replaced by the application's package name; the
        // stored value itself keeps the placeholder.
        url = url.replace("CAMPAIGN_SOURCE",SingleWeFiApp.getInstance().App().getPackageName());
        return url;
    }

    @Override
    public boolean getUseZipedFileLogger() {
        return getBoolean(WeFiPrefsDefaults.engine_getUseZipedFileLoggerKey(), WeFiPrefsDefaults.getInstance().engine_getUseZipedFileLogger());
    }

    @Override
    public void setUseZipedFileLogger(boolean enabled) {
        // Stores the flag and then switches LOG's file logger immediately, so the change takes
        // effect without a restart.
        setBoolean(WeFiPrefsDefaults.engine_getUseZipedFileLoggerKey(), enabled);
        // setDiagnosticModeStatus and changeLoggerProperties both go through here, so their logger
        // changes apply at once too.
        LOG.setFileLogger(enabled);
    }

    @Override
    public boolean isQuitButtonWasPressed() {
        return getBoolean(WeFiPrefsDefaults.engine_getQuitButtonPressedKey(), WeFiPrefsDefaults.getInstance().engine_getQuitButtonPressed());
    }

    @Override
    public void setQuitButtonWasPressed(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getQuitButtonPressedKey(), enabled);
    }

    @Override
    public boolean getShowWakeupWifiDisabledNotif() {
        return getBoolean(WeFiPrefsDefaults.engine_getShowWakeupWifiDisabledNotifKey(), WeFiPrefsDefaults.getInstance().engine_getShowWakeupWifiDisabledNotif());
    }

    @Override
    public void setshowWakeupWifiDisabledNotif(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getShowWakeupWifiDisabledNotifKey(), enabled);
    }

    @Override
    public boolean getSendCrossInternalLogs() {
        return getBoolean(WeFiPrefsDefaults.engine_getSendCrossInternalLogsKey(), WeFiPrefsDefaults.getInstance().engine_getSendCrossInternalLogs());
    }

    @Override
    public boolean setSendCrossInternalLogs(boolean isSend) {
        return setBoolean(WeFiPrefsDefaults.engine_getSendCrossInternalLogsKey(), isSend);
    }

    @Override
    public boolean getHideToastsBlacklist() {
        return getBoolean(WeFiPrefsDefaults.engine_getHideToastsBlacklistKey(), WeFiPrefsDefaults.getInstance().engine_getHideToastsBlacklist());
    }

    @Override
    public void setHideToastsBlacklist(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getHideToastsBlacklistKey(), enabled);
    }

    @Override
    public int getWfUserApprovalForAcceptTerms() {
        // This method and the many getter and setter pairs below it keep no state in this object
        // or its file. They forward to CrossConfig.unique(), and the boolean results come from
        // CrossConfig's setters.
        return CrossConfig.unique().getUserApprovalForAcceptTerms();
    }

    @Override
    public boolean setWfUserApprovalForAcceptTerms(int value) {
        return CrossConfig.unique().setUserApprovalForAcceptTerms(value);
    }

    @Override
    public int getWfShowOpenNetworkNotif() {
        return CrossConfig.unique().getShowOpenNetworkNotif();
    }

    @Override
    public boolean setWfShowOpenNetworkNotif(int value) {
        return CrossConfig.unique().setShowOpenNetworkNotif(value);
    }

    @Override
    public int getWfShowOpnNetworkNotif() {
        return CrossConfig.unique().getShowOpnNetworkNotif();
    }

    @Override
    public boolean setWfShowOpnNetworkNotif(int value) {
        return CrossConfig.unique().setShowOpnNetworkNotif(value);
    }

    @Override
    public int getWfShowCaptiveNetworkNotif() {
        return CrossConfig.unique().getShowCaptiveNetworkNotif();
    }

    @Override
    public boolean setWfShowCaptiveNetworkNotif(int value) {
        return CrossConfig.unique().setShowCaptiveNetworkNotif(value);
    }

    @Override
    public int getWfShowConnectedWiFiNotif() {
        return CrossConfig.unique().getShowConnectedWiFiNotif();
    }

    @Override
    public boolean setWfShowConnectedWiFiNotif(int value) {
        return CrossConfig.unique().setShowConnectedWiFiNotif(value);
    }

    @Override
    public int getWfShowUgmNotif() {
        return CrossConfig.unique().getShowUgmNotif();
    }

    @Override
    public boolean setWfShowUgmNotif(int value) {
        return CrossConfig.unique().setShowUgmNotif(value);
    }

    @Override
    public int getWfUxtCreationInterval() {
        return CrossConfig.unique().getWfUtxCreationInterval();
    }

    @Override
    public boolean setWfUxtCreationInterval(int value) {
        return CrossConfig.unique().setWfUtxCreationInterval(value);
    }

    @Override
    public int getWfClearNotificationInterval() {
        return CrossConfig.unique().getWfClearNotificationInterval();
    }

    @Override
    public boolean setWfClearNotificationInterval(int value) {
        return CrossConfig.unique().setWfClearNotificationInterval(value);
    }

    /**
     * Several CrossConfig values such as this suspend time, the policy id and the group ids are
     * read-only here, with no matching setter.
     */
    @Override
    public long getWfAutomaticWiFiOnSuspendTime() {
        return CrossConfig.unique().getAutomaticWiFiOnSuspendTime();
    }

    @Override
    public void setWfSPOCSettingEnabled(boolean value) {
        CrossConfig.unique().setSPOCSettingEnabled(value);
    }

    @Override
    public boolean getWfSPOCSettingEnabled () {
        return CrossConfig.unique().getSPOCSettingEnabled();
    }

    @Override
    public boolean setWfAutomaticWiFiOnEnabled(boolean value) {
        return CrossConfig.unique().setAutomaticWiFiOnEnabled(value);
    }

    @Override
    public boolean getWfAutomaticWiFiOnEnabled () {
        return CrossConfig.unique().getAutomaticWiFiOnEnabled();
    }

    @Override
    public boolean getWfCarrierAutomaticWiFiOnEnabled () {
        return CrossConfig.unique().getCarrierAutomaticWiFiOnEnabled();
    }

    @Override
    public boolean getWfApproveOpenNetworksEnabled () {
        return CrossConfig.unique().getApproveOpenNetworksEnabled();
    }

    @Override
    public boolean setWfApproveOpenNetworksEnabled(boolean value) {
        FlowLogger.i("EnginePrefs - set ApproveAnyOpenNetwork to ", value);
        return CrossConfig.unique().setApproveOpenNetworksEnabled(value);
    }

    @Override
    public int getWfPolicyId() {
        return CrossConfig.unique().getPolicyId();
    }

    @Override
    public String getWfGroupIds() {
        return CrossConfig.unique().getWfGroupIds();
    }

    @Override
    public TurnWiFiOnPref getTurnWiFiOnStartup(){
        // If CrossConfig throws, the caller gets ALWAYS_TURN_ON.
        TurnWiFiOnPref originChoice = TurnWiFiOnPref.ALWAYS_TURN_ON;
        // Throwables are reported through ErrorReportsMngr and never passed to the caller.
        try{
            originChoice = CrossConfig.unique().getTurnWiFiOnStartup();
        }
        catch (Throwable e){
            ErrorReportsMngr.errorReport(e);
        }
        return originChoice;
    }

    @Override
    public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref turnWiFiOnPref){
        // Returns false when CrossConfig throws. It also returns false whenever CrossConfig's own
        // setter reports false.
        boolean issatisficd = false;
        try{
            issatisficd = CrossConfig.unique().setTurnWiFiOnStartup(turnWiFiOnPref);
        }
        catch (Throwable e){
            ErrorReportsMngr.errorReport(e);
        }
        return issatisficd;
    }

    @Override
    public String getWfConnectivitySettings () {
        return CrossConfig.unique().getConnectivitySettings();
    }

    @Override
    public boolean getServerUxtEnabled () {
        return CrossConfig.unique().getServerUxtEnabled();
    }

    @Override
    public boolean getWfSwitchWiFiFavoriteLocation () {
        return CrossConfig.unique().getSwitchWiFiFavoriteLocation();
    }

    @Override
    public boolean setWfSwitchWiFiFavoriteLocation (boolean value){
        return CrossConfig.unique().setSwitchWiFiFavoriteLocation(value);
    }

    @Override
    public boolean getWfSwitchWiFiPluggedIn () {
        return CrossConfig.unique().getSwitchWiFiPluggedIn();
    }

    @Override
    public boolean setWfSwitchWiFiPluggedIn (boolean value){
        return CrossConfig.unique().setSwitchWiFiPluggedIn(value);
    }

    @Override
    public int getWfSwitchWiFiSuspendMinutes() {
        return CrossConfig.unique().getSwitchWiFiSuspendMinutes();
    }

    @Override
    public boolean setWfSwitchWiFiSuspendMinutes(int value) {
        return CrossConfig.unique().setSwitchWiFiSuspendMinutes(value);
    }

    @Override
    public int getWfSwitchWiFiOnSuspendMinutesAuto() {
        return CrossConfig.unique().getSwitchWiFiOnSuspendMinutesAuto();
    }

    @Override
    public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int value) {
        return CrossConfig.unique().setSwitchWiFiOnSuspendMinutesAuto(value);
    }

    @Override
    public int getWfBehaviorFileMaxItems() {
        return CrossConfig.unique().getBehaviorFileMaxItems();
    }

    @Override
    public boolean setWfBehaviorFileMaxItems(int value) {
        return CrossConfig.unique().setBehaviorFileMaxItems(value);
    }

    @Override
    public int getWfBehaviorFileAlmostFullPercent() {
        return CrossConfig.unique().getBehaviorFileAlmostFullPercent();
    }

    @Override
    public boolean setWfBehaviorFileAlmostFullPercent(int value) {
        return CrossConfig.unique().setBehaviorFileAlmostFullPercent(value);
    }

    @Override
    public int getWfSwitchWiFiOffSuspendMinutesAuto() {
        return CrossConfig.unique().getSwitchWiFiOffSuspendMinutesAuto();
    }

    @Override
    public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int value) {
        return CrossConfig.unique().setSwitchWiFiOffSuspendMinutesAuto(value);
    }

    @Override
    public int getWfWifiNotMovingSeconds() {
        return CrossConfig.unique().getNotMovingSeconds();
    }

    @Override
    public boolean setWfWifiNotMovingSeconds(int value) {
        return CrossConfig.unique().setNotMovingSeconds(value);
    }

    @Override
    public int getWfWifiNotMovingMeters() {
        return CrossConfig.unique().getNotMovingMeters();
    }

    @Override
    public boolean setWfWifiNotMovingMeters(int value) {
        return CrossConfig.unique().setNotMovingMeters(value);
    }

    @Override
    public int getWfWifiSecondsAfterExhausted() {
        return CrossConfig.unique().getWifiOffSecondsAfterExhausted();
    }

    @Override
    public boolean setWfWifiSecondsAfterExhausted(int value) {
        return CrossConfig.unique().setWifiOffSecondsAfterExhausted(value);
    }

    @Override
    public int getWfWifiMinBatteryWhileCharging() {
        return CrossConfig.unique().getSwitchWiFiMinBatteryWhileCharging();
    }

    @Override
    public boolean setWfWifiMinBatteryWhileCharging(int value) {
        return CrossConfig.unique().setSwitchWiFiMinBatteryWhileCharging(value);
    }

    @Override
    public int getWfWifiMinBatteryWhileNotCharging() {
        return CrossConfig.unique().getSwitchWiFiMinBatteryWhileNotCharging();
    }

    @Override
    public boolean setWfWifiMinBatteryWhileNotCharging(int value) {
        return CrossConfig.unique().setSwitchWiFiMinBatteryWhileNotCharging(value);
    }

    @Override
    public int getWfWifiMetersFromAutoOff() {
        return CrossConfig.unique().getMetersFromAutoWifiOff();
    }

    @Override
    public boolean setWfWifiMetersFromAutoOff(int value) {
        return CrossConfig.unique().setMetersFromAutoWifiOff(value);
    }

    @Override
    public int getWfServerTalkAlwaysTalk() {
        return CrossConfig.unique().getWfServerTalkAlwaysTalk();
    }

    @Override
    public boolean setWfServerTalkAlwaysTalk(int value) {
        return CrossConfig.unique().setWfServerTalkAlwaysTalk(value);
    }

    @Override
    public void setWfForceTalkMinTimeSecs(int value) {
        CrossConfig.unique().setWfForceTalkMinTimeSecs(value);
    }

    @Override
    public int getWfForceTalkMinTimeSecs() {
        return CrossConfig.unique().getWfForceTalkMinTimeSecs();
    }

    @Override
    public int getWfServerTalkOnLocationChange() {
        return CrossConfig.unique().getWfServerTalkOnLocationChange();
    }

    @Override
    public boolean setWfServerTalkOnLocationChange(int value) {
        return CrossConfig.unique().setWfServerTalkOnLocationChange(value);
    }

    @Override
    public int getWfServerTalkOnFirstLocation() {
        return CrossConfig.unique().getWfServerTalkOnFirstLocation();
    }

    @Override
    public boolean setWfServerTalkOnFirstLocation(int value) {
        return CrossConfig.unique().setWfServerTalkOnFirstLocation(value);
    }

    @Override
    public int getWfBehaviorMaxSeesionMinutes() {
        return CrossConfig.unique().getWfBehaviorMaxSeesionMinutes();
    }

    @Override
    public boolean setWfBehaviorMaxSeesionMinutes(int value) {
        return CrossConfig.unique().setWfBehaviorMaxSeesionMinutes(value);
    }

    @Override
    public boolean setWfConfidentialCnc(int value) {return CrossConfig.unique().setWfConfidentialCnc(value);}

    /**
     * The setter takes an int while this getter returns a long, both taken straight from
     * CrossConfig.
     */
    @Override
    public long getWfConfidentialCnc() {return CrossConfig.unique().getWfConfidentialCnc();}

    @Override
    public boolean setWfBehaviorEnabledLocally(int value) {
        // Also reached from setMeasurer, so changing the measurer flag writes here as well.
        LOG.d("MultiInst - BehaviorEnabledLocally changed to:", value);
        return CrossConfig.unique().setWfBehaviorEnabledLocally(value);
    }

    @Override
    public boolean getWfBehaviorEnabledLocally() {
        // Any nonzero stored value counts as enabled: 1 and 2 both give true, and only 0 gives
        // false.
        boolean rtnVal = (CrossConfig.unique().getWfBehaviorEnabledLocally()==0)? false : true;
        LOG.d("MultiInst - getWfBehaviorEnabledLocally:", rtnVal);
        return rtnVal;
    }

    @Override
    public String getWfServerId() {
        return CrossConfig.unique().getWfServerId();
    }

    @Override
    public boolean setWfFindWiFiSearchType(String value) {
        return CrossConfig.unique().setWfFindWiFiSearchType(value);
    }

    @Override
    public String getWfFindWiFiSearchType() {
        return CrossConfig.unique().getWfFindWiFiSearchType();
    }

    @Override
    public boolean getWfServiceDetactionExtraLogs() {
        // Only a stored 1 counts as true; 2 gives false, unlike getWfBehaviorEnabledLocally, which
        // accepts any nonzero value.
        return CrossConfig.unique().getWfServiceDetactionExtraLogs() == 1;
    }

    @Override
    public boolean setWfServiceDetactionExtraLogs(boolean value) {
        // The boolean is stored as 1 or 0, which is the form the getter compares against.
        return CrossConfig.unique().setWfServiceDetactionExtraLogs(value ? 1 : 0);
    }

    @Override
    public boolean setWfUxtEnabledLocally(boolean value) {
        // The sensor manager is switched through the service's ServiceCmds before CrossConfig is
        // updated. If that call throws, the stored flag is left unchanged.
        LOG.d("MultiInst - uxt enable changed to:", value);
        ((ServiceCmds) SingleServiceContext.getInstance().cmds()).enableSensorManager(value);
        return CrossConfig.unique().setWfUxtEnabledLocally(value);
    }

    @Override
    public void setDormantEndTime(long value) {
        // Logged at warning level. A value of 0 cancels dormancy, because isStayInDormant treats 0
        // as "not set".
        LOG.w("enginePrefs - dormant end time changed to:", value);
        setLong(DORMANT_END_TIME_KEY, value);
    }

    private long getDormantEndTime() {
        return getLong(DORMANT_END_TIME_KEY, 0);
    }

    @Override
    public boolean isStayInDormant() {
        // Starts from true and is cleared when no end time is stored or the end time has passed.
        boolean rtnVal = true;
        long dormantEndTime = getDormantEndTime();
        long currentTime = WeFiTimeType.currentTimeMillis();

        // Example: an end time of 1000 stays dormant at 999 and stops at 1000, since equality
        // already ends it.
        if(dormantEndTime == 0 || currentTime >= dormantEndTime) {
            rtnVal = false;
        }

        // Both times are logged in GMT form only when dormancy continues.
        if(rtnVal) {
            LOG.d("isStayInDormant returns true,endTime=", WeFiTimeType.Y_MONTH_DAY_TIME_MS.gmtTimeFromUtcMillis(dormantEndTime), ",currentTime=", WeFiTimeType.Y_MONTH_DAY_TIME_MS.gmtTimeFromUtcMillis(currentTime));
        }

        return rtnVal;
    }

    @Override
    public boolean getWfUxtEnabledLocally() {
        // Only a stored 1 counts as enabled.
        boolean rtnVal = (CrossConfig.unique().getWfUxtEnabledLocally()==1)? true : false;
        LOG.d("getWfUxtEnabledLocally returns ", rtnVal);
        return rtnVal;
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOn() {
        return getInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOnKey(), WeFiPrefsDefaults.getInstance().engine_getTrafficMeasureTimeoutScreenOn());
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOn(int sec) {
        // Stored in this file rather than CrossConfig; the result is the base class's setInt
        // outcome.
        return setInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOnKey(), sec);
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOff() {
        return getInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOffKey(), WeFiPrefsDefaults.getInstance().engine_getTrafficMeasureTimeoutScreenOff());
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOff(int sec) {
        return setInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOffKey(), sec);
    }

    @Override
    public int getAppTrafficMeasureTimeoutScreenOn() {
        return getInt(WeFiPrefsDefaults.engine_getAppTrafficMeasureTimeoutScreenOnKey(), WeFiPrefsDefaults.getInstance().engine_getAppTrafficMeasureTimeoutScreenOn());
    }

    @Override
    public boolean setAppTrafficMeasureTimeoutScreenOn(int sec) {
        return setInt(WeFiPrefsDefaults.engine_getAppTrafficMeasureTimeoutScreenOnKey(), sec);
    }

    /**
     * The flag can only be set to true; nothing here clears it, so the check runs at most once per
     * stored file.
     */
    @Override
    public void setPreExistingProfilesCheckDone() {
        setBoolean(WeFiPrefsDefaults.engine_getPreExistingProfilesCheckKey(), true);
    }

    @Override
    public boolean getPreExistingProfilesCheckDone() {
        return getBoolean(WeFiPrefsDefaults.engine_getPreExistingProfilesCheckKey(), false);
    }

    private void setPartialDataCollection(boolean value) {
        // Written as a boolean but read back as an int compared with 1.
        CrossConfig.unique().setWfPartialDataCollection(value);
    }

    @Override
    public boolean getPartialDataCollection ()  {
        // True only when CrossConfig returns 1.
        return CrossConfig.unique().getWfPartialDataCollection() == 1;
    }

    @Override
    public boolean getSendBehaviorFtp() {
        return getBoolean(WeFiPrefsDefaults.engine_getSendBehaviorFtpKey(),
                WeFiPrefsDefaults.getInstance().engine_getSendBehaviorFtp());
    }

    @Override
    public void setSendBehaviorFtp(boolean value) {
        setBoolean(WeFiPrefsDefaults.engine_getSendBehaviorFtpKey(), value);
    }

    @Override
    public boolean getDoScanWhenWifiConnectedScreenOn() {
        return getBoolean(WeFiPrefsDefaults.engine_getDoScanWhenWifiConnectedScreenOnKey(),
                WeFiPrefsDefaults.getInstance().engine_getDoScanWhenWifiConnectedScreenOn());
    }

    private void setDoScanWhenWifiConnectedScreenOn(boolean value) {
        setBoolean(WeFiPrefsDefaults.engine_getDoScanWhenWifiConnectedScreenOnKey(), value);
    }

    @Override
    public void setPrmsnActivityDontShow(boolean value) {
        setBoolean(WeFiPrefsDefaults.engine_getPrmsnActivityDontShowKey(), value);
    }

    @Override
    public boolean getPrmsnActivityDontShow() {
        return getBoolean(WeFiPrefsDefaults.engine_getPrmsnActivityDontShowKey(), false);
    }

    @Override
    public void setPrmsnActivityLastTime(long value) {
        setLong(WeFiPrefsDefaults.engine_getPrmsnActivityLastTimeKey(), value);
    }

    @Override
    public long getPrmsnActivityLastTime() {
        return getLong(WeFiPrefsDefaults.engine_getPrmsnActivityLastTimeKey(), 0);
    }

    @Override
    public void setSrvElapsedRealTime(long value) {
        setLong(WeFiPrefsDefaults.engine_getSrvElapsedRealTimeKey(), value);
    }

    @Override
    public long getSrvElapsedRealTime() {
        return getLong(WeFiPrefsDefaults.engine_getSrvElapsedRealTimeKey(), 0);
    }

    @Override
    public void setCallTime(long timeInMillis) {
        // Adds to the running total instead of replacing it: a stored 5000 plus 2000 stores 7000.
        // Negative input lowers the total, and long addition wraps on overflow.
        long prevTime = getCallTime();
        long totalTime = prevTime + timeInMillis;

        setLong(WeFiPrefsDefaults.engine_getCallTimeKey(), totalTime);
    }

    @Override
    public long getCallTime() {
        return getLong(WeFiPrefsDefaults.engine_getCallTimeKey(), 0);
    }

    @Override
    public boolean getBackgroundConnectivityEnabled() {
        return CrossConfig.unique().getBackgroundConnectivityEnabled();
    }

    @Override
    public String getWefiVersion() {
        return WeFiVersionManager.weFiVer();
    }

    @Override
    public String getCrossVersion() {
        return CoreFactory.GetVersionObject().toString();
    }

    /**
     * Returns only the in-memory flag, which is false again after the process restarts.
     */
    @Override
    public boolean getIsTechApplicationActive() {
        return m_techAppActive;
    }

    @Override
    public void setIsTechApplicationActive(boolean value) {
        m_techAppActive = value;
    }

    /**
     * Persisted under a literal key, so the flag survives a restart; it defaults to false.
     */
    @Override
    public boolean getQuitInProgress() {
        return getBoolean(QUIT_IN_PROGRESS_KEY, false);
    }

    @Override
    public void setQuitInProgress(boolean newVal) {
        FlowLogger.i("setQuitInProgress - newVal:", newVal);
        setBoolean(QUIT_IN_PROGRESS_KEY, newVal);
    }

    @Override
    public void addSettingChangeLstnrItf(SettingChangeLstnrItf sttingChangeLstnr) {
    }

    @Override
    public void removeSettingChangeLstnrItf(SettingChangeLstnrItf sttingChangeLstnr) {
    }

    @Override
    public boolean setProperty(SettingsProperties sp, WeFiSettingsData wfd) {
        return false;
    }

    @Override
    public ProvisionClientMode getLastClientModeRequestedByApi() {
        // The mode is stored as its int value and defaults to DONT_CARE. getConnModeReason
        // compares it with the current monitor mode.
        return ProvisionClientMode.fromInt(getInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY,
                ProvisionClientMode.DONT_CARE.value()));
    }

    @Override
    public void setLastClientModeRequestedByApi(ProvisionClientMode mode) {
        setInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY, mode.value());
    }

    @Override
    public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
        return BatteryOptimizationStatus.fromInt(getInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY,
                BatteryOptimizationStatus.DONT_CARE.value()));
    }

    @Override
    public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus mode) {
        setInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY, mode.value());
    }

    @Override
    public void loadPrefs(Context context) {
        super.loadPrefs(context);
    }

    @Override
    public ProvisionClientMode getServerProvisionClientMode() {
        // Returns only the in-memory value, reset to DONT_CARE for each new instance.
        return m_serverProvisionClientMode;
    }

    @Override
    public void setServerProvisionClientMode(ProvisionClientMode mode) {
        m_serverProvisionClientMode = mode;
    }

    @Override
    public void setFirstRunAfterInstall(boolean firstRun) {
        setBoolean(FIRST_RUN_AFTER_INSTALL_KEY, firstRun);
    }

    @Override
    public boolean getFirstRunAfterInstall() {
        // Reads true until setFirstRunAfterInstall(false) is stored.
        return getBoolean((FIRST_RUN_AFTER_INSTALL_KEY), true);
    }

    @Override
    public String getDomainId() {
        // Taken from the build defaults every time and never stored here.
        return WeFiPrefsDefaults.getInstance().engine_getDomainId();
    }

    @Override
    public WeFiConnModeReason getConnModeReason () {
        // Example: if connection management is on in both the stored flag and the build, the
        // server mode is DONT_CARE, no other manager is installed, and the current and requested
        // modes are both MONITOR_MODE, the result is CMR_DECIDED_BY_USER. If the requested mode
        // were DONT_CARE, the result would be CMR_BY_BUILD.
        WeFiConnModeReason rtnVal = WeFiConnModeReason.CMR_BY_BUILD;
        boolean isCm = getConnectionManager();
        ProvisionClientMode serverMode = getServerProvisionClientMode();
        ProvisionClientMode curClientMode = monitorMode();
        ProvisionClientMode lastRequestedMode = getLastClientModeRequestedByApi();
        boolean cmEngineBuildFlag = WeFiPrefsDefaults.getInstance().engine_getConnectionManager();
        // Asks the service context whether another connection manager is installed; this is
        // consulted only when server mode is DONT_CARE.
        boolean isOtherCm = SingleServiceContext.getInstance().getOtherManagerInstalled();

        // With the stored flag off, a build flag that is on points to CMR_MULTIPLE_WEFI_INSTANCES,
        // while a build flag that is off gives CMR_BY_BUILD.
        if (!isCm) {
            rtnVal = cmEngineBuildFlag ? WeFiConnModeReason.CMR_MULTIPLE_WEFI_INSTANCES : WeFiConnModeReason.CMR_BY_BUILD;
        }
        else {
            // If the build flag is off while the stored flag is on, the result is CMR_BY_BUILD.
            if (cmEngineBuildFlag) {
                // A server mode other than DONT_CARE takes priority over an external manager and
                // over the user's request.
                if (!serverMode.equals(ProvisionClientMode.DONT_CARE)) {
                    rtnVal = WeFiConnModeReason.CMR_DECIDED_BY_SERVER;
                } else if (isOtherCm) {
                    rtnVal = WeFiConnModeReason.CMR_EXTERNAL_CONN_MGR;
                } else {
                    // The user is credited only when the current mode equals the last mode
                    // requested through the API.
                    if (curClientMode.equals(lastRequestedMode)) {
                        rtnVal = WeFiConnModeReason.CMR_DECIDED_BY_USER;
                    }
                    else {
                        rtnVal = WeFiConnModeReason.CMR_BY_BUILD;
                    }
                }
            }
            else {
                rtnVal = WeFiConnModeReason.CMR_BY_BUILD;
            }
        }
        LOG.d("ECM - getSessionType returns ", rtnVal, ",isCm=", isCm, ",serverMode=", serverMode, ",currentClientMode=", curClientMode,
                ",cmEngineBuildFlag=", cmEngineBuildFlag, ",isOtherCm=", isOtherCm, ",lastRequestedMode=", lastRequestedMode);
        return rtnVal;
    }

    @Override
    public String getExternalCmList() {
        return getString(WeFiPrefsDefaults.engine_getExternalCmListKey(), WeFiPrefsDefaults.getInstance().engine_getExternalCmList());
    }

    private void setExternalCmList(String externalCmList) {
        setString(WeFiPrefsDefaults.engine_getExternalCmListKey(), externalCmList);
    }

    @Override
    public boolean getShowUGMDialogForUserProfiles() {
        return getBoolean(WeFiPrefsDefaults.engine_getShowUGMDialogForUserProfilesKey(), WeFiPrefsDefaults.getInstance().engine_getShowUGMDialogForUserProfiles());
    }

    @Override
    public void setShowUGMDialogForUserProfiles(boolean newVal) {
        setBoolean(WeFiPrefsDefaults.engine_getShowUGMDialogForUserProfilesKey(), newVal);
    }

    @Override
    public String getWelcomeMessageSsids() {
        return getString(WeFiPrefsDefaults.engine_getWelcomeMessageSsidsKey(), WeFiPrefsDefaults.getInstance().engine_getWelcomeMessageSsids());
    }

    @Override
    public void setWelcomeMessageSsids(String newVal) {
        setString(WeFiPrefsDefaults.engine_getWelcomeMessageSsidsKey(), newVal);
    }

    @Override
    public String getFindWiFiExcludedSsids() {
        // Taken from the build defaults only; no stored override exists.
        return WeFiPrefsDefaults.getInstance().engine_getFindWiFiExcludedSsids();
    }

    @Override
    public int getWfWifiWorseLookupAccuracyMeters() {
        return CrossConfig.unique().getWfWifiWorseLookupAccuracyMeters();
    }

    @Override
    public void setWfWifiWorseLookupAccuracyMeters(int value) {
        CrossConfig.unique().setWfWifiWorseLookupAccuracyMeters(value);
    }

    @Override
    public int getWfWifiMarkingRadiusMeters() {
        return CrossConfig.unique().getWfWifiMarkingRadiusMeters();
    }

    @Override
    public void setWfWifiMarkingRadiusMeters(int value) {
        CrossConfig.unique().setWfWifiMarkingRadiusMeters(value);
    }

    @Override
    public String getWfWifiLookupRadiusMode() {
        return CrossConfig.unique().getWfWifiLookupRadiusMode();
    }

    @Override
    public void setWfWifiLookupRadiusMode(String value) {
        CrossConfig.unique().setWfWifiLookupRadiusMode(value);
    }

    @Override
    public int getWfWifiLookupRadiusMeters() {
        return CrossConfig.unique().getWfWifiLookupRadiusMeters();
    }

    @Override
    public void setWfWifiLookupRadiusMeters(int value) {
        CrossConfig.unique().setWfWifiLookupRadiusMeters(value);
    }

    @Override
    public int getWfWifiSupportPredefined() {
        return CrossConfig.unique().getWfWifiSupportPredefined();
    }

    @Override
    public void setWfWifiSupportPredefined(int value) {
        CrossConfig.unique().setWfWifiSupportPredefined(value);
    }

    private String getWfBandwidthUrlStatic() {
        return CrossConfig.unique().getWfBandwidthUrlStatic();
    }

    private int getWfCreateExtraVirtualSessions() {
        return CrossConfig.unique().getWfCreateExtraVirtualSessions();
    }

    private void setWfCreateExtraVirtualSessions(int value) {
        CrossConfig.unique().setWfCreateExtraVirtualSessions(value);
    }

    /**
     * setDcLevel also writes this value through CrossConfig.
     */
    public  int getWfCollectTelephonyInfo() {
        return CrossConfig.unique().getWfCollectTelephonyInfo();
    }

    public  void setWfCollectTelephonyInfo(int value) {
        CrossConfig.unique().setWfCollectTelephonyInfo(value);
    }

    private void setWfBandwidthUrlStatic(String value) {
        CrossConfig.unique().setWfBandwidthUrlStatic(value);
    }

    @Override
    public int getWfBandwidthRssi() {
        return CrossConfig.unique().getWfBandwidthRssi();
    }

    @Override
    public void setWfBandwidthRssi(int value) {
        CrossConfig.unique().setWfBandwidthRssi(value);
    }

    private int getWfMaxReportedAps() {
        return CrossConfig.unique().getWfMaxReportedAps();
    }

    private void setWfMaxReportedAps(int value) {
        CrossConfig.unique().setWfMaxReportedAps(value);
    }

    /**
     * Reads the platform-limitations value that setWfIgnoreCellNetworkType writes.
     */
    private boolean getWfIgnorePlatformLimitations() {
        return CrossConfig.unique().getWfIgnorePlatformLimitations();
    }

    /**
     * Despite its name, this writes CrossConfig's platform-limitations value.
     */
    private void setWfIgnoreCellNetworkType(boolean value) {
        CrossConfig.unique().setWfIgnorePlatformLimitations(value);
    }

    @Override
    public int getWfWifiWorseMarkAccuracyMeters() {
        return CrossConfig.unique().getWfWifiWorseMarkAccuracyMeters();
    }

    private void setWfServerTalkMinInterval(int value) {
        CrossConfig.unique().setWfServerTalkMinInterval(value);
    }

    @Override
    public int getWfServerTalkMinInterval() {
        return CrossConfig.unique().getWfServerTalkMinInterval();
    }

    @Override
    public void setWfWifiWorseMarkAccuracyMeters(int value) {
        CrossConfig.unique().setWfWifiWorseMarkAccuracyMeters(value);
    }

    @Override
    public int getWfWifiMaxMinutesWiFiOff() {
        return CrossConfig.unique().getSwitchWiFiMaxMinutesWiFiOff();
    }

    @Override
    public void setWfWifiMaxMinutesWiFiOff(int value) {
        CrossConfig.unique().setSwitchWiFiMaxMinutesWiFiOff(value);
    }

    @Override
    public int getWfApSelectCarrierCustomization() {
        return CrossConfig.unique().getApSelectCarrierCustomization();
    }

    @Override
    public void setWfApSelectCarrierCustomization(int value) {
        CrossConfig.unique().setApSelectCarrierCustomization(value);
    }

    @Override
    public String getWfApSelectCarrierProhibitedSsids() {
        return CrossConfig.unique().getApSelectCarrierProhibitedSsids();
    }

    @Override
    public void setWfApSelectCarrierProhibitedSsids(String prohibitedSsids) {
        CrossConfig.unique().setApSelectCarrierProhibitedSsids(prohibitedSsids);
    }

    @Override
    public int getMinRssiForConnecting() {
        return CrossConfig.unique().getMinRssiForConnecting();
    }

    @Override
    public void setMinRssiForConnecting(int value) {
        CrossConfig.unique().setMinRssiForConnecting(value);
    }

    @Override
    public int getMinRssiToRemainConnected() {
        return CrossConfig.unique().getMinRssiToRemainConnected();
    }

    @Override
    public long getRemoveFromBlacklistSeconds() {
        return CrossConfig.unique().getRemoveFromBlacklistSeconds();
    }

    @Override
    public void setMinRssiToRemainConnected(int value) {
        CrossConfig.unique().setMinRssiToRemainConnected(value);
    }

    @Override
    public int getWfCarrierCustomization() {
        return CrossConfig.unique().getCarrierCustomization();
    }

    @Override
    public void setWfCarrierCustomization(int value) {
        CrossConfig.unique().setCarrierCustomization(value);
    }

    @Override
    public int getWfCarrierCustomizationPlmn() {
        return CrossConfig.unique().getCarrierCustomizationPlmn();
    }

    @Override
    public void setWfCarrierCustomizationPlmn(int value) {
        CrossConfig.unique().setCarrierCustomizationPlmn(value);
    }

    @Override
    public int getWfCarrierCustomizationCellIdMin() {
        return CrossConfig.unique().getCarrierCustomizationCellIdMin();
    }

    @Override
    public void setWfCarrierCustomizationCellIdMin(int value) {
        CrossConfig.unique().setCarrierCustomizationCellIdMin(value);
    }

    @Override
    public int getWfCarrierCustomizationCellIdMax() {
        return CrossConfig.unique().getCarrierCustomizationCellIdMax();
    }

    @Override
    public void setWfCarrierCustomizationCellIdMax(int value) {
        CrossConfig.unique().setCarrierCustomizationCellIdMax(value);
    }

    @Override
    public String getWfServerTalkPermittedCells() {
        return CrossConfig.unique().getWfServerTalkPermittedCells();
    }

    @Override
    public void setWfServerTalkPermittedCells(String permittedCells) {
        CrossConfig.unique().setWfServerTalkPermittedCells(permittedCells);
    }

    @Override
    public boolean getWfNotifBehaviorRequestSent() {
        return CrossConfig.unique().getWfNotifBehaviorRequestSent();
    }

    @Override
    public void setWfNotifBehaviorRequestSent(boolean value) {
        CrossConfig.unique().setWfNotifBehaviorRequestSent(value);
    }

    @Override
    public String getWfUxtExternalStoragePath() {
        return CrossConfig.unique().getWfUxtExternalStoragePath();
    }

    @Override
    public void setWfUxtExternalStoragePath(String uxtDir) {
        try {
            // The path reaches CrossConfig only when writing to the SD card is permitted.
            if (WeFiPermissionMgr.isWriteToSdCardPermitted()) {
                CrossConfig.unique().setWfUxtExternalStoragePath(uxtDir);
            } else {
                // When writing is not permitted, the path is not stored and a debug toast is shown
                // instead.
                SingleWeFiApp.debugToast(true, "Cant set UXT external storage, no permission");
            }
        } catch (SecurityException se) {
            // A SecurityException during the check or the write sets the permission manager's SD
            // card write flag to false and is not rethrown.
            LOG.e("SecurityException: BaseMonitorService");
            WeFiPermissionMgr.setWriteToSdCardFlag(false);
        }
    }

    @Override
    public boolean getWfNotifUxtFileUploaded() {
        return CrossConfig.unique().getWfNotifUxtFileUploaded();
    }

    @Override
    public void setWfNotifUxtFileUploaded(boolean value) {
        CrossConfig.unique().setWfNotifUxtFileUploaded(value);
    }

    @Override
    public long getScanIntervalWifiScrnOnMillis()
    {
        return CrossConfig.unique().getScanIntervalWifiScrnOnMillis();
    }

    @Override
    public long getScanIntervalCellScrnOnMillis()
    {
        return CrossConfig.unique().getScanIntervalCellScrnOnMillis();
    }

    @Override
    public long getScanIntervalWifiScrnOffMillis()
    {
        return CrossConfig.unique().getScanIntervalWifiScrnOffMillis();
    }

    @Override
    public long getScanIntervalCellScrnOffMillis()
    {
        return CrossConfig.unique().getScanIntervalCellScrnOffMillis();
    }

    @Override
    public String getPersistentDeviceId() {
        return CrossConfig.unique().getPersistentDeviceId();
    }
    @Override
    public void setPersistentDeviceId(String newDeviceId) {
        CrossConfig.unique().setPersistentDeviceId(newDeviceId);
    }

    @Override
    public String getAdvertisingId() {
        return CrossConfig.unique().getAdvertisingId();
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
        CrossConfig.unique().setAdvertisingId(advertisingId);
    }

    @Override
    public int getDcLevel() {
        return CrossConfig.unique().getDcLevel();
    }

    @Override
    public void setDcLevel (int level) {
        // The level is always stored. Only levels 0 to 3 also change the two dependent flags; any
        // other value leaves them as they are.
        CrossConfig.unique().setDcLevel(level);
        // Level 1 turns telephony collection off, level 2 stops sending the advertising id, and
        // level 3 does both; level 0 turns both back on.
        switch (level) {
            case 0:
                CrossConfig.unique().setWfCollectTelephonyInfo(1);
                CrossConfig.unique().setSendAdvertisingId(true);
                break;
            case 1:
                CrossConfig.unique().setWfCollectTelephonyInfo(0);
                CrossConfig.unique().setSendAdvertisingId(true);
                break;
            case 2:
                CrossConfig.unique().setWfCollectTelephonyInfo(1);
                CrossConfig.unique().setSendAdvertisingId(false);
                break;
            case 3:
                CrossConfig.unique().setWfCollectTelephonyInfo(0);
                CrossConfig.unique().setSendAdvertisingId(false);
                break;
        }
    }

    @Override
    public boolean getIsCollectEncrypted() {
        return CrossConfig.unique().getIsCollectEncrypted();
    }

    @Override
    public void setIsCollectEncrypted(boolean isCollectEncrypted) {
        CrossConfig.unique().setIsCollectEncrypted(isCollectEncrypted);
    }

    /**
     * There is no direct setter here; setDcLevel sets this flag for levels 0 to 3.
     */
    @Override
    public boolean getSendAdvertisingId() {
        return CrossConfig.unique().getSendAdvertisingId();
    }

    @Override
    public String getCollectEncryptedKey() {
        return CrossConfig.unique().getCollectEncryptedKey();
    }

    @Override
    public void setCollectEncryptedKey(String sCollectEncryptedKey) {
        CrossConfig.unique().setCollectEncryptedKey(sCollectEncryptedKey);
    }

    @Override
    public String getCollectEncryptedUrl() {
        return CrossConfig.unique().getCollectEncryptedUrl();
    }

    @Override
    public int getDebugInfoStatus() {
        return CrossConfig.unique().getDebugInfoStatus();
    }

    @Override
    public void setDebugInfoStatus(int isCollectDebugInfo) {
        CrossConfig.unique().setDebugInfoStatus(isCollectDebugInfo);
    }

    @Override
    public long getDebugInfoInterval() {
        return CrossConfig.unique().getDebugInfoInterval();
    }

    @Override
    public void setDebugInfoInterval(long iDebugInfoInterval) {
        CrossConfig.unique().setDebugInfoInterval(iDebugInfoInterval);
    }

    @Override
    public boolean getDebugInfoSaveExtStorage() {
        return CrossConfig.unique().getDebugInfoSaveExtStorage();
    }

    @Override
    public void setDebugInfoSaveExtStorage(boolean isSaveDebugInfoInExaternalStorage) {
        CrossConfig.unique().setDebugInfoSaveExtStorage(isSaveDebugInfoInExaternalStorage);
    }

    @Override
    public long getLastClickstreamReadingTimeMillis() {
        return getLong(LAST_CLICKSTREAM_READING_TIME_MILLIS, 0);
    }

    @Override
    public void setLastClickstreamReadingTimeMillis(long value) {
        setLong(LAST_CLICKSTREAM_READING_TIME_MILLIS, value);
    }

    @Override
    public void changeLoggerProperties(boolean isEnabled) {
            // Enabling saves the current zipped-logger flag and log level and then forces zipped
            // logging on at level 3; disabling restores the saved pair. Example: enabling twice in
            // a row saves the forced pair the second time, so a later disable restores zipped
            // logging on at level 3.
            if(isEnabled) {
                // The previous values are saved before being overwritten, because
                // setUseZipedFileLogger and setMinLogLevel apply immediately.
                setPrevUseZippedFileLogger(getUseZipedFileLogger());
                setPrevMinLogLevel(getMinLogLevel());

                // setMinLogLevel then also sets the cross log level to 3.
                setUseZipedFileLogger(true);
                setMinLogLevel(3);
            }
            else {
                // Disabling without any earlier enable reads the current values as defaults, so
                // nothing changes.
                setUseZipedFileLogger(getPrevUseZippedFileLogger());
                setMinLogLevel(getPrevMinLogLevel());
            }
    }

    private int getPrevMinLogLevel() {
        // When nothing was saved, this falls back to the current minimum log level.
        return getInt(PREV_MIN_DEBUG_LEVEL_KEY, getMinLogLevel());
    }

    private void setPrevMinLogLevel(int level) {
        setInt(PREV_MIN_DEBUG_LEVEL_KEY, level);
    }
    private boolean getPrevUseZippedFileLogger() {
        // When nothing was saved, this falls back to the current zipped-logger flag.
        return getBoolean(PREV_USE_ZIPPED_FILE_LOGGER_KEY, getUseZipedFileLogger());
    }

    private void setPrevUseZippedFileLogger(boolean isEnabled) {
        setBoolean(PREV_USE_ZIPPED_FILE_LOGGER_KEY, isEnabled);
    }

    @Override
    public boolean getUseCaptiveBrowserActivity() {
        // Uses a ui_ key and default from WeFiPrefsDefaults but stores the value in this engine
        // file.
        return getBoolean(WeFiPrefsDefaults.ui_getUseCaptiveBrowserActivityKey(), WeFiPrefsDefaults.getInstance().ui_getUseCaptiveBrowserActivity());
    }

    @Override
    public void setWifiControl(boolean isEnabled) {
        CrossConfig.unique().setAllowWifiControl(isEnabled);
    }

    @Override
    public boolean getWifiControl() {
        return CrossConfig.unique().getAllowWifiControl();
    }

    @Override
    public void setWifiControl1tc(boolean isEnabled) {
        CrossConfig.unique().setAllowWifiControl1tc(isEnabled);
    }

    @Override
    public boolean getWifiControl1tc() {
        return CrossConfig.unique().getAllowWifiControl1tc();
    }

    /**
     * The referrer values below use literal keys in this file and read back as null until they are
     * set.
     */
    @Override
    public void setReferrerCampaignId(String value) {
        setString("referrer_campaign_id", value);
    }

    @Override
    public void setReferrerChannelId(String value) {
        setString("referrer_channel_id", value);
    }

    @Override
    public void setReferrerSource(String value) {
        setString("referrer_source", value);
    }

    @Override
    public void setReferrerCampaign(String value) {
        setString("referrer_campaign", value);
    }

    @Override
    public void setReferrerMedium(String value) {
        setString("referrer_medium", value);
    }

    @Override
    public String getReferrerCampaignId() {
        return getString("referrer_campaign_id", null);
    }

    @Override
    public String getReferrerChannelId() {
        return getString("referrer_channel_id", null);
    }

    @Override
    public String getReferrerSource() {
        return getString("referrer_source", null);
    }

    @Override
    public String getReferrerCampaign() {
        return getString("referrer_campaign", null);
    }

    @Override
    public String getReferrerMedium() {
        return getString("referrer_medium", null);
    }

    @Override
    public void setReferrerAdNetwork(String value) {
        setString("referrer_ad_network", value);
    }

    @Override
    public String getReferrerAdNetwork() {
        return getString("referrer_ad_network", null);
    }

    @Override
    public void setReferrerGCLID(String value) {
        setString("referrer_gclid", value);
    }

    @Override
    public String getReferrerGCLID() {
        return getString("referrer_gclid", null);
    }

    @Override
    public void setOptInUrl(String value) {
        // Stored under a literal key; the getter falls back to the build's opt-in URL.
        setString("WeFiDefaults_engine_OptInUrl", value);
    }

    @Override
    public String getOptInUrl() {
        return getString("WeFiDefaults_engine_OptInUrl", WeFiPrefsDefaults.getInstance().engine_getOptInUrl());
    }

    @Override
    public void setDebugMode(boolean value) {
        setBoolean("WeFiDefaults_engine_DebugMode", value);
    }

    @Override
    public boolean getDebugMode() {
        return getBoolean("WeFiDefaults_engine_DebugMode", WeFiPrefsDefaults.getInstance().engine_getDebugMode());
    }

    @Override
    public void setFcnToken(String value) {
        // Only the fact that the token was set is logged, not its value; the getter returns ""
        // until a token is stored.
        LOG.d("set FcnToken");
        setString(WeFiPrefsDefaults.host_setFcnTokenKey(), value);
    }

    @Override
    public String getFcnToken() {
        return getString(WeFiPrefsDefaults.host_setFcnTokenKey(), "");
    }

    /**
     * The three keep-alive flags are read-only here and come straight from CrossConfig.
     */
    @Override
    public boolean getKeepAliveEnableForever() {
        return CrossConfig.unique().getKeepAliveEnableForever();
    }

    @Override
    public boolean getKeepAliveEnableIfScreenOff() {
        return CrossConfig.unique().getKeepAliveEnableIfScreenOff();
    }

    @Override
    public boolean getKeepAliveEnableIfBatteryNotOptimized() {
        return CrossConfig.unique().getKeepAliveEnableIfBatteryNotOptimized();
    }
}
