package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Version of the SDK client library, sent with init.
 */
public class WeFiSdkClientVersion implements Parcelable {

    private final String m_name;
    private final long m_version;

    public WeFiSdkClientVersion(String name, long version) {
        m_name = name;
        m_version = version;
    }

    private WeFiSdkClientVersion(Parcel in) {
        m_name = in.readString();
        m_version = in.readLong();
    }

    public String getName() {
        return m_name;
    }

    public long getVersion() {
        return m_version;
    }

    @Override
    public String toString() {
        return m_name + "(" + m_version + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_name);
        dest.writeLong(m_version);
    }

    public static final Parcelable.Creator<WeFiSdkClientVersion> CREATOR = new Parcelable.Creator<WeFiSdkClientVersion>() {
        @Override
        public WeFiSdkClientVersion createFromParcel(Parcel in) {
            return new WeFiSdkClientVersion(in);
        }

        @Override
        public WeFiSdkClientVersion[] newArray(int size) {
            return new WeFiSdkClientVersion[size];
        }
    };
}
