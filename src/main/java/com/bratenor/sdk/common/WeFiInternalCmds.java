/*
 * Enumerates internal commands, each tied to a fixed integer code, and that code is all that
 * crosses a Parcel. writeToParcel writes only the code, and CREATOR rebuilds the constant through
 * the readInt switch. fromInt is the lenient entry for raw codes, while the parcel path keeps
 * NOT_SUPPORTED for codes it does not recognize. The switch in readInt must list every code given
 * in the constructors, since nothing else links a code to its constant.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.WeLog;
import com.bratenor.util.base.LogChannel;

public enum WeFiInternalCmds implements Parcelable {

	NOTIFY_NOTIF_CLEARED			(1),
	NOTIFY_SPOC_DISPLAYED			(2),
	SHOW_SPOTS_LIST					(3),
	FORCE_WISPR_LOGIN				(4),
	REQUEST_REALM_LIST  			(5),
	SET_DEFAULT_NOTIF_SETTINGS		(6),
	GET_OPERATION_MODE			(7),
	STOP_FOREGROUND_SERVICE		(8),
	REQUEST_LOCATION               (9),
	GET_FILE_LIST                  (10),
	GET_PROFILE_LIST               (11),
	GET_SESSIONS                   (12),
	GET_WEFI_TECH_STATE            (13),
	DO_INTERNET_TEST               (14),
	GET_PREFERENCE_LIST            (15),
	DISCONNECT						(16),
	CLEAR_REPORTED_AP_LIST				(17),
	FORCE_BANDWIDTH_TEST				(18),
	SAVE_APS_TO_OFFLINE_CACHE				(19),
	CLEAN_OFFLINE_CACHE				(20),
	UPLOAD_ALL_UXT_FILES				(21),
	LAUNCH_UXT_FILE_CREATION			(22),
	SEND_DEBUG_INFO					(23),
	VOIP_CALL_START					(24),
	VOIP_CALL_END					(25),
	STAY_CONNECTED_START			(26),
	STAY_CONNECTED_END				(27),
	/**
	 * Sentinel returned by readInt for any code without a case, including 28 through 32767; its
	 * own code 32768 also has no case, so a parcelled NOT_SUPPORTED still reads back as
	 * NOT_SUPPORTED through the default branch.
	 */
	NOT_SUPPORTED					(32768);

    protected static final LogChannel LOG = BaseLogger.getLogger();

    /**
     * Wire code fixed per constant by its constructor argument; a new constant also needs a
     * matching case in readInt, or it deserializes as NOT_SUPPORTED.
     */
    private final int m_Value;

    private WeFiInternalCmds(int value)
    {
        m_Value = value;
    }

    /**
     * Converts a raw code for callers that need a real command, so an unrecognized code is
     * replaced rather than returned. Example: fromInt(99) gets NOT_SUPPORTED from readInt, so it
     * returns SET_DEFAULT_NOTIF_SETTINGS and logs an exception with Value=99; fromInt(6) returns
     * the same constant without logging.
     */
    public static WeFiInternalCmds fromInt(int i) {

    	WeFiInternalCmds ret = readInt(i);

    	if (ret == NOT_SUPPORTED) {

			ret = WeFiInternalCmds.SET_DEFAULT_NOTIF_SETTINGS;
			WeLog.ex(new Exception("WeFiInternalCmds unknown value"), "Value=",i);
    	}

    	return ret;
    }

    private static WeFiInternalCmds readInt(int i) {

    	// Starts as the sentinel so the default branch needs no assignment.
    	WeFiInternalCmds ret = NOT_SUPPORTED;

    	switch (i) {
	    	case 1:
	    		ret = NOTIFY_NOTIF_CLEARED;
	    		break;
	    	case 2:
	    		ret = NOTIFY_SPOC_DISPLAYED;
	    		break;
	    	case 3:
	    		ret = SHOW_SPOTS_LIST;
	    		break;
	    	case 4:
	    		ret = FORCE_WISPR_LOGIN;
	    		break;
	    	case 5:
	    		ret = REQUEST_REALM_LIST;
	    		break;
	    	case 6:
	    		ret = SET_DEFAULT_NOTIF_SETTINGS;
	    		break;
	    	case 7:
	    		ret = GET_OPERATION_MODE;
	    		break;
	    	case 8:
	    		ret = STOP_FOREGROUND_SERVICE;
	    		break;
            case 9:
                ret = REQUEST_LOCATION;
                break;
            case 10:
                ret = GET_FILE_LIST;
                break;
            case 11:
                ret = GET_PROFILE_LIST;
                break;
            case 12:
                ret = GET_SESSIONS;
                break;
            case 13:
                ret = GET_WEFI_TECH_STATE;
                break;
            case 14:
                ret = DO_INTERNET_TEST;
                break;
            case 15:
                ret = GET_PREFERENCE_LIST;
                break;
	    	case 16:
	    		ret = DISCONNECT;
	    		break;
	    	case 17:
	    		ret = CLEAR_REPORTED_AP_LIST;
	    		break;
	    	case 18:
	    		ret = FORCE_BANDWIDTH_TEST;
	    		break;
	    	case 19:
	    		ret = SAVE_APS_TO_OFFLINE_CACHE;
	    		break;
	    	case 20:
	    		ret = CLEAN_OFFLINE_CACHE;
	    		break;
	    	case 21:
	    		ret = UPLOAD_ALL_UXT_FILES;
	    		break;
	    	case 22:
	    		ret = LAUNCH_UXT_FILE_CREATION;
	    		break;
	    	case 23:
	    		ret = SEND_DEBUG_INFO;
	    		break;
	    	case 24:
	    		ret = VOIP_CALL_START;
	    		break;
	    	case 25:
	    		ret = VOIP_CALL_END;
	    		break;
	    	case 26:
	    		ret = STAY_CONNECTED_START;
	    		break;
	    	case 27:
	    		ret = STAY_CONNECTED_END;
	    		break;
            default:
        		break;
    	}

    	return ret;
    }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(m_Value);
	}

	public static final Creator<WeFiInternalCmds> CREATOR = new Creator<WeFiInternalCmds>() {

		public WeFiInternalCmds createFromParcel(Parcel in) {

			// Goes through readInt rather than fromInt, so an unrecognized code arrives as
			// NOT_SUPPORTED and nothing is logged.
			return WeFiInternalCmds.readInt(in.readInt());
        }

        public WeFiInternalCmds[] newArray(int size) {
            return new WeFiInternalCmds[size];
        }
    };
}
