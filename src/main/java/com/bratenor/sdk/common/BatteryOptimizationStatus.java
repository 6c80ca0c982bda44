package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * BatteryOptimizationStatus values.
 * Only the number crosses the binder; fromInt maps an unknown number to DONT_CARE.
 */
public enum BatteryOptimizationStatus implements Parcelable
{
    DONT_CARE(0),
    ENABLE(1),
    DISABLE(2);

    private final int m_Value;

    private BatteryOptimizationStatus(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    /**
     * Numeric value, as stored in the preferences.
     */
    public int value() {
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

    public static final Parcelable.Creator<BatteryOptimizationStatus> CREATOR
            = new Parcelable.Creator<BatteryOptimizationStatus>() {
        public BatteryOptimizationStatus createFromParcel(Parcel in) {
            BatteryOptimizationStatus e = BatteryOptimizationStatus.readInt(in.readInt());
            return (e != null) ? e : DONT_CARE;
        }

        public BatteryOptimizationStatus[] newArray(int size) {
            return new BatteryOptimizationStatus[size];
        }
    };

    /**
     * Unknown numbers become DONT_CARE and are logged.
     */
    public static BatteryOptimizationStatus fromInt(int i) {
        BatteryOptimizationStatus e = readInt(i);
        if (e == null) {
            e = DONT_CARE;
            WeLog.ex(new Exception("BatteryOptimizationStatus unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static BatteryOptimizationStatus readInt(int value) {
        for (BatteryOptimizationStatus e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
