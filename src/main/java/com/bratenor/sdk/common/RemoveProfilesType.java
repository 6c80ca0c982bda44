package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * RemoveProfilesType values.
 * Only the number crosses the binder; fromInt maps an unknown number to REMOVE_ALL.
 */
public enum RemoveProfilesType implements Parcelable
{
    REMOVE_ALL(0),
    REMOVE_WEFI(1),
    REMOVE_OPEN(2),
    REMOVE_ALLOWED(3);

    private final int m_Value;

    private RemoveProfilesType(int value)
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

    public static final Parcelable.Creator<RemoveProfilesType> CREATOR
            = new Parcelable.Creator<RemoveProfilesType>() {
        public RemoveProfilesType createFromParcel(Parcel in) {
            RemoveProfilesType e = RemoveProfilesType.readInt(in.readInt());
            return (e != null) ? e : REMOVE_ALL;
        }

        public RemoveProfilesType[] newArray(int size) {
            return new RemoveProfilesType[size];
        }
    };

    /**
     * Unknown numbers become REMOVE_ALL and are logged.
     */
    public static RemoveProfilesType fromInt(int i) {
        RemoveProfilesType e = readInt(i);
        if (e == null) {
            e = REMOVE_ALL;
            WeLog.ex(new Exception("RemoveProfilesType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static RemoveProfilesType readInt(int value) {
        for (RemoveProfilesType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
