/*
 * Holds a latitude and longitude pair that can be passed across Parcels; the no-argument
 * constructor leaves both at 0.0, which cannot be told apart from a real position at that point.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

//----------------------------------------------------------------------------------------------------------------
public class WeANDSFLocation extends WeFiParcelable implements Parcelable {
    private double m_latitude;
    private double m_longitude;

    public WeANDSFLocation()
    {

    }

    public static final Parcelable.Creator<WeANDSFLocation> CREATOR = new Parcelable.Creator<WeANDSFLocation>() {
        @Override
        public WeANDSFLocation createFromParcel(Parcel source) {
            return new WeANDSFLocation(source);
        }

        @Override
        public WeANDSFLocation[] newArray(int size) {
            return new WeANDSFLocation[size];
        }
    };

    /**
     * Fields are filled by the inherited readFromParcel; only CREATOR calls this constructor.
     */
    private WeANDSFLocation(Parcel in) {
        readFromParcel(in);
    }

    public double getLatitude() {
        return m_latitude;
    }

    public void setLatitude(double latitude) {
        m_latitude = latitude;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public void setLongitude(double longtitude) {
        m_longitude = longtitude;
    }

    /**
     * Copies both coordinates from other, while a null argument leaves this location unchanged.
     */
    public void set(WeANDSFLocation other)
    {
        if (other != null) {
            m_latitude = other.m_latitude;
            m_longitude = other.m_longitude;
        }
    }


    @Override
    public String toString() {
        // The string starts with a comma, for example ,lat:32.1,lng:34.8, so it can be appended
        // after other fields.
        String strLocation = ",lat:" + m_latitude + ",lng:" + m_longitude;
        return strLocation;
    }

}
//----------------------------------------------------------------------------------------------------------------
