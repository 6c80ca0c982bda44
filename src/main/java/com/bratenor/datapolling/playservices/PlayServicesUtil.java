/*
 * Reports whether Google Play services can be used on this device. Any non-success code is turned
 * into readable text, logged at debug level and reported as false.
 */
package com.bratenor.datapolling.playservices;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesUtil {
    private static final String TAG = PlayServicesUtil.class.getSimpleName();

    public static boolean isGoogleServiceAvailable(Context context) {
        GoogleApiAvailability googleApiAvailabilityApi = googleAvailabilityApi();
        int resultCode = googleApiAvailabilityApi.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts as available; every other code, including ones the user could
        // resolve, yields false.
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            String errorString = getErrorString(resultCode);
            Log.d(TAG, "GoogleService : not available, errorString= " + errorString);
            return false;
        }
    }

    public static String getErrorString(int errorCode) {
        GoogleApiAvailability googleApiAvailabilityApi = googleAvailabilityApi();
        return googleApiAvailabilityApi.getErrorString(errorCode);
    }

    private static GoogleApiAvailability googleAvailabilityApi() {
        return GoogleApiAvailability.getInstance();
    }
}
