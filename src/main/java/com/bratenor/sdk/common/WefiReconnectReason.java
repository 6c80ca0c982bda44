package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WefiReconnectReason values.
 * Only the number crosses the binder; fromInt maps an unknown number to UNKNOWN.
 */
public enum WefiReconnectReason implements Parcelable
{
    UNKNOWN(0),
    NO_RECONNECT(1),
    CONNECTED_LOW_SIGNAL(2),
    CONNECTED_DEGREDATION(3),
    CONNECTED_BAD_INTERNET_RESULT(4);

    private final int m_Value;

    private WefiReconnectReason(int value)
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

    public static final Parcelable.Creator<WefiReconnectReason> CREATOR
            = new Parcelable.Creator<WefiReconnectReason>() {
        public WefiReconnectReason createFromParcel(Parcel in) {
            WefiReconnectReason e = WefiReconnectReason.readInt(in.readInt());
            return (e != null) ? e : UNKNOWN;
        }

        public WefiReconnectReason[] newArray(int size) {
            return new WefiReconnectReason[size];
        }
    };

    /**
     * Unknown numbers become UNKNOWN and are logged.
     */
    public static WefiReconnectReason fromInt(int i) {
        WefiReconnectReason e = readInt(i);
        if (e == null) {
            e = UNKNOWN;
            WeLog.ex(new Exception("WefiReconnectReason unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WefiReconnectReason readInt(int value) {
        for (WefiReconnectReason e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
