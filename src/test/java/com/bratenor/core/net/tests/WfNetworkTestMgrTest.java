package com.bratenor.core.net.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.test.CoreTestStart;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.xcpt.WfException;

import com.sun.net.httpserver.HttpServer;

import conf.WfConfig;
import conf.wrap.WfConfigWrapper;
import conf.wrap.WfRuntimeConfigItf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The forced bandwidth test as the engine asks for it (CoreFactory.GetNetworkTestMgr()
 * .ForceBandwidthTest()): it times the latency target and downloads from the bandwidth URL the
 * server gave (stored in the runtime config as the connect handler stores them) and reports
 * latency and bandwidth.
 */
@RunWith(RobolectricTestRunner.class)
public class WfNetworkTestMgrTest
{
	private static final int CHUNK = 32 * 1024;
	private static final int CHUNKS = 10;

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private HttpServer mTarget;
	private volatile String mAsked;
	private volatile boolean mLatencyAsked;
	private final CountDownLatch mDone = new CountDownLatch(2);
	private volatile Long mLatency;
	private volatile Integer mBandwidth;
	private volatile String mFailure;

	private final WfNetworkTestObserverItf mObserver = new WfNetworkTestObserverItf()
	{
		@Override public void NetworkTest_OnBandwidthResult(TConnType connType, int bps) { if (connType == TConnType.CNT_WIFI) mBandwidth = bps; mDone.countDown(); }
		@Override public void NetworkTest_OnLatencyResult(TConnType connType, long milli) { if (connType == TConnType.CNT_WIFI) mLatency = milli; mDone.countDown(); }
		@Override public void NetworkTest_OnFailure(TConnType connType, String reason) { mFailure = reason; mDone.countDown(); mDone.countDown(); }
	};

	@Before
	public void StartCoreAndTarget() throws Exception
	{
		// the bandwidth target: CHUNKS chunks, 20 ms apart
		mTarget = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mTarget.createContext("/bw/", ex -> {
			mAsked = ex.getRequestURI().getPath();
			ex.sendResponseHeaders(200, (long) CHUNK * CHUNKS);
			try (OutputStream out = ex.getResponseBody())
			{
				for (int i = 0; i < CHUNKS; ++i)
				{
					out.write(new byte[CHUNK]);
					out.flush();
					try { Thread.sleep(20); } catch (InterruptedException e) { return; }
				}
			}
		});
		mTarget.createContext("/", ex -> {
			mLatencyAsked = true;
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		mTarget.start();
		CoreTestStart.Start(mTmp.getRoot().getPath() + File.separator, mObserver);
	}

	@After
	public void Stop()
	{
		CoreFactory.Destroy();
		mTarget.stop(0);
	}

	private void ServerGivesUrls(String cellUrl, String wifiUrl, String latencyHost) throws WfException
	{
		WfRuntimeConfigItf rtc = WfConfigWrapper.Create(WfConfig.GetInstance()).GetRuntimeConfig();
		rtc.Open();
		try
		{
			rtc.SetBandwidthTestUrls(cellUrl, wifiUrl);
			rtc.SetLatencyHost(latencyHost);
		}
		finally
		{
			rtc.Close();
		}
	}

	@Test
	public void ForcedTestOnWifiMeasuresTheServersWifiUrl() throws Exception
	{
		String host = "http://127.0.0.1:" + mTarget.getAddress().getPort();
		ServerGivesUrls(host + "/bw/cell_bigfile.bin", host + "/bw/wifi_bigfile.bin", host);
		CoreTestStart.ConnectWifi("02:11:22:33:44:55", "Cafe");

		CoreFactory.GetNetworkTestMgr().ForceBandwidthTest();

		assertTrue("the test ends", mDone.await(20, TimeUnit.SECONDS));
		assertEquals(null, mFailure);
		assertEquals("the Wi-Fi URL is used on Wi-Fi", "/bw/wifi_bigfile.bin", mAsked);
		assertTrue("the latency target the server named is timed", mLatencyAsked);
		assertNotNull(mLatency);
		assertNotNull(mBandwidth);
		// 9 chunks after the first arrive over about 9 * 20 ms: some Mbit/s, far below a bulk copy
		assertTrue("bandwidth " + mBandwidth, mBandwidth > 1000000 && mBandwidth < 200000000);
	}

	@Test(expected = WfException.class)
	public void NoConnectionNoTest() throws Exception
	{
		CoreFactory.GetNetworkTestMgr().ForceBandwidthTest();
	}
}
