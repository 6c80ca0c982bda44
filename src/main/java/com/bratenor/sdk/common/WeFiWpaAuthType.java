package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiWpaAuthType values.
 * Only the number crosses the binder; fromInt maps an unknown number to WPA_AUTH_DONT_CONNECT.
 */
public enum WeFiWpaAuthType implements Parcelable
{
    WPA_AUTH_DONT_CONNECT(0),
    WPA_AUTH_EAP_AKA(1),
    WPA_AUTH_EAP_PEAPv0(2),
    WPA_AUTH_EAP_PEAPv0_GTC(3),
    WPA_AUTH_EAP_PEAPv0_MSCHAP(4),
    WPA_AUTH_EAP_PEAPv0_PAP(5),
    WPA_AUTH_EAP_SIM(6),
    WPA_AUTH_EAP_TTLS(7),
    WPA_AUTH_EAP_TTLS_GTC(8),
    WPA_AUTH_EAP_TTLS_MSCHAP(9),
    WPA_AUTH_EAP_TTLS_MSCHAPv2(10),
    WPA_AUTH_EAP_TTLS_PAP(11),
    WPA_AUTH_PEAPv0_EAP_MSCHAPv2(12);

    private final int m_Value;

    private WeFiWpaAuthType(int value)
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

    public static final Parcelable.Creator<WeFiWpaAuthType> CREATOR
            = new Parcelable.Creator<WeFiWpaAuthType>() {
        public WeFiWpaAuthType createFromParcel(Parcel in) {
            WeFiWpaAuthType e = WeFiWpaAuthType.readInt(in.readInt());
            return (e != null) ? e : WPA_AUTH_DONT_CONNECT;
        }

        public WeFiWpaAuthType[] newArray(int size) {
            return new WeFiWpaAuthType[size];
        }
    };

    /**
     * Unknown numbers become WPA_AUTH_DONT_CONNECT and are logged.
     */
    public static WeFiWpaAuthType fromInt(int i) {
        WeFiWpaAuthType e = readInt(i);
        if (e == null) {
            e = WPA_AUTH_DONT_CONNECT;
            WeLog.ex(new Exception("WeFiWpaAuthType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiWpaAuthType readInt(int value) {
        for (WeFiWpaAuthType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
