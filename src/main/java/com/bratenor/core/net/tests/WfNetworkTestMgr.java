package com.bratenor.core.net.tests;

import cache.CommunityCacheItf;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.Bandwidth;
import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.TBandwidthType;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.net.WfBandwidthProbeData;
import com.bratenor.core.net.trfc.WfTrafficReduction;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import conf.wrap.WfConfigWrapper;
import conf.wrap.WfRuntimeConfigItf;

import srvr.ServerTalkerItf;

/**
 * Bandwidth and latency tests of the current connection. A test first times the answer of the
 * latency target the server named (runtime latency_host), then downloads from the bandwidth URL
 * of the connection type (config, WfBandwidthProbeData): without a reachable latency target the
 * time to the first byte is the latency. The bytes read after the skip time during the
 * measurement time give the bandwidth.
 * Results go to the behaviour manager (Bandwidth, Latency), the traffic reduction and the
 * observer. A connection change while a test runs cancels it.
 */
public class WfNetworkTestMgr implements WfNetworkTestMgrItf, WfConnectionChangeNotifierItf
{
	private static final String module = "WfNetworkTestMgr";
	private static final int CONNECT_TIMEOUT_MILLI = 15000;

	private final ScannerItf mScanner;
	private final ServerTalkerItf mServerTalker;
	private final ApMgrInternalItf mApMgr;
	private final CommunityCacheItf mCommunityCache;
	private final ConnPickerItf mConnPicker;
	private final WfCellMgrItf mCellMgr;
	private final BehaviorMgrItf mBehaviorMgr;
	private final WfCurrentConnectionsStatusItf mConnectionsStatus;
	private final WfNetworkTestObserverItf mObserver;
	private WfBandwidthProbeData mProbeData;

	private Thread mRunning;
	private int mGeneration;

	private WfNetworkTestMgr(ScannerItf scanner, ServerTalkerItf serverTalker, ApMgrInternalItf apMgr,
			CommunityCacheItf communityCache, ConnPickerItf connPicker, WfCellMgrItf cellMgr, BehaviorMgrItf behaviorMgr,
			WfCurrentConnectionsStatusItf connectionsStatus, WfNetworkTestObserverItf observer)
	{
		mScanner = scanner;
		mServerTalker = serverTalker;
		mApMgr = apMgr;
		mCommunityCache = communityCache;
		mConnPicker = connPicker;
		mCellMgr = cellMgr;
		mBehaviorMgr = behaviorMgr;
		mConnectionsStatus = connectionsStatus;
		mObserver = observer;
	}

	public static WfNetworkTestMgr Create(ScannerItf scanner, ServerTalkerItf serverTalker, ApMgrInternalItf apMgr,
			CommunityCacheItf communityCache, ConnPickerItf connPicker, WfCellMgrItf cellMgr, BehaviorMgrItf behaviorMgr,
			WfCurrentConnectionsStatusItf connectionsStatus, WfNetworkTestObserverItf observer) throws WfException
	{
		WfNetworkTestMgr mgr = new WfNetworkTestMgr(scanner, serverTalker, apMgr, communityCache, connPicker, cellMgr,
				behaviorMgr, connectionsStatus, observer);
		mgr.mProbeData = WfBandwidthProbeData.Create(behaviorMgr, connectionsStatus);
		return mgr;
	}

	/** The connection the test would run on, CNT_NONE without one. */
	public TConnType CurrentConnType()
	{
		if (mConnectionsStatus.GetHasWiFiIpConnection())
			return TConnType.CNT_WIFI;
		if (mCellMgr.IsCellConnected())
			return TConnType.CNT_CELL;
		return TConnType.CNT_NONE;
	}

