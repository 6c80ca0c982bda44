package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiUserPreference values.
 * Only the number crosses the binder; fromInt maps an unknown number to UPRF_NONE.
 */
public enum WeFiUserPreference implements Parcelable
{
    UPRF_NONE(0),
    UPRF_BLACKLIST(1);

    private final int m_Value;

    private WeFiUserPreference(int value)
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

    public static final Parcelable.Creator<WeFiUserPreference> CREATOR
            = new Parcelable.Creator<WeFiUserPreference>() {
        public WeFiUserPreference createFromParcel(Parcel in) {
            WeFiUserPreference e = WeFiUserPreference.readInt(in.readInt());
            return (e != null) ? e : UPRF_NONE;
        }

        public WeFiUserPreference[] newArray(int size) {
            return new WeFiUserPreference[size];
        }
    };

    /**
     * Unknown numbers become UPRF_NONE and are logged.
     */
    public static WeFiUserPreference fromInt(int i) {
        WeFiUserPreference e = readInt(i);
        if (e == null) {
            e = UPRF_NONE;
            WeLog.ex(new Exception("WeFiUserPreference unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiUserPreference readInt(int value) {
        for (WeFiUserPreference e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
