package com.bratenor.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.infra.ers.ErrorReport;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.prefs.ConnectionManagerMode;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAnalyticsEvents;
import com.bratenor.types.Bssid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Rules of the engine's infrastructure types: repeated Wi-Fi events, error report identity and
 * storage, preference reads, analytics filtering, the CDMA home SID files and the enums read from
 * outside.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineInfraRulesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sameWifiStateAndBssidIsARepeatedEvent()
	{
		Bssid b = Bssid.FromString("00:11:22:33:44:55");
		assertEquals(new BroadcastWiFiData(b, WiFiState.CONNECTED, "a"), new BroadcastWiFiData(b, WiFiState.CONNECTED, "other log"));
		assertNotEquals(new BroadcastWiFiData(b, WiFiState.CONNECTED), new BroadcastWiFiData(b, WiFiState.ASSOCIATING));
		assertNotEquals(new BroadcastWiFiData(b, WiFiState.CONNECTED), new BroadcastWiFiData(null, WiFiState.CONNECTED));
		assertEquals(new BroadcastWiFiData(null, WiFiState.DISCONNECTED), new BroadcastWiFiData(null, WiFiState.DISCONNECTED));
	}

	private static Throwable fault(String msg)
	{
		return new IllegalStateException(msg);
	}

	@Test
	public void errorReportOfSameFaultCountsOnceAndSurvivesSaveAndLoad() throws Exception
	{
		// same place, other message: one report
		Throwable a = null, b = null;
		for (int i = 0; i < 2; i++)
		{
			Throwable t = fault("value " + i);
			if (i == 0) a = t; else b = t;
		}
		ErrorReport r1 = new ErrorReport(a);
		ErrorReport r2 = new ErrorReport(b);
		assertEquals(r1.getUniqueId(), r2.getUniqueId());
		assertNotEquals(r1.getUniqueId(), new ErrorReport(new IllegalArgumentException("x")).getUniqueId());

		File dir = tmp.newFolder("crashes");
		r1.save(dir, true, new StringBuilder("extra info"));
		r1.increaseUnreportedCount();
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		ErrorReport loaded = ErrorReport.load(files[0]);
		assertEquals(r1.getUniqueId(), loaded.getUniqueId());
		assertEquals(2, loaded.getUnreportedCount());
		assertTrue(loaded.isFatal());
		assertTrue(loaded.getInfo().contains("extra info"));
		assertNull(ErrorReport.load(tmp.newFile("notes.txt")));
	}

	static class TestPrefs extends WfPrefs
	{
		TestPrefs(Context ctx)
		{
			super(ctx);
		}

		@Override
		protected String getPrefFileName()
		{
			return "wfprefs_test";
		}
	}

	@Test
	public void prefsGiveDefaultsForMissingOrMistypedKeysAndCapTheEulaVersion()
	{
		TestPrefs p = new TestPrefs(RuntimeEnvironment.getApplication());
		assertEquals(7, p.getInt("missing", 7));
		assertTrue(p.setString("k", "text"));
		assertEquals(5, p.getInt("k", 5));
		assertTrue(p.setInt("eula", 9));
		assertEquals(4, p.getInt("eula", 0, 4));
		assertEquals(9, p.getInt("eula", 0, 12));
		assertTrue(p.remove("eula"));
		assertFalse(p.remove("eula"));
	}

	static class RecordingTracker implements IAnalyticsTracker
	{
		final List<String> events = new ArrayList<String>();

		@Override
		public void logEvent(String name, Bundle params)
		{
			events.add(name);
		}
	}

	static class Prefs implements IAnalyticsPrefs
	{
		WeFiAnalyticsEvents mode;
		long keepAlive;

		@Override public WeFiAnalyticsEvents getAnalyticsEvents() { return mode; }
		@Override public long getKeepAliveEventSentMs() { return keepAlive; }
		@Override public void setKeepAliveEventSentMs(long value) { keepAlive = value; }
	}

	@Test
	public void analyticsSendsOnlyWhatTheSettingAllows()
	{
		Prefs prefs = new Prefs();
		RecordingTracker tracker = new RecordingTracker();
		AnalyticsManager.setParams(prefs, RuntimeEnvironment.getApplication(), "1.0");
		AnalyticsManager.setAnalyticsTracker(null);
		prefs.mode = WeFiAnalyticsEvents.ALL;
		assertTrue(AnalyticsManager.getInstance() instanceof StubAnalyticsManager);

		AnalyticsManager.setAnalyticsTracker(tracker);
		prefs.mode = WeFiAnalyticsEvents.ONLY_KEEP_ALIVE;
		AnalyticsManager.getInstance().trackEventServiceStart();
		assertTrue(AnalyticsManager.getInstance().trackKeepAliveEvent(10));
		assertEquals(1, tracker.events.size());
		assertEquals("keep_alive", tracker.events.get(0));

		prefs.mode = WeFiAnalyticsEvents.ALL_WITHOUT_KEEP_ALIVE;
		assertFalse(AnalyticsManager.getInstance().trackKeepAliveEvent(10));
		AnalyticsManager.getInstance().trackEventServiceStart();
		assertEquals("service_start", tracker.events.get(tracker.events.size() - 1));

		prefs.mode = WeFiAnalyticsEvents.NONE;
		assertTrue(AnalyticsManager.getInstance() instanceof StubAnalyticsManager);

		AnalyticsManager.setLastKeepAliveEventTime(1234L);
		assertEquals(1234L, prefs.keepAlive);
		AnalyticsManager.setAnalyticsTracker(null);
	}

	@Test
	public void homeSidsComeFromTheOperatorsFile() throws Exception
	{
		File dir = tmp.newFolder("app_sids");
		try (FileWriter w = new FileWriter(new File(dir, "sprint")))
		{
			w.write("4183, 4186\n4188 junk\n");
		}
		SidManager m = new SidManager(dir);
		assertEquals("sprint", SidManager.getOperatorNameEssence("Sprint PCS"));
		HashSet<Integer> sids = m.getSidSetBy("Sprint PCS", null, null);
		assertEquals(3, sids.size());
		assertTrue(sids.contains(4186));
		assertNull(m.getSidSetBy("Other Operator", null, null));
	}

	@Test
	public void valuesReadFromOutsideFallBackSafely()
	{
		assertEquals(WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE,
				WeFiEventsInitFailedReason.fromInt(WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE.value()));
		assertEquals(WeFiEventsInitFailedReason.NO_FAIL_REASON, WeFiEventsInitFailedReason.fromInt(99));
		assertEquals(ConnectionManagerMode.NON_CM_MONITOR, ConnectionManagerMode.fromString(" non_cm_monitor"));
		assertEquals(ConnectionManagerMode.CM_AUTO, ConnectionManagerMode.fromString(null));
		assertEquals(ConnectionManagerMode.CM_AUTO, ConnectionManagerMode.fromString("garbage"));
	}
}
