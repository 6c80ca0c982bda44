/*
 * Maps the choice of which networks get reported to integer codes 0 to 2 and back; FromIntToEnum
 * does a linear scan over the constants and throws WfException for any other value.
 */
package com.bratenor.behave;

import com.bratenor.util.lang.xcpt.WfException;

public enum TReportedNetworksType {
	RNT_CANDIDATE_ONLY(0), 
	RNT_CELL_OPN_OPEN_CANDIDATE_HAS_PROFILE(1), 
	RNT_ALL_NETWORKS(2);
		
	public static TReportedNetworksType FromIntToEnum(int aval) throws WfException {
	    for (TReportedNetworksType item : values()) {
	        if (item.FromEnumToInt() == aval) return item;
	    }
	    throw (new WfException("Illegal " + values().getClass().getSimpleName() + ": " + aval));
	}

	public int FromEnumToInt() {
	    return mId;
	}
		
	private TReportedNetworksType (int id) {
	    mId = id;
	}
	
	private int mId;
}
