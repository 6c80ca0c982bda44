package com.bratenor.cross.factories.thrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Long operations and the serial engine-core pool. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfThreadFactoryTest {

	@Test
	public void longOperationRunsOnceOnAGlobalTasksThreadNotTheCaller() throws Exception {
		ThreadsGlobals.SetFactory(new WfThreadFactory());
		final CountDownLatch done = new CountDownLatch(1);
		final List<Thread> ranOn = Collections.synchronizedList(new ArrayList<Thread>());
		ThreadsGlobals.GetFactory().LaunchAsyncOperation(new WfAsyncItf() {
			@Override
			public int StartLongOperation() {
				ranOn.add(Thread.currentThread());
				done.countDown();
				return 0;
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		assertEquals(1, ranOn.size());
		assertNotSame(Thread.currentThread(), ranOn.get(0));
		assertTrue(ranOn.get(0).getName(), ranOn.get(0).getName().startsWith(PoolExecutor.GLOBAL_TASKS.name() + ":"));
	}

	@Test
	public void engineCoreTasksRunOneAfterAnotherInSubmitOrderOnTheNamedThread() throws Exception {
		final List<String> order = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch done = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			final int n = i;
			new WeFiRunnable(PoolExecutor.ENGINE_CORE, "t" + n) {
				@Override
				public void onRun() throws Exception {
					order.add("start" + n + "@" + Thread.currentThread().getName());
					Thread.sleep(30);
					order.add("end" + n);
					done.countDown();
				}
			}.submitOnThreadPool();
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		String core = PoolExecutor.ENGINE_CORE.name();
		assertEquals(java.util.Arrays.asList("start0@" + core, "end0", "start1@" + core, "end1",
				"start2@" + core, "end2"), order);
	}
}
