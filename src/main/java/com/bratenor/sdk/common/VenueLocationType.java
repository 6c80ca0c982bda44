/*
 * Maps integer codes 0 and 1 to indoor and outdoor venue locations and carries them across Android
 * Parcels as a single int. Public callers use fromInt, which falls back to VENUE_INDOOR and logs
 * an exception for any unknown code, while the Parcel creator calls readInt directly and so can
 * return NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

//----------------------------------------------------------------------------------------------------------------
public enum VenueLocationType implements Parcelable {
    VENUE_INDOOR(0),
    VENUE_OUTDOOR(1),
    NOT_SUPPORTED(0x8000),
    ;

    private int m_val;

    /**
     * For example fromInt(5) gets NOT_SUPPORTED from readInt, so it returns VENUE_INDOOR after
     * logging Value=5, while fromInt(1) returns VENUE_OUTDOOR with nothing logged.
     */
    public static VenueLocationType fromInt(int val) {
        VenueLocationType value = readInt(val);
        if(value == NOT_SUPPORTED) {
            value = VenueLocationType.VENUE_INDOOR;
            Exception e = new Exception("VenueLocationType unknown value");
            WeLog.ex(e, "Value=", val);
        }
        return value;
    }

    private static VenueLocationType readInt(int val) {
        VenueLocationType value = NOT_SUPPORTED;
        switch(val) {
            case 0:
                value = VenueLocationType.VENUE_INDOOR;
                break;
            case 1:
                value = VenueLocationType.VENUE_OUTDOOR;
                break;
        }
        return value;
    }

    VenueLocationType(int val) {
        m_val = val;
    }

    public static final Creator<VenueLocationType> CREATOR = new Creator<VenueLocationType>() {
        @Override
        public VenueLocationType createFromParcel(Parcel src) {
            // No fallback here: an unknown int, including the 0x8000 that NOT_SUPPORTED itself
            // writes, comes back as NOT_SUPPORTED.
            return readInt(src.readInt());
        }

        @Override
        public VenueLocationType[] newArray(int size) {
            return new VenueLocationType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_val);
    }
}
//----------------------------------------------------------------------------------------------------------------
