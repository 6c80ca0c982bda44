package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiUgmDomain values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiUgmDomain implements Parcelable
{
    CLEAR(0),
    HOME(1),
    OFFICE(2),
    PUBLIC(3),
    MOBILE_HOTSPOT(4),
    ONBOARD(5),
    OTHER(6),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiUgmDomain(int value)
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

    public static final Parcelable.Creator<WeFiUgmDomain> CREATOR
            = new Parcelable.Creator<WeFiUgmDomain>() {
        public WeFiUgmDomain createFromParcel(Parcel in) {
            WeFiUgmDomain e = WeFiUgmDomain.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiUgmDomain[] newArray(int size) {
            return new WeFiUgmDomain[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiUgmDomain fromInt(int i) {
        WeFiUgmDomain e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiUgmDomain unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiUgmDomain readInt(int value) {
        for (WeFiUgmDomain e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
