/*
 * Turns the project's enum values, and a few raw integer codes, into short text labels. Each enum
 * method is a switch that picks one fixed string per constant, with a default label for any
 * constant that has no case. The int and byte overloads first convert through the enum's
 * FromIntToEnum and turn its WfException into a fallback string instead of throwing. The class has
 * no fields, so results depend only on the argument. The default label differs by method
 * ("unsupported", "unknown value" or "?"), so callers that test for an unmapped value must check
 * which one applies.
 */
package com.bratenor.types.util;

import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.hes.TSessType;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.types.hes.TWimaxState;
import com.bratenor.util.lang.xcpt.WfException;

public class WfEnumToString
{
	/**
	 * Switching on a null aType throws NullPointerException, as it does in every enum switch in
	 * this class. A TCandidateType constant with no case here falls to default and yields
	 * "unsupported" rather than an error.
	 */
	public static String CandidateTypeStr (TCandidateType aType)
	{
		// Declared final with no initial value, so the compiler's definite-assignment check forces
		// every case, default included, to set it exactly once before the return.
		final String str;

		switch (aType)
		{
			case CND_CELL: str = "cell"; break;
			case CND_WIFI: str = "wifi"; break;
			case CND_OTHER: str = "other"; break;
			case CND_UNKNOWN: str = "unknown"; break;

			default:
				str = "unsupported"; break;
		}

		return str;
	}
	
	/**
	 * Byte overload for callers holding the raw code; it never throws on a bad code, unlike
	 * TInetState.FromIntToEnum.
	 */
	public static String InetStateStr (byte aType)
	{
		// Preset fallback, kept only when the conversion below fails; for example, if 99 is
		// rejected the result is "Unknown(99)".
		String tmp = "Unknown(" + aType + ")";

        try
        {
            // The byte is sign-extended to int, so a stored 0xFF arrives as -1. If FromIntToEnum
            // throws, the empty catch leaves tmp at its fallback value.
            tmp = WfEnumToString.InetStateStr(TInetState.FromIntToEnum(aType));
        }
        catch (WfException e)
        {
        }
        return tmp;
	}
	
	/**
	 * Unlike the other enum methods, this appends the constant's numeric id in parentheses, so the
	 * output looks like "inet avail(" + id + ")".
	 */
	public static String InetStateStr (TInetState aType)
	{
		StringBuilder lSb = new StringBuilder();
	    
		switch (aType)
		{
			case INS_UNKNOWN: lSb.append("unknown"); break;
			
			case INS_INET_AVAILABLE: lSb.append("inet avail"); break;
			case INS_INET_UNAVAILABLE_NO_CAPTIVE: lSb.append("inet unavail no cptv"); break;
			case INS_INET_UNAVAILABLE_CAPTIVE: lSb.append("inet unavail cptv"); break;
				
			case INS_INET_OLD_NETWORK_ID_CHANGED: lSb.append("old network id changed"); break;
			case INS_INET_OLD_INTERNET_WAS_CANCELED: lSb.append("old internet was canceled"); break;
				
			case INS_INET_AVAILABLE_CAPTIVE_BY_WEFI: lSb.append("inet avail cptv by wefi"); break;
			case INS_INET_AVAILABLE_CAPTIVE_BY_USER: lSb.append("inet avail cptv by user"); break;
			case INS_INET_UNAVAILABLE_CAPTIVE_WEFI_FAILED: lSb.append("inet unavail cptv wefi failed"); break;
			case INS_INET_UNAVAILABLE_CAPTIVE_BYPASS: lSb.append("inet unavail cptv before bypass"); break;
			case INS_INET_UNAVAILABLE_CAPTIVE_USER_BYPASS_WEFI_FAILED: lSb.append("inet unavailable captive user bypass wefi failed"); break;
			case INS_INET_UNAVAILABLE_CAPTIVE_BY_WEFI: lSb.append("inet unavailable captive by wefi"); break;
			
			default: lSb.append("unsupported"); break;
		}
	    
		// The id suffix is added after the switch, so it appears even on the "unsupported"
		// default. That keeps an unmapped constant identifiable in the output.
		lSb.append("(");
		lSb.append(aType.FromEnumToInt());
		lSb.append(")");
		
		return lSb.toString();
	}	

	/**
	 * Maps only the three connection modes. Any other TConnMode constant gets "unsupported".
	 */
	public static String ConnModeStr (TConnMode aType)
	{
		String lStr;

		switch (aType)
		{
			case WCM_AUTOMATIC: lStr = "automatic"; break;
			case WCM_MANUAL: lStr = "manual"; break;
			case WCM_MONITOR_MODE: lStr = "monitor mode"; break;

			default:
				lStr = "unsupported"; break;
		}

		return lStr;
	}
	
