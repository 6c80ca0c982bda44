package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * NetworkOperatorRelationship values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum NetworkOperatorRelationship implements Parcelable
{
    UNKNOWN(0),
    HOME_OWN_NETWORK(1),
    NATIONAL_ROAMING_PARTNER(2),
    INTERNATIONAL_ROAMING_PARTNER(3),
    OTHER_ROAMING_PARTNER(4),
    CORPORATE(5),
    COMPETITOR(6),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private NetworkOperatorRelationship(int value)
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

    public static final Parcelable.Creator<NetworkOperatorRelationship> CREATOR
            = new Parcelable.Creator<NetworkOperatorRelationship>() {
        public NetworkOperatorRelationship createFromParcel(Parcel in) {
            NetworkOperatorRelationship e = NetworkOperatorRelationship.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public NetworkOperatorRelationship[] newArray(int size) {
            return new NetworkOperatorRelationship[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static NetworkOperatorRelationship fromInt(int i) {
        NetworkOperatorRelationship e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("NetworkOperatorRelationship unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static NetworkOperatorRelationship readInt(int value) {
        for (NetworkOperatorRelationship e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
