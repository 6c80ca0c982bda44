package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeANDSFApCategories values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeANDSFApCategories implements Parcelable
{
    NONE(0),
    AIRPORT(1),
    BIZ_CENTER(2),
    COFFEESHOP(3),
    EDUCATION(4),
    ENTERTAINMENT(5),
    HOTEL(6),
    LIBRARY(7),
    MEDICAL(8),
    MUNICIPAL(9),
    ONBOARD(10),
    OTHER(11),
    OTHER2(12),
    PORTABLE(13),
    RESIDENTIAL_SHARED(14),
    RESTAURANT(15),
    SHOP(16),
    TOURIST(17),
    TRANSPORTATION(18),
    WEFI_PREMIUM(19),
    WORKPLACE_SHARED(20),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeANDSFApCategories(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    /**
     * This category as the category of a WeFi venue (read back by fromString).
     */
    public WeANDSFUgmCategory toWeANDSFUgmCategory() {
        WeANDSFUgmCategory category = new WeANDSFUgmCategory();
        category.setSrcType(UgmSourceType.WEFI_VENUE);
        category.setCategory(name());
        return category;
    }

    /**
     * Category by its name (case and blanks are ignored), or by its number written as text;
     * anything else is OTHER.
     */
    public static WeANDSFApCategories fromString(String category) {
        if (category != null) {
            String cat = category.trim().replace(' ', '_');
            for (WeANDSFApCategories c : values()) {
                if (c.name().equalsIgnoreCase(cat)) {
                    return c;
                }
            }
            try {
                WeANDSFApCategories e = readInt(Integer.parseInt(cat));
                if (e != null) {
                    return e;
                }
            } catch (NumberFormatException e) {
                // not a number either
            }
        }
        return OTHER;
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

    public static final Parcelable.Creator<WeANDSFApCategories> CREATOR
            = new Parcelable.Creator<WeANDSFApCategories>() {
        public WeANDSFApCategories createFromParcel(Parcel in) {
            WeANDSFApCategories e = WeANDSFApCategories.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeANDSFApCategories[] newArray(int size) {
            return new WeANDSFApCategories[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeANDSFApCategories fromInt(int i) {
        WeANDSFApCategories e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeANDSFApCategories unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeANDSFApCategories readInt(int value) {
        for (WeANDSFApCategories e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
