package com.bratenor.types.loc;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Observer of WfLocationMgr
 *  
 */
public interface WfLocationMgrObserverItf extends WfUnknownItf
{
	/**
	 * Receives location reports as reported by the location manager
	 * 
	 * @param timestamp Time at which the fix was obtained
	 * 	@param latitude Latitude measured in degrees.
	 * 	@param longitude Longitude measured in degrees.
	 * 	@param accuracyMeters Accuracy of the fix in meters.
	 * 	@param source Source of the fix.
	 * 	@param hasBearing Whether the bearing is set.
	 * 	@param bearing Bearing of the fix.
	 * 	@param speed Speed of the fix.
	 */
	void LocationMgr_OnLocationReportReceived (long timestamp, double latitude, double longitude, int accuracyMeters,
			TLocationSource source, boolean hasBearing, float bearing, float speed);

}
