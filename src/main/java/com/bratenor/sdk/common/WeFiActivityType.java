package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiActivityType values.
 * Only the number crosses the binder; fromInt maps an unknown number to ACCOUNTS_SCREEN_ACTIVITY.
 */
public enum WeFiActivityType implements Parcelable
{
    ACCOUNTS_SCREEN_ACTIVITY(0),
    FIND_WIFI_ACTIVITY(1),
    HOME_SCREEN_ACTIVITY(2),
    SETTINGS_ACTIVITY(3),
    TUTORIAL_ACTIVITY(4),
    UGM_DIALOG_ACTIVITY(5);

    private final int m_Value;

    private WeFiActivityType(int value)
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

    public static final Parcelable.Creator<WeFiActivityType> CREATOR
            = new Parcelable.Creator<WeFiActivityType>() {
        public WeFiActivityType createFromParcel(Parcel in) {
            WeFiActivityType e = WeFiActivityType.readInt(in.readInt());
            return (e != null) ? e : ACCOUNTS_SCREEN_ACTIVITY;
        }

        public WeFiActivityType[] newArray(int size) {
            return new WeFiActivityType[size];
        }
    };

    /**
     * Unknown numbers become ACCOUNTS_SCREEN_ACTIVITY and are logged.
     */
    public static WeFiActivityType fromInt(int i) {
        WeFiActivityType e = readInt(i);
        if (e == null) {
            e = ACCOUNTS_SCREEN_ACTIVITY;
            WeLog.ex(new Exception("WeFiActivityType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiActivityType readInt(int value) {
        for (WeFiActivityType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
