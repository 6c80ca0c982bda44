package com.bratenor.engine.statistics;

import com.bratenor.sdk.common.ApplicationTraffic;

/**
 * Where TrafficWatcher stores each application's traffic, and how often it re-checks the values.
 */
public interface ITrafficMeasurer
{
	void setTrafficMeasurementByUID(int uid, ApplicationTraffic applicationTraffic);

	int getValidityCheckIntervalMillis();
}
