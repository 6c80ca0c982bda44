/*
 * Maps each settings key to a fixed integer code and moves it across Android parcels as that
 * integer alone. writeToParcel writes the code, the CREATOR reads it back through readInt, and
 * fromInt offers the same lookup to callers holding a raw code. Both lookups share readInt's
 * switch, which returns NOT_SUPPORTED for any code it does not list. fromInt then swaps that for
 * ALL_SETTINGS and logs an exception, whereas the parcel path hands NOT_SUPPORTED back unchanged.
 * Adding a key therefore needs a new constant and a matching case in readInt, or it will not
 * survive a parcel round trip.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * The parcel holds only m_Value, never the name or ordinal, so reordering constants does not
 * change what is written, but changing a code does.
 */
public enum SettingsProperties implements Parcelable {

    /**
     * Uses -1 so it sits below every per-key code, which start at 0. fromInt also returns it as
     * the fallback for unknown codes, so a caller cannot tell an explicit -1 from an unrecognised
     * code by the result alone.
     */
    ALL_SETTINGS(-1),
    CLIENT_MODE(0),
    CROSS_WfApproveOpenNetworksEnabled(1),
    WATCHDOG_ENABLED(2),
    LOG_LEVEL(3),
    CROSS_LOG_LEVEL(4),
    CP_USE_EXTERNAL_STORAGE(5),
    MAX_PROFILES(6),
    USE_ZIPPED_FILE_LOGGER(7),
    TURN_WIFI_ON_STARTUP(8),
    CONNECTIVITY_SERVER_URL(9),
    SOCIAL_SERVER_URL(10),
    CRASH_SERVER_URL(11),
    ENABLE_TOAST(12),
    DIAGNOSTIC_MODE_ENABLE(13),
    DIAGNOSTIC_DURATION_IN_MINUTES(14),
    CUR_INET_NOTIF(15),
    CROSS_WfAutomaticWiFiOnEnabled(16),
    CROSS_WfSwitchWiFiFavoriteLocation(17),
    CROSS_WfSwitchWiFiPluggedIn(18),
    CROSS_WfSwitchWiFiSuspendMinutes(19),
    CROSS_WfSwitchWiFiOnSuspendMinutesAuto(20),
    /**
     * The codes jump from 20 to 22 here and no constant holds 21, so readInt(21) falls through the
     * switch and yields NOT_SUPPORTED, and fromInt(21) yields ALL_SETTINGS with a logged
     * exception.
     */
    CROSS_WfSwitchWiFiOffSuspendMinutesAuto(22),
    CROSS_WfSPOCSettingEnabled(23),
    CROSS_WfBehaviorFileMaxItems(24),
    CROSS_WfBehaviorFileAlmostFullPercent(25),
    SHOW_CREDENTIAL_DIALOG(26),
    ENABLE_QUIT_MENU(27),
    SHOW_WAKEUP_WIFI_DISABLED_NOTIF(28),
    WEFI_ON_STARTUP(29),
    PLAY_SOUND(30),
    CROSS_WfWifiNotMovingSeconds(31),
    CROSS_WfWifiNotMovingMeters(32),
    CROSS_WfWifiSecondsAfterExhausted(33),
    CROSS_WfWifiMinBatteryWhileCharging(34),
    CROSS_WfWifiMinBatteryWhileNotCharging(35),
    CROSS_WfWifiMetersFromAutoOff(36),
    TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON(37),
    TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF(38),
    SHOW_OPEN_NETWORK_NOTIF(39),
    SHOW_OPN_NETWORK_NOTIF(40),
    SHOW_CAPTIVE_NETWORK_NOTIF(41),
    UXT_CREATION_INTERVAL(42),
    QUIT_BUTTON_WAS_PRESSED(43),
    CLEAR_NOTIFICATION_INTERVAL(44),
    CROSS_WfServerTalkAlwaysTalk(45),
    CROSS_WfBehaviorMaxSeesionMinutes(46),
    CROSS_WfServerTalkOnLocationChange(47),
    CROSS_WfServerTalkOnFirstLocation(48),
    FIND_WIFI_SERVER_URL(49),
    SHOW_CONNECTED_WIFI_NOTIF(50),
    CROSS_WfServiceDetactionExtraLogs(51),
    SEND_CROSS_INTERNAL_LOGS(52),
    SHOW_UGM_NOTIF(53),
    /**
     * From 22 up to 84 every integer has exactly one constant and one readInt case.
     */
    LAST_CLIENT_MODE_REQUESTED_BY_API(54),
    LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API(55),

    WATCHDOG_ALARM_ENABLED(56),

    WELCOME_MESSAGE_SSIDS(57),


