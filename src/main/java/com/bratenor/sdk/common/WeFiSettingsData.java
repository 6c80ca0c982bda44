/*
 * Stores a large set of independent configuration values on top of the state inherited from
 * WeANDSFSetting, and makes the whole object passable through an Android Parcel. The values are
 * ints, booleans, Strings, longs and four enum-like types: TurnWiFiOnPref, WeFiToastLevel,
 * ProvisionClientMode and BatteryOptimizationStatus. Each value is read and written only through
 * its own getter and setter, which copy the argument straight into the field with no checks,
 * conversions or side effects, so values never affect one another. The public constructor leaves
 * every field at its Java default. The private Parcel constructor, reached through CREATOR, hands
 * all restoring work to the inherited readFromParcel, and toString appends most of the values to
 * the superclass text for logging.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nothing in this class writes a field to a Parcel or reads one from it. Whether a field declared
 * here survives a Parcel round trip therefore depends entirely on the inherited readFromParcel and
 * on the Parcelable methods that come from WeANDSFSetting.
 */
public class WeFiSettingsData extends WeANDSFSetting implements Parcelable {
	/**
	 * Independent of m_watchdogAlarmEnable below; setting one never changes the other, and only
	 * this one appears in toString.
	 */
	private boolean m_watchdogEnable;
	private boolean m_watchdogAlarmEnable;
	/**
	 * Stored as a plain int with no range check. toString prints it under the label logLevelStr,
	 * so a log search must use that label rather than the field name.
	 */
	private int m_logLevel;
	/**
	 * Printed by toString as crossLogLevelStr; like m_logLevel, any int is kept as given,
	 * including negative values.
	 */
	private int m_crossLogLevel;
	private boolean m_cpUseExternalStorage;
	private int m_maxProfiles;
	private boolean m_useZipedFileLogger;
	private TurnWiFiOnPref m_turnWifiOn;
	/**
	 * The three server URL fields are kept as raw Strings and are never parsed or validated here.
	 * Each one stays null until set and prints as "null" in toString.
	 */
	private String m_connectivityServerUrl;
	private String m_socialServerUrl;
	private String m_crashServerUrl;
	private WeFiToastLevel m_toastLevel;
	private boolean m_diagnosticModeEnable;
	/**
	 * Kept as text even though it names a duration, so no parsing happens in this class. A value
	 * such as "30" stays the String "30", and the caller must convert it.
	 */
	private String m_diagnosticDurationInMinutes;
	private String m_curInetNotif;
	private boolean m_weFiOnStartup;
	private boolean m_playSound;
	private boolean m_quitButtonWasPressed;
	private String m_findWifiServerUrl;
	private boolean m_WfAutomaticWiFiOnEnabled;
	private boolean m_WfSwitchWiFiFavoriteLocation;
	private boolean m_WfSwitchWiFiPluggedIn;
	private int m_WfSwitchWiFiSuspendMinutes;
	private int m_WfSwitchWiFiOnSuspendMinutesAuto;
	private boolean m_WfSPOCSettingEnabled;
	private int m_WfBehaviorFileMaxItems;
	private int m_WfBehaviorFileAlmostFullPercent;
	private int m_WfSwitchWiFiOffSuspendMinutesAuto;
	private int m_WfWifiNotMovingSeconds;
	private int m_WfWifiNotMovingMeters;
	private int m_WfWifiSecondsAfterExhausted;
	private int m_WfWifiMinBatteryWhileCharging;
	private int m_WfWifiMinBatteryWhileNotCharging;
	private int m_WfWifiMetersFromAutoOff;
	/**
	 * m_wfShowOpenNetworkNotif and m_wfShowOpnNetworkNotif are two separate fields with separate
	 * accessors, and setting one leaves the other unchanged. Neither is included in toString.
	 */
	private int m_wfShowOpenNetworkNotif;
	private int m_wfShowOpnNetworkNotif;
	private int m_wfShowCaptiveNetworkNotif;
	private int m_wfShowConnectedWiFiNotif;
    /**
     * Its getter and setter are not adjacent: the getter appears before the UGM dialog accessors
     * and the setter after the welcome-message accessors.
     */
    private int m_wfShowUgmNotif;
    /**
     * A single String with no splitting or trimming done here, so any list format inside it is
     * decided by whoever reads it.
     */
    private String m_welcomeMessageSsids;
    private int m_wfUxtCreationInterval;
    private int m_wfClearNotificationInterval;
    private int m_wfServerTalkAlwaysTalk;
    private int m_wfServerTalkOnLocationChange;
    private int m_wfServerTalkOnFirstLocation;
    private int m_wfBehaviorMaxSeesionMinutes;
    private boolean m_WfServiceDetactionExtraLogs;
    private int m_wfWifiWorseLookupAccuracyMeters;
    private int m_wfWifiWorseMarkAccuracyMeters;
    private int m_wfWifiMarkingRadiusMeters;
    private String m_wfWifiLookupRadiusMode;
    private int m_wfWifiLookupRadiusMeters;
    private int m_wfWifiSupportPredefined;
    /**
     * Like m_wfShowUgmNotif, its getter and setter are far apart: the setter comes after the
     * carrier cell-id accessors.
     */
    private int m_wfBandwidthRssi;
    private int m_wfCarrierCustomization;
    private int m_wfCarrierCustomizationPlmn;
    /**
     * The cell-id minimum and maximum are stored independently, and nothing enforces min <= max.
     * For example, setting min 500 and then max 100 keeps both numbers unchanged.
     */
    private int m_wfCarrierCustomizationCellIdMin;
    private int m_wfCarrierCustomizationCellIdMax;
    private boolean m_showUgmDialog;
    private boolean m_showCredentialsDialog;
    private boolean m_enableQuitMenu;
    private boolean m_showWakeupWifiDisabledNotif;
    private int m_WfWifiMaxMinutesWiFiOff;
    private int m_wfForceTalkMinTimeSecs;
    private int m_minRssiForConnecting;
    private int m_minRssiToRemainConnected;
    private int m_wfApSelectCarrierCustomization;
    /**
     * Held as one String; this class performs no splitting or matching of the SSIDs inside it.
     */
    private String m_wfApSelectCarrierProhibitedSsids;
    private boolean m_wfNotifBehaviorRequestSent;
    private boolean m_wfNotifUxtFileUploaded;
    private String m_wfUxtExternalStoragePath;
    private boolean m_sendBehaviorFtp;
    /**
     * Held as one String; this class does not interpret the cell list at all.
     */
    private String m_wfServerTalkPermittedCells;
    private int m_trafficMeasureTimeoutScreenOn;
    private int m_trafficMeasureTimeoutScreenOff;
	private boolean m_WfCarrierAutomaticWiFiOnEnabled;
	/**
	 * toString prints this as wefiVer and m_crossVersion as CPVer, labels that differ from the
	 * field names.
	 */
	private String m_wefiVersion;
	private String m_crossVersion;
	private ProvisionClientMode m_serverProvisionClientMode; // provision setting
	/**
	 * A long value that toString does not include, so it never shows in the logged form of this
	 * object.
	 */
	private long m_removeFromBlacklistSeconds;
	private boolean m_sendCrossInternalLogs;
	/**
	 * Kept apart from m_serverProvisionClientMode: each has its own setter, setting one leaves the
	 * other as it was, and both are printed by toString.
	 */
	private ProvisionClientMode m_lastClientModeRequestedByApi;
	private BatteryOptimizationStatus m_lastBatteryOptRequestedByApi;
	/**
	 * An int despite being printed by toString under the label debugInfoEnabled, so the log shows
	 * a number rather than true or false.
	 */
	private int m_debugInfoStatus;
	private long m_debugInfoInterval;
	private boolean m_debugInfoSaveExtStorage;
	private boolean m_allowWifiControl;
	/**
	 * toString does not include this field, so it is absent from the logged form of this object.
	 */
	private String m_fcnToken;
	
