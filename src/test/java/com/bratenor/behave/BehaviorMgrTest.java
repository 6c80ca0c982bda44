package com.bratenor.behave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.notif.CellNetworkConnected;
import com.bratenor.behave.notif.CellNetworkDisconnected;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.core.test.CoreTestClock;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.file.FileGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TProfileStatus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wefi.cl.ReqBehaviorV10;

/**
 * Behaviour recording: after the engine start, a cellular connection that lasts a minute is
 * closed as a cell measurement in the behaviour store and goes out in the next report.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorMgrTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private final CoreTestClock mClock = new CoreTestClock();

	@Before
	public void SetUp()
	{
		FileGlobals.SetFactory(new FileFactory());
		TimeGlobals.SetFactory(mClock);
	}

	private static WeFiStart StartWithNothingConnected(long time)
	{
		return new WeFiStart(time, TWiFiState.EWiFiOn, new Traffic(), -1, null, null, TConnMode.WCM_AUTOMATIC,
				false, false, new Traffic(), new Traffic(), TProfileStatus.PFS_UNKNOWN, TAppStartType.AST_NONE);
	}

	@Test
	public void ACellConnectionIsRecordedAndReported() throws Exception
	{
		BehaviorMgrItf behavior = BehaveFactory.Create(mTmp.getRoot().getPath() + "/", null);
		behavior.Notify(StartWithNothingConnected(mClock.LocalTime()));

		behavior.Notify(new CellNetworkConnected(mClock.LocalTime(), 1000, 500, 0, 0, 0, 0));
		mClock.Advance(60 * 1000L);
		behavior.Notify(new CellNetworkDisconnected(mClock.LocalTime()));

		assertTrue("the closed cell session waits to be reported", behavior.HasReport());
		ReqBehaviorV10 req = new ReqBehaviorV10();
		assertEquals(0, behavior.BehaviorReport(req));
		assertEquals(1, req.getCellSessions().length);
	}

	@Test
	public void NotificationsBeforeTheStartAreNotRecorded() throws Exception
	{
		BehaviorMgrItf behavior = BehaveFactory.Create(mTmp.getRoot().getPath() + "/", null);

		behavior.Notify(new CellNetworkConnected(mClock.LocalTime(), 1000, 500, 0, 0, 0, 0));
		mClock.Advance(60 * 1000L);
		behavior.Notify(new CellNetworkDisconnected(mClock.LocalTime()));

		assertFalse(behavior.HasReport());
	}
}