	/**
	 * Gives one-word tags for who or what chose the mode. An unmapped reason yields "?" rather
	 * than "unsupported".
	 */
	public static String ConnModeReasonStr (TConnModeReason aType)
	{
		String lStr;

		switch (aType)
		{
			case CMR_BY_BUILD: lStr = "build"; break;
			case CMR_DECIDED_BY_SERVER: lStr = "server"; break;
			case CMR_DECIDED_BY_USER: lStr = "user"; break;
			case CMR_EXTERNAL_CONN_MGR: lStr = "ext-mgr"; break;
			case CMR_MULTIPLE_WEFI_INSTANCES: lStr = "multiple"; break;

			default:
				lStr = "?"; break;
		}

		return lStr;
	}
	
	/**
	 * Keeps WST_UNKNOWN ("unknown") apart from a constant with no case ("unsupported").
	 */
	public static String WiFiStateTypeStr (TWiFiStateType aType)
	{
		String str;

		switch (aType)
		{
			case WST_WIFI_ON: str = "on"; break;
			case WST_WIFI_OFF: str = "off"; break;
			case WST_UNKNOWN: str = "unknown"; break;

			default:
				str = "unsupported"; break;
		}

		return str;
	}
	
	/**
	 * The plain around/not-around states print as "true"/"false". The two 2-minute variants reuse
	 * those words and add a time note.
	 */
	public static String WiFiAroundTypeStr (TWiFiAroundType aType)
	{
		String str;

		switch (aType)
		{
			case WAT_WIFI_AROUND: str = "true"; break;
			case WAT_NO_WIFI_AROUND: str = "false"; break;
			case WAT_UNKNOWN: str = "unknown"; break;
			case WAT_WIFI_AROUND_2_MIN: str = "true, 2 minutes ago"; break;
			case WAT_NO_WIFI_AROUND_2_MIN: str = "false,2 minutes ago"; break;
			
			default:
				str = "unsupported"; break;
		}

		return str;
	}
	
	/**
	 * CNT_NONE prints "none", while a constant with no case prints "unknown value", so the two
	 * stay distinguishable.
	 */
	public static String ConnTypeStr (TConnType aType)
	{
		String strCT;

		switch (aType)
		{
			case CNT_WIFI: strCT = "wifi"; break;
			case CNT_CELL: strCT = "cell"; break;
			case CNT_WIMAX: strCT = "wimax"; break;
			case CNT_LAN: strCT = "lan"; break;
			case CNT_NONE: strCT = "none"; break;

			default:
				strCT = "unknown value"; break;
		}

		return strCT;
	}
	
	/**
	 * The labels are cut to a few letters ("disabl", "enabl", "nosup"), keeping them short and
	 * similar in width.
	 */
	public static String WimaxStateStr (TWimaxState aType)
	{
		String strCT;

		switch (aType)
		{
			case WMS_NONE: strCT = "none"; break;
			case WMS_WIMAX_DISABLED: strCT = "disabl"; break;
			case WMS_WIMAX_ENABLED: strCT = "enabl"; break;
			case WMS_WIMAX_NOT_SUPPORTED: strCT = "nosup"; break;

			default:
				strCT = "unknown value"; break;
		}

		return strCT;
	}
	
	/**
	 * CTC_UNKNOWN prints "unknwn" and the default prints "unknown value", so an unknown technology
	 * can be told apart from an unmapped constant.
	 */
	public static String CellTechStr (TCellTech aType)
	{
		String strCT;

		switch (aType)
		{
			case CTC_UNKNOWN: strCT = "unknwn"; break;
			case CTC_GSM: strCT = "gsm"; break;
			case CTC_CDMA: strCT = "cdma"; break;

			default:
				strCT = "unknown value"; break;
		}

		return strCT;
	}
	
