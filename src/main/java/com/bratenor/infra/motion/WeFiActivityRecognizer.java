/*
 * Connects a Play Services client for activity recognition and, once connected, registers a
 * pending intent that routes periodic updates to ActivityRecognitionService. The constructor
 * starts everything. It builds the client only when the activity-recognition permission is
 * granted, and it calls connect only when Play Services is available. After that, the connection
 * callbacks in this class drive the rest. removeActivityUpdates undoes the registration, cancels
 * the intent and disconnects.
 */
package com.bratenor.infra.motion;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.bratenor.datapolling.playservices.PlayServicesUtil;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class WeFiActivityRecognizer implements WeFiActivityRecognizerItf
{
	final static private LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);
	final static private String tag = "GoogleActivityRecService";
	// Member variables
	private GoogleApiClient mApiClient;
	private PendingIntent mCallbackIntent;
	private Context mContext;
	private int mInterval;
	/**
	 * Allows one automatic reconnect per instance; it is cleared by the first failure, whatever
	 * its error code.
	 */
	private boolean mTryReconnect = true;
	
	public WeFiActivityRecognizer(Context context, int intervalMillis)
	{
		// Without the permission, mApiClient, mContext and mInterval stay unset, and
		// removeActivityUpdates later returns early because the client is null.
		int perm = context.checkCallingOrSelfPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION");
		
		if (perm == PackageManager.PERMISSION_GRANTED)
		{
			mApiClient = new GoogleApiClient.Builder(context)
				.addApi(ActivityRecognition.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
			mContext = context;
			mInterval = intervalMillis;
			if (PlayServicesUtil.isGoogleServiceAvailable(mContext))
			{
				mApiClient.connect();
				LOG.d("GoogleActivityRecService: trying to connect to service");
			}
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult res)
	{
		int errCode = res.getErrorCode();
		String errString = PlayServicesUtil.getErrorString(errCode);
		// Only the first failure can retry, and only for internal, network or developer errors. A
		// first failure with any other code is neither retried nor logged, and every later failure
		// is only logged.
		if (mTryReconnect)
		{
			mTryReconnect = false;
			if ( (errCode == ConnectionResult.INTERNAL_ERROR) || (errCode == ConnectionResult.NETWORK_ERROR)
					|| (errCode == ConnectionResult.DEVELOPER_ERROR) )
			{
				LOG.d("GoogleActivityRecService: connction failed, errString= " + errString + " trying to connect one more time.");
				mApiClient.connect(); // if we are here try to connect again
			}
		}
		else
		{
			LOG.d("GoogleActivityRecService: connction failed, errString= " + errString);
		}
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		LOG.d("GoogleActivityRecService: connected");
		requestActivityUpdates();
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		LOG.d("GoogleActivityRecService: suspended");
	}

	private void requestActivityUpdates()
	{
		Intent intent = new Intent(mContext, ActivityRecognitionService.class);
		// FLAG_UPDATE_CURRENT with request code 0 makes the platform reuse a matching pending
		// intent for this service, updating it, rather than creating a second one.
		mCallbackIntent = PendingIntent.getService(	mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates( mApiClient, mInterval, mCallbackIntent);
		LOG.d("GoogleActivityRecService: requestActivityUpdates called");
	}

	@Override
	public void removeActivityUpdates()
	{
		// Removal happens only when the client is connected and a callback intent was registered
		// in onConnected. Otherwise the call does nothing, so it does not disconnect either.
		synchronized(this)
		{
			if(null == mApiClient)
			{
				// Ignoring this call, the client was not created => permissions missing
				return;
			}
			
			if (mApiClient.isConnected() && mCallbackIntent != null)
			{
				ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(mApiClient, mCallbackIntent);
				mCallbackIntent.cancel();
				mApiClient.disconnect();
			}
		}
	}
}
