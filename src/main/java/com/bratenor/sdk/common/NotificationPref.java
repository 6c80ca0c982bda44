package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * NotificationPref values.
 * Only the number crosses the binder; fromInt maps an unknown number to ALWAYS_SHOW.
 */
public enum NotificationPref implements Parcelable
{
    ALWAYS_SHOW(0),
    SHOW_RECOMMENDED_OR_REQUIRED(1),
    NEVER_SHOW(2),
    DEFAULT_VALUE(3);

    private final int m_Value;

    private NotificationPref(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    /**
     * The number kept in the preferences as text (the current-notification setting).
     */
    public int getPrefsValue() {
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

    public static final Parcelable.Creator<NotificationPref> CREATOR
            = new Parcelable.Creator<NotificationPref>() {
        public NotificationPref createFromParcel(Parcel in) {
            NotificationPref e = NotificationPref.readInt(in.readInt());
            return (e != null) ? e : ALWAYS_SHOW;
        }

        public NotificationPref[] newArray(int size) {
            return new NotificationPref[size];
        }
    };

    /**
     * Unknown numbers become ALWAYS_SHOW and are logged.
     */
    public static NotificationPref fromInt(int i) {
        NotificationPref e = readInt(i);
        if (e == null) {
            e = ALWAYS_SHOW;
            WeLog.ex(new Exception("NotificationPref unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static NotificationPref readInt(int value) {
        for (NotificationPref e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
