package com.bratenor.core.opa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.test.CoreTestClock;
import com.bratenor.core.test.CoreTestStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import notif.WfNotifDisplayerItf;
import notif.WfNotifItf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App rules: with an app rule from the community cache (OPA_ file), the app in the foreground for
 * the minimum time on a matching Wi-Fi network raises the rule's notification, and the foreground
 * moving to another app takes it away; the same app on the same network is notified again only
 * after two hours.
 */
@RunWith(RobolectricTestRunner.class)
public class WfOpaMgrTest
{
	private static final String VIDEO = "com.example.video";

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private CoreTestClock mClock;
	private final List<WfNotifItf> mShown = new ArrayList<WfNotifItf>();
	private final List<WfNotifItf> mCleared = new ArrayList<WfNotifItf>();

	private final WfNotifDisplayerItf mDisplayer = new WfNotifDisplayerItf()
	{
		@Override public void NotifDisplayer_ShowNotification(WfNotifItf notif) { mShown.add(notif); }
		@Override public void NotifDisplayer_ClearNotification(WfNotifItf notif) { mCleared.add(notif); }
	};

	@Before
	public void StartCoreWithRules() throws Exception
	{
		File pids = mTmp.newFolder("pids");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(pids, "OPA_1"), null);
		db.execSQL("CREATE TABLE rules (app_name TEXT NOT NULL, app_id TEXT NOT NULL, net_name TEXT NOT NULL, net_id TEXT NOT NULL,"
				+ " delay_switch INTEGER NOT NULL, notification INTEGER NOT NULL, notification_text TEXT, notification_title TEXT,"
				+ " PRIMARY KEY (app_id, net_id))");
		db.execSQL("CREATE TABLE globals (db_ver INTEGER NOT NULL, timestamp INTEGER NOT NULL)");
		db.execSQL("INSERT INTO rules VALUES ('Video', '" + VIDEO + "', 'Any Wi-Fi', '/WLAN/*/*/*', 1, 1, 'Video plays better on Wi-Fi', 'Wi-Fi nearby')");
		db.execSQL("INSERT INTO globals VALUES (1, 1700000000000)");
		db.close();
		mClock = CoreTestStart.Start(mTmp.getRoot().getPath() + File.separator, mDisplayer);
	}

	@After
	public void Stop()
	{
		CoreFactory.Destroy();
	}

	@Test
	public void RuleAppInForegroundOnWifiRaisesItsNotification() throws Exception
	{
		CoreTestStart.ConnectWifi("02:11:22:33:44:55", "Cafe");

		CoreTestStart.sBehavior.Notify(new ForegroundApplication(mClock.mNow, VIDEO, "Video"));
		assertTrue("nothing before the minimum foreground time", mShown.isEmpty());
		mClock.Advance(4000);
		mClock.Fire();

		assertEquals(1, mShown.size());
		assertEquals("Video plays better on Wi-Fi", mShown.get(0).GetText());
		assertEquals("Wi-Fi nearby", mShown.get(0).GetTitle());

		CoreTestStart.sBehavior.Notify(new ForegroundApplication(mClock.mNow, "com.example.mail", "Mail"));
		assertEquals("another app in the foreground clears it", 1, mCleared.size());
	}

	@Test
	public void NotificationIsClearedAfterARecheckOnAnotherConnection() throws Exception
	{
		CoreTestStart.ConnectWifi("02:11:22:33:44:55", "Cafe");
		VideoInForeground();
		assertEquals(1, mShown.size());

		CoreTestStart.ConnectWifi("02:11:22:33:44:66", "Airport");
		assertEquals("the same app's rule is not raised again", 1, mShown.size());

		CoreTestStart.sBehavior.Notify(new ForegroundApplication(mClock.mNow, "com.example.mail", "Mail"));
		assertEquals("another app in the foreground still clears it", 1, mCleared.size());
	}

	private void VideoInForeground()
	{
		CoreTestStart.sBehavior.Notify(new ForegroundApplication(mClock.mNow, "com.example.mail", "Mail"));
		CoreTestStart.sBehavior.Notify(new ForegroundApplication(mClock.mNow, VIDEO, "Video"));
		mClock.Advance(4000);
		mClock.Fire();
	}

	@Test
	public void SameAppAndNetworkIsNotifiedAgainOnlyAfterTwoHours() throws Exception
	{
		CoreTestStart.ConnectWifi("02:11:22:33:44:55", "Cafe");
		VideoInForeground();
		assertEquals(1, mShown.size());

		mClock.Advance(60 * 60 * 1000);
		VideoInForeground();
		assertEquals("an hour later: not again", 1, mShown.size());

		mClock.Advance(60 * 60 * 1000);
		VideoInForeground();
		assertEquals("two hours after the first: again", 2, mShown.size());
	}
}