	/**
	 * A plain field read with no side effect; the paired setter below simply overwrites it.
	 */
	public boolean isWatchdogEnable() {
		return m_watchdogEnable;
	}
	public void setWatchdogEnable(boolean m_watchdogEnable) {
		this.m_watchdogEnable = m_watchdogEnable;
	}
	/**
	 * Reads the alarm flag, which is separate from m_watchdogEnable and is not included in
	 * toString.
	 */
	public boolean isWatchdogAlarmEnable() {
        return m_watchdogAlarmEnable;
    }
    public void setWatchdogAlarmEnable(boolean m_watchdogAlarmEnable) {
        this.m_watchdogAlarmEnable = m_watchdogAlarmEnable;
    }
    public int getLogLevel() {
		return m_logLevel;
	}
	/**
	 * Stores the int exactly as passed; the parameter name is kept as it stands and does not imply
	 * any conversion from text.
	 */
	public void setLogLevel(int m_logLevelStr) {
		this.m_logLevel = m_logLevelStr;
	}
	public int getCrossLogLevel() {
		return m_crossLogLevel;
	}
	/**
	 * Stores any int unchanged, with no bounds applied.
	 */
	public void setCrossLogLevel(int m_crossLogLevelStr) {
		this.m_crossLogLevel = m_crossLogLevelStr;
	}
	public boolean isCpUseExternalStorage() {
		return m_cpUseExternalStorage;
	}
	public void setCpUseExternalStorage(boolean m_cpUseExternalStorage) {
		this.m_cpUseExternalStorage = m_cpUseExternalStorage;
	}
	public int getMaxProfiles() {
		return m_maxProfiles;
	}
	/**
	 * Accepts any int, including 0 or negative values; no limit is enforced here.
	 */
	public void setMaxProfiles(int m_maxProfiles) {
		this.m_maxProfiles = m_maxProfiles;
	}
	public boolean isUseZipedFileLogger() {
		return m_useZipedFileLogger;
	}
	public void setUseZipedFileLogger(boolean m_useZipedFileLogger) {
		this.m_useZipedFileLogger = m_useZipedFileLogger;
	}
	/**
	 * Returns null until setTurnWifiOn has been called, because the field starts at the reference
	 * default.
	 */
	public TurnWiFiOnPref getTurnWifiOn() {
        return m_turnWifiOn;
    }
    public void setTurnWifiOn(TurnWiFiOnPref m_turnWifiOn) {
        this.m_turnWifiOn = m_turnWifiOn;
    }
    public String getConnectivityServerUrl() {
		return m_connectivityServerUrl;
	}
	public void setConnectivityServerUrl(String m_connectivityServerUrl) {
		this.m_connectivityServerUrl = m_connectivityServerUrl;
	}
	public String getSocialServerUrl() {
		return m_socialServerUrl;
	}
	public void setSocialServerUrl(String m_socialServerUrl) {
		this.m_socialServerUrl = m_socialServerUrl;
	}
	public String getCrashServerUrl() {
		return m_crashServerUrl;
	}
	public void setCrashServerUrl(String m_crashServerUrl) {
		this.m_crashServerUrl = m_crashServerUrl;
	}
	/**
	 * The accessor pair is named ToastsLevel while the field is m_toastLevel. It returns null on a
	 * freshly constructed object.
	 */
	public WeFiToastLevel getToastsLevel() {
        return m_toastLevel;
    }
    public void setToastsLevel(WeFiToastLevel m_toastLevel) {
        this.m_toastLevel = m_toastLevel;
    }
    public boolean isDiagnosticModeEnable() {
		return m_diagnosticModeEnable;
	}
	public void setDiagnosticModeEnable(boolean m_diagnosticModeEnable) {
		this.m_diagnosticModeEnable = m_diagnosticModeEnable;
	}
	
