package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiGuiGroup values.
 * Only the number crosses the binder; fromInt maps an unknown number to AP_GUI_GROUP_APPROVED.
 */
public enum WeFiGuiGroup implements Parcelable
{
    AP_GUI_GROUP_APPROVED(0),
    AP_GUI_GROUP_CAPTIVE(1),
    AP_GUI_GROUP_OTHER(2);

    private final int m_Value;

    private WeFiGuiGroup(int value)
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

    public static final Parcelable.Creator<WeFiGuiGroup> CREATOR
            = new Parcelable.Creator<WeFiGuiGroup>() {
        public WeFiGuiGroup createFromParcel(Parcel in) {
            WeFiGuiGroup e = WeFiGuiGroup.readInt(in.readInt());
            return (e != null) ? e : AP_GUI_GROUP_APPROVED;
        }

        public WeFiGuiGroup[] newArray(int size) {
            return new WeFiGuiGroup[size];
        }
    };

    /**
     * Unknown numbers become AP_GUI_GROUP_APPROVED and are logged.
     */
    public static WeFiGuiGroup fromInt(int i) {
        WeFiGuiGroup e = readInt(i);
        if (e == null) {
            e = AP_GUI_GROUP_APPROVED;
            WeLog.ex(new Exception("WeFiGuiGroup unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiGuiGroup readInt(int value) {
        for (WeFiGuiGroup e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