	@Override
	public void ForceBandwidthTest() throws WfException
	{
		final TConnType connType = CurrentConnType();
		if (connType == TConnType.CNT_NONE)
			throw new WfException("No connection to test");
		final String url = mProbeData.GetUrl(connType);
		if (url == null || url.length() == 0)
			throw new WfException("No bandwidth URL for " + connType);
		final int generation;
		synchronized (this)
		{
			if (mRunning != null)
			{
				WfLog.Debug(module, "A test is already running");
				return;
			}
			generation = ++mGeneration;
			mRunning = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					RunTest(generation, connType, url);
				}
			}, module);
		}
		mRunning.start();
	}

	private synchronized boolean IsCurrent(int generation)
	{
		return generation == mGeneration;
	}

	private void RunTest(int generation, TConnType connType, String url)
	{
		HttpURLConnection conn = null;
		try
		{
			long toLatencyHost = Latency(LatencyUrl());
			long start = System.currentTimeMillis();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MILLI);
			conn.setReadTimeout(CONNECT_TIMEOUT_MILLI);
			conn.setUseCaches(false);
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[16 * 1024];
			int n = in.read(buf);
			long latency = (toLatencyHost >= 0) ? toLatencyHost : System.currentTimeMillis() - start;
			ReportLatency(generation, connType, latency);

			long skip = mProbeData.GetMeasurementSkipInMilli();
			long duration = mProbeData.GetMeasurementDurationInMilli();
			long measureStart = -1;
			long bytes = 0;
			long last = System.currentTimeMillis();
			while (n >= 0 && IsCurrent(generation))
			{
				long now = System.currentTimeMillis();
				if (now - start >= skip)
				{
					if (measureStart < 0)
						measureStart = now;
					else
						bytes += n;
					last = now;
					if (now - measureStart >= duration)
						break;
				}
				n = in.read(buf);
			}
			in.close();
			if (!IsCurrent(generation))
				return;
			long millis = last - measureStart;
			if (measureStart < 0 || millis <= 0)
				throw new IOException("Download ended before the measurement (" + bytes + " bytes)");
			int bps = (int) Math.min(Integer.MAX_VALUE, bytes * 8L * 1000L / millis);
			ReportBandwidth(generation, connType, bps);
		}
		catch (IOException | RuntimeException e)
		{
			WfLog.Warn(module, "Bandwidth test on " + connType + " failed: " + e);
			if (mObserver != null && IsCurrent(generation))
				mObserver.NetworkTest_OnFailure(connType, e.toString());
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
			synchronized (this)
			{
				if (generation == mGeneration)
					mRunning = null;
			}
		}
	}

	/** The latency target the server named (runtime latency_host, a URL), null without one. */
	private static String LatencyUrl()
	{
		try
		{
			WfRuntimeConfigItf runtime = WfConfigWrapper.Create(CoreFactory.GetConfig()).GetRuntimeConfig();
			runtime.Open();
			try
			{
				return runtime.GetLatencyHost();
			}
			finally
			{
				runtime.Close();
			}
		}
		catch (WfException e)
		{
			return null;
		}
	}

	/** Milliseconds to the latency target's answer; -1 without a target or when it can't be reached. */
	private static long Latency(String url)
	{
		if (url == null || url.length() == 0)
			return -1;
		HttpURLConnection conn = null;
		try
		{
			long start = System.currentTimeMillis();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MILLI);
			conn.setReadTimeout(CONNECT_TIMEOUT_MILLI);
			conn.setUseCaches(false);
			conn.getResponseCode();
			return System.currentTimeMillis() - start;
		}
		catch (IOException | RuntimeException e)
		{
			WfLog.Warn(module, "Latency target " + url + " not reached: " + e);
			return -1;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	private void ReportLatency(int generation, TConnType connType, long milli)
	{
		if (!IsCurrent(generation))
			return;
		mBehaviorMgr.Notify(new Latency(LocalTime(), connType, milli));
		if (mObserver != null)
			mObserver.NetworkTest_OnLatencyResult(connType, milli);
	}

	private void ReportBandwidth(int generation, TConnType connType, int bps)
	{
		if (!IsCurrent(generation))
			return;
		WfLog.Debug(module, "Bandwidth on " + connType + ": " + bps + " bps");
		mBehaviorMgr.Notify(new Bandwidth(LocalTime(), TBandwidthType.BTP_ACTIVE, connType, bps));
		try
		{
			WfTrafficReduction.GetInstance().OnBandwidthResult(connType);
		}
		catch (RuntimeException e)
		{
			WfLog.Warn(module, "Traffic reduction not told: " + e);
		}
		if (mObserver != null)
			mObserver.NetworkTest_OnBandwidthResult(connType, bps);
	}

	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}

	/** A connection change cancels the running test. */
	@Override
	public void ConnectionChange_OnConnectionChange()
	{
		synchronized (this)
		{
			if (mRunning != null)
			{
				++mGeneration;
				mRunning = null;
				WfLog.Debug(module, "Connection changed: test cancelled");
			}
		}
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged()
	{
	}
}
