package com.bratenor.infra.motion;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Motion (activity) recognition through Google Play services: connects its API client and
 * requests activity updates once connected; removeActivityUpdates stops them.
 */
public interface WeFiActivityRecognizerItf extends GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	void removeActivityUpdates();
}
