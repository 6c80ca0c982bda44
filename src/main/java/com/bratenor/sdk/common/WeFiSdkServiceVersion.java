package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Version of the SDK service, the answer to getWeFiSdkServiceVersion.
 */
public class WeFiSdkServiceVersion implements Parcelable {

    private final String m_name;
    private final long m_version;

    public WeFiSdkServiceVersion(String name, long version) {
        m_name = name;
        m_version = version;
    }

    private WeFiSdkServiceVersion(Parcel in) {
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

    public static final Parcelable.Creator<WeFiSdkServiceVersion> CREATOR = new Parcelable.Creator<WeFiSdkServiceVersion>() {
        @Override
        public WeFiSdkServiceVersion createFromParcel(Parcel in) {
            return new WeFiSdkServiceVersion(in);
        }

        @Override
        public WeFiSdkServiceVersion[] newArray(int size) {
            return new WeFiSdkServiceVersion[size];
        }
    };
}
