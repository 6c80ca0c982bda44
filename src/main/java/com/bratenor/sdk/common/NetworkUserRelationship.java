package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * NetworkUserRelationship values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum NetworkUserRelationship implements Parcelable
{
    UNKNOWN(0),
    HOME_NETWORK(1),
    WORKPLACE_NETWORK(2),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private NetworkUserRelationship(int value)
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

    public static final Parcelable.Creator<NetworkUserRelationship> CREATOR
            = new Parcelable.Creator<NetworkUserRelationship>() {
        public NetworkUserRelationship createFromParcel(Parcel in) {
            NetworkUserRelationship e = NetworkUserRelationship.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public NetworkUserRelationship[] newArray(int size) {
            return new NetworkUserRelationship[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static NetworkUserRelationship fromInt(int i) {
        NetworkUserRelationship e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("NetworkUserRelationship unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static NetworkUserRelationship readInt(int value) {
        for (NetworkUserRelationship e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
