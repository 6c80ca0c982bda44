package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiConnectEndReason values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiConnectEndReason implements Parcelable
{
    SUCCESS(0),
    UNKNOWN(1),
    MANUAL_DISCONNECT(2),
    WIFI_DISABLED(3),
    FOUND_BETTER_QUALITY(4),
    SERVICE_DEGRADATION(5),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiConnectEndReason(int value)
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

    public static final Parcelable.Creator<WeFiConnectEndReason> CREATOR
            = new Parcelable.Creator<WeFiConnectEndReason>() {
        public WeFiConnectEndReason createFromParcel(Parcel in) {
            WeFiConnectEndReason e = WeFiConnectEndReason.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiConnectEndReason[] newArray(int size) {
            return new WeFiConnectEndReason[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiConnectEndReason fromInt(int i) {
        WeFiConnectEndReason e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiConnectEndReason unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiConnectEndReason readInt(int value) {
        for (WeFiConnectEndReason e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
