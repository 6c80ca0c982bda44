/*
 * Maps Android ServiceState integers to an enum and carries it across a Parcel as one int. fromInt
 * is the lenient entry point that logs, while CREATOR calls readInt directly.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.ServiceState;

import com.bratenor.base.WeLog;

public enum WeFiCellServiceState implements Parcelable {

	IN_SERVICE (0),
	OUT_OF_SERVICE (1),
	EMERGENCY_ONLY (2),
	POWER_OFF (3),
	NOT_SUPPORTED(32768);
	
	private final int m_Value;

	// unknown values fall back to IN_SERVICE and are logged
	public static WeFiCellServiceState fromInt(int value) {
		WeFiCellServiceState ret=readInt(value);
		if (ret==NOT_SUPPORTED){
			ret=IN_SERVICE;
			WeLog.ex(new Exception("WeFiCellServiceState unknown value"),"Value=",value);
		}
		return ret;
	}
	
	/**
	 * Values that match no case return NOT_SUPPORTED. fromInt replaces that with IN_SERVICE, but
	 * the parcel path keeps it.
	 */
	private static WeFiCellServiceState readInt(int value) { // convert from Android enum value!
		WeFiCellServiceState result=NOT_SUPPORTED;
		switch (value) {
			case ServiceState.STATE_IN_SERVICE: 		result=IN_SERVICE; 		break;
			case ServiceState.STATE_OUT_OF_SERVICE: 	result=OUT_OF_SERVICE;	break;
			case ServiceState.STATE_EMERGENCY_ONLY: 	result=EMERGENCY_ONLY;	break;
			case ServiceState.STATE_POWER_OFF: 			result=POWER_OFF;		break;
		default:break;				

		}
		return result;
	}

    public static final Parcelable.Creator<WeFiCellServiceState> CREATOR =
            new Parcelable.Creator<WeFiCellServiceState>() {
                @Override
                public WeFiCellServiceState createFromParcel(Parcel in) {
                    // Reads through readInt, not fromInt, so an unknown value becomes
                    // NOT_SUPPORTED with no log entry. Round trips work because m_Value 0 to 3
                    // equals the Android constants: POWER_OFF writes 3, and STATE_POWER_OFF is 3.
                    // NOT_SUPPORTED writes 32768, which matches no case and reads back as
                    // NOT_SUPPORTED.
                    return WeFiCellServiceState.readInt(in.readInt());
                }

                @Override
                public WeFiCellServiceState[] newArray(int size) {
                    return new WeFiCellServiceState[size];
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

	WeFiCellServiceState(int val) {m_Value = val;}
}
