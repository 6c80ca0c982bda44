package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * SIM card state; the numbers are those of TelephonyManager.SIM_STATE_*.
 * Only the number crosses the binder; fromInt maps an unknown number to UNKNOWN.
 */
public enum WeFiCellSimState implements Parcelable
{
    UNKNOWN(0),
    ABSENT(1),
    PIN_REQUIRED(2),
    PUK_REQUIRED(3),
    NETWORK_LOCKED(4),
    READY(5);

    private final int m_Value;

    private WeFiCellSimState(int value)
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

    public static final Parcelable.Creator<WeFiCellSimState> CREATOR
            = new Parcelable.Creator<WeFiCellSimState>() {
        public WeFiCellSimState createFromParcel(Parcel in) {
            WeFiCellSimState e = WeFiCellSimState.readInt(in.readInt());
            return (e != null) ? e : UNKNOWN;
        }

        public WeFiCellSimState[] newArray(int size) {
            return new WeFiCellSimState[size];
        }
    };

    /**
     * Unknown numbers become UNKNOWN and are logged.
     */
    public static WeFiCellSimState fromInt(int i) {
        WeFiCellSimState e = readInt(i);
        if (e == null) {
            e = UNKNOWN;
            WeLog.ex(new Exception("WeFiCellSimState unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiCellSimState readInt(int value) {
        for (WeFiCellSimState e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
