package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiAppChange values.
 * Only the number crosses the binder; fromInt maps an unknown number to UNKNOWN.
 */
public enum WeFiAppChange implements Parcelable
{
    UNKNOWN(0),
    INSTALL(1),
    UNINSTALL(2),
    UPGRADE(3);

    private final int m_Value;

    private WeFiAppChange(int value)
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

    public static final Parcelable.Creator<WeFiAppChange> CREATOR
            = new Parcelable.Creator<WeFiAppChange>() {
        public WeFiAppChange createFromParcel(Parcel in) {
            WeFiAppChange e = WeFiAppChange.readInt(in.readInt());
            return (e != null) ? e : UNKNOWN;
        }

        public WeFiAppChange[] newArray(int size) {
            return new WeFiAppChange[size];
        }
    };

    /**
     * Unknown numbers become UNKNOWN and are logged.
     */
    public static WeFiAppChange fromInt(int i) {
        WeFiAppChange e = readInt(i);
        if (e == null) {
            e = UNKNOWN;
            WeLog.ex(new Exception("WeFiAppChange unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiAppChange readInt(int value) {
        for (WeFiAppChange e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
