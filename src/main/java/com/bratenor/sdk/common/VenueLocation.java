/*
 * Holds a venue's address and position as seven strings. Latitude, longitude and distance are kept
 * as text rather than numbers, so no parsing or range check happens here. Venue.setLocation fills
 * an instance field by field, and toString renders it as seven "Name: value" lines for Venue's
 * dump.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class VenueLocation extends WeFiParcelable implements Parcelable {


    /**
     * Carriage return plus line feed, the same separator Venue and VenueCategory use, so nested
     * dumps share one line style.
     */
    private static final String LINE_SEPARATOR = "\r\n";
    private String m_address;
    private String m_city;
    private String m_state;
    private String m_postalCode;
    private String m_lat;
    private String m_lng;
    private String m_distance;

    public VenueLocation() {
    }

    /**
     * Each of the seven lines ends with the separator, including the last, and unset fields print
     * as "null". For example, an instance with only the city set yields "Address: null" first,
     * then "City: " followed by that city.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("Address: ");
        result.append(m_address);
        result.append(LINE_SEPARATOR);
        result.append("City: ");
        result.append(m_city);
        result.append(LINE_SEPARATOR);
        result.append("State: ");
        result.append(m_state);
        result.append(LINE_SEPARATOR);
        result.append("PostalCode: ");
        result.append(m_postalCode);
        result.append(LINE_SEPARATOR);
        result.append("Lat: ");
        result.append(m_lat);
        result.append(LINE_SEPARATOR);
        result.append("Lng: ");
        result.append(m_lng);
        result.append(LINE_SEPARATOR);
        result.append("Distance: ");
        result.append(m_distance);
        result.append(LINE_SEPARATOR);

        return result.toString();
    }

    public String getAddress() {
        return m_address;
    }

    public void setAddress(String address) {
        m_address = address;
    }

    public String getCity() {
        return m_city;
    }

    public void setCity(String city) {
        m_city = city;
    }

    public String getState() {
        return m_state;
    }

    public void setState(String state) {
        m_state = state;
    }

    public String getPostalCode() {
        return m_postalCode;
    }

    public void setPostalCode(String postalCode) {
        m_postalCode = postalCode;
    }

    public String getLat() {
        return m_lat;
    }

    public void setLat(String lat) {
        m_lat = lat;
    }

    public String getLng() {
        return m_lng;
    }

    public void setLng(String lng) {
        m_lng = lng;
    }

    public String getDistance() {
        return m_distance;
    }

    public void setDistance(String distance) {
        m_distance = distance;
    }

    public static final Parcelable.Creator<VenueLocation> CREATOR = new Parcelable.Creator<VenueLocation>() {
        public VenueLocation createFromParcel(Parcel in) {
            return new VenueLocation(in);
        }

        public VenueLocation[] newArray(int size) {
            return new VenueLocation[size];
        }
    };

    /**
     * Used by CREATOR; unlike the public constructor it sets nothing itself and leaves every field
     * to the inherited readFromParcel.
     */
    private VenueLocation(Parcel in) {
        readFromParcel(in);
    }
}
