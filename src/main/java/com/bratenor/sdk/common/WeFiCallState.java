package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Phone call state; the numbers are those of TelephonyManager.CALL_STATE_*.
 * Only the number crosses the binder; fromInt maps an unknown number to CALL_STATE_IDLE.
 */
public enum WeFiCallState implements Parcelable
{
    CALL_STATE_IDLE(0),
    CALL_STATE_RINGING(1),
    CALL_STATE_OFFHOOK(2);

    private final int m_Value;

    private WeFiCallState(int value)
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

    public static final Parcelable.Creator<WeFiCallState> CREATOR
            = new Parcelable.Creator<WeFiCallState>() {
        public WeFiCallState createFromParcel(Parcel in) {
            WeFiCallState e = WeFiCallState.readInt(in.readInt());
            return (e != null) ? e : CALL_STATE_IDLE;
        }

        public WeFiCallState[] newArray(int size) {
            return new WeFiCallState[size];
        }
    };

    /**
     * Unknown numbers become CALL_STATE_IDLE and are logged.
     */
    public static WeFiCallState fromInt(int i) {
        WeFiCallState e = readInt(i);
        if (e == null) {
            e = CALL_STATE_IDLE;
            WeLog.ex(new Exception("WeFiCallState unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiCallState readInt(int value) {
        for (WeFiCallState e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
