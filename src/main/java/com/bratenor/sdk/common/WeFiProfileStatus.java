package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiProfileStatus values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiProfileStatus implements Parcelable
{
    UNKNOWN(0),
    NO_PROFILE(1),
    HAS_PROFILE_CREATED_BY_WEFI(2),
    HAS_PROFILE_NOT_CREATED_BY_WEFI(3),
    HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT(4),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiProfileStatus(int value)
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

    public static final Parcelable.Creator<WeFiProfileStatus> CREATOR
            = new Parcelable.Creator<WeFiProfileStatus>() {
        public WeFiProfileStatus createFromParcel(Parcel in) {
            WeFiProfileStatus e = WeFiProfileStatus.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiProfileStatus[] newArray(int size) {
            return new WeFiProfileStatus[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiProfileStatus fromInt(int i) {
        WeFiProfileStatus e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiProfileStatus unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiProfileStatus readInt(int value) {
        for (WeFiProfileStatus e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
