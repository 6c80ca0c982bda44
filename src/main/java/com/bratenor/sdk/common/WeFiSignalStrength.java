package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Signal strength in bars (0 to 4), as shown next to a network.
 */
public enum WeFiSignalStrength implements Parcelable {

    NO_SIGNAL(0),
    POOR(1),
    FAIR(2),
    GOOD(3),
    EXCELLENT(4);

    /**
     * Lowest dBm of POOR, FAIR, GOOD and EXCELLENT for Wi-Fi, and for the other (cellular) links.
     */
    private static final int[] WIFI_DBM_LEVELS = { -100, -85, -70, -55 };
    private static final int[] CELL_DBM_LEVELS = { -113, -105, -97, -89 };

    private final int m_Value;

    private WeFiSignalStrength(int value) {
        m_Value = value;
    }

    public int getValue() {
        return m_Value;
    }

    /**
     * The bars of a signal of dBm on the given kind of link. A Wi-Fi signal of -60 dBm is GOOD,
     * -90 dBm is POOR; 0 or above is no reading.
     */
    public static WeFiSignalStrength convertDbmToSignalStrength(int dBm, WeFiDataConnectionType connType) {
        if (dBm >= 0) {
            return NO_SIGNAL;
        }
        int[] levels = (connType == WeFiDataConnectionType.WIFI) ? WIFI_DBM_LEVELS : CELL_DBM_LEVELS;
        int bars = 0;
        for (int level : levels) {
            if (dBm >= level) {
                bars++;
            }
        }
        return values()[bars];
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_Value);
    }

    public static final Parcelable.Creator<WeFiSignalStrength> CREATOR = new Parcelable.Creator<WeFiSignalStrength>() {
        public WeFiSignalStrength createFromParcel(Parcel in) {
            int v = in.readInt();
            return (v >= 0 && v < values().length) ? values()[v] : NO_SIGNAL;
        }

        public WeFiSignalStrength[] newArray(int size) {
            return new WeFiSignalStrength[size];
        }
    };
}
