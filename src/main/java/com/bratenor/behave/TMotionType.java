/*
 * Maps each motion state to a fixed integer code and back; FromIntToEnum scans every constant and
 * throws WfException when no code matches, so only the eight codes 0 to 7 convert.
 */
package com.bratenor.behave;

import com.bratenor.util.lang.xcpt.WfException;

public enum TMotionType {
	MT_UNKNOWN(0), 
	MT_STILL(1), 
	MT_TILTING(2), 
	MT_WALKING(3), 
	MT_ON_FOOT(4), 
	MT_RUNNING(5), 
	MT_ON_BICYCLE(6), 
	MT_IN_VEHICLE(7);
	
    public static TMotionType FromIntToEnum(int aval) throws WfException {
        for (TMotionType item : values()) {
            if (item.FromEnumToInt() == aval) return item;
        }
        throw (new WfException("Illegal " + values().getClass().getSimpleName() + ": " + aval));
    }

    public int FromEnumToInt() {
        return mId;
    }
	
	private TMotionType (int id) {
        mId = id;
	}

    private int mId;

}
