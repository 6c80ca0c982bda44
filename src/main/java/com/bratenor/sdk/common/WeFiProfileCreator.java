package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiProfileCreator values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiProfileCreator implements Parcelable
{
    UNKNOWN(0),
    PROFILE_PRE_EXISTING(1),
    FOREIGN(2),
    WEFI_OPN(3),
    WEFI_PUBLIC(4),
    WEFI_OTHER(5),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiProfileCreator(int value)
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

    public static final Parcelable.Creator<WeFiProfileCreator> CREATOR
            = new Parcelable.Creator<WeFiProfileCreator>() {
        public WeFiProfileCreator createFromParcel(Parcel in) {
            WeFiProfileCreator e = WeFiProfileCreator.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiProfileCreator[] newArray(int size) {
            return new WeFiProfileCreator[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiProfileCreator fromInt(int i) {
        WeFiProfileCreator e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiProfileCreator unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiProfileCreator readInt(int value) {
        for (WeFiProfileCreator e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
