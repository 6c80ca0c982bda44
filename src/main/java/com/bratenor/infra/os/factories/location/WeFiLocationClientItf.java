package com.bratenor.infra.os.factories.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;

/**
 * Fused location client calls the engine makes.
 */
public interface WeFiLocationClientItf
{
	void onConnectionFailed(ConnectionResult result);
	void onConnected(Bundle connectionHint);
	void onLocationChanged(Location location);
	boolean isEnabled();
	Location getLastLocation();
	void requestLocationUpdates(android.location.LocationListener l, Looper looper);
	void requestLocationUpdates(android.location.LocationListener l);
	void removeUpdates();
	void removeUpdates(PendingIntent intent);
	void requestLocationUpdates(PendingIntent intent);
	void onConnectionSuspended(int cause);
}
