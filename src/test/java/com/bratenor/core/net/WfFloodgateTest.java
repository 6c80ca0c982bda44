package com.bratenor.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.test.CoreTestClock;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.core.test.CoreTestConfig;
import com.bratenor.file.FileGlobals;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The own-traffic data caps as the app counts them: the app's downloads on the cell are counted
 * against the configured daily cap, the behaviour store hears the 95 % warning, and the cell gate
 * closes while Wi-Fi stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class WfFloodgateTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private final ArrayList<Object> mNotified = new ArrayList<Object>();
	private final ArrayList<Long> mEngTraffic = new ArrayList<Long>();

	@Before
	public void SetUp()
	{
		FileGlobals.SetFactory(new FileFactory());
		TimeGlobals.SetFactory(new CoreTestClock());
	}

	private BehaviorMgrInternalItf RecordingBehavior()
	{
		return (BehaviorMgrInternalItf) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BehaviorMgrInternalItf.class }, (proxy, method, args) -> {
					if (method.getName().equals("Notify"))
						mNotified.add(args[0]);
					if (method.getName().equals("OnWefiEngTraffic"))
						mEngTraffic.add(((Number) args[1]).longValue() + ((Number) args[2]).longValue());
					Class<?> r = method.getReturnType();
					if (r == boolean.class)
						return Boolean.FALSE;
					if (r == int.class)
						return Integer.valueOf(0);
					if (r == long.class)
						return Long.valueOf(0);
					return null;
				});
	}

	@Test
	public void CellDownloadsCloseTheCellGateAtTheDailyCap() throws Exception
	{
		String root = mTmp.getRoot().getPath() + File.separator;
		CoreTestConfig.EngineProcess();
		CoreTestConfig.Ensure();
		CoreFactory.GetConfig().SetInt64("/wefi/runtime/floodgate/cell", "day", 200000L);

		WfFloodgateItf floodgate = WfFloodgate.Create(root, CoreFactory.GetConfig(), RecordingBehavior());

		floodgate.OnDownloadedBytes(TConnType.CNT_CELL, 189000);
		assertFalse(floodgate.IsDownloadClosed(TConnType.CNT_CELL));
		assertTrue(mNotified.isEmpty());

		floodgate.OnDownloadedBytes(TConnType.CNT_CELL, 1000);
		assertEquals("95 % of the cap reached", 1, mNotified.size());
		assertTrue(mNotified.get(0) instanceof SimpleEvent);

		floodgate.OnUploadedBytes(TConnType.CNT_CELL, 10000);
		assertTrue(floodgate.IsDownloadClosed(TConnType.CNT_CELL));
		assertTrue("uploads and downloads share the gate", floodgate.IsUploadClosed(TConnType.CNT_CELL));
		assertFalse("Wi-Fi has its own cap", floodgate.IsDownloadClosed(TConnType.CNT_WIFI));
		assertEquals("every byte is also reported to the behaviour store", 3, mEngTraffic.size());
	}
}
