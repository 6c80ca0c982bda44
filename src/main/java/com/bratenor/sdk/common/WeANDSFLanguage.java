package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeANDSFLanguage values.
 * Only the number crosses the binder; fromInt maps an unknown number to UNKNOWN.
 */
public enum WeANDSFLanguage implements Parcelable
{
    UNKNOWN(0),
    ENGLISH(1),
    THAI(2);

    private final int m_Value;

    private WeANDSFLanguage(int value)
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

    public static final Parcelable.Creator<WeANDSFLanguage> CREATOR
            = new Parcelable.Creator<WeANDSFLanguage>() {
        public WeANDSFLanguage createFromParcel(Parcel in) {
            WeANDSFLanguage e = WeANDSFLanguage.readInt(in.readInt());
            return (e != null) ? e : UNKNOWN;
        }

        public WeANDSFLanguage[] newArray(int size) {
            return new WeANDSFLanguage[size];
        }
    };

    /**
     * Unknown numbers become UNKNOWN and are logged.
     */
    public static WeANDSFLanguage fromInt(int i) {
        WeANDSFLanguage e = readInt(i);
        if (e == null) {
            e = UNKNOWN;
            WeLog.ex(new Exception("WeANDSFLanguage unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeANDSFLanguage readInt(int value) {
        for (WeANDSFLanguage e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
