/*
 * Enumerates distribution methods with the integer codes used for parceling. writeToParcel writes
 * the code and CREATOR reads it through readInt, while fromInt is a variant of that lookup that
 * logs and falls back to a default.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * This class is a representation of the Distribution Method types<br>
 *  The DistributionMethodType object has the following options:
 *  	SPREAD,<br>
 *  	NEAR_BY
 *        
 */

public enum DistributionMethodType implements Parcelable{
    SPREAD(0),
    NEAR_BY(1),
    NOT_SUPPORTED(0x8000);
	
	private int m_val;
	private DistributionMethodType(int val) { m_val = val; }
	
	/**
	 * Unknown codes fall back to SPREAD with a logged exception. For example, fromInt(2) returns
	 * SPREAD, whereas CREATOR returns NOT_SUPPORTED for the same code.
	 */
	public static DistributionMethodType fromInt(int val) {
    	DistributionMethodType res = readInt(val);
    	
        if (res == NOT_SUPPORTED) {
            res = SPREAD;
            WeLog.ex(new Exception("DistributionMethodType unknown value"), "Value=", val);
        }
        
		return res;	        
	}

	private static DistributionMethodType readInt(int val) {
		
        // Only 0 and 1 are recognised. NOT_SUPPORTED's own code 0x8000 maps back to NOT_SUPPORTED,
        // so that value keeps its identity across a parcel round trip.
        DistributionMethodType res = NOT_SUPPORTED;

    	switch(val) {
        	case 0: res = SPREAD; break; 
        	case 1: res = NEAR_BY; break;
        }
    	
		return res;
	}

	public static final Parcelable.Creator<DistributionMethodType> CREATOR = new Parcelable.Creator<DistributionMethodType>() {
		public DistributionMethodType createFromParcel(Parcel in) {
			return DistributionMethodType.readInt(in.readInt());
		}

		public DistributionMethodType[] newArray(int size) {
			return new DistributionMethodType[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(m_val);
	}	
}
