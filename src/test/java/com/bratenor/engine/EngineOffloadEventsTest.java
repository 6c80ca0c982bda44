package com.bratenor.engine;

import static org.junit.Assert.assertEquals;

import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.offload.events.Event;
import com.bratenor.offload.events.TEvent;
import com.bratenor.offload.events.WfOffloadEventSender;
import com.bratenor.util.base.WeFiTimeType;

import conf.WfConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job: the offload events file. Events are kept in a file of their own until it reaches its size
 * limit; then it is sent and a new one begins.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.offload.events")
public class EngineOffloadEventsTest
{
	private static final String OFFLOAD = "/wefi/preferences/offload";

	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void eventsAreStillSavedOnceTheFileReachesItsSizeLimit() throws Exception
	{
		EngineTestRig.startEngine();
		WfConfig.GetInstance().SetInt32(OFFLOAD, "events_file_max_size", 100);
		WfOffloadEventSender events = WfOffloadEventSender.getInstance();
		events.onRegister();
		for (int i = 0; i < 3; i++)   // about 40 bytes each: the third fills the file
			assertEquals(0, events.saveEvent(new Event(TEvent.WF_HTTP_TIMEOUT.getByte(), WeFiTimeType.localTimeInMillis())));
	}
}
