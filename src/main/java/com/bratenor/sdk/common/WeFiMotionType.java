package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiMotionType values.
 * Only the number crosses the binder; fromInt maps an unknown number to UNKNOWN.
 */
public enum WeFiMotionType implements Parcelable
{
    UNKNOWN(0),
    STILL(1),
    ON_FOOT(2),
    WALKING(3),
    RUNNING(4),
    ON_BICYCLE(5),
    IN_VEHICLE(6),
    TILTING(7);

    private final int m_Value;

    private WeFiMotionType(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the numeric value is written. The reader maps it back through readInt.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_Value);
    }

    public static final Parcelable.Creator<WeFiMotionType> CREATOR
            = new Parcelable.Creator<WeFiMotionType>() {
        public WeFiMotionType createFromParcel(Parcel in) {
            WeFiMotionType e = WeFiMotionType.readInt(in.readInt());
            return (e != null) ? e : UNKNOWN;
        }

        public WeFiMotionType[] newArray(int size) {
            return new WeFiMotionType[size];
        }
    };

    /**
     * Unknown numbers become UNKNOWN and are logged.
     */
    public static WeFiMotionType fromInt(int i) {
        WeFiMotionType e = readInt(i);
        if (e == null) {
            e = UNKNOWN;
            WeLog.ex(new Exception("WeFiMotionType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiMotionType readInt(int value) {
        for (WeFiMotionType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