	/**
	 * Returns the duration text exactly as it was last set, or null if it has never been set.
	 */
	public String getDiagnosticDurationInMinutes() {
		return m_diagnosticDurationInMinutes;
	}
	
	public void setDiagnosticDurationInMinutes(
			String strDiagnosticDurationInMinutes) {
		this.m_diagnosticDurationInMinutes = strDiagnosticDurationInMinutes;
	}
	
	public String getCurInetNotif() {
		return m_curInetNotif;
	}
	
	/**
	 * Overwrites the stored text. Passing null is accepted and stored as null.
	 */
	public void setCurInetNotif(
			String strCurInetNotif) {
		this.m_curInetNotif = strCurInetNotif;
	}
	
	/**
	 * Uses a get prefix for a boolean, unlike the is-prefixed getters elsewhere. This field is not
	 * included in toString.
	 */
	public boolean getWeFiOnStartup() {
	    return m_weFiOnStartup;
	}
	 
	public void setWeFiOnStartup(boolean m_bweFiOnStartup) {
		this.m_weFiOnStartup = m_bweFiOnStartup;
	}
	
	public boolean getPlaySound() {
        return m_playSound;
    }
    
    public void setPlaySound(boolean m_bplaySound) {
        this.m_playSound = m_bplaySound;
    }
    
    /**
     * Returns false on a new object, because the boolean field default applies until the setter
     * runs.
     */
    public boolean isQuitButtonWasPressed() {
        return m_quitButtonWasPressed;
    }

    public void setQuitButtonWasPressed(boolean quitButtonWasPressed) {
        this.m_quitButtonWasPressed = quitButtonWasPressed;
    }
    
