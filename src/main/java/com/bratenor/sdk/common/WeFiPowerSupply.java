package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * What the device is plugged into; the numbers are those of BatteryManager.BATTERY_PLUGGED_* (0 = on battery).
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiPowerSupply implements Parcelable
{
    BATTERY(0),
    AC(1),
    USB(2),
    OTHER(3),
    WIRELESS(4),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiPowerSupply(int value)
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

    public static final Parcelable.Creator<WeFiPowerSupply> CREATOR
            = new Parcelable.Creator<WeFiPowerSupply>() {
        public WeFiPowerSupply createFromParcel(Parcel in) {
            WeFiPowerSupply e = WeFiPowerSupply.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiPowerSupply[] newArray(int size) {
            return new WeFiPowerSupply[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiPowerSupply fromInt(int i) {
        WeFiPowerSupply e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiPowerSupply unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiPowerSupply readInt(int value) {
        for (WeFiPowerSupply e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