	/**
	 * Labels are grouped by family: manual/external, monitor variants with their deciding source,
	 * automatic variants, not-running, iOS app states and lost traffic. An unmapped constant
	 * yields "unknown value".
	 */
	public static String SessTypeStr(TSessType aSessType)
	{
		final String str;

		switch (aSessType)
		{
			case TST_MANUAL:
				str = "manual"; break;
			case TST_NOT_DECIDED_BY_WEFI:
				str = "external"; break;

			case TST_MONITOR_MODE:
				str = "monitor-by-build"; break;
			case TST_MONITOR_DECIDED_BY_SERVER:
				str = "monitor-by-server"; break;
			case TST_MONITOR_DECIDED_BY_USER:
				str = "monitor-by-user"; break;
			case TST_MONITOR_EXTERNAL_CONN_MGR:
				str = "monitor-ext-conn-mgr"; break;
			case TST_MONITOR_MULTIPLER_WEFI_INSTANCES:
				str = "monitor-mul-instances"; break;

			case TST_AUTOMATIC:
				str = "automatic-by-build"; break;
			case TST_AUTOMATIC_DECIDED_BY_SERVER:
				str = "auto-by-server"; break;
			case TST_AUTOMATIC_DECIDED_BY_USER:
				str = "auto-by-user"; break;
				
			case TST_NO_RUNNING:
				str = "not-running"; break;
				
			case TST_IOS_APP_STATE_UNKNOWN:
				str = "ios-app-state-unknown"; break;
			case TST_IOS_APP_STATE_FG:
				str = "ios-app-state-fg"; break;
			case TST_IOS_APP_STATE_BG:
				str = "ios-app_state-bg"; break;
			case TST_LOST_TRAFFIC:
				str = "lost-traffic"; break;
			default:
				str = "unknown value"; break;
		}

		return str;
	}
	
	/**
	 * Int entry point for session types. It catches the WfException from TSessType.FromIntToEnum,
	 * so a caller always gets a string back.
	 */
	public static String SessTypeIntStr (int aType)
	{
		String str;

		try
		{
			str = SessTypeStr(TSessType.FromIntToEnum(aType));
		}
		catch (WfException e)
		{
			// The rejected number is not included here, unlike the failure path in RecTypeIntStr.
			str = "bad session type";
		}
		return str;
	}
	
	/**
	 * Some labels differ in wording from their constant names, such as RTP_FILE_LIMIT_* printing
	 * as "event limit". Search by constant name, not by label text, when tracing log output back
	 * to a case.
	 */
	public static String RecTypeStr (TRecType aType)
	{
		final String str;

		switch (aType)
		{
			case RTP_CELL_MEASUREMENT: str = "cell measurement"; break;
			case RTP_CELL_EJECT: str = "cell eject"; break;
			case RTP_CELL_INSERT: str = "cell insert"; break;
			
			case RTP_DEVICE_SHUTDOWN: str = "device shutdown"; break;
			case RTP_ENTER_HIBERNATE: str = "enter hibernate"; break;
			case RTP_FILE_LIMIT_EXCEEDED: str = "event limit exceed"; break;
			case RTP_FILE_LIMIT_RECOVERED: str = "event limit recover"; break;
			case RTP_FAIL_INTERNET: str = "internet failure"; break;
			case RTP_PREMIUM_LOGIN_FAILURE: str = "premium login failure"; break;
			case RTP_PREMIUM_LOGIN_SUCCESS: str = "premium login success"; break;
			case RTP_RETURN_FROM_HIBERNATE: str = "return from hibernate"; break;
			case RTP_WEFI_CRASH: str = "WeFi crash"; break;
			case RTP_WEFI_SHUTDOWN: str = "WeFi shutdown"; break;
			case RTP_WEFI_START: str = "WeFi start"; break;
			case RTP_VERSION_UPDATE: str = "version update"; break;
			case RTP_WIFI_DISABLED: str = "wi-fi disabled"; break;
			case RTP_WIFI_ENABLED: str = "wi-fi enabled"; break;
			case RTP_WIFI_MEASUREMENT: str = "wi-fi measurement"; break;
			case RTP_CELL_MEASUREMENT_SCREEN_OFF: str = "cell measurement - screen off"; break;
			
			case RTP_ENTER_AIRPLANE_MODE: str = "enter airplane mode"; break;
			case RTP_EXIT_AIRPLANE_MODE: str = "exit airplane mode"; break;
			// The label for this obsolete constant names RTP_CLIENT_UGM_SELECTION as its
			// replacement. That way the old and new UGM records stay distinct ("ugm selection" is
			// used by the replacement).
			case RTP_UGM_CATEGORY_SELECTION_OBSOLETE_DONT_USE: str = "ugm selection (obsolete, replaced by RTP_CLIENT_UGM_SELECTION)"; break;
			case RTP_USER_FAVORITE_SPOT_POPUP: str = "favorite popup"; break;
			case RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_OFF: str = "attempt wifi off"; break;
			case RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_ON: str = "attempt wifi on"; break;
			case RTP_FAILED_TO_CONNECT_TO_OPN: str = "opn connect fail"; break;
			case RTP_NOTIFICATION_CLICKED: str = "notification clicked"; break;
			case RTP_SUCCESSFUL_LOGIN_TO_OPN: str = "opn login success"; break;
			case RTP_TRAFFIC_LIMIT_EXCEEDED: str = "traffic limit exceeded"; break;
			case RTP_WIFI_PROFILE_CREATED: str = "profile created"; break;
			case RTP_WIFI_PROFILE_REMOVED: str = "profile removed"; break;
			case RTP_WIMAX_MEASUREMENT: str = "wimax measurement"; break;
			case RTP_OTHER_CONNECTION_MEASUREMENT: str = "other conn measurement"; break;
			case RTP_NO_CONNECTION_MEASUREMENT: str = "no-conn measurement"; break;
			case RTP_CLIENT_UGM_SELECTION: str = "ugm selection"; break;
			case RTP_SETTING_CHANGED: str = "setting item changed"; break;
			case RTP_UXT_MEASUREMENTS_DELETED: str = "uxt measurement deleted"; break;
			case RTP_APPROACH_FLOODGATE_LIMIT: str = "approach floodgate limit"; break;

			default:
				str = "unknown value"; break;
		}

		return str;
	}


