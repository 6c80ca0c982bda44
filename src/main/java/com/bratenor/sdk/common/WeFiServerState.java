package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiServerState values.
 * Only the number crosses the binder; fromInt maps an unknown number to NONE.
 */
public enum WeFiServerState implements Parcelable
{
    NONE(0),
    SEND_ACCESS(1),
    SEND_REGISTER(2),
    SEND_TOPOLOGY(3),
    SEND_BEHAVIOR(4),
    SEND_CONNECT(5),
    CONVERSATION_SUCCEEDED(6),
    LAST_PACKET_FAILED(7),
    SESSION_EXPIRED(8);

    private final int m_Value;

    private WeFiServerState(int value)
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

    public static final Parcelable.Creator<WeFiServerState> CREATOR
            = new Parcelable.Creator<WeFiServerState>() {
        public WeFiServerState createFromParcel(Parcel in) {
            WeFiServerState e = WeFiServerState.readInt(in.readInt());
            return (e != null) ? e : NONE;
        }

        public WeFiServerState[] newArray(int size) {
            return new WeFiServerState[size];
        }
    };

    /**
     * Unknown numbers become NONE and are logged.
     */
    public static WeFiServerState fromInt(int i) {
        WeFiServerState e = readInt(i);
        if (e == null) {
            e = NONE;
            WeLog.ex(new Exception("WeFiServerState unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiServerState readInt(int value) {
        for (WeFiServerState e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
