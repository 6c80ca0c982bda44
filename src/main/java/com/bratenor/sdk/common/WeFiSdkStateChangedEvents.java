package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiSdkStateChangedEvents values.
 * Only the number crosses the binder; fromInt maps an unknown number to AirplaneModeChanged.
 */
public enum WeFiSdkStateChangedEvents implements Parcelable
{
    AirplaneModeChanged(0),
    CellDataStateChanged(1),
    CellPhoneTypeChanged(2),
    CellServiceStateChanged(3),
    CellSignalStrengthChanged(4),
    CellTypeChanged(5),
    DataAvailableChanged(6),
    UGMUpdateFinished(7),
    WiMaxtateChanged(8);

    private final int m_Value;

    private WeFiSdkStateChangedEvents(int value)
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

    public static final Parcelable.Creator<WeFiSdkStateChangedEvents> CREATOR
            = new Parcelable.Creator<WeFiSdkStateChangedEvents>() {
        public WeFiSdkStateChangedEvents createFromParcel(Parcel in) {
            WeFiSdkStateChangedEvents e = WeFiSdkStateChangedEvents.readInt(in.readInt());
            return (e != null) ? e : AirplaneModeChanged;
        }

        public WeFiSdkStateChangedEvents[] newArray(int size) {
            return new WeFiSdkStateChangedEvents[size];
        }
    };

    /**
     * Unknown numbers become AirplaneModeChanged and are logged.
     */
    public static WeFiSdkStateChangedEvents fromInt(int i) {
        WeFiSdkStateChangedEvents e = readInt(i);
        if (e == null) {
            e = AirplaneModeChanged;
            WeLog.ex(new Exception("WeFiSdkStateChangedEvents unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiSdkStateChangedEvents readInt(int value) {
        for (WeFiSdkStateChangedEvents e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
