package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiProfileChange values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiProfileChange implements Parcelable
{
    PROFILE_CREATED(0),
    PROFILE_REMOVED(1),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiProfileChange(int value)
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

    public static final Parcelable.Creator<WeFiProfileChange> CREATOR
            = new Parcelable.Creator<WeFiProfileChange>() {
        public WeFiProfileChange createFromParcel(Parcel in) {
            WeFiProfileChange e = WeFiProfileChange.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiProfileChange[] newArray(int size) {
            return new WeFiProfileChange[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiProfileChange fromInt(int i) {
        WeFiProfileChange e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiProfileChange unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiProfileChange readInt(int value) {
        for (WeFiProfileChange e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
