/*
 * Holds one venue record as plain strings (id, name, a verification value and a raw item string in
 * m_jsnItem), plus one location and a list of categories. Callers fill it either through the flat
 * setLocation and addCategory helpers, which write into the objects the public constructor
 * creates, or by swapping in whole objects with the setters. toString builds a multi-line text
 * dump, and parcel reading is left to the inherited readFromParcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Venue extends WeFiParcelable implements Parcelable {


    private static final String LINE_SEPARATOR = "\r\n";
    private String m_jsnItem;
    private String m_id;
    private String m_name;
    private String m_verified;
    private VenueLocation m_location;
    private List<VenueCategory> m_categories;

    /**
     * Creating both members up front is what lets setLocation(String...) and addCategory write
     * into them without null checks.
     */
    public Venue() {
        m_location = new VenueLocation();
        m_categories = new ArrayList<VenueCategory>();
    }

    /**
     * Overwrites every field of the current location in place, so a VenueLocation obtained earlier
     * from getLocation sees the new values.
     */
    public void setLocation(String address, String city, String state, String postalCode, String lat, String lng, String distance) {

        m_location.setAddress(address);
        m_location.setCity(city);
        m_location.setState(state);
        m_location.setPostalCode(postalCode);
        m_location.setLat(lat);
        m_location.setLng(lng);
        m_location.setDistance(distance);
    }

    /**
     * Always appends; two calls with the same id add two entries, as nothing is deduplicated.
     */
    public void addCategory(String id, String name, String icon, String primary) {
        VenueCategory category = new VenueCategory();

        category.setId(id);
        category.setName(name);
        category.setIcon(icon);
        category.setPrimary(primary);

        m_categories.add(category);
    }

    /**
     * Null fields print as "null". The location and each category end their own text with a line
     * break, so each "Category: " starts on a new line.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("Id: ");
        result.append(m_id);
        result.append(LINE_SEPARATOR);
        result.append("Name: ");
        result.append(m_name);
        result.append(LINE_SEPARATOR);
        result.append("Verified: ");
        result.append(m_verified);
        result.append(LINE_SEPARATOR);
        result.append("Location: ");
        result.append(m_location.toString());

        for (int i = 0; i < m_categories.size(); i++) {
            result.append("Category: ");
            result.append(m_categories.get(i).toString());
        }

        return result.toString();
    }

    public String getJsnItem() {
        return m_jsnItem;
    }

    public void setJsnItem(String jsnItem) {
        m_jsnItem = jsnItem;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getVerified() {
        return m_verified;
    }

    public void setVerified(String verified) {
        m_verified = verified;
    }

    public VenueLocation getLocation() {
        return m_location;
    }

    /**
     * Passing null here, or to setCategories, makes toString and the flat helpers throw
     * NullPointerException.
     */
    public void setLocation(VenueLocation location) {
        m_location = location;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this venue.
     */
    public List<VenueCategory> getCategories() {
        return m_categories;
    }

    public void setCategories(List<VenueCategory> categories) {
        m_categories = categories;
    }

    public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };

    /**
     * Skips the defaults of the public constructor and leaves every field to the inherited
     * readFromParcel.
     */
    private Venue(Parcel in) {
        readFromParcel(in);
    }
}
