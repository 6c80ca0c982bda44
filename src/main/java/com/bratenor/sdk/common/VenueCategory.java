/*
 * Holds one venue category as four strings (id, name, icon and primary), all null until set.
 * Venue.addCategory fills one through the setters, and toString prints each field on its own line
 * for Venue's dump.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class VenueCategory extends WeFiParcelable implements Parcelable {


    private static final String LINE_SEPARATOR = "\r\n";
    private String m_id = null;
    private String m_name = null;
    private String m_icon = null;
    private String m_primary = null;

    public VenueCategory() {
    }

    /**
     * Every line, the last included, ends with "\r\n", so the result can be appended directly
     * before other text; a null field prints as "null".
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("Id: ");
        result.append(m_id);
        result.append(LINE_SEPARATOR);
        result.append("Name: ");
        result.append(m_name);
        result.append(LINE_SEPARATOR);
        result.append("Icon: ");
        result.append(m_icon);
        result.append(LINE_SEPARATOR);
        result.append("Primary: ");
        result.append(m_primary);
        result.append(LINE_SEPARATOR);

        return result.toString();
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

    public String getIcon() {
        return m_icon;
    }

    public void setIcon(String icon) {
        m_icon = icon;
    }

    /**
     * Primary is kept as text, not a boolean, and is returned exactly as stored.
     */
    public String getPrimary() {
        return m_primary;
    }

    public void setPrimary(String primary) {
        m_primary = primary;
    }

    public static final Parcelable.Creator<VenueCategory> CREATOR = new Parcelable.Creator<VenueCategory>() {
        public VenueCategory createFromParcel(Parcel in) {
            return new VenueCategory(in);
        }

        public VenueCategory[] newArray(int size) {
            return new VenueCategory[size];
        }
    };

    /**
     * Used by CREATOR; field filling is left entirely to the inherited readFromParcel.
     */
    private VenueCategory(Parcel in) {
        readFromParcel(in);
    }
}
