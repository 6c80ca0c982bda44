package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiWakeUpWiFi values.
 * Only the number crosses the binder; fromInt maps an unknown number to OFF.
 */
public enum WeFiWakeUpWiFi implements Parcelable
{
    OFF(0),
    ON(1);

    private final int m_Value;

    private WeFiWakeUpWiFi(int value)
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

    public static final Parcelable.Creator<WeFiWakeUpWiFi> CREATOR
            = new Parcelable.Creator<WeFiWakeUpWiFi>() {
        public WeFiWakeUpWiFi createFromParcel(Parcel in) {
            WeFiWakeUpWiFi e = WeFiWakeUpWiFi.readInt(in.readInt());
            return (e != null) ? e : OFF;
        }

        public WeFiWakeUpWiFi[] newArray(int size) {
            return new WeFiWakeUpWiFi[size];
        }
    };

    /**
     * Unknown numbers become OFF and are logged.
     */
    public static WeFiWakeUpWiFi fromInt(int i) {
        WeFiWakeUpWiFi e = readInt(i);
        if (e == null) {
            e = OFF;
            WeLog.ex(new Exception("WeFiWakeUpWiFi unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiWakeUpWiFi readInt(int value) {
        for (WeFiWakeUpWiFi e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
