package com.bratenor.cross.factories.logger;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.logger.WfLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The cross-core log (WfLog) follows the app's log level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoggerFactoryTest {

	@Test
	public void androidLevelsMapToWfLogLevelsAndLinesReachLogcat() {
		// Logcat output at all levels (an app start may have set a file logger or other levels)
		LoggerWrapper.setAppTag("WeFiLog", null);
		Logger.setSectionLevel(LogSection.Cross, Log.VERBOSE);
		LoggerFactory factory = new LoggerFactory(LoggerWrapper.getLogger(LogSection.Cross), Log.DEBUG);
		WfLog.SetLogger(factory);
		assertEquals(4, WfLog.mLevel);
		assertEquals(1000, WfLog.mMon);

		ShadowLog.clear();
		WfLog.Debug("Mod", "shown");
		WfLog.Noise("Mod", "hidden");
		String all = ShadowLog.getLogs().toString();
		assertEquals(true, all.contains("Mod: shown"));
		assertEquals(false, all.contains("hidden"));

		factory.setLoggingLevel(Log.VERBOSE);
		assertEquals(5, WfLog.mLevel);
		factory.setLoggingLevel(Log.ERROR);
		assertEquals(1, WfLog.mLevel);
		factory.setLoggingLevel(Log.ASSERT);
		assertEquals(0, WfLog.mLevel);
		assertEquals(0, WfLog.mMon);
		WfLog.Release(factory);
	}
}