	/**
	 * Int entry point for record types. Unlike SessTypeIntStr, the failure text keeps the rejected
	 * code.
	 */
	public static String RecTypeIntStr (int aType)
	{
		String str;

		try
		{
			str = RecTypeStr(TRecType.FromIntToEnum(aType));
		}
		catch (WfException e)
		{
			str = "bad record type";
			// Appends the rejected code in parentheses; for example, if 999 is rejected the result
			// is "bad record type(999)".
			str = new StringBuilder(str).append("(").append(aType).append(")").toString();
		}

		return str;
	}

	/**
	 * Each notification case maps to a short phrase of the form "<what is offered> while
	 * <connection state>". Any constant with no case yields "?".
	 */
	public static String NotifClickTypeStr (TNotifClickType aType)
	{
		String lStrCT;

		switch (aType)
		{
			case NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED: lStrCT = "wrong creds while cell connected"; break;
			case NCT_CONNECTED_TO_WIFI_WITH_INTERNET: lStrCT = "wifi with internet"; break;
			case NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET: lStrCT = "manual captive, no inet"; break;
			case NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET: lStrCT = "manual open, no inet"; break;
			case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS: lStrCT = "manual wispr, no creds"; break;
			case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS: lStrCT = "manual wispr, wrong creds"; break;
			case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED: lStrCT = "manual wispr, has creds but general failure"; break;
			case NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED: lStrCT = "open while not connected"; break;
			case NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED: lStrCT = "OPN while cell connected"; break;
			case NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED: lStrCT = "wakeup off while cell connected"; break;
			case NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED: lStrCT = "open while cell connected"; break;
			case NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED: lStrCT = "captive while cell connected"; break;
			case NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED: lStrCT = "wrong creds while not connected"; break;
			case NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED: lStrCT = "captive while not connected"; break;
			case NCT_NOT_CONNECTED: lStrCT = "not connected"; break;
			case NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED: lStrCT = "OPN while not connected"; break;
			case NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED: lStrCT = "wakeup off while wifi connected"; break;
			case NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET: lStrCT = "wakeup off while no inet"; break;
			case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED: lStrCT = "accept terms while not connected"; break;
			case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED: lStrCT = "accept terms while cell connected"; break;
			case NCT_CONNECTED_TO_CELLULAR: lStrCT = "cell connected"; break;
			case NCT_AUTO_UPDATE: lStrCT = "auto update"; break;
			case NCT_SPOC_WHILE_CELL_CONNECTED: lStrCT = "SPOC while cell connected"; break;
			case NCT_SPOC_WHILE_NOT_CONNECTED: lStrCT = "SPOC while not connected"; break;
			case NCT_UGM: lStrCT = "UGM"; break;
			case NCT_CONNECTED_TO_WIMAX: lStrCT = "connected to wimax"; break;
			case NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED: lStrCT = "connecting to wifi while cell connected"; break;
			case NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED: lStrCT = "connecting to wifi while not connected"; break;
			case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED: lStrCT = "SPOC popup connect pressed while cell connected"; break;
			case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED: lStrCT = "SPOC popup connect pressed while not connected"; break;
			case NCT_SPOC_POPUP_DISPLAYED: lStrCT = "SPOC popup displayed"; break;

			default:
				lStrCT = "?"; break;
		}

		return lStrCT;
	}
	
	
	/**
	 * Covers device, user, network and lifecycle causes, plus DSR_NO_REASON as an explicit "no
	 * reason". That value differs from DSR_UNKNOWN ("unknown") and from the "?" default.
	 */
	public static String DisconnectReasonStr (TDisconnectReason aType)
	{
		String str;

		switch (aType)
		{
			case DSR_UNKNOWN: str = "unknown"; break;
			case DSR_FOUND_BETTER_QUALITY: str = "found better quality"; break;
			case DSR_SERVICE_DEGRADATION: str = "service degradataion"; break;
			case DSR_MANUAL_DISCONNECT: str = "manual diconnect"; break;
			case DSR_SCREEN_TURNED_ON: str = "screen on"; break;
			case DSR_SCREEN_TURNED_OFF: str = "screen off"; break;
			case DSR_WIFI_DISABLED: str = "wifi disabled"; break;
			case DSR_MANUAL_CONNECT_TO_ANOTHER: str = "manual connect another"; break;
			case DSR_AP_NETWORK_DISCONNECT: str = "AP network disconnect"; break;
			case DSR_FULL_HOUR_ELAPSED: str = "full hour"; break;
			case DSR_IOS_BG_TO_FG: str = "ios bg to fg"; break;
			case DSR_IOS_FG_TO_BG: str = "ios fg to bg"; break;
			case DSR_BAD_INTERNET_RESULT: str = "bad inet"; break;
			case DSR_CELL_DATA_DISABLED: str = "data disabled"; break;
			case DSR_CELL_PROVIDER_AND_ROAMING_TYPE_CHANGED: str = "data roaming"; break;
			case DSR_CELL_PROVIDER_CHANGED: str = "data provider"; break;
			case DSR_LOW_SIGNAL: str = "low signal"; break;
			case DSR_WEFI_SHUTDOWN: str = "wefi shutdown"; break;
			case DSR_AIRPLANE_MODE: str = "airplane mode"; break;
            case DSR_WIFI_CAPTIVE_BYPASS_BY_WEFI: str = "captive bypass by wefi"; break;
            case DSR_WIFI_CAPTIVE_BYPASS_BY_USER: str = "captive bypass by user"; break;

            case DSR_NO_REASON: str = "no reason"; break;

			default:
				str = "?"; break;
		}

		return str;
	}
	

