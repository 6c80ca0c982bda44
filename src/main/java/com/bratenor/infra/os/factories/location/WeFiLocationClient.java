/*
 * Supplies fused location from Google Play services through a GoogleApiClient that starts
 * connecting on construction when Play services is available. Each request method acts only while
 * the client is connected; otherwise it starts a new connection attempt and drops the request, so
 * callers must ask again once connected. Fused updates arrive at this object and are forwarded to
 * the single platform listener stored by the last request that went through.
 */
package com.bratenor.infra.os.factories.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.bratenor.datapolling.playservices.PlayServicesUtil;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class WeFiLocationClient implements LocationListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, WeFiLocationClientItf {

	private static final String tag = "GoogleLocationService";
	private static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.Location);

	private Context m_context;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest m_locationReq;
	/**
	 * Holds one listener only: each request made while connected replaces it, and removeUpdates
	 * leaves it in place.
	 */
	private android.location.LocationListener m_locactionListener;

	/**
	 * Cleared on the first failure whatever its error code and never set again, so at most one
	 * retry happens in the object's lifetime.
	 */
	private boolean m_tryReconnect = true;

	public WeFiLocationClient(Context context) {
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();

		m_context = context;
		setDefaultLocationRequest();
		connectIfPosible();

	}

	/**
	 * When Play services is unavailable nothing is attempted, so the client stays disconnected and
	 * every request method falls through to this call again.
	 */
	private void connectIfPosible() {

		if (isServiceAvailable()) {
			mGoogleApiClient.connect();
		}
	}

	private void setDefaultLocationRequest() {

		m_locationReq = LocationRequest.create();
		m_locationReq.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		// Both values are in milliseconds, so updates are asked for roughly every 75 ms and
		// accepted no faster than every 50 ms.
		m_locationReq.setInterval(75);
		m_locationReq.setFastestInterval(50);

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		int errorCode = result.getErrorCode();
		String errString = PlayServicesUtil.getErrorString(errorCode);
		
		// Only one retry, and only for errors that may be transient
		if (m_tryReconnect) {
			m_tryReconnect = false;

			// A retry is made only for these three codes; any other first failure just uses up the
			// retry and logs nothing.
			if (errorCode == ConnectionResult.INTERNAL_ERROR ||
				errorCode == ConnectionResult.NETWORK_ERROR ||
				errorCode == ConnectionResult.DEVELOPER_ERROR){
				
				LOG.d(tag + ": connction failed, errString= " + errString
						+ " trying to connect one more time.");
				mGoogleApiClient.connect();
			}
		} else
			LOG.d(tag + ": connction failed, errString= " + errString);
	}

	@Override
	public void onConnected(Bundle connectionHint) {

		LOG.d(tag + ": connected");
	}

	@Override
	public void onLocationChanged(Location location) {
		if (m_locactionListener != null)

			m_locactionListener.onLocationChanged(location);
	}

	private boolean isServiceAvailable() {
		return PlayServicesUtil.isGoogleServiceAvailable(m_context);
	}

	@Override
	public boolean isEnabled() {

		return mGoogleApiClient.isConnected();
	}

	/**
	 * Returns null while disconnected after starting a connection attempt, so a caller polling
	 * this method sees a location only once the connection completes.
	 */
	@Override
	public Location getLastLocation() {

		if (mGoogleApiClient.isConnected()) {
			return LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
		} else {
			connectIfPosible();
		}

		return null;
	}

	/**
	 * The listener is stored only when the fused request is actually made; while disconnected it
	 * is discarded, and onConnected does not replay the request.
	 */
	@Override
	public void requestLocationUpdates(android.location.LocationListener l,
			Looper looper) {
		if (mGoogleApiClient.isConnected()) {
			m_locactionListener = l;
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, m_locationReq, this, looper);

		} else {
			connectIfPosible();
		}
	}

	@Override
	public void requestLocationUpdates(android.location.LocationListener l) {
		if (mGoogleApiClient.isConnected()) {
			m_locactionListener = l;
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, m_locationReq, this);

		} else {
			connectIfPosible();
		}
	}

	/**
	 * Removes this object's fused registration, which covers whichever listener it was forwarding
	 * to; does nothing while disconnected.
	 */
	@Override
	public void removeUpdates() {
		if (mGoogleApiClient.isConnected()) {

			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);

		}
	}

	@Override
	public void removeUpdates(PendingIntent intent) {
		if (mGoogleApiClient.isConnected()) {

			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, intent);

		}
	}
	
	@Override
	public void requestLocationUpdates(PendingIntent intent) {
		if(mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, m_locationReq, intent);
		} else {
			connectIfPosible();
		}
	}
	
	/**
	 * Only names the cause for the log; no reconnect is attempted here.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		String errCause = "UNKNOWN"; 

		switch (cause){
		case GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST:
			errCause = "NETWORK_LOST";
			break;
		case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
			errCause = "SERVICE_DISCONNECTED";
			break;
		}
		
		LOG.d(tag + ": ConnectionSuspended, err=",  errCause);
	}
}
