package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Radio type of the phone; the numbers are those of TelephonyManager.PHONE_TYPE_*.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiCellPhoneType implements Parcelable
{
    NONE(0),
    GSM(1),
    CDMA(2),
    SIP(3),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiCellPhoneType(int value)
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

    public static final Parcelable.Creator<WeFiCellPhoneType> CREATOR
            = new Parcelable.Creator<WeFiCellPhoneType>() {
        public WeFiCellPhoneType createFromParcel(Parcel in) {
            WeFiCellPhoneType e = WeFiCellPhoneType.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiCellPhoneType[] newArray(int size) {
            return new WeFiCellPhoneType[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiCellPhoneType fromInt(int i) {
        WeFiCellPhoneType e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiCellPhoneType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiCellPhoneType readInt(int value) {
        for (WeFiCellPhoneType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
