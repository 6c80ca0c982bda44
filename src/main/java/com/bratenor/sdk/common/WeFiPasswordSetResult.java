package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiPasswordSetResult values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiPasswordSetResult implements Parcelable
{
    SUCCESS(0),
    FAILURE(1),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiPasswordSetResult(int value)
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

    public static final Parcelable.Creator<WeFiPasswordSetResult> CREATOR
            = new Parcelable.Creator<WeFiPasswordSetResult>() {
        public WeFiPasswordSetResult createFromParcel(Parcel in) {
            WeFiPasswordSetResult e = WeFiPasswordSetResult.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiPasswordSetResult[] newArray(int size) {
            return new WeFiPasswordSetResult[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiPasswordSetResult fromInt(int i) {
        WeFiPasswordSetResult e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiPasswordSetResult unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiPasswordSetResult readInt(int value) {
        for (WeFiPasswordSetResult e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