    CROSS_WfWifiWorseLookupAccuracyMeters(58),
    CROSS_WfWifiMarkingRadiusMeters(59),
    CROSS_WfWifiLookupRadiusMode(60),
    CROSS_WfWifiLookupRadiusMeters(61),
    CROSS_WfWifiSupportPredefined(62),
    CROSS_WfBandwidthRssi(63),
    CROSS_WfWifiWorseMarkAccuracyMeters(64),
    CROSS_WfWifiMaxMinutesWiFiOff(65),
    CROSS_WfApSelectCarrierCustomization(66),
    CROSS_WfApSelectCarrierProhibitedSsids(67),
    CROSS_WfForceTalkMinTimeSecs(68),
    CROSS_MinRssiForConnecting(69),
    CROSS_MinRssiToRemainConnected(70),

    CROSS_WfCarrierCustomization(71),
    CROSS_WfCarrierCustomizationPlmn(72),
    CROSS_WfCarrierCustomizationCellIdMin(73),
    CROSS_WfCarrierCustomizationCellIdMax(74),
    CROSS_WfServerTalkPermittedCells(75),

    CROSS_WfNotifBehaviorRequestSent(76),
    SEND_BEHAVIOR_FTP(77),
    CROSS_WfUxtExternalStoragePath(78),
    CROSS_WfNotifUxtFileUploaded(79),

    DEBUG_INFO_STATUS(80),
    DEBUG_INFO_INTERVAL(81),
    DEBUG_INFO_SAVE_EXT_STORAGE(82),
    CROSS_WfAllowWifiControl(83),

    /**
     * Code 84 is the highest regular code; a new key needs the next free integer and its own case
     * in readInt before it is sent through a parcel.
     */
    CROSS_FcnToken(84),


    /**
     * 1 << 15 is 32768, far above the regular codes, and it is the value readInt starts from.
     * Writing NOT_SUPPORTED to a parcel writes 32768, which has no case and so reads back as
     * NOT_SUPPORTED again.
     */
    NOT_SUPPORTED(1 << 15);


