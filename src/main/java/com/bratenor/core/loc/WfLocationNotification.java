/*
 * Holds one location report (time, coordinates, accuracy, source, speed flag, speed and bearing)
 * and later replays it to an observer by passing every field, in the same order, to
 * LocationMgr_OnLocationReportReceived. Instances come only from Create, which hands all eight
 * values to the private constructor, so the field initializers are always overwritten. The class
 * has no setters, so a notification tells every observer the same values.
 */
package com.bratenor.core.loc;

import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfLocationMgrObserverItf;

/**
 * 
 * Encapsulates location notification data and knows how to inform an observer
 * about it
 * 
 * 
 */
public class WfLocationNotification
{
    private long           mTimestamp;
    private double         mLatitude        = 0.0;
    private double         mLongitude       = 0.0;
    private int            mAccuracyMeters  = -1; // -1 means -- accuracy not
                                                  // available
    private TLocationSource mSource          = TLocationSource.LSC_GPS;
    private boolean        mSpeedAvailable  = false;
    private float          mSpeed;
    private float          mBearing;
    public static WfLocationNotification Create(
        long timestamp,
        double latitude,
        double longitude,
        int accuracyMeters,
        TLocationSource source,
        boolean speedAvailable,
        float speed,
        float bearing )
    {
        // Arguments keep the constructor's order; two doubles and two floats sit side by side, so
        // swapping latitude with longitude or speed with bearing still compiles.
        return new WfLocationNotification( timestamp, latitude, longitude, accuracyMeters, source, speedAvailable, speed, bearing );
    }

    /**
     * Invoke an observer callback: the observer learns here about a received
     * location report
     * 
     * @param observer
     *            interface to observer
     */
    public void TellObserver( WfLocationMgrObserverItf observer )
    {
        // The observer is dereferenced directly, so a null observer throws NullPointerException
        // here.
        observer.LocationMgr_OnLocationReportReceived( mTimestamp, mLatitude, mLongitude, mAccuracyMeters, mSource, mSpeedAvailable,
            mSpeed, mBearing );

    }

    private WfLocationNotification(
        long timestamp,
        double latitude,
        double longitude,
        int accuracyMeters,
        TLocationSource source,
        boolean speedAvailable,
        float speed,
        float bearing )
    {
        mTimestamp = timestamp;
        mLatitude = latitude;
        mLongitude = longitude;
        mAccuracyMeters = accuracyMeters;
        mSource = source;
        mSpeedAvailable = speedAvailable;
        mSpeed = speed;
        mBearing = bearing;
    }

}
