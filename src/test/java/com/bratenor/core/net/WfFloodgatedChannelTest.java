package com.bratenor.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.core.test.CoreTestClock;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.hes.TRecType;

import conf.WfConfigArrayItf;
import conf.WfConfigKeyItf;
import conf.WfConfigNameValueItf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uxt.WfUxtParamsItf;
import uxt.WfUxtReadOnlyItf;

import wefi.cl.ReqBehaviorV10;

/**
 * The own-traffic data caps: bytes counted per day/week/month against the configured limits, the
 * 95 % warning to the behaviour store, the closed gate, the counters kept on file and the period
 * roll-over.
 */
public class WfFloodgatedChannelTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private final RecordingBehaviorMgr mBehavior = new RecordingBehaviorMgr();
	private final ParamKey mParams = new ParamKey();
	private String mFile;

	@Before
	public void SetUp() throws Exception
	{
		FileGlobals.SetFactory(new FileFactory());
		TimeGlobals.SetFactory(new CoreTestClock());
		mFile = new File(mTmp.getRoot(), "floodgate_wifi.txt").getPath();
		mParams.Put("day", 10000L);
		mParams.Put("week", 50000L);
		mParams.Put("month", 100000L);
	}

	private WfFloodgatedChannel Channel(WfCalendarItf calendar) throws Exception
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		return WfFloodgatedChannel.Create(mBehavior, mFile, fileMgr, mParams, calendar, 1000L, 2000L, 3000L,
				TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_DAILY, TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_WEEKLY,
				TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_MONTHLY);
	}

	@Test
	public void TrafficIsCountedUntilTheDailyCapClosesTheGate() throws Exception
	{
		WfFloodgatedChannel channel = Channel(Calendar(100, 15, 3));

		channel.OnTraffic(6000);
		assertFalse(channel.IsFloodgateClosed());
		channel.OnTraffic(4000);
		assertTrue("10000 bytes reach the daily cap", channel.IsFloodgateClosed());
	}

	@Test
	public void WarningIsRaisedOnceWhenCrossing95Percent() throws Exception
	{
		WfFloodgatedChannel channel = Channel(Calendar(100, 15, 3));

		channel.OnTraffic(9499);
		assertEquals(0, mBehavior.mNotifs.size());
		channel.OnTraffic(1);
		assertEquals(1, mBehavior.mNotifs.size());
		SimpleEvent event = (SimpleEvent) mBehavior.mNotifs.get(0);
		assertEquals(TRecType.RTP_APPROACH_FLOODGATE_LIMIT, event.RecType());
		assertEquals(TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_DAILY.FromEnumToInt(), event.IntParam1());
		assertEquals(10000 / 1024, event.FailReason());

		channel.OnTraffic(100);
		assertEquals("no second warning above 95 %", 1, mBehavior.mNotifs.size());
	}

	@Test
	public void LimitsBelowTheMinimumAreRaisedToIt() throws Exception
	{
		mParams.Put("day", 10L);
		WfFloodgatedChannel channel = Channel(Calendar(100, 15, 3));

		channel.OnTraffic(999);
		assertFalse("the daily minimum of 1000 applies", channel.IsFloodgateClosed());
		channel.OnTraffic(1);
		assertTrue(channel.IsFloodgateClosed());
	}

	@Test
	public void CountersSurviveARestartAndANewDayReopensTheGate() throws Exception
	{
		WfFloodgatedChannel channel = Channel(Calendar(100, 15, 3));
		channel.OnTraffic(10000);
		channel.OnTimeChange(Calendar(100, 15, 3)); // writes the counters

		WfFloodgatedChannel restarted = Channel(Calendar(100, 15, 3));
		assertTrue("the same day is still closed after a restart", restarted.IsFloodgateClosed());

		restarted.OnTimeChange(Calendar(101, 15, 3));
		assertFalse("a new day starts a new daily count", restarted.IsFloodgateClosed());
		restarted.OnTraffic(45000);
		assertTrue("the weekly count kept the earlier bytes", restarted.IsFloodgateClosed());
	}

	private static WfCalendarItf Calendar(final int day, final int week, final int month)
	{
		return new WfCalendarItf()
		{
			@Override public int GetDayOfYear() { return day; }
			@Override public int GetWeekOfYear() { return week; }
			@Override public int GetMonth() { return month; }
		};
	}

	/** The limits branch of the config. */
	private static class ParamKey implements WfConfigKeyItf
	{
		private final Map<String, Long> mValues = new HashMap<String, Long>();

		void Put(String name, long value) { mValues.put(name, value); }

		@Override public boolean IsOpen() { return true; }
		@Override public void Open() { }
		@Override public void Close() { }
		@Override public WfConfigKeyItf GetSub(String name) { return null; }
		@Override public WfConfigKeyItf CreateSub(String name) { return null; }
		@Override public boolean RemoveSub(String name) { return false; }
		@Override public WfConfigArrayItf GetSubArray(String name) { return null; }
		@Override public WfConfigArrayItf CreateSubArray(String name) { return null; }
		@Override public Integer GetInt32(String name) { Long v = mValues.get(name); return v == null ? null : v.intValue(); }
		@Override public Long GetInt64(String name) { return mValues.get(name); }
		@Override public String GetString(String name) { return null; }
		@Override public void SetInt32(String name, int value) { mValues.put(name, (long) value); }
		@Override public void SetInt64(String name, long value) { mValues.put(name, value); }
		@Override public void SetString(String name, String value) { }
		@Override public void RemoveValue(String name) { mValues.remove(name); }
		@Override public String GetFullPath() { return "/wefi/runtime/floodgate/wifi"; }
		@Override public ArrayList<WfConfigNameValueItf> GetValues() { return new ArrayList<WfConfigNameValueItf>(); }
	}

	/** Keeps what the channel reports to the behaviour store. */
	static class RecordingBehaviorMgr implements BehaviorMgrItf
	{
		final ArrayList<BaseNotif> mNotifs = new ArrayList<BaseNotif>();

		@Override public void Notify(BaseNotif notif) { mNotifs.add(notif); }
		@Override public void NotifyConnected(BeaconItf beacon) { }
		@Override public boolean HasReport() { return !mNotifs.isEmpty(); }
		@Override public boolean IsAlmostFull() { return false; }
		@Override public int BehaviorReport(ReqBehaviorV10 req) { return 0; }
		@Override public int GetNumItems() { return mNotifs.size(); }
		@Override public void UpdateCnc(long cnc) { }
		@Override public int GetMaxItems() { return 3000; }
		@Override public int GetAlmostFullPercent() { return 80; }
		@Override public WfUxtReadOnlyItf GetUxtReadOnly() { return null; }
		@Override public WfUxtParamsItf GetUxtParamsObject() { return null; }
	}
}
