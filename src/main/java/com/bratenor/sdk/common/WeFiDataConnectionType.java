/*
 * Maps Android ConnectivityManager network type integers to an enum, exposes its own number
 * through getValue and carries it across a Parcel as one int. fromInt is the lenient entry point
 * that logs, while CREATOR calls readInt directly.
 */
package com.bratenor.sdk.common;

import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiDataConnectionType implements Parcelable {	
	MOBILE (0),
	WIFI (1),
	MOBILE_MMS (2),
	MOBILE_SUPL (3),
	MOBILE_DUN (4),
	MOBILE_HIPRI (5),
	WIMAX (6),
	BLUETOOTH (7),
	DUMMY (8),
	ETHERNET (9),
	NOT_SUPPORTED(32768);
	
	private final int m_Value;

	// unknown values fall back to ETHERNET and are logged
	public static WeFiDataConnectionType fromInt(int value) {
		WeFiDataConnectionType ret=readInt(value);
		if (ret==NOT_SUPPORTED){
			ret=ETHERNET;
			WeLog.ex(new Exception("WeFiDataConnectionType unknown value"),"Value=",value);
		}
		return ret;
	}
	/**
	 * The switch needs compile-time constants, which the ConnectivityManager TYPE_* fields are.
	 * Any other value returns NOT_SUPPORTED.
	 */
	private static WeFiDataConnectionType readInt(int value) { // convert from Android enum value!
		WeFiDataConnectionType result=NOT_SUPPORTED;
		switch (value) {
			case ConnectivityManager.TYPE_MOBILE: 	result = MOBILE; 	break; 
			case ConnectivityManager.TYPE_WIFI: 	result = WIFI;		break; 
			case ConnectivityManager.TYPE_MOBILE_MMS: 	result = MOBILE_MMS;	 break; 
			case ConnectivityManager.TYPE_MOBILE_SUPL: 	result = MOBILE_SUPL;	 break; 
			case ConnectivityManager.TYPE_MOBILE_DUN: 	result = MOBILE_DUN;	 break; 
			case ConnectivityManager.TYPE_MOBILE_HIPRI: result = MOBILE_HIPRI; 	break; 
			case ConnectivityManager.TYPE_WIMAX: 		result = WIMAX;			break; 
			case ConnectivityManager.TYPE_BLUETOOTH: 	result = BLUETOOTH;		break;			
			case ConnectivityManager.TYPE_DUMMY: 		result = DUMMY; 		break;
			case ConnectivityManager.TYPE_ETHERNET: 	result = ETHERNET; 		break;
		default:break;				

		}
		return result;
	}

    public static final Parcelable.Creator<WeFiDataConnectionType> CREATOR =
            new Parcelable.Creator<WeFiDataConnectionType>() {
                @Override
                public WeFiDataConnectionType createFromParcel(Parcel in) {
                    // Uses readInt, so unknown input gives NOT_SUPPORTED rather than ETHERNET and
                    // is not logged. writeToParcel writes m_Value, which for MOBILE 0 through
                    // ETHERNET 9 equals the matching ConnectivityManager constant: WIFI writes 1
                    // and TYPE_WIFI is 1, so it reads back unchanged. NOT_SUPPORTED writes 32768
                    // and comes back as NOT_SUPPORTED.
                    return WeFiDataConnectionType.readInt(in.readInt());
                }

                @Override
                public WeFiDataConnectionType[] newArray(int size) {
                    return new WeFiDataConnectionType[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(m_Value);
    }

	
	WeFiDataConnectionType(int val) {m_Value = val;}
	
	/**
	 * Returns this enum's own number, which equals the matching Android constant for every value
	 * except NOT_SUPPORTED.
	 */
	public int getValue() {return m_Value;}

}