    /**
     * Linear switch from integer code to constant, shared by the CREATOR and fromInt. It does no
     * logging and no fallback of its own, so the result may be NOT_SUPPORTED and each caller
     * decides how to treat it.
     */
    private static SettingsProperties readInt(int val) {
        // Preset so that any code without a case, such as 21, 85 or a negative value other than
        // -1, leaves the switch with this sentinel rather than null.
        SettingsProperties value = NOT_SUPPORTED;

        switch (val) {
            // -1 is the only negative code handled: readInt(-1) returns ALL_SETTINGS, while
            // readInt(-2) returns NOT_SUPPORTED.
            case -1:
                value = ALL_SETTINGS;
                break;
            case 0:
                value = CLIENT_MODE;
                break;
            case 1:
                value = CROSS_WfApproveOpenNetworksEnabled;
                break;
            case 2:
                value = WATCHDOG_ENABLED;
                break;
            case 3:
                value = LOG_LEVEL;
                break;
            case 4:
                value = CROSS_LOG_LEVEL;
                break;
            case 5:
                value = CP_USE_EXTERNAL_STORAGE;
                break;
            case 6:
                value = MAX_PROFILES;
                break;
            case 7:
                value = USE_ZIPPED_FILE_LOGGER;
                break;
            case 8:
                value = TURN_WIFI_ON_STARTUP;
                break;
            case 9:
                value = CONNECTIVITY_SERVER_URL;
                break;
            case 10:
                value = SOCIAL_SERVER_URL;
                break;
            case 11:
                value = CRASH_SERVER_URL;
                break;
            case 12:
                value = ENABLE_TOAST;
                break;
            case 13:
                value = DIAGNOSTIC_MODE_ENABLE;
                break;
            case 14:
                value = DIAGNOSTIC_DURATION_IN_MINUTES;
                break;
            case 15:
                value = CUR_INET_NOTIF;
                break;
            case 16:
                value = CROSS_WfAutomaticWiFiOnEnabled;
                break;
            case 17:
                value = CROSS_WfSwitchWiFiFavoriteLocation;
                break;
            case 18:
                value = CROSS_WfSwitchWiFiPluggedIn;
                break;
            case 19:
                value = CROSS_WfSwitchWiFiSuspendMinutes;
                break;
            case 20:
                value = CROSS_WfSwitchWiFiOnSuspendMinutesAuto;
                break;
            case 22:
                value = CROSS_WfSwitchWiFiOffSuspendMinutesAuto;
                break;
            case 23:
                value = CROSS_WfSPOCSettingEnabled;
                break;
            case 24:
                value = CROSS_WfBehaviorFileMaxItems;
                break;
            case 25:
                value = CROSS_WfBehaviorFileAlmostFullPercent;
                break;
            case 26:
                value = SHOW_CREDENTIAL_DIALOG;
                break;
            case 27:
                value = ENABLE_QUIT_MENU;
                break;
            case 28:
                value = SHOW_WAKEUP_WIFI_DISABLED_NOTIF;
                break;
            case 29:
                value = WEFI_ON_STARTUP;
                break;
            case 30:
                value = PLAY_SOUND;
                break;
            case 31:
                value = CROSS_WfWifiNotMovingSeconds;
                break;
            case 32:
                value = CROSS_WfWifiNotMovingMeters;
                break;
            case 33:
                value = CROSS_WfWifiSecondsAfterExhausted;
                break;
            case 34:
                value = CROSS_WfWifiMinBatteryWhileCharging;
                break;
            case 35:
                value = CROSS_WfWifiMinBatteryWhileNotCharging;
                break;
            case 36:
                value = CROSS_WfWifiMetersFromAutoOff;
                break;
            case 37:
                value = TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON;
                break;
            case 38:
                value = TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF;
                break;
            case 39:
                value = SHOW_OPEN_NETWORK_NOTIF;
                break;
            case 40:
                value = SHOW_OPN_NETWORK_NOTIF;
                break;
            case 41:
                value = SHOW_CAPTIVE_NETWORK_NOTIF;
                break;
            case 42: //UXT_CREATION_INTERVAL
                value = UXT_CREATION_INTERVAL;
                break;
            case 43: //QUIT_BUTTON_WAS_PRESSED
                value = QUIT_BUTTON_WAS_PRESSED;
                break;
            case 44: //CLEAR_NOTIFICATION_INTERVAL
                value = CLEAR_NOTIFICATION_INTERVAL;
                break;
            case 45: //CROSS_WfServerTalkAlwaysTalk
                value = CROSS_WfServerTalkAlwaysTalk;
                break;
            case 46: //CROSS_WfBehaviorMaxSeesionMinutes
                value = CROSS_WfBehaviorMaxSeesionMinutes;
                break;
            case 47: //CROSS_WfServerTalkOnLocationChange
                value = CROSS_WfServerTalkOnLocationChange;
                break;
            case 48: //CROSS_WfServerTalkOnFirstLocation
                value = CROSS_WfServerTalkOnFirstLocation;
                break;
            case 49:  //FIND_WIFI_SERVER_URL
                value = FIND_WIFI_SERVER_URL;
                break;
            case 50: //SHOW_CONNECTED_WIFI_NOTIF
                value = SHOW_CONNECTED_WIFI_NOTIF;
                break;
            case 51: //CROSS_WfServiceDetactionExtraLogs
                value = CROSS_WfServiceDetactionExtraLogs;
                break;
            case 52: //SEND_CROSS_INTERNAL_LOGS
                value = SEND_CROSS_INTERNAL_LOGS;
                break;
            case 53: //SHOW_UGM_NOTIF
                value = SHOW_UGM_NOTIF;
                break;
            case 54: //LAST_CLIENT_MODE_REQUESTED_BY_API
                value = LAST_CLIENT_MODE_REQUESTED_BY_API;
                break;
            case 55: //LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API
                value = LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API;
                break;
            case 56: //WATCHDOG_ALARM_ENABLED
                value = WATCHDOG_ALARM_ENABLED;
                break;
            case 57: //WELCOME_MESSAGE_SSIDS
                value = WELCOME_MESSAGE_SSIDS;
                break;
            case 58: //CROSS_WfWifiWorseLookupAccuracyMeters
                value = CROSS_WfWifiWorseLookupAccuracyMeters;
                break;
            case 59: //CROSS_WfWifiMarkingRadiusMeters
                value = CROSS_WfWifiMarkingRadiusMeters;
                break;
            case 60: //CROSS_WfWifiLookupRadiusMode
                value = CROSS_WfWifiLookupRadiusMode;
                break;
            case 61: //CROSS_WfWifiLookupRadiusMeters
                value = CROSS_WfWifiLookupRadiusMeters;
                break;
            case 62: //CROSS_WfWifiSupportPredefined
                value = CROSS_WfWifiSupportPredefined;
                break;
            case 63: //CROSS_WfBandwidthRssi
                value = CROSS_WfBandwidthRssi;
                break;
            case 64: //CROSS_WfWifiWorseMarkAccuracyMeters
                value = CROSS_WfWifiWorseMarkAccuracyMeters;
                break;
            case 65: //CROSS_WfWifiMaxMinutesWiFiOff
                value = CROSS_WfWifiMaxMinutesWiFiOff;
                break;
            case 66: //CROSS_WfApSelectCarrierCustomization
                value = CROSS_WfApSelectCarrierCustomization;
                break;
            case 67: //CROSS_WfApSelectCarrierProhibitedSsids
                value = CROSS_WfApSelectCarrierProhibitedSsids;
                break;
            case 68: //CROSS_WfForceTalkMinTimeSecs
                value = CROSS_WfForceTalkMinTimeSecs;
                break;
            case 69: //CROSS_MinRssiForConnecting
                value = CROSS_MinRssiForConnecting;
                break;
            case 70: //CROSS_MinRssiToRemainConnected
                value = CROSS_MinRssiToRemainConnected;
                break;
            case 71: //CROSS_WfCarrierCustomization
                value = CROSS_WfCarrierCustomization;
                break;
            case 72: //CROSS_WfCarrierCustomizationPlmn
                value = CROSS_WfCarrierCustomizationPlmn;
                break;
            case 73: //CROSS_WfCarrierCustomizationCellIdMin
                value = CROSS_WfCarrierCustomizationCellIdMin;
                break;
            case 74: //CROSS_WfCarrierCustomizationCellIdMax
                value = CROSS_WfCarrierCustomizationCellIdMax;
                break;
            case 75: //CROSS_WfServerTalkPermittedCells
                value = CROSS_WfServerTalkPermittedCells;
                break;
            case 76: //CROSS_WfNotifBehaviorRequestSent
                value = CROSS_WfNotifBehaviorRequestSent;
                break;
            case 77: //SEND_BEHAVIOR_FTP
                value = SEND_BEHAVIOR_FTP;
                break;
            case 78: //CROSS_WfUxtExternalStoragePath
                value = CROSS_WfUxtExternalStoragePath;
                break;
            case 79: //CROSS_WfNotifUxtFileUploaded
                value = CROSS_WfNotifUxtFileUploaded;
                break;
            case 80: //DEBUG_INFO_STATUS
                value = DEBUG_INFO_STATUS;
                break;
            case 81: //DEBUG_INFO_INTERVAL
                value = DEBUG_INFO_INTERVAL;
                break;
            case 82: //DEBUG_INFO_SAVE_EXT_STORAGE
                value = DEBUG_INFO_SAVE_EXT_STORAGE;
                break;
            case 83: //CROSS_WfAllowWifiControl
                value = CROSS_WfAllowWifiControl;
                break;
            // Last case; any code above 84, including 32768, keeps the NOT_SUPPORTED preset.
            case 84: //CROSS_FcnToken
                value = CROSS_FcnToken;
                break;
        }
        // Every path returns a constant, never null.
        return value;
    }

