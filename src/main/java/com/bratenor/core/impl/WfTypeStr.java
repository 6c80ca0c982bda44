/*
 * Turns enum values from the networking, system, detection, cache and server-talk types into short
 * text labels, with one static method per enum type and one for booleans. Each enum method
 * switches on its argument and returns a fixed label for each listed constant; any other constant
 * gets a "?" fallback. Many methods pad their labels and fallback to one shared width, so values
 * printed one under another line up in columns. The methods keep no state and do not depend on one
 * another, so they can be called in any order. Passing null to any enum method throws
 * NullPointerException, because Java throws when it switches on a null enum reference.
 */
package com.bratenor.core.impl;

import cache.type.TCommCacheDownloadResult;

import com.bratenor.core.net.trfc.TTrafficReductionIntervals;
import com.bratenor.core.net.trfc.TTrafficReductionLimits;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TMapType;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;

import dtct.TInternalServiceDetectorResult;
import dtct.wispr.TWisprProxyValues;

import srvr.TSrvrTalkReqTrigger;

public class WfTypeStr {

    /**
     * Returns labels of different widths, from "failure" up to "traffic-reduction". Unlike the
     * methods below, it catches unlisted constants with a default branch and returns a bare "?"
     * with no padding.
     */
    public static String TCommCacheDownloadResult_(TCommCacheDownloadResult v) {
        switch (v) {
            case CCDR_SUCCESS:
                return "success";
            case CCDR_NO_UPDATE_REQUIRED:
                return "no-update";
            case CCDR_BLOCKED_BY_TRAFFIC_REDUCTION:
                return "traffic-reduction";
            case CCDR_GENERAL_FAILURE:
                return "failure";
            default:
                return "?";
        }
    }

