/*
 * Forwards analytics events to Firebase Analytics; the instance is fetched once in the
 * constructor, and each logEvent passes the name and params through unchanged.
 */
package com.bratenor.wefi;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratenor.infra.IAnalyticsTracker;

class WeFiAnalyticsTrackerImpl implements IAnalyticsTracker {

    private FirebaseAnalytics mFirebaseAnalytics;

    WeFiAnalyticsTrackerImpl(Context ct){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ct);

    }

    @Override
    public void logEvent(String name, Bundle params){
        mFirebaseAnalytics.logEvent(name,params);
    }

}
