package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.EnumMap;

/**
 * Hears the core's bandwidth and latency tests and keeps the last result of each connection type.
 */
public class WfNetworkTestObserver implements WfNetworkTestObserverItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);

	private final EnumMap<TConnType, Integer> m_lastBandwidth = new EnumMap<TConnType, Integer>(TConnType.class);
	private final EnumMap<TConnType, Long> m_lastLatency = new EnumMap<TConnType, Long>(TConnType.class);

	@Override
	public synchronized void NetworkTest_OnBandwidthResult(TConnType connType, int bitsPerSecond)
	{
		LOG.i("Bandwidth test: ", connType, " ", bitsPerSecond, " bps");
		m_lastBandwidth.put(connType, bitsPerSecond);
	}

	@Override
	public synchronized void NetworkTest_OnLatencyResult(TConnType connType, long milliSeconds)
	{
		LOG.i("Latency test: ", connType, " ", milliSeconds, " ms");
		m_lastLatency.put(connType, milliSeconds);
	}

	@Override
	public void NetworkTest_OnFailure(TConnType connType, String reason)
	{
		LOG.w("Network test failed: ", connType, " ", reason);
	}
}