    /**
     * Every label is exactly four characters, and the fallback "?   " is padded with three spaces
     * to match. PRG_INVISIBLE prints as "fout", so search output by the label and not by the
     * constant name.
     */
    public static String TPreferenceGroup_( TPreferenceGroup v )
    {
        switch( v )
        {
        case PRG_APPROVED:              return "aprv";
        case PRG_UNLIKELY:              return "ulik";
        case PRG_INVISIBLE:             return "fout";
        case PRG_OTHERS:                return "othr";
        case PRG_UNSET:                 return "none";
        case PRG_MAXIMUM:               return "maxm";
        }
        // The switch has no default, so a constant with no case falls out of it and reaches this
        // line.
        return "?   ";
    }
    /**
     * Uses the same four-character width as TPreferenceGroup_, and GGP_APPROVED and GGP_OTHERS
     * share that method's "aprv" and "othr" labels.
     */
    public static String TGuiGroup_( TGuiGroup v )
    {
        switch( v )
        {
        case GGP_APPROVED:              return "aprv";
        case GGP_OTHERS:                return "othr";
        case GGP_SIGN_IN:               return "sign";
        }
        return "?   ";
    }
    /**
     * The three has-profile states differ only by origin. "yes " means the origin is unknown, and
     * its trailing space keeps the four-character width used by "wefi", "extl" and the fallback.
     */
    public static String TProfileStatus_( TProfileStatus v )
    {
        switch( v )
        {
        case PFS_UNKNOWN:                               return "unkn";
        case PFS_NO_PROFILE:                            return "none";
        case PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:  return "yes ";
        case PFS_HAS_PROFILE_CREATED_BY_WEFI:           return "wefi";
        case PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI:       return "extl";
        }
        return "?   ";
    }
    /**
     * Only two constants have cases: UPRF_BLACKLIST prints as "deny" and UPRF_NONE as "none". Any
     * other value gets the padded four-character fallback.
     */
    public static String TUserPreference_( TUserPreference v )
    {
        switch( v )
        {
        case UPRF_BLACKLIST:      return "deny";
        case UPRF_NONE:           return "none";
        }
        return "?   ";
    }
    /**
     * All labels are four characters wide. For example, APA_MY_MOBILE_HOTSPOT becomes "mobl" and
     * APA_HOME_OR_FRIEND becomes "home".
     */
    public static String TAffinity_( TAffinity v )
    {
        switch( v )
        {
        case APA_HOME_OR_FRIEND:       return "home";
        case APA_NONE:                 return "none";
        case APA_WORKPLACE:            return "work";
        case APA_MY_MOBILE_HOTSPOT:    return "mobl";
        case APA_LOCAL_OTHER:          return "othr";
        }
        return "?   ";
    }
    /**
     * Four-character labels. CLT_UNKNOWN prints as "unkn", which is different from the "?   "
     * returned for a constant with no case.
     */
    public static String TCaptiveLoginType_( TCaptiveLoginType v )
    {
        switch( v )
        {
        case CLT_ACCEPT_TERMS:          return "acpt";
        case CLT_CREDENTIALS:           return "cred";
        case CLT_FORM:                  return "form";
        case CLT_UNKNOWN:               return "unkn";
        }
        return "?   ";
    }
    /**
     * Two beacon kinds map to four-character labels. The constant name is spelled as the enum
     * declares it.
     */
    public static String TBeaconType_( TBeaconType v )
    {
        switch( v )
        {
        case WF_BEACON_INFRASTRUCTRE:   return "infr";
        case WF_BEACON_AD_HOC:          return "adhc";
        }
        return "?   ";
    }
    /**
     * The width is five characters, set by "plain", "unkwn" and "WPA2e". Shorter names are padded
     * on the right: "WEP" gets two spaces, "WPA" two and "WPA2" one.
     */
    public static String TEncMode_( TEncMode v )
    {
        switch( v )
        {
        case ENC_NONE:                 return "plain";
        case ENC_UNKNOWN:              return "unkwn";
        case ENC_WEP:                  return "WEP  ";
        case ENC_WPA:                  return "WPA  ";
        case ENC_WPA2:                 return "WPA2 ";
        case ENC_WPA2_ENTERPRISE:      return "WPA2e";
        }
        return "?    ";
    }
    /**
     * Every label is nine characters. Short words are padded on the right, so "captive" (7) gets
     * two spaces. Long states are abbreviated, so WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED becomes
     * "cptvError".
     */
    public static String TServiceDetectorResult_( TServiceDetectorResult v )
    {
        switch( v )
        {
            case WF_SERVICE_CAPTIVE:                            return "captive  ";
            case WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED:          return "cptvError";
            case WF_SERVICE_INTERNET:                           return "internet ";
            case WF_SERVICE_NO_INTERNET:                        return "noInternt";
            case WF_SERVICE_CANCELED:                           return "canceled ";
            case WF_SERVICE_WISPR_NEED_CREDENTIALS:             return "needCreds";
            case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:return "needsUser";
            case WF_SERVICE_WISPR_LOGIN_REJECTED:               return "rejected ";
            case WF_SERVICE_WISPR_SERVER_ERROR:                 return "srvrError";
            case WF_SERVICE_NOT_TESTED:                         return "notTested";
        }
        return "?        ";
    }
    /**
     * The width is eleven characters, set by "proxyExists". For example, "default" (7) is padded
     * with four spaces and the fallback "?" with ten.
     */
    public static String TWisprProxyValues_( TWisprProxyValues v )
    {
        switch( v )
        {
            case WSP_DEFAULT:                return "default    ";
            case WSP_NO_PROXY:               return "noProxy    ";
            case WSP_PROXY_EXISTS:           return "proxyExists";
        }
        return "?          ";
    }
    /**
     * Nine-character labels. Several match TServiceDetectorResult_ ("captive  ", "internet ",
     * "needCreds", "rejected ", "srvrError"), but the no-internet state prints as "no_inet  " here
     * and as "noInternt" there.
     */
    public static String TInternalServiceDetectorResult_( TInternalServiceDetectorResult v )
    {
        switch( v )
        {
            case ISDR_CAPTIVE:                            return "captive  ";
            case ISDR_INTERNET:                           return "internet ";
            case ISDR_NO_INTERNET:                        return "no_inet  ";
            case ISDR_CANCELED:                           return "canceled ";
            case ISDR_UNDETERMINED:                       return "undetrmnd";
            case ISDR_WISPR_LOGIN_REJECTED:               return "rejected ";
            case ISDR_WISPR_NEED_CREDENTIALS:             return "needCreds";
            case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:return "needsUser";
            case ISDR_WISPR_SERVER_ERROR:                 return "srvrError";
            case ISDR_RESULT_UNAVAILABLE_YET:             return "unvailYet";
            case ISDR_NO_RESPONSE_FROM_ANY_TESTER:        return "no-resp  ";
            case ISDR_ACCEPT_TERMS_FAILED:                return "accptFail";
            case ISDR_HTML_LOGIN_FAILED:                  return "loginFail";
        }
        return "?        ";
    }

