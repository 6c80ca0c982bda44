package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identity of one SDK client: the callback flags it registered for (WeFiCallbackBitFlags) and the
 * unique id the service gave it at init (0 until then, and again after unregister or
 * disconnect). Each call across the binder brings a new object, so two identities with the same
 * id and flags are equal. The hash uses the flags only: the service sets the id of an identity it
 * already holds, and a map must still find it under its key.
 */
public class WeFiSdkClientIdentity implements Parcelable {

    private final long m_levelFlags;
    private long m_uniqueId;

    public WeFiSdkClientIdentity(long levelFlags, long uniqueId) {
        m_levelFlags = levelFlags;
        m_uniqueId = uniqueId;
    }

    private WeFiSdkClientIdentity(Parcel in) {
        m_levelFlags = in.readLong();
        m_uniqueId = in.readLong();
    }

    public long levelFlags() {
        return m_levelFlags;
    }

    public long uniqueId() {
        return m_uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        m_uniqueId = uniqueId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeFiSdkClientIdentity)) {
            return false;
        }
        WeFiSdkClientIdentity other = (WeFiSdkClientIdentity) obj;
        return m_uniqueId == other.m_uniqueId && m_levelFlags == other.m_levelFlags;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_levelFlags);
    }

    @Override
    public String toString() {
        return "id=" + m_uniqueId + ",flags=0x" + Long.toHexString(m_levelFlags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(m_levelFlags);
        dest.writeLong(m_uniqueId);
    }

    public static final Parcelable.Creator<WeFiSdkClientIdentity> CREATOR = new Parcelable.Creator<WeFiSdkClientIdentity>() {
        @Override
        public WeFiSdkClientIdentity createFromParcel(Parcel in) {
            return new WeFiSdkClientIdentity(in);
        }

        @Override
        public WeFiSdkClientIdentity[] newArray(int size) {
            return new WeFiSdkClientIdentity[size];
        }
    };
}
