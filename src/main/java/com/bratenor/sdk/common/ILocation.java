package com.bratenor.sdk.common;

/**
 * A location fix: where, how accurate, and when it was taken.
 */
public interface ILocation {

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    long getOriginalTime();
}