    /**
     * Four-character labels. "mml" is the only one short enough to need a trailing space.
     */
    public static String TMapType_(TMapType v)
    {
        switch( v )
        {
            case MPT_AUTO_MAP:                     return "auto";
            case MPT_AUTO_MAP_BY_LBS_CLASSIFICATION: return "albs";
            case MPT_CELL_LOCATION:                return "cell";
            case MPT_GPS_BACKBONE:                 return "gpsb";
            case MPT_LBS_CLASSIFICATION:           return "mlbs";
            case MPT_MML:                          return "mml ";
            case MPT_NOT_MAPPED:                   return "none";
            case MPT_PARTNER:                      return "prtr";
            case MPT_USE_RSPECIFIED_ADDRESS:       return "addr";
        }

        return "?   ";
    }

    /**
     * Three-character labels, with the fallback padded to "?  " to match "bat" and "ext".
     */
    public static String TPowerSupply_( TPowerSupply v )
    {
        switch( v )
        {
        case PWS_DEVICE_BATTERY:    return "bat";
        case PWS_EXTERNAL_SOURCE:   return "ext";
        }
        return "?  ";
    }

    /**
     * "on" gets one trailing space so that it is as wide as "off" and the padded fallback.
     */
    public static String TScreenState_( TScreenState v )
    {
        switch( v )
        {
        case SST_SCREEN_OFF: return "off";
        case SST_SCREEN_ON: return "on ";
        }
        return "?  ";
    }

    /**
     * No padding here: the labels are six and eight characters wide, and the fallback is a bare
     * "?".
     */
    public static String TScreenLock_( TScreenLock v )
    {
        switch( v )
        {
            case SLK_SCREEN_LOCKED: return "locked";
            case SLK_SCREEN_UNLOCKED: return "unlocked";
        }
        return "?";
    }

    /**
     * Uses the same "off", "on " and "?  " labels as TWiFiCardState_, so the cell and Wi-Fi card
     * states print with the same width.
     */
    public static String TCellCardState_( TCellCardState v )
    {
        switch( v )
        {
        case CCS_SWITCHED_OFF:  return "off";
        case CCS_SWITCHED_ON:   return "on ";
        }
        return "?  ";
    }

    /**
     * Labels have no fixed width, and "not charging" contains a space. BCH_UNKNOWN prints as
     * "unknown", which is different from the "?" fallback.
     */
    public static String TBatteryChargingState_( TBatteryChargingState v )
    {
            switch( v )
            {
                case BCH_CHARGING:      return "charging";
                case BCH_NOT_CHARGING:  return "not charging";
                case BCH_UNKNOWN:       return "unknown";
            }

        return "?";
    }

    /**
     * Unpadded labels. WCM_AUTOMATIC is shortened to "auto", while the other modes print their
     * full words.
     */
    public static String TConnMode_( TConnMode v )
    {
            switch( v )
            {
                case WCM_AUTOMATIC:     return "auto";
                case WCM_MANUAL:        return "manual";
                case WCM_MONITOR_MODE:  return "monitor";
            }
        return "?";
    }

    /**
     * Gives the Wi-Fi card the same three-character labels as TCellCardState_ gives the cell card.
     */
    public static String TWiFiCardState_( TWiFiCardState v )
    {
        switch( v )
        {
        case WCD_SWITCHED_OFF:  return "off";
        case WCD_SWITCHED_ON:   return "on ";
        }
        return "?  ";
    }
    
    /**
     * Every label is twelve characters. For example, "unknown" (7) is padded with five spaces, and
     * "roamInterntl" and "roamNational" are shortened to fit exactly.
     */
    public static String TCellNetworkType_( TCellNetworkType v )
    {
        switch( v )
        {
        case CNT_HOME_NETWORK:            return "home_network";
        case CNT_ROAMING_INTERNATIONAL:   return "roamInterntl";
        case CNT_ROAMING_NATIONAL:        return "roamNational";
        case CNT_ROAMING_UNKNOWN_TYPE:    return "roamUnknown ";
        case CNT_UNKNOWN:                 return "unknown     ";
        }
        return "?           ";
    }

