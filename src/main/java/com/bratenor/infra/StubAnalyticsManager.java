/*
 * Stands in for the analytics manager with a no-op implementation of IAnalyticsManager: every
 * tracking call, whatever its arguments, only writes one debug line to the Analytics log section
 * and then returns. Nothing is stored or sent, and the class has no instance state, so its methods
 * can be called in any order, any number of times, from any caller. The single method with a
 * return value, trackKeepAliveEvent, always reports true. Callers can therefore hold this object
 * where a real analytics manager is expected and keep their own control flow unchanged.
 */
package com.bratenor.infra;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Each override ignores its parameters completely, so null locations, null access points, empty
 * varargs or negative durations are all accepted without any check or error.
 */
public class StubAnalyticsManager implements IAnalyticsManager {

    /**
     * One static logger is shared by all instances; every message goes to LogSection.Analytics at
     * debug level, so the stub leaves no trace unless that level is enabled.
     */
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Analytics);

    public StubAnalyticsManager() {
        LOG.d("StubAnalyticsManager: creating empty analytics," + "Analytics Jar does not exist");
    }

    @Override
    public void trackInstallEvent() {
        LOG.d("StubAnalyticsManager: trackInstallEvent, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackUpgradeEvent() {
        LOG.d("StubAnalyticsManager: trackUpgradeEvent, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackEventEulaAccept() {
        LOG.d("StubAnalyticsManager: trackEventEulaAccept, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackEventEulaClose() {
        LOG.d("StubAnalyticsManager: trackEventEulaClose, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackEventEulaNotifCleared() {
        LOG.d("StubAnalyticsManager: trackEventEulaNotifCleared, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackEventServiceStart() {
        LOG.d("StubAnalyticsManager: trackEventServiceStart, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackEventQuitApp() {
        LOG.d("StubAnalyticsManager: trackEventQuitApp, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackActivitySessionTimed(String activitySessionName, int durationInSecs) {
        LOG.d("StubAnalyticsManager: trackActivitySessionTimed, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackPerformanceMeasured(String category, String event, int elapsedTimeMilis) {
        LOG.d("StubAnalyticsManager: trackPerformanceMeasured, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackActivityPageview(String pageName) {
        LOG.d("StubAnalyticsManager: trackActivityPageview, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackCaptiveCheckEvent(String netSSID, String netBSSID, WeFiLocation location,
            WeANDSFInternetStatus netStatus, AccessPointItf resultAp, long timeToDetect) {
        LOG.d("StubAnalyticsManager: trackCaptiveCheckEvent, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackCaptiveBypassMethodEvent(String netSSID, String netBSSID, String methodName) {
        LOG.d("StubAnalyticsManager: trackCaptiveBypassMethodEvent, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackCaptiveBypassResultEvent(String netSSID, String netBSSID, boolean isSuccessful, boolean isRedirect,
            String redirectUrl) {
        LOG.d("StubAnalyticsManager: trackCaptiveBypassMethodEvent, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackCnctvtyEvent(WeFiLocation loc, long timeToConn, String timeSinceEvent,
            String... strings) {
        LOG.d("StubAnalyticsManager: trackCnctvtyEvent, no analytics Jar," + "Not doing anything");

    }

    @Override
    public void trackEvent(String label, long value, String... strings) {
        LOG.d("trackEvent: trackCnctvtyEvent, no analytics Jar," + "Not doing anything");

    }

    @Override
    public void trackUGMEvent(WeFiLocation location, WeANDSFApCategories apCats, WeFiApAffinity apAff,
            WeFiAPInfo pendingAp, long timeSinceStart) {

        LOG.d("StubAnalyticsManager: trackUGMEvent, no analytics Jar," + "Not doing anything");

    }

    @Override
    public void trackException(Throwable theException, String... params) {
        LOG.d("StubAnalyticsManager: trackException, no analytics Jar," + "Not doing anything");
    }

    @Override
    public boolean trackKeepAliveEvent(long timeSinceEvent) {
        LOG.d("StubAnalyticsManager: trackKeepAliveEvent, no analytics Jar," + "Not doing anything");

        return true;
    }

    @Override
    public void trackEventEulaDuration(long duration) {
        LOG.d("StubAnalyticsManager: trackEventEulaDuration, no analytics Jar," + "Not doing anything");
    }

    /**
     * track captive browser events
     */
    @Override
    public void trackCaptiveBrowserEvent(String path, String event) {

        LOG.d("StubAnalyticsManager: trackCaptiveBrowserEvent, no analytics Jar," + "Not doing anything");
    }

    @Override
    public void trackCaptiveBrowserOnPageFinishedEvent(String url) {
        LOG.d("StubAnalyticsManager: trackCaptiveBrowserOnPageFinishedEvent, no analytics Jar,"
                + "Not doing anything");

    }

    @Override
    public void trackWifiScansCount(WifiScansCountActions actiontype) {
        LOG.d("StubAnalyticsManager: trackWifiScansCount, no analytics Jar," + "Not doing anything");
    }

}
