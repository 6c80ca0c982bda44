package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * InstallationTagSuffix values.
 * Only the number crosses the binder; fromInt maps an unknown number to NONE.
 */
public enum InstallationTagSuffix implements Parcelable
{
    NONE(0),
    HOME_CARRIER(1);

    private final int m_Value;

    private InstallationTagSuffix(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    /**
     * Suffix by its name (case is ignored); unknown or empty text is NONE.
     */
    public static InstallationTagSuffix fromString(String suffix) {
        if (suffix != null) {
            for (InstallationTagSuffix s : values()) {
                if (s.name().equalsIgnoreCase(suffix.trim())) {
                    return s;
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

    public static final Parcelable.Creator<InstallationTagSuffix> CREATOR
            = new Parcelable.Creator<InstallationTagSuffix>() {
        public InstallationTagSuffix createFromParcel(Parcel in) {
            InstallationTagSuffix e = InstallationTagSuffix.readInt(in.readInt());
            return (e != null) ? e : NONE;
        }

        public InstallationTagSuffix[] newArray(int size) {
            return new InstallationTagSuffix[size];
        }
    };

    /**
     * Unknown numbers become NONE and are logged.
     */
    public static InstallationTagSuffix fromInt(int i) {
        InstallationTagSuffix e = readInt(i);
        if (e == null) {
            e = NONE;
            WeLog.ex(new Exception("InstallationTagSuffix unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static InstallationTagSuffix readInt(int value) {
        for (InstallationTagSuffix e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
