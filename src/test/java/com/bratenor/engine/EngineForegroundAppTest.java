package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.hessian.HessianTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job (app rules): while the engine runs, an app brought to the foreground (a usage event, the
 * algorithm the engine gives the core on this SDK) reaches the behavior manager's observers, the
 * app rules among them; the algorithm reaches UXT as the algorithm, not as its file size limit.
 * Own instrumentation config, so the engine's singletons live in a fresh class loader.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.engine.foreground")
public class EngineForegroundAppTest
{
	@Before
	public void setUp() throws Exception
	{
		EngineTestRig.resetProcess();
	}

	@Test
	public void appBroughtToTheForegroundReachesTheAppRuleObservers() throws Exception
	{
		EngineTestRig.startEngine();
		final List<String> seen = new CopyOnWriteArrayList<String>();
		((BehaviorMgrInternalItf) Engine.EngineContext.getEngineContext().cpBridge().behaviorMgr()).SetObserver(new BehaviorMgrObserverItf() {
			@Override public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress) { }
			@Override public void BehaviorMgr_OnForegroundChange(long timestamp, String foreground) { seen.add(foreground); }
		});

		UsageStatsManager usm = (UsageStatsManager) EngineTestRig.app().getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent("com.example.video", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);

		assertTrue("foreground change not seen: " + seen, EngineTestRig.waitFor(() -> seen.contains("com.example.video"), 10000));
		// the algorithm the core hands on to UXT is not taken for UXT's file size limit
		assertEquals(-1, Engine.EngineContext.getEngineContext().cpBridge().behaviorMgr().GetUxtParamsObject().GetMaxSize());
	}
}