	/**
	 * Labels are abbreviated forms of the server-talk stage, such as "accs", "reg" and "tplgy".
	 * STS_UNKNOWN gives "unknown", while an unmapped constant gives "?".
	 */
	public static String ServerTalkStatusStr (TServerTalkStatus aStatus)
	{
		String str;

		switch (aStatus)
		{
			case STS_NOT_STARTED_YET: str = "not yet"; break;
			case STS_STARTED_NO_RESPONSE_YET: str = "no resp"; break;
			case STS_ACCESS_RECEIVED: str = "accs"; break;
			case STS_REGISTRATION_RECEIVED: str = "reg"; break;
			case STS_CONNECT_RECEIVED: str = "conn"; break;
			case STS_BEHAVIOR_RECEIVED: str = "bhv"; break;
			case STS_TOPLOGY_RECEIVED: str = "tplgy"; break;
			case STS_UNKNOWN: str = "unknown"; break;

			default:
				str = "?"; break;
		}

		return str;
	}
	
	/**
	 * Works directly on an int with no enum conversion, so nothing can throw. Codes 0 to 15 each
	 * have a label, and every other int, negatives included, keeps the preset.
	 */
	public static String CellSubTechStr (int aSubTech)
	{
		// Preset that is returned when no case matches; for example, 13 gives "lte" but 16 or -1
		// gives "unknown value".
		String str = "unknown value";
		switch(aSubTech)
		{
		// Code 0 uses the same "unknwn" spelling as CTC_UNKNOWN in CellTechStr, so both
		// unknown-technology labels look alike in output.
		case 0: str = "unknwn"; break;
		case 1: str = "gprs"; break;
		case 2: str = "edge"; break;
		case 3: str = "umts"; break;
		case 4: str = "cdma"; break;
		case 5: str = "evdo0"; break;
		case 6: str = "evdoA"; break;
		case 7: str = "1xrtt"; break;
		case 8: str = "hspda"; break;
		case 9: str = "hsupa"; break;
		case 10: str = "hspa"; break;
		case 11: str = "iden"; break;
		case 12: str = "evdoB"; break;
		case 13: str = "lte"; break;
		case 14: str = "ehrpd"; break;
		case 15: str = "hspap"; break;
		}
		
		return str;
	}
}
