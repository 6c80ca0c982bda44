package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Mobile data traffic direction; the numbers are those of TelephonyManager.DATA_ACTIVITY_*.
 * Only the number crosses the binder; fromInt maps an unknown number to NONE.
 */
public enum WeFiCellDataActivity implements Parcelable
{
    NONE(0),
    IN(1),
    OUT(2),
    INOUT(3),
    DORMANT(4);

    private final int m_Value;

    private WeFiCellDataActivity(int value)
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

    public static final Parcelable.Creator<WeFiCellDataActivity> CREATOR
            = new Parcelable.Creator<WeFiCellDataActivity>() {
        public WeFiCellDataActivity createFromParcel(Parcel in) {
            WeFiCellDataActivity e = WeFiCellDataActivity.readInt(in.readInt());
            return (e != null) ? e : NONE;
        }

        public WeFiCellDataActivity[] newArray(int size) {
            return new WeFiCellDataActivity[size];
        }
    };

    /**
     * Unknown numbers become NONE and are logged.
     */
    public static WeFiCellDataActivity fromInt(int i) {
        WeFiCellDataActivity e = readInt(i);
        if (e == null) {
            e = NONE;
            WeLog.ex(new Exception("WeFiCellDataActivity unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiCellDataActivity readInt(int value) {
        for (WeFiCellDataActivity e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
