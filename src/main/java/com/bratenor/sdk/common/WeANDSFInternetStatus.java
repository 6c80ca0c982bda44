package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

//----------------------------------------------------------------------------------------------------------------
public enum  WeANDSFInternetStatus  implements Parcelable
{
   /* endpoint internet connectivity status is unknown*/
    WF_INTERNET_UNKNOWN(0),
    /* there is an endpoint Internet connectivity failure*/
    WF_NO_INTERNET(1),
    /* WeFi verified that the endpoint has Internet connectivity*/
    WF_INTERNET_VERIFIED(2),
    /* WeFi is in the process of checking the endpoint Internet connectivity*/
    WF_CHECK_IN_PROGRESS(3),
    /* the behavior is captive*/
    WF_CAPTIVE(4),
    /* the behavior is WISPr but the credentials does not exist*/
    WF_WISPR_NO_CREDENTIALS(5),
    /* the behavior is WISPr and there are WISPr credentials but they are invalid*/
    WF_WISPR_WRONG_CREDENTIALS(6),
    /* the behavior is WISPr and there are valid WISPr credentials but login failed*/
    WF_WISPR_FAILED_LOGIN(7),
    WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN(8),
    /**
     * NOT_SUPPORTED marks a code with no constant. Its 0x8000 lies outside the 0..8 range of real
     * statuses.
     */
    NOT_SUPPORTED(0x8000),
    ;

    /**
     * Unknown codes are logged and mapped to WF_INTERNET_UNKNOWN, so callers never get
     * NOT_SUPPORTED here.
     */
    public static WeANDSFInternetStatus fromInt(int val) {
        WeANDSFInternetStatus value = readInt(val);
        if(value == NOT_SUPPORTED) {
            value = WF_INTERNET_UNKNOWN;
            Exception e = new Exception("WeFiInternetStatus unknown value");
            WeLog.ex(e, "Value=", val);
        }
        return value;
    }

    public static final Creator<WeANDSFInternetStatus> CREATOR = new Creator<WeANDSFInternetStatus>() {

        @Override
        public WeANDSFInternetStatus createFromParcel(Parcel source) {

            // Parcel reading uses the strict mapping, so an unknown code arrives as NOT_SUPPORTED
            // without a log entry.
            return readInt(source.readInt());
        }

        @Override
        public WeANDSFInternetStatus[] newArray(int size) {
            return new WeANDSFInternetStatus[size];
        }
    };

    private final int m_Value;

    /**
     * Every constant's code needs a case here. A constant added without one comes back from a
     * parcel as NOT_SUPPORTED.
     */
    private static WeANDSFInternetStatus readInt(int val) {
        WeANDSFInternetStatus value = NOT_SUPPORTED;
        switch(val) {
            case 0: value = WF_INTERNET_UNKNOWN; break;
            case 1: value = WF_NO_INTERNET; break;
            case 2: value = WF_INTERNET_VERIFIED; break;
            case 3: value = WF_CHECK_IN_PROGRESS; break;
            case 4: value = WF_CAPTIVE; break;
            case 5: value = WF_WISPR_NO_CREDENTIALS; break;
            case 6: value = WF_WISPR_WRONG_CREDENTIALS; break;
            case 7: value = WF_WISPR_FAILED_LOGIN; break;
            case 8: value = WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN; break;
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int written is the constructor code, not ordinal(), so reordering the constants does
        // not change the parcel form.
        dest.writeInt( m_Value);
    }

    WeANDSFInternetStatus(int val) {
            m_Value = val;
    }
}
//----------------------------------------------------------------------------------------------------------------
