package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Mobile data connection state; the numbers (and the order of values()) are those of TelephonyManager.DATA_*.
 * Only the number crosses the binder; fromInt maps an unknown number to DISCONNECTED.
 */
public enum WeFiCellDataState implements Parcelable
{
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    SUSPENDED(3);

    private final int m_Value;

    private WeFiCellDataState(int value)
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

    public static final Parcelable.Creator<WeFiCellDataState> CREATOR
            = new Parcelable.Creator<WeFiCellDataState>() {
        public WeFiCellDataState createFromParcel(Parcel in) {
            WeFiCellDataState e = WeFiCellDataState.readInt(in.readInt());
            return (e != null) ? e : DISCONNECTED;
        }

        public WeFiCellDataState[] newArray(int size) {
            return new WeFiCellDataState[size];
        }
    };

    /**
     * Unknown numbers become DISCONNECTED and are logged.
     */
    public static WeFiCellDataState fromInt(int i) {
        WeFiCellDataState e = readInt(i);
        if (e == null) {
            e = DISCONNECTED;
            WeLog.ex(new Exception("WeFiCellDataState unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiCellDataState readInt(int value) {
        for (WeFiCellDataState e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
