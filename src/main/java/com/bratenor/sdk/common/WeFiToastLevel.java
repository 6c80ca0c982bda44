package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiToastLevel values.
 * Only the number crosses the binder; fromInt maps an unknown number to NONE.
 */
public enum WeFiToastLevel implements Parcelable
{
    NONE(0),
    CUSTOMER_INFO(1),
    DEBUG(2);

    private final int m_Value;

    private WeFiToastLevel(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    /**
     * The name of the level, as written in the defaults file.
     */
    public String stringValue() {
        return name();
    }

    /**
     * Level by its name (case is ignored); unknown or empty text is NONE.
     */
    public static WeFiToastLevel fromString(String level) {
        if (level != null) {
            for (WeFiToastLevel l : values()) {
                if (l.name().equalsIgnoreCase(level.trim())) {
                    return l;
                }
            }
        }
        return NONE;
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

    public static final Parcelable.Creator<WeFiToastLevel> CREATOR
            = new Parcelable.Creator<WeFiToastLevel>() {
        public WeFiToastLevel createFromParcel(Parcel in) {
            WeFiToastLevel e = WeFiToastLevel.readInt(in.readInt());
            return (e != null) ? e : NONE;
        }

        public WeFiToastLevel[] newArray(int size) {
            return new WeFiToastLevel[size];
        }
    };

    /**
     * Unknown numbers become NONE and are logged.
     */
    public static WeFiToastLevel fromInt(int i) {
        WeFiToastLevel e = readInt(i);
        if (e == null) {
            e = NONE;
            WeLog.ex(new Exception("WeFiToastLevel unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiToastLevel readInt(int value) {
        for (WeFiToastLevel e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
