package com.bratenor.infra;

import android.content.Context;
import android.os.Bundle;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiAnalyticsEvents;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Entry point of analytics. Until the application hands in a tracker, or while the settings send
 * no events, getInstance gives the StubAnalyticsManager, which only logs. With a tracker, each event
 * becomes one named tracker event whose parameters are the call's arguments; the settings choose
 * between all events, keep-alive only, or all but keep-alive.
 */
public class AnalyticsManager
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Analytics);

	private static final IAnalyticsManager s_stub = new StubAnalyticsManager();
	private static IAnalyticsPrefs s_prefs;
	private static IAnalyticsTracker s_tracker;
	private static Context s_context;
	private static String s_version;
	private static long s_lastKeepAliveEventTime;

	public static synchronized void setParams(IAnalyticsPrefs prefs, Context context, String version)
	{
		s_prefs = prefs;
		s_context = context;
		s_version = version;
		if (prefs != null)
		{
			s_lastKeepAliveEventTime = prefs.getKeepAliveEventSentMs();
		}
	}

	public static synchronized void setAnalyticsTracker(IAnalyticsTracker tracker)
	{
		s_tracker = tracker;
	}

	public static synchronized IAnalyticsManager getInstance()
	{
		if (s_tracker == null || eventsMode() == WeFiAnalyticsEvents.NONE)
		{
			return s_stub;
		}
		return new TrackerAnalyticsManager(s_tracker, eventsMode(), s_version);
	}

	public static synchronized long getLastKeepAliveEventTime()
	{
		return s_lastKeepAliveEventTime;
	}

	public static synchronized void setLastKeepAliveEventTime(long time)
	{
		s_lastKeepAliveEventTime = time;
		if (s_prefs != null)
		{
			s_prefs.setKeepAliveEventSentMs(time);
		}
	}

	private static WeFiAnalyticsEvents eventsMode()
	{
		try
		{
			if (s_prefs != null)
			{
				WeFiAnalyticsEvents mode = s_prefs.getAnalyticsEvents();
				if (mode != null)
					return mode;
			}
		}
		catch (Throwable t)
		{
			LOG.w("AnalyticsManager: failed to read the analytics setting: ", t.toString());
		}
		return WeFiAnalyticsEvents.ALL;
	}

	/**
	 * Turns each call into one tracker event.
	 */
	static class TrackerAnalyticsManager implements IAnalyticsManager
	{
		private final IAnalyticsTracker m_tracker;
		private final WeFiAnalyticsEvents m_mode;
		private final String m_version;

		TrackerAnalyticsManager(IAnalyticsTracker tracker, WeFiAnalyticsEvents mode, String version)
		{
			m_tracker = tracker;
			m_mode = mode;
			m_version = version;
		}

		private boolean send(boolean keepAlive, String name, Object... keysAndValues)
		{
			boolean allowed;
			switch (m_mode)
			{
			case ONLY_KEEP_ALIVE:
				allowed = keepAlive;
				break;
			case ALL_WITHOUT_KEEP_ALIVE:
				allowed = !keepAlive;
				break;
			case NONE:
			case NOT_SUPPORTED:
				allowed = false;
				break;
			default:
				allowed = true;
			}
			if (!allowed)
				return false;
			Bundle params = new Bundle();
			if (m_version != null)
				params.putString("version", m_version);
			for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			{
				Object v = keysAndValues[i + 1];
				String key = String.valueOf(keysAndValues[i]);
				if (v instanceof Long || v instanceof Integer)
					params.putLong(key, ((Number) v).longValue());
				else if (v instanceof Boolean)
					params.putBoolean(key, (Boolean) v);
				else if (v != null)
					params.putString(key, String.valueOf(v));
			}
			try
			{
				m_tracker.logEvent(name, params);
				return true;
			}
			catch (Throwable t)
			{
				LOG.w("AnalyticsManager: tracker failed for ", name, ": ", t.toString());
				return false;
			}
		}

		private static String join(String... strings)
		{
			if (strings == null)
				return null;
			StringBuilder sb = new StringBuilder();
			for (String s : strings)
			{
				if (sb.length() > 0)
					sb.append(',');
				sb.append(s);
			}
			return sb.toString();
		}

		@Override public void trackInstallEvent() { send(false, "install"); }
		@Override public void trackUpgradeEvent() { send(false, "upgrade"); }
		@Override public void trackEventEulaAccept() { send(false, "eula_accept"); }
		@Override public void trackEventEulaClose() { send(false, "eula_close"); }
		@Override public void trackEventEulaNotifCleared() { send(false, "eula_notif_cleared"); }
		@Override public void trackEventServiceStart() { send(false, "service_start"); }
		@Override public void trackEventQuitApp() { send(false, "quit_app"); }

		@Override
		public void trackActivitySessionTimed(String activitySessionName, int durationInSecs)
		{
			send(false, "activity_session", "name", activitySessionName, "duration_sec", durationInSecs);
		}

		@Override
		public void trackPerformanceMeasured(String category, String event, int elapsedTimeMilis)
		{
			send(false, "performance", "category", category, "event", event, "elapsed_ms", elapsedTimeMilis);
		}

		@Override
		public void trackActivityPageview(String pageName)
		{
			send(false, "page_view", "page", pageName);
		}

		@Override
		public void trackCaptiveCheckEvent(String netSSID, String netBSSID, WeFiLocation location, WeANDSFInternetStatus netStatus, AccessPointItf resultAp, long timeToDetect)
		{
			send(false, "captive_check", "ssid", netSSID, "bssid", netBSSID, "status", netStatus, "time_to_detect", timeToDetect,
					"location", location == null ? null : location.getLatitude() + "," + location.getLongitude());
		}

		@Override
		public void trackCaptiveBypassMethodEvent(String netSSID, String netBSSID, String methodName)
		{
			send(false, "captive_bypass_method", "ssid", netSSID, "bssid", netBSSID, "method", methodName);
		}

		@Override
		public void trackCaptiveBypassResultEvent(String netSSID, String netBSSID, boolean isSuccessful, boolean isRedirect, String redirectUrl)
		{
			send(false, "captive_bypass_result", "ssid", netSSID, "bssid", netBSSID, "success", isSuccessful, "redirect", isRedirect, "url", redirectUrl);
		}

		@Override
		public void trackCnctvtyEvent(WeFiLocation loc, long timeToConn, String timeSinceEvent, String... strings)
		{
			send(false, "connectivity", "time_to_connect", timeToConn, "time_since_event", timeSinceEvent, "details", join(strings));
		}

		@Override
		public void trackEvent(String label, long value, String... strings)
		{
			send(false, "event", "label", label, "value", value, "details", join(strings));
		}

		@Override
		public void trackUGMEvent(WeFiLocation location, WeANDSFApCategories apCats, WeFiApAffinity apAff, WeFiAPInfo pendingAp, long timeSinceStart)
		{
			send(false, "ugm", "category", apCats, "affinity", apAff, "time_since_start", timeSinceStart);
		}

		@Override
		public void trackException(Throwable theException, String... params)
		{
			send(false, "exception", "exception", String.valueOf(theException), "details", join(params));
		}

		@Override
		public boolean trackKeepAliveEvent(long timeSinceEvent)
		{
			return send(true, "keep_alive", "time_since_event", timeSinceEvent);
		}

		@Override
		public void trackEventEulaDuration(long duration)
		{
			send(false, "eula_duration", "duration", duration);
		}

		@Override
		public void trackCaptiveBrowserEvent(String path, String event)
		{
			send(false, "captive_browser", "path", path, "event", event);
		}

		@Override
		public void trackCaptiveBrowserOnPageFinishedEvent(String url)
		{
			send(false, "captive_browser_page_finished", "url", url);
		}

		@Override
		public void trackWifiScansCount(WifiScansCountActions actiontype)
		{
			send(false, "wifi_scans_count", "action", actiontype);
		}
	}
}
