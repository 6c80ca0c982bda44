package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiSpocButton values.
 * Only the number crosses the binder; fromInt maps an unknown number to SPB_YES.
 */
public enum WeFiSpocButton implements Parcelable
{
    SPB_YES(0),
    SPB_NO(1),
    SPB_LATER(2);

    private final int m_Value;

    private WeFiSpocButton(int value)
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

    public static final Parcelable.Creator<WeFiSpocButton> CREATOR
            = new Parcelable.Creator<WeFiSpocButton>() {
        public WeFiSpocButton createFromParcel(Parcel in) {
            WeFiSpocButton e = WeFiSpocButton.readInt(in.readInt());
            return (e != null) ? e : SPB_YES;
        }

        public WeFiSpocButton[] newArray(int size) {
            return new WeFiSpocButton[size];
        }
    };

    /**
     * Unknown numbers become SPB_YES and are logged.
     */
    public static WeFiSpocButton fromInt(int i) {
        WeFiSpocButton e = readInt(i);
        if (e == null) {
            e = SPB_YES;
            WeLog.ex(new Exception("WeFiSpocButton unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiSpocButton readInt(int value) {
        for (WeFiSpocButton e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
