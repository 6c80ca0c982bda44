package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiAppMasterType values.
 * Only the number crosses the binder; fromInt maps an unknown number to UNKNOWN.
 */
public enum WeFiAppMasterType implements Parcelable
{
    UNKNOWN(0);

    private final int m_Value;

    private WeFiAppMasterType(int value)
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

    public static final Parcelable.Creator<WeFiAppMasterType> CREATOR
            = new Parcelable.Creator<WeFiAppMasterType>() {
        public WeFiAppMasterType createFromParcel(Parcel in) {
            WeFiAppMasterType e = WeFiAppMasterType.readInt(in.readInt());
            return (e != null) ? e : UNKNOWN;
        }

        public WeFiAppMasterType[] newArray(int size) {
            return new WeFiAppMasterType[size];
        }
    };

    /**
     * Unknown numbers become UNKNOWN and are logged.
     */
    public static WeFiAppMasterType fromInt(int i) {
        WeFiAppMasterType e = readInt(i);
        if (e == null) {
            e = UNKNOWN;
            WeLog.ex(new Exception("WeFiAppMasterType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiAppMasterType readInt(int value) {
        for (WeFiAppMasterType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
