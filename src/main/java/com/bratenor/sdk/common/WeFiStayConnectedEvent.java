package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiStayConnectedEvent values.
 * Only the number crosses the binder; fromInt maps an unknown number to SCE_START.
 */
public enum WeFiStayConnectedEvent implements Parcelable
{
    SCE_START(0),
    SCE_END(1);

    private final int m_Value;

    private WeFiStayConnectedEvent(int value)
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

    public static final Parcelable.Creator<WeFiStayConnectedEvent> CREATOR
            = new Parcelable.Creator<WeFiStayConnectedEvent>() {
        public WeFiStayConnectedEvent createFromParcel(Parcel in) {
            WeFiStayConnectedEvent e = WeFiStayConnectedEvent.readInt(in.readInt());
            return (e != null) ? e : SCE_START;
        }

        public WeFiStayConnectedEvent[] newArray(int size) {
            return new WeFiStayConnectedEvent[size];
        }
    };

    /**
     * Unknown numbers become SCE_START and are logged.
     */
    public static WeFiStayConnectedEvent fromInt(int i) {
        WeFiStayConnectedEvent e = readInt(i);
        if (e == null) {
            e = SCE_START;
            WeLog.ex(new Exception("WeFiStayConnectedEvent unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiStayConnectedEvent readInt(int value) {
        for (WeFiStayConnectedEvent e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
