package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiWiFiAvailabilities values.
 * Only the number crosses the binder; fromInt maps an unknown number to NONE.
 */
public enum WeFiWiFiAvailabilities implements Parcelable
{
    NONE(0),
    OPEN(1),
    APPROVED(2),
    CAPTIVE(3),
    SPOC(4),
    OPN_AVAILABLE(5),
    OPN_ACCEPT_TERMS(6),
    OPN_WRONG_CREDENTIALS(7);

    private final int m_Value;

    private WeFiWiFiAvailabilities(int value)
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

    public static final Parcelable.Creator<WeFiWiFiAvailabilities> CREATOR
            = new Parcelable.Creator<WeFiWiFiAvailabilities>() {
        public WeFiWiFiAvailabilities createFromParcel(Parcel in) {
            WeFiWiFiAvailabilities e = WeFiWiFiAvailabilities.readInt(in.readInt());
            return (e != null) ? e : NONE;
        }

        public WeFiWiFiAvailabilities[] newArray(int size) {
            return new WeFiWiFiAvailabilities[size];
        }
    };

    /**
     * Unknown numbers become NONE and are logged.
     */
    public static WeFiWiFiAvailabilities fromInt(int i) {
        WeFiWiFiAvailabilities e = readInt(i);
        if (e == null) {
            e = NONE;
            WeLog.ex(new Exception("WeFiWiFiAvailabilities unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiWiFiAvailabilities readInt(int value) {
        for (WeFiWiFiAvailabilities e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
