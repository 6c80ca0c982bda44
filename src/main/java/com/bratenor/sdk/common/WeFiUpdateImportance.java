package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiUpdateImportance values.
 * Only the number crosses the binder; fromInt maps an unknown number to UPI_NO_UPDATE.
 */
public enum WeFiUpdateImportance implements Parcelable
{
    UPI_NO_UPDATE(0),
    UPI_SILENT(1),
    UPI_NON_CRITICAL(2),
    UPI_CRITICAL(3),
    UPI_MARKET(4);

    private final int m_Value;

    private WeFiUpdateImportance(int value)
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

    public static final Parcelable.Creator<WeFiUpdateImportance> CREATOR
            = new Parcelable.Creator<WeFiUpdateImportance>() {
        public WeFiUpdateImportance createFromParcel(Parcel in) {
            WeFiUpdateImportance e = WeFiUpdateImportance.readInt(in.readInt());
            return (e != null) ? e : UPI_NO_UPDATE;
        }

        public WeFiUpdateImportance[] newArray(int size) {
            return new WeFiUpdateImportance[size];
        }
    };

    /**
     * Unknown numbers become UPI_NO_UPDATE and are logged.
     */
    public static WeFiUpdateImportance fromInt(int i) {
        WeFiUpdateImportance e = readInt(i);
        if (e == null) {
            e = UPI_NO_UPDATE;
            WeLog.ex(new Exception("WeFiUpdateImportance unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiUpdateImportance readInt(int value) {
        for (WeFiUpdateImportance e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
