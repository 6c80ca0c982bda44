package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics kit (not served by any registry): keys, the user id and reported
 * exceptions go to the Android log instead of a crash-reporting back-end.
 */
public class Crashlytics extends io.fabric.sdk.android.Kit {
    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void setUserIdentifier(String id) {
        Log.d(TAG, "user=" + id);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "exception", t);
    }
}
