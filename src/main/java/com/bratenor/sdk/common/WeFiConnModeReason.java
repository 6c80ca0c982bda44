package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiConnModeReason values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiConnModeReason implements Parcelable
{
    CMR_BY_BUILD(0),
    CMR_DECIDED_BY_USER(1),
    CMR_DECIDED_BY_SERVER(2),
    CMR_EXTERNAL_CONN_MGR(3),
    CMR_MULTIPLE_WEFI_INSTANCES(4),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiConnModeReason(int value)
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

    public static final Parcelable.Creator<WeFiConnModeReason> CREATOR
            = new Parcelable.Creator<WeFiConnModeReason>() {
        public WeFiConnModeReason createFromParcel(Parcel in) {
            WeFiConnModeReason e = WeFiConnModeReason.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiConnModeReason[] newArray(int size) {
            return new WeFiConnModeReason[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiConnModeReason fromInt(int i) {
        WeFiConnModeReason e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiConnModeReason unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiConnModeReason readInt(int value) {
        for (WeFiConnModeReason e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
