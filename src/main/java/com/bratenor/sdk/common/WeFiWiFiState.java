package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiWiFiState values.
 * Only the number crosses the binder; fromInt maps an unknown number to UNKNOWN.
 */
public enum WeFiWiFiState implements Parcelable
{
    UNKNOWN(0),
    DISABLED(1),
    DISABLING(2),
    ENABLING(3),
    IDLE(4),
    SEARCHING(5),
    ASSOCIATING(6),
    DHCP_PHASE(7),
    CHECKING_INTERNET(8),
    INTERNET(9),
    NO_INTERNET(10);

    private final int m_Value;

    private WeFiWiFiState(int value)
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

    public static final Parcelable.Creator<WeFiWiFiState> CREATOR
            = new Parcelable.Creator<WeFiWiFiState>() {
        public WeFiWiFiState createFromParcel(Parcel in) {
            WeFiWiFiState e = WeFiWiFiState.readInt(in.readInt());
            return (e != null) ? e : UNKNOWN;
        }

        public WeFiWiFiState[] newArray(int size) {
            return new WeFiWiFiState[size];
        }
    };

    /**
     * Unknown numbers become UNKNOWN and are logged.
     */
    public static WeFiWiFiState fromInt(int i) {
        WeFiWiFiState e = readInt(i);
        if (e == null) {
            e = UNKNOWN;
            WeLog.ex(new Exception("WeFiWiFiState unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiWiFiState readInt(int value) {
        for (WeFiWiFiState e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
