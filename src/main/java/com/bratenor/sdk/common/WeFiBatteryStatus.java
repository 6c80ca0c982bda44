package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Battery charging status; the numbers are those of android.os.BatteryManager.BATTERY_STATUS_*.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiBatteryStatus implements Parcelable
{
    UNKNOWN(1),
    CHARGING(2),
    DISCHARGING(3),
    NOT_CHARGING(4),
    FULL(5),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiBatteryStatus(int value)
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

    public static final Parcelable.Creator<WeFiBatteryStatus> CREATOR
            = new Parcelable.Creator<WeFiBatteryStatus>() {
        public WeFiBatteryStatus createFromParcel(Parcel in) {
            WeFiBatteryStatus e = WeFiBatteryStatus.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiBatteryStatus[] newArray(int size) {
            return new WeFiBatteryStatus[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiBatteryStatus fromInt(int i) {
        WeFiBatteryStatus e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiBatteryStatus unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiBatteryStatus readInt(int value) {
        for (WeFiBatteryStatus e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
