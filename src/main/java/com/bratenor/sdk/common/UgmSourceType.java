package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * UgmSourceType values.
 * Only the number crosses the binder; fromInt maps an unknown number to CLEAR_TAG_VENUE.
 */
public enum UgmSourceType implements Parcelable
{
    CLEAR_TAG_VENUE(0),
    FOURSQUARE_VENUE(1),
    WEFI_VENUE(2);

    private final int m_Value;

    private UgmSourceType(int value)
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

    public static final Parcelable.Creator<UgmSourceType> CREATOR
            = new Parcelable.Creator<UgmSourceType>() {
        public UgmSourceType createFromParcel(Parcel in) {
            UgmSourceType e = UgmSourceType.readInt(in.readInt());
            return (e != null) ? e : CLEAR_TAG_VENUE;
        }

        public UgmSourceType[] newArray(int size) {
            return new UgmSourceType[size];
        }
    };

    /**
     * Unknown numbers become CLEAR_TAG_VENUE and are logged.
     */
    public static UgmSourceType fromInt(int i) {
        UgmSourceType e = readInt(i);
        if (e == null) {
            e = CLEAR_TAG_VENUE;
            WeLog.ex(new Exception("UgmSourceType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static UgmSourceType readInt(int value) {
        for (UgmSourceType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
