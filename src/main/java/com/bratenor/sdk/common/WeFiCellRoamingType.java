package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiCellRoamingType values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiCellRoamingType implements Parcelable
{
    UNKNOWN(0),
    HOME_NETWORK(1),
    ROAMING_NATIONAL(2),
    ROAMING_INTERNATIONAL(3),
    ROAMING_UNKNOWN_TYPE(4),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiCellRoamingType(int value)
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

    public static final Parcelable.Creator<WeFiCellRoamingType> CREATOR
            = new Parcelable.Creator<WeFiCellRoamingType>() {
        public WeFiCellRoamingType createFromParcel(Parcel in) {
            WeFiCellRoamingType e = WeFiCellRoamingType.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiCellRoamingType[] newArray(int size) {
            return new WeFiCellRoamingType[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiCellRoamingType fromInt(int i) {
        WeFiCellRoamingType e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiCellRoamingType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiCellRoamingType readInt(int value) {
        for (WeFiCellRoamingType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
