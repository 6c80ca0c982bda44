package com.bratenor.cross.factories.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// Plain Application: these foundation pieces run before and without the app's own start.
@Config(application = android.app.Application.class)
public class WeFiTimeFactoryTest {

	private WeFiTimeFactory mFactory;
	private final List<Object> mFired = Collections.synchronizedList(new ArrayList<Object>());

	@Before
	public void setUp() {
		mFactory = WeFiTimeFactory.unq();
		TimeGlobals.SetFactory(mFactory);
	}

	@Test
	public void timerCallsItsObserverOnceWithTheStartContext() throws Exception {
		final CountDownLatch latch = new CountDownLatch(1);
		WfTimerItf timer = mFactory.CreateTimer();
		timer.Start(30, ctx -> { mFired.add(ctx); latch.countDown(); }, "ctx");
		assertTrue(latch.await(2, TimeUnit.SECONDS));
		Thread.sleep(100);
		assertEquals(Collections.singletonList("ctx"), mFired);
	}

	@Test
	public void cancelAndRestartDropThePendingCall() throws Exception {
		WfTimerItf timer = mFactory.CreateTimer();
		timer.Start(50, mFired::add, "cancelled");
		timer.Cancel();
		final CountDownLatch latch = new CountDownLatch(1);
		WfTimerItf timer2 = mFactory.CreateTimer();
		timer2.Start(50, ctx -> mFired.add(ctx), "replaced");
		timer2.Start(80, ctx -> { mFired.add(ctx); latch.countDown(); }, "last");
		assertTrue(latch.await(2, TimeUnit.SECONDS));
		Thread.sleep(150);
		assertEquals(Collections.singletonList("last"), mFired);
	}

	@Test
	public void pollingObserversAreCalledPeriodically() throws Exception {
		final CountDownLatch latch = new CountDownLatch(2);
		long period = mFactory.AddTimePollingThreadObserver(now -> latch.countDown());
		assertTrue(latch.await(4 * period, TimeUnit.MILLISECONDS));
	}

	@Test
	public void timeStringsParseBackAndGiveTheShortTimestamp() throws Exception {
		long t = mFactory.TimeInMillis("2026/12/17 03:04:05");
		assertEquals("2026-12-17 03:04:05.000", mFactory.TimeString(t));
		assertEquals("03:04:05", TimeGlobals.ShortTimestamp(t));
		long now = mFactory.LocalTime();
		assertEquals(now, mFactory.TimeInMillis(mFactory.TimeString(now)));
		try {
			mFactory.TimeInMillis("2026/13/45 99:00:00");
			assertFalse("bad time accepted", true);
		} catch (Exception expected) {
		}
	}

	@Test
	public void randomTimeStaysWithinTheLimitOnEitherSide() {
		for (int i = 0; i < 200; i++) {
			long r = mFactory.GetRandomTimeWithinMilli(1000);
			assertTrue(r >= 0 && r <= 1000);
			long n = mFactory.GetRandomTimeWithinMilli(-30000);
			assertTrue(n <= 0 && n >= -30000);
		}
	}
}
