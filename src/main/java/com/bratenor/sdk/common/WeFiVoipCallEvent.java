package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiVoipCallEvent values.
 * Only the number crosses the binder; fromInt maps an unknown number to VOIP_START.
 */
public enum WeFiVoipCallEvent implements Parcelable
{
    VOIP_START(0),
    VOIP_END(1);

    private final int m_Value;

    private WeFiVoipCallEvent(int value)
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

    public static final Parcelable.Creator<WeFiVoipCallEvent> CREATOR
            = new Parcelable.Creator<WeFiVoipCallEvent>() {
        public WeFiVoipCallEvent createFromParcel(Parcel in) {
            WeFiVoipCallEvent e = WeFiVoipCallEvent.readInt(in.readInt());
            return (e != null) ? e : VOIP_START;
        }

        public WeFiVoipCallEvent[] newArray(int size) {
            return new WeFiVoipCallEvent[size];
        }
    };

    /**
     * Unknown numbers become VOIP_START and are logged.
     */
    public static WeFiVoipCallEvent fromInt(int i) {
        WeFiVoipCallEvent e = readInt(i);
        if (e == null) {
            e = VOIP_START;
            WeLog.ex(new Exception("WeFiVoipCallEvent unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiVoipCallEvent readInt(int value) {
        for (WeFiVoipCallEvent e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
