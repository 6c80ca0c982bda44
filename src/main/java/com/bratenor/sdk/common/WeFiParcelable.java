package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseLogger;
import com.bratenor.util.base.LogChannel;

/**
 * Base of the SDK data objects that cross the binder. A subclass writes no parcel code of its
 * own: the parcel holds the concrete class name and the object as JSON (GsonConvert), so nested
 * objects, enums, arrays and lists all come back, and readParcel recreates the right subclass
 * where the declared type is abstract (WeANDSFNetworkInfo) or a base class.
 */
public abstract class WeFiParcelable implements Parcelable {

    private static final LogChannel LOG = BaseLogger.getLogger();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(GsonConvert.writeToJson(this));
    }

    /**
     * Fills this object from what writeToParcel wrote. Used by the subclasses' Parcel
     * constructors.
     */
    protected void readFromParcel(Parcel in) {
        String clsName = in.readString();
        String json = in.readString();
        if (!getClass().getName().equals(clsName)) {
            LOG.d("WeFiParcelable.readFromParcel: ", clsName, " read into ", getClass().getName());
        }
        if (json != null) {
            GsonConvert.readFromJson(json, this);
        }
    }

    /**
     * Recreates the object of the class that was written, or null if the parcel names no
     * WeFiParcelable class.
     */
    public static WeFiParcelable readParcel(Parcel in) {
        String clsName = in.readString();
        String json = in.readString();
        if (clsName == null || json == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(clsName, true, WeFiParcelable.class.getClassLoader());
            if (!WeFiParcelable.class.isAssignableFrom(cls)) {
                LOG.e("WeFiParcelable.readParcel: not a parcelable data class: ", clsName);
                return null;
            }
            return (WeFiParcelable) GsonConvert.fromJson(json, cls);
        } catch (ClassNotFoundException e) {
            LOG.e("WeFiParcelable.readParcel: unknown class ", clsName);
            return null;
        }
    }
}