    /**
     * Eight characters wide: "airplane" sets the width, and "normal" and "?" are padded with
     * spaces to reach it.
     */
    public static String TDeviceOperationMode_( TDeviceOperationMode v )
    {
        switch( v )
        {
        case DOM_AIRPLANE_MODE:   return "airplane";
        case DOM_NORMAL_MODE:   return "normal  ";
        }
        return "?       ";
    }

    /**
     * Unpadded labels. INM_REGULAR prints as "normal" and INM_AUTO_RESTART as "restart".
     */
    public static String TInitMode_( TInitMode v )
    {
        switch( v )
        {
        case INM_FIRST_RUN_AFTER_INSTALL:    return "first after installation";
        case INM_REGULAR: return "normal";
        case INM_AUTO_RESTART: return "restart";
        }
        return "?";
    }
    /**
     * Every label is nineteen characters, set by "PEAPv0_EAP_MSCHAPv2". Shorter labels are padded
     * with underscores, but the fallback is "?" followed by eighteen spaces.
     */
    public static String TWpaAuthType_( TWpaAuthType v )
    {
        switch( v )
        {
        case WAT_PEAPv0_EAP_MSCHAPv2:      return "PEAPv0_EAP_MSCHAPv2";
        case WAT_EAP_TTLS:                 return "EAP_TTLS___________";
        case WAT_EAP_SIM:                  return "EAP_SIM____________";
        case WAT_DONT_CONNECT:             return "Do_not_connect_____";
        }
        return "?                  ";
    }
    /**
     * The method name does not match its parameter type TOpnOperatorType. Labels are five
     * characters, and the fallback fills that width with five question marks instead of spaces.
     */
    public static String TOperatorType_( TOpnOperatorType v )
    {
        switch( v )
        {
        case OPN_COMPETITOR:                             return "compt";
        case OPN_CORPORATE:                              return "corpr";
        case OPN_OPERATOR:                               return "oprtr";
        case OPN_PARTNER:                                return "prtnr";
        case OPN_NONE:                                   return "none ";
        case OPN_NATIONAL_ROAMING:                       return "natio";
        case OPN_INTERNATIONAL_ROAMING:                  return "inter";
        case OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:         return "cngst";
                
        }
        return "?????";
    }
    /**
     * Cell limits end in "-c" and Wi-Fi limits in "-w". Packet limits print as "server" and
     * behaviour limits as "behave", without padding.
     */
    public static String TTrafficReductionLimits_( TTrafficReductionLimits v )
    {
        switch( v )
        {
        case TRL_PACKET_LIMIT_CELL:     return "server-c";
        case TRL_CACHE_FILE_LIMIT_CELL: return "cache-c";
        case TRL_BEHAVIOR_LIMIT_CELL:   return "behave-c";
        case TRL_PACKET_LIMIT_WIFI:     return "server-w";
        case TRL_CACHE_FILE_LIMIT_WIFI: return "cache-w";
        }
        return "?";
    }
    /**
     * Every label starts with "i-". Bandwidth intervals end in "-c", "-w" or "-ap", and the server
     * intervals print "srvr" with "max" or "min" plus a time or location part. Widths are not
     * aligned.
     */
    public static String TTrafficReductionIntervals_( TTrafficReductionIntervals v )
    {
        switch( v )
        {
            case TRI_BW_INTERVAL_CELL:          return "i-bw-c";
            case TRI_BW_INTERVAL_WIFI:          return "i-bw-w";
            case TRI_BW_INTERVAL_AP:            return "i-bw-ap";
            case TRI_BEHAVIOR_INTERVAL_CELL:    return "i-bhv-c";

            case TRI_SRVR_INTERVAL_MAX_LOCATION:  return "i-srvr-max-loc";
            case TRI_SRVR_INTERVAL_MAX_TIME_CELL: return "i-srvr-max-t-c";
            case TRI_SRVR_INTERVAL_MAX_TIME_WIFI: return "i-srvr-max-t-w";
            case TRI_SRVR_INTERVAL_MIN_TIME:      return "i-srvr-min-t";
        }
        return "?";
    }
    /**
     * Returns readable phrases of up to 47 characters, with no padding. Both groups of cases,
     * including the one after the blank lines, belong to the same switch.
     */
    public static String TNotifClickType_( TNotifClickType v )
    {
        switch( v )
        {
            case NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED:return "captive while cell connected";
            case NCT_CONNECTED_TO_CELLULAR:                 return "cell connected";
            case NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED: return "captive while not connected";
            case NCT_CONNECTED_TO_WIFI_WITH_INTERNET:       return "wifi with internet";
            case NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET:return "manual captive, no inet";
            case NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET:return "manual open, no inet";
            case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED:return "manual wispr, has creds but general failure";
            case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS:return "manual wispr, no creds";
            case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS:return "manual wispr, wrong creds";
            case NCT_NOT_CONNECTED:                         return "not connected";
            case NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED:      return "open while cell connected";
            case NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED:       return "open while not connected";
            case NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED:             return "OPN while cell connected";
            case NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED:              return "OPN while not connected";
            case NCT_SPOC_WHILE_CELL_CONNECTED:             return "SPOC while cell connected";
            case NCT_SPOC_WHILE_NOT_CONNECTED:              return "SPOC while not connected";
            case NCT_UGM:                                   return "UGM";
            case NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED:       return "wakeup off while cell connected";
            case NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET:       return "wakeup off while no inet";
            case NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED:       return "wakeup off while wifi connected";
            case NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED:return "wrong creds while cell connected";
            case NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED: return "wrong creds while not connected";


            case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED:return "accept terms while cell connected";
            case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED: return "accept terms while not connected";
            case NCT_AUTO_UPDATE:                           return "auto update";
            case NCT_CONNECTED_TO_WIMAX:                    return "connected to wimax";
            case NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED:return "connecting to wifi while cell connected";
            case NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED:return "connecting to wifi while not connected";
            case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED:return "SPOC popup connect pressed while cell connected";
            case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED:return "SPOC popup connect pressed while not connected";
            case NCT_SPOC_POPUP_DISPLAYED:                  return "SPOC popup displayed";
        }
        return "?";
    }

