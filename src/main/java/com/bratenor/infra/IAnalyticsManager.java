package com.bratenor.infra;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.core.AccessPointItf;

/**
 * Analytics events the engine and GUI report (StubAnalyticsManager when no tracker is set).
 */
public interface IAnalyticsManager
{
	void trackInstallEvent();
	void trackUpgradeEvent();
	void trackEventEulaAccept();
	void trackEventEulaClose();
	void trackEventEulaNotifCleared();
	void trackEventServiceStart();
	void trackEventQuitApp();
	void trackActivitySessionTimed(String activitySessionName, int durationInSecs);
	void trackPerformanceMeasured(String category, String event, int elapsedTimeMilis);
	void trackActivityPageview(String pageName);
	void trackCaptiveCheckEvent(String netSSID, String netBSSID, WeFiLocation location, WeANDSFInternetStatus netStatus, AccessPointItf resultAp, long timeToDetect);
	void trackCaptiveBypassMethodEvent(String netSSID, String netBSSID, String methodName);
	void trackCaptiveBypassResultEvent(String netSSID, String netBSSID, boolean isSuccessful, boolean isRedirect, String redirectUrl);
	void trackCnctvtyEvent(WeFiLocation loc, long timeToConn, String timeSinceEvent, String... strings);
	void trackEvent(String label, long value, String... strings);
	void trackUGMEvent(WeFiLocation location, WeANDSFApCategories apCats, WeFiApAffinity apAff, WeFiAPInfo pendingAp, long timeSinceStart);
	void trackException(Throwable theException, String... params);
	boolean trackKeepAliveEvent(long timeSinceEvent);
	void trackEventEulaDuration(long duration);
	void trackCaptiveBrowserEvent(String path, String event);
	void trackCaptiveBrowserOnPageFinishedEvent(String url);
	void trackWifiScansCount(WifiScansCountActions actiontype);
}