    /**
     * createFromParcel reads one int and maps it with readInt, so a value written by writeToParcel
     * comes back as the same constant. An unlisted int comes back as NOT_SUPPORTED, without the
     * fallback or logging that fromInt applies.
     */
    public static final Creator<SettingsProperties> CREATOR = new Creator<SettingsProperties>() {
        @Override
        public SettingsProperties createFromParcel(Parcel in) {
            return SettingsProperties.readInt(in.readInt());
        }

        @Override
        public SettingsProperties[] newArray(int size) {
            // Array factory required by Parcelable.Creator; every slot starts as null.
            return new SettingsProperties[size];
        }
    };

    /**
     * Public lookup for a raw code. It delegates to readInt and replaces the NOT_SUPPORTED
     * sentinel by ALL_SETTINGS, so it returns NOT_SUPPORTED for no input, not even 32768.
     */
    public static SettingsProperties fromInt(int repOrdinal) {
        SettingsProperties res = readInt(repOrdinal);
        // Traced example: fromInt(21) gets NOT_SUPPORTED from readInt, enters this branch, becomes
        // ALL_SETTINGS and logs. fromInt(3) gets LOG_LEVEL and skips the branch.
        if (res == SettingsProperties.NOT_SUPPORTED) {
            res = SettingsProperties.ALL_SETTINGS;
            // The exception is built only to pass to WeLog.ex together with the offending code; it
            // is never thrown, so fromInt still returns normally.
            WeLog.ex(new Exception("SettingsProperties unknown value"), "Value=", repOrdinal);
        }
        return res;
    }

    /**
     * The integer code written to and read from parcels; set once by the constructor.
     */
    private final int m_Value;

    /**
     * Each constant passes its code here; two constants given the same code would write the same
     * int, and readInt can return only one of them.
     */
    SettingsProperties(int val) {
        m_Value = val;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the code and ignores flags; the reader must use CREATOR, which consumes exactly
     * one int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_Value);
    }
}
