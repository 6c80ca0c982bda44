package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeANDSFEncryptionType values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeANDSFEncryptionType implements Parcelable
{
    NOT_ENCRYPTED(0),
    WEP_ENCRYPTED(1),
    WPA_ENCRYPTED(2),
    WPA2_ENCRYPTED(3),
    WPA2PEAP_ENCRYPTED(4),
    GENERAL_ENCRYPTED(5),
    UNKNOWN_ENC(6),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeANDSFEncryptionType(int value)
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

    public static final Parcelable.Creator<WeANDSFEncryptionType> CREATOR
            = new Parcelable.Creator<WeANDSFEncryptionType>() {
        public WeANDSFEncryptionType createFromParcel(Parcel in) {
            WeANDSFEncryptionType e = WeANDSFEncryptionType.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeANDSFEncryptionType[] newArray(int size) {
            return new WeANDSFEncryptionType[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeANDSFEncryptionType fromInt(int i) {
        WeANDSFEncryptionType e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeANDSFEncryptionType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeANDSFEncryptionType readInt(int value) {
        for (WeANDSFEncryptionType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
