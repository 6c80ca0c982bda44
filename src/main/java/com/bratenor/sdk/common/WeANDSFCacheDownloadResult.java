package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeANDSFCacheDownloadResult values.
 * Only the number crosses the binder; fromInt maps an unknown number to SUCCESS.
 */
public enum WeANDSFCacheDownloadResult implements Parcelable
{
    SUCCESS(0),
    NO_UPDATE_REQUIRED(1),
    BLOCKED_BY_TRAFFIC_REDUCTION(2),
    GENERAL_FAILURE(3);

    private final int m_Value;

    private WeANDSFCacheDownloadResult(int value)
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

    public static final Parcelable.Creator<WeANDSFCacheDownloadResult> CREATOR
            = new Parcelable.Creator<WeANDSFCacheDownloadResult>() {
        public WeANDSFCacheDownloadResult createFromParcel(Parcel in) {
            WeANDSFCacheDownloadResult e = WeANDSFCacheDownloadResult.readInt(in.readInt());
            return (e != null) ? e : SUCCESS;
        }

        public WeANDSFCacheDownloadResult[] newArray(int size) {
            return new WeANDSFCacheDownloadResult[size];
        }
    };

    /**
     * Unknown numbers become SUCCESS and are logged.
     */
    public static WeANDSFCacheDownloadResult fromInt(int i) {
        WeANDSFCacheDownloadResult e = readInt(i);
        if (e == null) {
            e = SUCCESS;
            WeLog.ex(new Exception("WeANDSFCacheDownloadResult unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeANDSFCacheDownloadResult readInt(int value) {
        for (WeANDSFCacheDownloadResult e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
