package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiSearchEndReason values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiSearchEndReason implements Parcelable
{
    SUCCESS(0),
    SWITCHED_TO_MANUAL(1),
    // getInternetOverWiFi's timeout ended before the service answered (set by the client)
    TIMEOUT(2),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiSearchEndReason(int value)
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

    public static final Parcelable.Creator<WeFiSearchEndReason> CREATOR
            = new Parcelable.Creator<WeFiSearchEndReason>() {
        public WeFiSearchEndReason createFromParcel(Parcel in) {
            WeFiSearchEndReason e = WeFiSearchEndReason.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiSearchEndReason[] newArray(int size) {
            return new WeFiSearchEndReason[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiSearchEndReason fromInt(int i) {
        WeFiSearchEndReason e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiSearchEndReason unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiSearchEndReason readInt(int value) {
        for (WeFiSearchEndReason e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
