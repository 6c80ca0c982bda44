package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiLocationProvider values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiLocationProvider implements Parcelable
{
    GPS(0),
    NETWORK(1),
    PASSIVE(2),
    FUSED(3),
    GOOGLE_API(4),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiLocationProvider(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    /**
     * The name of the matching android.location.LocationManager provider.
     */
    public String getName() {
        switch (this) {
            case GPS:
                return "gps";
            case NETWORK:
                return "network";
            case PASSIVE:
                return "passive";
            case FUSED:
                return "fused";
            case GOOGLE_API:
                return "google_api";
            default:
                return "";
        }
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

    public static final Parcelable.Creator<WeFiLocationProvider> CREATOR
            = new Parcelable.Creator<WeFiLocationProvider>() {
        public WeFiLocationProvider createFromParcel(Parcel in) {
            WeFiLocationProvider e = WeFiLocationProvider.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiLocationProvider[] newArray(int size) {
            return new WeFiLocationProvider[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiLocationProvider fromInt(int i) {
        WeFiLocationProvider e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiLocationProvider unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiLocationProvider readInt(int value) {
        for (WeFiLocationProvider e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