    /**
     * Three characters wide. The allowed and not-allowed marks are centred between spaces, as " V
     * " and " X ", and "n/a" and " ? " keep the same width.
     */
    public static String TUgmStatus_(TUgmStatus v)
    {
        switch( v )
        {
            case UGMS_ALLOWED:     return " V ";
            case UGMS_NOT_ALLOWED: return " X ";
            case UGMS_UNKNOWN_YET: return "n/a";
        }
        return " ? ";
    }

    /**
     * Sentence-case phrases with no padding. Labels do not always echo the constant name:
     * FAILURE_HANDLER prints as "Schedule timeout" and NEW_LOCATION as "New Location (force)".
     */
    public static String TSrvrTalkReqTrigger_( TSrvrTalkReqTrigger v )
    {
        switch(v)
        {
            case BEHAVIOR_LIMIT:        return "Behavior limit";
            case COMMCACHE_CHANGE:      return "Commcache change";
            case CONNECTION_CHANGE:     return "Connection change";

            case FAILURE_HANDLER:       return "Schedule timeout";
            case FIRST_LOCATION_FORCE:       return "First location (force)";
            case FORCE_TALK:            return "Force talk";

            case HESSIAN_RESPONSE:      return "Hessian response";
            case INFO_INITILIZED:       return "Info initilized";
            case INTERNET_TEST_RESULT:  return "Internet test result";

            case PLATFORM_DECISION:     return "Platform decision";
            case PREFERENCE:            return "Preference";
            case SCAN:                  return "Scan";
            case TIMER:                 return "Timer";
            case SCREEN_STATE:          return "Screen State";
            case NEW_LOCATION:          return "New Location (force)";

        }
        return "???";
    }

    /**
     * Upper-case labels of four to six characters. OBS_WEFI_REPORTED becomes "WEFI-R", and an
     * unlisted constant gives "???".
     */
    public static String TWeFiOpnBypassStatus_( TWeFiOpnBypassStatus v )
    {
        switch( v )
        {
            case OBS_NONE:          return "NONE";
            case OBS_USER:          return "USER";
            case OBS_WEFI:          return "WEFI";
            case OBS_WEFI_REPORTED: return "WEFI-R";
        }
        return "???";
    }



    /**
     * One-character flag: true prints as "V" and false as "-".
     */
    public static String boolean_( boolean b ) {
        return b ? "V" : "-";
    }

}
