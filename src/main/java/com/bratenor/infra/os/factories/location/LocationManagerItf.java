package com.bratenor.infra.os.factories.location;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import java.util.List;

/**
 * Location manager calls the engine makes.
 */
public interface LocationManagerItf
{
	boolean addGpsStatusListener(GpsStatus.Listener listener);
	boolean addNmeaListener(GpsStatus.NmeaListener listener);
	void addProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent);
	void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite, boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed, boolean supportsBearing, int powerRequirement, int accuracy);
	void clearTestProviderEnabled(String provider);
	void clearTestProviderLocation(String provider);
	void clearTestProviderStatus(String provider);
	List<String> getAllProviders();
	String getBestProvider(Criteria criteria, boolean enabledOnly);
	GpsStatus getGpsStatus(GpsStatus status);
	Location getLastKnownLocation(String provider);
	LocationProvider getProvider(String name);
	List<String> getProviders(boolean enabledOnly);
	List<String> getProviders(Criteria criteria, boolean enabledOnly);
	boolean isProviderEnabled(String provider);
	void removeGpsStatusListener(GpsStatus.Listener listener);
	void removeNmeaListener(GpsStatus.NmeaListener listener);
	void removeProximityAlert(PendingIntent intent);
	void removeTestProvider(String provider);
	void removeUpdates(PendingIntent intent, String provider);
	void removeUpdates(LocationListener listener, String provider);
	void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener);
	void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper);
	void requestLocationUpdates(String provider, long minTime, float minDistance, PendingIntent intent);
	boolean sendExtraCommand(String provider, String command, Bundle extras);
	void setTestProviderEnabled(String provider, boolean enabled);
	void setTestProviderLocation(String provider, Location loc);
	void setTestProviderStatus(String provider, int status, Bundle extras, long updateTime);
}
