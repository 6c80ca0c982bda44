package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiConnectionModeType values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiConnectionModeType implements Parcelable
{
    MANUAL_ON_WIFI(0),
    MANUAL_ON_CELL(1),
    AUTO_ON_SCRN_ON(2),
    AUTO_ON_SCRN_OFF(3),
    MONITOR(4),
    FOREIGN(5),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiConnectionModeType(int value)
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

    public static final Parcelable.Creator<WeFiConnectionModeType> CREATOR
            = new Parcelable.Creator<WeFiConnectionModeType>() {
        public WeFiConnectionModeType createFromParcel(Parcel in) {
            WeFiConnectionModeType e = WeFiConnectionModeType.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiConnectionModeType[] newArray(int size) {
            return new WeFiConnectionModeType[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiConnectionModeType fromInt(int i) {
        WeFiConnectionModeType e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiConnectionModeType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiConnectionModeType readInt(int value) {
        for (WeFiConnectionModeType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
