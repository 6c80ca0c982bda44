package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * ProvisionClientMode values.
 * Only the number crosses the binder; fromInt maps an unknown number to ACTIVE_MODE.
 */
public enum ProvisionClientMode implements Parcelable
{
    ACTIVE_MODE(0),
    MONITOR_MODE(1),
    DONT_CARE(2);

    private final int m_Value;

    private ProvisionClientMode(int value)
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

    /**
     * The monitor-mode flag of the preferences: true is MONITOR_MODE, false ACTIVE_MODE.
     */
    public static ProvisionClientMode fromBoolean(boolean monitorMode) {
        return monitorMode ? MONITOR_MODE : ACTIVE_MODE;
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

    public static final Parcelable.Creator<ProvisionClientMode> CREATOR
            = new Parcelable.Creator<ProvisionClientMode>() {
        public ProvisionClientMode createFromParcel(Parcel in) {
            ProvisionClientMode e = ProvisionClientMode.readInt(in.readInt());
            return (e != null) ? e : ACTIVE_MODE;
        }

        public ProvisionClientMode[] newArray(int size) {
            return new ProvisionClientMode[size];
        }
    };

    /**
     * Unknown numbers become ACTIVE_MODE and are logged.
     */
    public static ProvisionClientMode fromInt(int i) {
        ProvisionClientMode e = readInt(i);
        if (e == null) {
            e = ACTIVE_MODE;
            WeLog.ex(new Exception("ProvisionClientMode unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static ProvisionClientMode readInt(int value) {
        for (ProvisionClientMode e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
