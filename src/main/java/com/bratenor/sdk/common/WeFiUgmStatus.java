package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiUgmStatus values.
 * Only the number crosses the binder; fromInt maps an unknown number to UGMS_UNKNOWN_YET.
 */
public enum WeFiUgmStatus implements Parcelable
{
    UGMS_UNKNOWN_YET(0),
    UGMS_ALLOWED(1),
    UGMS_NOT_ALLOWED(2);

    private final int m_Value;

    private WeFiUgmStatus(int value)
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

    public static final Parcelable.Creator<WeFiUgmStatus> CREATOR
            = new Parcelable.Creator<WeFiUgmStatus>() {
        public WeFiUgmStatus createFromParcel(Parcel in) {
            WeFiUgmStatus e = WeFiUgmStatus.readInt(in.readInt());
            return (e != null) ? e : UGMS_UNKNOWN_YET;
        }

        public WeFiUgmStatus[] newArray(int size) {
            return new WeFiUgmStatus[size];
        }
    };

    /**
     * Unknown numbers become UGMS_UNKNOWN_YET and are logged.
     */
    public static WeFiUgmStatus fromInt(int i) {
        WeFiUgmStatus e = readInt(i);
        if (e == null) {
            e = UGMS_UNKNOWN_YET;
            WeLog.ex(new Exception("WeFiUgmStatus unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiUgmStatus readInt(int value) {
        for (WeFiUgmStatus e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
