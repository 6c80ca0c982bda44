package com.bratenor.types.loc;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Location manager
 * 
 */
public interface WfLocationMgrItf extends WfUnknownItf
{
	// Methods:

	/**
	 * Adds an observer -
	 */
	void AddObserver (WfLocationMgrObserverItf observer);


	/**
	 * Removes an observer -
	 */
	void RemoveObserver (WfLocationMgrObserverItf observer);
	
	
	/**
	 * Latitude and longitude are in degrees, as in the observer's location reports.
	 */
	double GetLatitude();
	
	
	double GetLongitude();
	
	
	int GetAccuracyMeters();
	
	
	TLocationSource GetSource();
	
	
	/**
	 * There is no hasBearing getter here, so this value alone does not show whether a bearing was
	 * set.
	 */
	float GetBearing();
	
	
	float GetSpeed();


	/**
	 * Returns the local time (of the device) of the last obtained location
	 */
	long GetLocationLocalTime();
	
	
	/**
	 * Checks if we have a fresh location report - is it recent enough 
	 */
	boolean HasFreshLocation (long maxAgeMillis);
	

	/**
	 * Sets a location fix supplied from outside of the location manager.
	 */
	void SetLocation (double latitude, double longitude, int accuracyMeters,
			TLocationSource source, boolean hasBearing, float bearing, float speed) throws IllegalArgumentException;

}
