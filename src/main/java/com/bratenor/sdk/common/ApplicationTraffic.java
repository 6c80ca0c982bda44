package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The traffic of one app (by package name) since the engine started counting it. Part of
 * WeFiExtendedState.
 */
public class ApplicationTraffic extends TrafficMeasurement {

    private String m_package;

    public ApplicationTraffic(String packageName, TrafficMeasurement measurement) {
        super(measurement);
        m_package = packageName;
    }

    public ApplicationTraffic(ApplicationTraffic other) {
        super(other);
        m_package = other.m_package;
    }

    private ApplicationTraffic(Parcel in) {
        readFromParcel(in);
    }

    public String getPackage() {
        return m_package;
    }

    @Override
    public String toString() {
        return m_package + ": " + super.toString();
    }

    public static final Parcelable.Creator<ApplicationTraffic> CREATOR = new Parcelable.Creator<ApplicationTraffic>() {
        @Override
        public ApplicationTraffic createFromParcel(Parcel in) {
            return new ApplicationTraffic(in);
        }

        @Override
        public ApplicationTraffic[] newArray(int size) {
            return new ApplicationTraffic[size];
        }
    };
}
