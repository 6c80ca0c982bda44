package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiNotifActionType values.
 * Only the number crosses the binder; fromInt maps an unknown number to ACTION_ACCOUNTS_ACTIVITY.
 */
public enum WeFiNotifActionType implements Parcelable
{
    ACTION_ACCOUNTS_ACTIVITY(0),
    ACTION_AUTO_UPDATE(1),
    ACTION_BROWSER_LOGIN(2),
    ACTION_CONNECT_ACCEPT_TERMS_OPN(3),
    ACTION_CONNECT_CAPTIVE(4),
    ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP(5),
    ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP(6),
    ACTION_HOME_SCREEN(7),
    ACTION_NO_ACTION(8),
    ACTION_SAVE_ACCOUNT_CRED_AVAILABLE(9),
    ACTION_SAVE_ACCOUNT_CRED_CONNECTED(10),
    ACTION_SPOTS_LIST_ACTIVE_AP(11),
    ACTION_SPOTS_LIST_MOST_AVAILABLE_AP(12),
    ACTION_UGM(13);

    private final int m_Value;

    private WeFiNotifActionType(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    /**
     * Same as fromInt; the form used for numbers carried in notification intents.
     */
    public static WeFiNotifActionType fromIntToEnum(int value) {
        return fromInt(value);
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

    public static final Parcelable.Creator<WeFiNotifActionType> CREATOR
            = new Parcelable.Creator<WeFiNotifActionType>() {
        public WeFiNotifActionType createFromParcel(Parcel in) {
            WeFiNotifActionType e = WeFiNotifActionType.readInt(in.readInt());
            return (e != null) ? e : ACTION_ACCOUNTS_ACTIVITY;
        }

        public WeFiNotifActionType[] newArray(int size) {
            return new WeFiNotifActionType[size];
        }
    };

    /**
     * Unknown numbers become ACTION_ACCOUNTS_ACTIVITY and are logged.
     */
    public static WeFiNotifActionType fromInt(int i) {
        WeFiNotifActionType e = readInt(i);
        if (e == null) {
            e = ACTION_ACCOUNTS_ACTIVITY;
            WeLog.ex(new Exception("WeFiNotifActionType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiNotifActionType readInt(int value) {
        for (WeFiNotifActionType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
