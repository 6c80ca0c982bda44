/*
 * Maps OPN realm types to integer codes for parceling. writeToParcel writes the code and CREATOR
 * decodes it through readInt, while fromInt turns unrecognized codes into UNKNOWN and logs them.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/// <summary>
/// An enum for the types of OPN realms.
/// </summary>
public enum WeFiOpnRealmType implements Parcelable {

    UNKNOWN				(10000),
	CREDENTIALS			(0),
	ACCEPT_TERMS		(1),
	NOT_SUPPORTED		(32768);

    private final int m_Value;

    private WeFiOpnRealmType(int value)
    {
        m_Value = value;
    }

    /**
     * Example: fromInt(5) finds no case and gets NOT_SUPPORTED, so it returns UNKNOWN and logs
     * Value=5; fromInt(10000) returns UNKNOWN without logging.
     */
    public static WeFiOpnRealmType fromInt(int i) {

    	WeFiOpnRealmType ret = readInt(i);

    	if (ret == NOT_SUPPORTED) {

			ret = UNKNOWN;
			WeLog.ex(new Exception("WeFiRealmType unknown value"), "Value=",i);
    	}

    	return ret;
    }

    private static WeFiOpnRealmType readInt(int i) {

    	WeFiOpnRealmType ret = NOT_SUPPORTED;

    	switch (i) {
	    	case 0:
	    		ret = CREDENTIALS;
	    		break;
	    	case 1:
	    		ret = ACCEPT_TERMS;
	    		break;
	    	case 10000:
	    		ret = UNKNOWN;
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

	public static final Creator<WeFiOpnRealmType> CREATOR = new Creator<WeFiOpnRealmType>() {

		public WeFiOpnRealmType createFromParcel(Parcel in) {

			// Unlike fromInt, an unrecognized code here yields NOT_SUPPORTED and is not logged.
			return WeFiOpnRealmType.readInt(in.readInt());
        }

        public WeFiOpnRealmType[] newArray(int size) {
            return new WeFiOpnRealmType[size];
        }
    };
}