    public String getFindWifiServerUrl() {
        return m_findWifiServerUrl;
    }
    public void setFindWifiServerUrl(String m_findWifiServerUrl) {
        this.m_findWifiServerUrl = m_findWifiServerUrl;
    }	
    public boolean getWfAutomaticWiFiOnEnabled() {
        return m_WfAutomaticWiFiOnEnabled;
    }   
    public void setWfAutomaticWiFiOnEnabled(boolean wfAutomaticWiFiOnEnabled) {
        this.m_WfAutomaticWiFiOnEnabled = wfAutomaticWiFiOnEnabled;
    }    
    public boolean getWfSwitchWiFiFavoriteLocation() {
        return m_WfSwitchWiFiFavoriteLocation;
    }
    public void setWfSwitchWiFiFavoriteLocation(boolean wfSwitchWiFiFavoriteLocation) {
        this.m_WfSwitchWiFiFavoriteLocation = wfSwitchWiFiFavoriteLocation;
    } 
    public boolean getWfSwitchWiFiPluggedIn() {
        return m_WfSwitchWiFiPluggedIn;
    }
    public void setWfSwitchWiFiPluggedIn(boolean wfSwitchWiFiPluggedIn) {
        this.m_WfSwitchWiFiPluggedIn = wfSwitchWiFiPluggedIn;
    }
    public int getWfSwitchWiFiSuspendMinutes() {
        return m_WfSwitchWiFiSuspendMinutes;
    }    
    /**
     * Minute counts are stored as given, and nothing converts them to another unit or rejects
     * negative values.
     */
    public void setWfSwitchWiFiSuspendMinutes(int m_WfSwitchWiFiSuspendMinutes) {
        this.m_WfSwitchWiFiSuspendMinutes = m_WfSwitchWiFiSuspendMinutes;
    }  
    public int getWfSwitchWiFiOnSuspendMinutesAuto() {
        return m_WfSwitchWiFiOnSuspendMinutesAuto;
    }      
    public void setWfSwitchWiFiOnSuspendMinutesAuto(int m_WfSwitchWiFiOnSuspendMinutesAuto) {
        this.m_WfSwitchWiFiOnSuspendMinutesAuto = m_WfSwitchWiFiOnSuspendMinutesAuto;
    }     
    public boolean getWfSPOCSettingEnabled() {
        return m_WfSPOCSettingEnabled;
    }
    public void setWfSPOCSettingEnabled(boolean m_WfSPOCSettingEnabled) {
        this.m_WfSPOCSettingEnabled = m_WfSPOCSettingEnabled;
    }
    public int getWfBehaviorFileMaxItems() {
        return m_WfBehaviorFileMaxItems;
    }
    public void setWfBehaviorFileMaxItems(int m_WfBehaviorFileMaxItems) {
        this.m_WfBehaviorFileMaxItems = m_WfBehaviorFileMaxItems;
    }                
    public int getWfBehaviorFileAlmostFullPercent() {
        return m_WfBehaviorFileAlmostFullPercent;
    }
    /**
     * No range check is applied, so a value such as 150 is kept even though the name suggests a
     * percentage.
     */
    public void setWfBehaviorFileAlmostFullPercent(int m_WfBehaviorFileAlmostFullPercent) {
        this.m_WfBehaviorFileAlmostFullPercent = m_WfBehaviorFileAlmostFullPercent;
    }      
    public int getWfSwitchWiFiOffSuspendMinutesAuto() {
        return m_WfSwitchWiFiOffSuspendMinutesAuto;
    }
    public void setWfSwitchWiFiOffSuspendMinutesAuto(int m_WfSwitchWiFiOffSuspendMinutesAuto) {
        this.m_WfSwitchWiFiOffSuspendMinutesAuto = m_WfSwitchWiFiOffSuspendMinutesAuto;
    }     
    public int getWfWifiNotMovingSeconds() {
        return m_WfWifiNotMovingSeconds;
    }
    /**
     * Seconds and meters thresholds are stored unchanged, with no unit conversion done in this
     * class.
     */
    public void setWfWifiNotMovingSeconds(int m_WfWifiNotMovingSeconds) {
        this.m_WfWifiNotMovingSeconds = m_WfWifiNotMovingSeconds;
    }    
    public int getWfWifiNotMovingMeters() {
        return m_WfWifiNotMovingMeters;
    }
    public void setWfWifiNotMovingMeters(int m_WfWifiNotMovingMeters) {
        this.m_WfWifiNotMovingMeters = m_WfWifiNotMovingMeters;
    }   
    public int getWfWifiSecondsAfterExhausted() {
        return m_WfWifiSecondsAfterExhausted;
    }
    public void setWfWifiSecondsAfterExhausted(int m_WfWifiSecondsAfterExhausted) {
        this.m_WfWifiSecondsAfterExhausted = m_WfWifiSecondsAfterExhausted;
    }   
    public int getWfWifiMinBatteryWhileCharging() {
        return m_WfWifiMinBatteryWhileCharging;
    }
    /**
     * The charging and not-charging battery minimums are separate fields and may hold any int
     * values relative to each other.
     */
    public void setWfWifiMinBatteryWhileCharging(int m_WfWifiMinBatteryWhileCharging) {
        this.m_WfWifiMinBatteryWhileCharging = m_WfWifiMinBatteryWhileCharging;
    }       
    public int getWfWifiMinBatteryWhileNotCharging() {
        return m_WfWifiMinBatteryWhileNotCharging;
    }
    public void setWfWifiMinBatteryWhileNotCharging(int m_WfWifiMinBatteryWhileNotCharging) {
        this.m_WfWifiMinBatteryWhileNotCharging = m_WfWifiMinBatteryWhileNotCharging;
    }    
    public int getWfWifiMetersFromAutoOff() {
        return m_WfWifiMetersFromAutoOff;
    }
    public void setWfWifiMetersFromAutoOff(int m_WfWifiMetersFromAutoOff) {
        this.m_WfWifiMetersFromAutoOff = m_WfWifiMetersFromAutoOff;
    }   
    public int getWfShowOpenNetworkNotif() {
        return m_wfShowOpenNetworkNotif;
    }
    /**
     * Writes only m_wfShowOpenNetworkNotif; the similarly named Opn pair further down has its own
     * storage.
     */
    public void setWfShowOpenNetworkNotif(int m_wfShowOpenNetworkNotif) {
        this.m_wfShowOpenNetworkNotif = m_wfShowOpenNetworkNotif;
    }
    public int getWfShowOpnNetworkNotif() {
        return m_wfShowOpnNetworkNotif;
    }
    /**
     * Writes only m_wfShowOpnNetworkNotif and leaves m_wfShowOpenNetworkNotif untouched.
     */
    public void setWfShowOpnNetworkNotif(int m_wfShowOpnNetworkNotif) {
        this.m_wfShowOpnNetworkNotif = m_wfShowOpnNetworkNotif;
    }  
    public int getWfShowCaptiveNetworkNotif() {
        return m_wfShowCaptiveNetworkNotif;
    }
    public void setWfShowCaptiveNetworkNotif(int m_wfShowCaptiveNetworkNotif) {
        this.m_wfShowCaptiveNetworkNotif = m_wfShowCaptiveNetworkNotif;
    }      
    public int getWfShowConnectedWiFiNotif() {
        return m_wfShowConnectedWiFiNotif;
    }
    public void setWfShowConnectedWiFiNotif(int m_wfShowConnectedWiFiNotif) {
        this.m_wfShowConnectedWiFiNotif = m_wfShowConnectedWiFiNotif;
    }  
    /**
     * Reads m_wfShowUgmNotif; its matching setter appears further down.
     */
    public int getWfShowUgmNotif() {
        return m_wfShowUgmNotif;
    }
    /**
     * Backed by m_showUgmDialog, whose name does not match the accessor name. This value is not
     * included in toString.
     */
    public boolean getShowUGMDialogForUserProfiles() {
    	return m_showUgmDialog;
    }
    public void setShowUGMDialogForUserProfiles(boolean show) {
    	m_showUgmDialog = show;
    }
    public String getWelcomeMessageSsids() {
    	return m_welcomeMessageSsids;
    }
    public void setWelcomeMessageSsids(String welcomeMessageSsids) {
    	m_welcomeMessageSsids = welcomeMessageSsids;
    }
    /**
     * The setter for m_wfShowUgmNotif, placed after the welcome-message accessors rather than next
     * to its getter.
     */
    public void setWfShowUgmNotif(int m_wfShowUgmNotif) {
        this.m_wfShowUgmNotif = m_wfShowUgmNotif;
    }
    public int getWfUxtCreationInterval() {
        return m_wfUxtCreationInterval;
    }
    public void setWfUxtCreationInterval(int m_wfUxtCreationInterval) {
        this.m_wfUxtCreationInterval = m_wfUxtCreationInterval;
    }
    public int getWfClearNotificationInterval() {
        return m_wfClearNotificationInterval;
    }
    public void setWfClearNotificationInterval(int m_wfClearNotificationInterval) {
        this.m_wfClearNotificationInterval = m_wfClearNotificationInterval;
    }
    public int getWfServerTalkAlwaysTalk() {
        return m_wfServerTalkAlwaysTalk;
    }
    /**
     * The three server-talk values are plain ints, so any meaning of 0 versus 1 is decided by
     * their readers.
     */
    public void setWfServerTalkAlwaysTalk(int m_wfServerTalkAlwaysTalk) {
        this.m_wfServerTalkAlwaysTalk = m_wfServerTalkAlwaysTalk;
    }
    public int getWfServerTalkOnLocationChange() {
        return m_wfServerTalkOnLocationChange;
    }
    public void setWfServerTalkOnLocationChange(int m_wfServerTalkOnLocationChange) {
        this.m_wfServerTalkOnLocationChange = m_wfServerTalkOnLocationChange;
    }
    public int getWfServerTalkOnFirstLocation() {
        return m_wfServerTalkOnFirstLocation;
    }
    public void setWfServerTalkOnFirstLocation(int m_wfServerTalkOnFirstLocation) {
        this.m_wfServerTalkOnFirstLocation = m_wfServerTalkOnFirstLocation;
    }
    public int getWfBehaviorMaxSeesionMinutes() {
        return m_wfBehaviorMaxSeesionMinutes;
    }
    public void setWfBehaviorMaxSeesionMinutes(int m_wfBehaviorMaxSeesionMinutes) {
        this.m_wfBehaviorMaxSeesionMinutes = m_wfBehaviorMaxSeesionMinutes;
    }
    public boolean isWfServiceDetactionExtraLogs() {
        return m_WfServiceDetactionExtraLogs;
    }
    public void setWfServiceDetactionExtraLogs(boolean wfServiceDetactionExtraLogs) {
        this.m_WfServiceDetactionExtraLogs = wfServiceDetactionExtraLogs;
    }
    public int getWfWifiWorseLookupAccuracyMeters() {
        return m_wfWifiWorseLookupAccuracyMeters;
    }
    public void setWfWifiWorseLookupAccuracyMeters(int m_wfWifiWorseLookupAccuracyMeters) {
        this.m_wfWifiWorseLookupAccuracyMeters = m_wfWifiWorseLookupAccuracyMeters;
    }
    public int getWfWifiWorseMarkAccuracyMeters() {
        return m_wfWifiWorseMarkAccuracyMeters;
    }
    public void setWfWifiWorseMarkAccuracyMeters(int m_wfWifiWorseMarkAccuracyMeters) {
        this.m_wfWifiWorseMarkAccuracyMeters = m_wfWifiWorseMarkAccuracyMeters;
    }
    public int getWfWifiMarkingRadiusMeters() {
        return m_wfWifiMarkingRadiusMeters;
    }
    public void setWfWifiMarkingRadiusMeters(int m_wfWifiMarkingRadiusMeters) {
        this.m_wfWifiMarkingRadiusMeters = m_wfWifiMarkingRadiusMeters;
    }
    public String getWfWifiLookupRadiusMode() {
        return m_wfWifiLookupRadiusMode;
    }
    /**
     * The radius mode is free text, and no set of allowed values is checked here.
     */
    public void setWfWifiLookupRadiusMode(String m_wfWifiLookupRadiusMode) {
        this.m_wfWifiLookupRadiusMode = m_wfWifiLookupRadiusMode;
    }
    public int getWfWifiLookupRadiusMeters() {
        return m_wfWifiLookupRadiusMeters;
    }
    public void setWfWifiLookupRadiusMeters(int m_wfWifiLookupRadiusMeters) {
        this.m_wfWifiLookupRadiusMeters = m_wfWifiLookupRadiusMeters;
    }
    public int getWfWifiSupportPredefined() {
        return m_wfWifiSupportPredefined;
    }
    public void setWfWifiSupportPredefined(int m_wfWifiSupportPredefined) {
        this.m_wfWifiSupportPredefined = m_wfWifiSupportPredefined;
    }
    /**
     * Reads m_wfBandwidthRssi; the matching setter appears after the carrier cell-id accessors.
     */
    public int getWfBandwidthRssi() {
    	return m_wfBandwidthRssi;
    }
    public int getWfCarrierCustomization() {
        return m_wfCarrierCustomization;
    }
    public void setWfCarrierCustomization(int m_wfCarrierCustomization) {
        this.m_wfCarrierCustomization = m_wfCarrierCustomization;
    }
    public int getWfCarrierCustomizationPlmn() {
        return m_wfCarrierCustomizationPlmn;
    }
    public void setWfCarrierCustomizationPlmn(int m_wfCarrierCustomizationPlmn) {
        this.m_wfCarrierCustomizationPlmn = m_wfCarrierCustomizationPlmn;
    }
    public int getWfCarrierCustomizationCellIdMin() {
        return m_wfCarrierCustomizationCellIdMin;
    }
    /**
     * Stored without comparison to the maximum, so the pair can hold an inverted range.
     */
    public void setWfCarrierCustomizationCellIdMin(int m_wfCarrierCustomizationCellIdMin) {
        this.m_wfCarrierCustomizationCellIdMin = m_wfCarrierCustomizationCellIdMin;
    }
    public int getWfCarrierCustomizationCellIdMax() {
        return m_wfCarrierCustomizationCellIdMax;
    }
    /**
     * Stored without comparison to the minimum; the reader has to handle min > max itself.
     */
    public void setWfCarrierCustomizationCellIdMax(int m_wfCarrierCustomizationCellIdMax) {
        this.m_wfCarrierCustomizationCellIdMax = m_wfCarrierCustomizationCellIdMax;
    }
    /**
     * The setter for m_wfBandwidthRssi, kept apart from its getter.
     */
    public void setWfBandwidthRssi(int m_wfBandwidthRssi) {
    	this.m_wfBandwidthRssi = m_wfBandwidthRssi;
    }
    public int getWfWifiMaxMinutesWiFiOff() {
        return m_WfWifiMaxMinutesWiFiOff;
    }
    public void setWfWifiMaxMinutesWiFiOff(int m_WfWifiMaxMinutesWiFiOff) {
        this.m_WfWifiMaxMinutesWiFiOff = m_WfWifiMaxMinutesWiFiOff;
    }
    public int getWfForceTalkMinTimeSecs() {
        return m_wfForceTalkMinTimeSecs;
    }
    public void setWfForceTalkMinTimeSecs(int m_wfForceTalkMinTimeSecs) {
        this.m_wfForceTalkMinTimeSecs = m_wfForceTalkMinTimeSecs;
    }
	public int getMinRssiForConnecting() {
		return m_minRssiForConnecting;
	}
	/**
	 * The two RSSI thresholds are independent, and nothing requires one to be higher than the
	 * other.
	 */
	public void setMinRssiForConnecting(int minRssiForConnecting) {
		m_minRssiForConnecting = minRssiForConnecting;
	}
	public int getMinRssiToRemainConnected() {
		return m_minRssiToRemainConnected;
	}
	public void setMinRssiToRemainConnected(int minRssiToRemainConnected) {
		m_minRssiToRemainConnected = minRssiToRemainConnected;
	}
	public int getWfApSelectCarrierCustomization() {
		return m_wfApSelectCarrierCustomization;
	}
	public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization) {
		m_wfApSelectCarrierCustomization = wfApSelectCarrierCustomization;
	}
	public String getWfApSelectCarrierProhibitedSsids() {
		return m_wfApSelectCarrierProhibitedSsids;
	}
	/**
	 * Stores the whole prohibited-SSID string as given, including null.
	 */
	public void setWfApSelectCarrierProhibitedSsids(
			String wfApSelectCarrierProhibitedSsids) {
		m_wfApSelectCarrierProhibitedSsids = wfApSelectCarrierProhibitedSsids;
	}
	public String getWfServerTalkPermittedCells() {
        return m_wfServerTalkPermittedCells;
    }
    public void setWfServerTalkPermittedCells(String m_wfServerTalkPermittedCells) {
        this.m_wfServerTalkPermittedCells = m_wfServerTalkPermittedCells;
    }
    public boolean getWfNotifBehaviorRequestSent() {
        return m_wfNotifBehaviorRequestSent;
    }
    public void setWfNotifBehaviorRequestSent(boolean m_strWfNotifBehaviorRequestSent) {
        this.m_wfNotifBehaviorRequestSent = m_strWfNotifBehaviorRequestSent;
    }
    public boolean getWfNotifUxtFileUploaded() {
        return m_wfNotifUxtFileUploaded;
    }
    public void setWfNotifUxtFileUploaded(boolean m_strWfNotifUxtFileUploaded) {
        this.m_wfNotifUxtFileUploaded = m_strWfNotifUxtFileUploaded;
    }
    public boolean getSendBehaviorFtp() {
        return m_sendBehaviorFtp;
    }
    public void setSendBehaviorFtp(boolean m_sendBehaviorFtp) {
        this.m_sendBehaviorFtp = m_sendBehaviorFtp;
    }
    public String getWfUxtExternalStoragePath() {
        return m_wfUxtExternalStoragePath;
    }
    public void setWfUxtExternalStoragePath(String m_wfUxtExternalStoragePath) {
        this.m_wfUxtExternalStoragePath = m_wfUxtExternalStoragePath;
    }
    public boolean getShowCredentialsDialog() {
    	return m_showCredentialsDialog;
    }
    /**
     * Note the lowercase s in setshowCredentialsDialog: calls and any name-based lookups must use
     * this exact spelling.
     */
    public void setshowCredentialsDialog(boolean showCredential){
    	this.m_showCredentialsDialog = showCredential;
    }
    public boolean getEnableQuitMenu(){
    	return m_enableQuitMenu;
    }
    public void setEnableQuitMenu(boolean enableQuitMenu){
    	this.m_enableQuitMenu = enableQuitMenu;
    }
    public boolean getShowWakeupWifiDisabledNotif(){
    	return m_showWakeupWifiDisabledNotif;
    }
    public void setShowWakeupWifiDisabledNotif(boolean showWakeupWifiDisabledNotif){
    	this.m_showWakeupWifiDisabledNotif = showWakeupWifiDisabledNotif;
    }
    /**
     * The screen-on and screen-off timeouts are not included in toString.
     */
    public int getTrafficMeasureTimeoutScreenOn() {
        return m_trafficMeasureTimeoutScreenOn;
    }
    public void setTrafficMeasureTimeoutScreenOn(int m_trafficMeasureTimeoutScreenOn) {
        this.m_trafficMeasureTimeoutScreenOn = m_trafficMeasureTimeoutScreenOn;
    }
    public int getTrafficMeasureTimeoutScreenOff() {
        return m_trafficMeasureTimeoutScreenOff;
    }
    public void setTrafficMeasureTimeoutScreenOff(int m_trafficMeasureTimeoutScreenOff) {
        this.m_trafficMeasureTimeoutScreenOff = m_trafficMeasureTimeoutScreenOff;
    }
    /**
     * This carrier flag is separate from m_WfAutomaticWiFiOnEnabled and is not included in
     * toString.
     */
    public boolean isWfCarrierAutomaticWiFiOnEnabled() {
        return m_WfCarrierAutomaticWiFiOnEnabled;
    }
    public void setWfCarrierAutomaticWiFiOnEnabled(boolean m_WfCarrierAutomaticWiFiOnEnabled) {
        this.m_WfCarrierAutomaticWiFiOnEnabled = m_WfCarrierAutomaticWiFiOnEnabled;
    }
    
    public String getWefiVersion() {
        return m_wefiVersion;
    }
    public void setWefiVersion(String m_wefiVersion) {
        this.m_wefiVersion = m_wefiVersion;
    }
    public String getCrossVersion() {
        return m_crossVersion;
    }
    public void setCrossVersion(String m_crossVersion) {
        this.m_crossVersion = m_crossVersion;
    }
	public ProvisionClientMode getServerProvisionClientMode() {
		return m_serverProvisionClientMode;
	}
	/**
	 * Overwrites only the server-provided mode; m_lastClientModeRequestedByApi keeps its own
	 * value.
	 */
	public void setServerProvisionClientMode(ProvisionClientMode m_serverProvisionClientMode) {
		this.m_serverProvisionClientMode = m_serverProvisionClientMode;
	}
    public long getRemoveFromBlacklistSeconds() {
        return m_removeFromBlacklistSeconds;
    }
    /**
     * Takes a long, so values past the int range are kept without overflow.
     */
    public void setRemoveFromBlacklistSeconds(long m_removeFromBlacklistSeconds) {
        this.m_removeFromBlacklistSeconds = m_removeFromBlacklistSeconds;
    }
    public boolean getSendCrossInternalLogs() {
        return m_sendCrossInternalLogs;
    }
    public void setSendCrossInternalLogs(boolean m_sendCrossInternalLogs) {
        this.m_sendCrossInternalLogs = m_sendCrossInternalLogs;
    }
    public ProvisionClientMode getLastClientModeRequestedByApi() {
        return m_lastClientModeRequestedByApi;
    }
    /**
     * Records the API-requested mode in its own field, separate from the server provision mode.
     */
    public void setLastClientModeRequestedByApi(ProvisionClientMode m_lastClientModeRequestedByApi) {
        this.m_lastClientModeRequestedByApi = m_lastClientModeRequestedByApi;
    }
    public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
        return m_lastBatteryOptRequestedByApi;
    }
    /**
     * Returns nothing and stores the reference as given; null is allowed and prints as "null".
     */
    public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus m_lastBatteryOptRequestedByApi) {
        this.m_lastBatteryOptRequestedByApi  = m_lastBatteryOptRequestedByApi;
    }
    public int getDebugInfoStatus() {
        return m_debugInfoStatus;
    }
    /**
     * Any int is stored. toString shows it under the debugInfoEnabled label.
     */
    public void setDebugInfoStatus(int m_debugInfoStatus) {
        this.m_debugInfoStatus = m_debugInfoStatus;
    }
    public long getDebugInfoInterval() {
        return m_debugInfoInterval;
    }
    public void setDebugInfoInterval(long m_debugInfoInterval) {
        this.m_debugInfoInterval = m_debugInfoInterval;
    }
    public boolean getDebugInfoSaveExtStorage() {
        return m_debugInfoSaveExtStorage;
    }
    public void setDebugInfoSaveExtStorage(boolean m_debugInfoSaveExtStorage) {
        this.m_debugInfoSaveExtStorage = m_debugInfoSaveExtStorage;
    }
    public boolean getAllowWifiControl() {
    	return m_allowWifiControl;
    }
    /**
     * Stores the flag unchanged. It is not included in toString, so its value does not appear in
     * logs of this object.
     */
    public void setAllowWifiControl(boolean allow) {
    	m_allowWifiControl = allow;
    }
    public String getFcnToken() {
		return m_fcnToken;
	}
	/**
	 * Stores the token as given. toString omits it, so logging this object does not print the
	 * token.
	 */
	public void setFcnToken(String m_fcnToken) {
		this.m_fcnToken = m_fcnToken;
	}
	/**
	 * Builds one long string that starts with super.toString() and then appends label=value pairs.
	 * Null references print as "null" instead of throwing, because string concatenation converts
	 * them, and enum fields print through their own toString. A newline before
	 * quitButtonWasPressed splits the output into two lines. Some fields, such as
	 * m_watchdogAlarmEnable, m_weFiOnStartup, the notification ints, the traffic timeouts,
	 * m_removeFromBlacklistSeconds, m_allowWifiControl and m_fcnToken, are not printed.
	 */
	@Override
    public String toString() {
    	return (super.toString() + 
    		",wefiVer=" + m_wefiVersion +
    		",CPVer=" + m_crossVersion +
    		",watchdogEnable=" + m_watchdogEnable +
    		",logLevelStr=" + m_logLevel +
    		",lastClientModeRequestedByApi=" + m_lastClientModeRequestedByApi +
    		",crossLogLevelStr=" + m_crossLogLevel +
    		",cpUseExternalStorage=" + m_cpUseExternalStorage +
    		",maxProfiles=" + m_maxProfiles +
    		",useZipedFileLogger=" + m_useZipedFileLogger +
    		",turnWifiOn=" + m_turnWifiOn +
    		",connectivityServerUrl=" + m_connectivityServerUrl +
    		",socialServerUrl=" + m_socialServerUrl +
    		",crashServerUrl=" + m_crashServerUrl +
            ",findWifiServerUrl=" + m_findWifiServerUrl +
    		",toastLevel=" + m_toastLevel +
    		",diagnosticModeEnable=" + m_diagnosticModeEnable +
    		",diagnosticDurationInMinutes=" + m_diagnosticDurationInMinutes +
    		",curInetNotif=" + m_curInetNotif +
    		",playSound=" + m_playSound +	                		
    		"\n,quitButtonWasPressed=" + m_quitButtonWasPressed + 
    		",lastBatteryOptRequestedByApi=" + m_lastBatteryOptRequestedByApi +          			
            ",WfAutomaticWiFiOnEnabled=" + m_WfAutomaticWiFiOnEnabled +
            ",WfSwitchWiFiFavoriteLocation=" + m_WfSwitchWiFiFavoriteLocation +
            ",WfSwitchWiFiPluggedIn=" + m_WfSwitchWiFiPluggedIn +
            ",WfSwitchWiFiSuspendMinutes=" + m_WfSwitchWiFiSuspendMinutes +
            ",WfSwitchWiFiOnSuspendMinutesAuto=" + m_WfSwitchWiFiOnSuspendMinutesAuto +
            ",WfSPOCSettingEnabled=" + m_WfSPOCSettingEnabled +          			
            ",WfBehaviorFileMaxItems=" + m_WfBehaviorFileMaxItems + 
            ",WfBehaviorFileAlmostFullPercent=" + m_WfBehaviorFileAlmostFullPercent +  		
            ",WfSwitchWiFiOffSuspendMinutesAuto=" + m_WfSwitchWiFiOffSuspendMinutesAuto +         
            ",WfWifiNotMovingSeconds=" + m_WfWifiNotMovingSeconds +
            ",WfWifiNotMovingMeters=" + m_WfWifiNotMovingMeters +    
            ",WfWifiSecondsAfterExhausted=" + m_WfWifiSecondsAfterExhausted +  
            ",WfWifiMinBatteryWhileCharging=" + m_WfWifiMinBatteryWhileCharging + 
            ",WfWifiMinBatteryWhileNotCharging=" + m_WfWifiMinBatteryWhileNotCharging + 
            ",WfWifiMetersFromAutoOff=" + m_WfWifiMetersFromAutoOff +
            ",WfServerTalkAlwaysTalk=" + m_wfServerTalkAlwaysTalk + 
            ",WfServerTalkOnLocationChange=" + m_wfServerTalkOnLocationChange + 
            ",WfServerTalkOnFirstLocation=" + m_wfServerTalkOnFirstLocation + 
            ",WfBehaviorMaxSeesionMinutes=" + m_wfBehaviorMaxSeesionMinutes + 
            ",WfServiceDetactionExtraLogs=" + m_WfServiceDetactionExtraLogs + 
            ",WfWifiWorseLookupAccuracyMeters=" + m_wfWifiWorseLookupAccuracyMeters + 
            ",WfWifiWorseMarkAccuracyMeters=" + m_wfWifiWorseMarkAccuracyMeters + 
            ",WfWifiMarkingRadiusMeters=" + m_wfWifiMarkingRadiusMeters + 
            ",WfWifiLookupRadiusMode=" + m_wfWifiLookupRadiusMode +
            ",WfWifiLookupRadiusMeters=" + m_wfWifiLookupRadiusMeters + 
            ",WfWifiSupportPredefined=" + m_wfWifiSupportPredefined +
            ",WfCarrierCustomization=" + m_wfCarrierCustomization + 
            ",WfCarrierCustomizationPlmn=" + m_wfCarrierCustomizationPlmn +
            ",WfCarrierCustomizationCellIdMin=" + m_wfCarrierCustomizationCellIdMin +
            ",WfCarrierCustomizationCellIdMax=" + m_wfCarrierCustomizationCellIdMax +
            ",WfWifiMaxMinutesWiFiOff=" + m_WfWifiMaxMinutesWiFiOff + 		
            ",WfNotifBehaviorRequestSent=" + m_wfNotifBehaviorRequestSent +  
            ",WfNotifUxtFileUploaded=" + m_wfNotifUxtFileUploaded +          			
            ",WfUxtExternalStoragePath=" + m_wfUxtExternalStoragePath +
            ",SendBehaviorFtp=" + m_sendBehaviorFtp +
            ",WfApSelectCarrierCustomization=" + m_wfApSelectCarrierCustomization +
            ",WfApSelectCarrierProhibitedSsids=" + m_wfApSelectCarrierProhibitedSsids +
            ",WfServerTalkPermittedCells=" + m_wfServerTalkPermittedCells +
            ",WfForceTalkMinTimeSecs=" + m_wfForceTalkMinTimeSecs +
            ",MinRssiForConnecting=" + m_minRssiForConnecting +
            ",MinRssiToRemainConnected=" + m_minRssiToRemainConnected + 
            ",WfBandwidthRssi=" + m_wfBandwidthRssi +
            ",showCredentialsDialog=" + m_showCredentialsDialog +
            ",enableQuitMenu=" + m_enableQuitMenu + 
            ",serverProvisionClientMode=" + m_serverProvisionClientMode +
            ",showWakeupWifiDisabledNotif=" + m_showWakeupWifiDisabledNotif + 
            ",SendCrossInternalLogs=" + m_sendCrossInternalLogs + 
            ",debugInfoEnabled=" + m_debugInfoStatus + 
            ",debugInfoInterval=" + m_debugInfoInterval + 
            ",debugInfoSaveExtStorage=" + m_debugInfoSaveExtStorage 
    		);
    }
	
	/**
	 * Android rebuilds Parcelable objects through a public static final field named CREATOR. This
	 * one routes createFromParcel to the private Parcel constructor, which code outside this class
	 * cannot call directly.
	 */
	public static final Parcelable.Creator<WeFiSettingsData> CREATOR = new Parcelable.Creator<WeFiSettingsData>() {
		@Override
		public WeFiSettingsData createFromParcel(Parcel parcel) {
			return new WeFiSettingsData(parcel);
		}

		@Override
		public WeFiSettingsData[] newArray(int size) {
			return new WeFiSettingsData[size];
		}
	};
	
	/**
	 * Declaring the private Parcel constructor removes the implicit no-argument constructor, so
	 * this one keeps plain construction possible. On a new object, getMaxProfiles() returns 0,
	 * isWatchdogEnable() returns false and getTurnWifiOn() returns null.
	 */
	public WeFiSettingsData() {

	}
	
	/**
	 * Reachable only through CREATOR. No field is assigned before the inherited readFromParcel
	 * runs, so any field it does not assign keeps its Java default.
	 */
	private WeFiSettingsData(Parcel parcel) {
		readFromParcel(parcel);
	}
	
}
