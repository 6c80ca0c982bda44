package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiLoginType values.
 * Only the number crosses the binder; fromInt maps an unknown number to UNKNOWN.
 */
public enum WeFiLoginType implements Parcelable
{
    UNKNOWN(0),
    ACCEPT_TERMS(1),
    SIGN_IN(2);

    private final int m_Value;

    private WeFiLoginType(int value)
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

    public static final Parcelable.Creator<WeFiLoginType> CREATOR
            = new Parcelable.Creator<WeFiLoginType>() {
        public WeFiLoginType createFromParcel(Parcel in) {
            WeFiLoginType e = WeFiLoginType.readInt(in.readInt());
            return (e != null) ? e : UNKNOWN;
        }

        public WeFiLoginType[] newArray(int size) {
            return new WeFiLoginType[size];
        }
    };

    /**
     * Unknown numbers become UNKNOWN and are logged.
     */
    public static WeFiLoginType fromInt(int i) {
        WeFiLoginType e = readInt(i);
        if (e == null) {
            e = UNKNOWN;
            WeLog.ex(new Exception("WeFiLoginType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiLoginType readInt(int value) {
        for (WeFiLoginType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
