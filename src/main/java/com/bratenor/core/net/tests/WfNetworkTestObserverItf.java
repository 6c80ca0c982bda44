package com.bratenor.core.net.tests;

import com.bratenor.types.hes.TConnType;

/** Hears network test results (implemented by the engine). */
public interface WfNetworkTestObserverItf
{
	void NetworkTest_OnBandwidthResult(TConnType connType, int bitsPerSecond);
	void NetworkTest_OnLatencyResult(TConnType connType, long milliSeconds);
	void NetworkTest_OnFailure(TConnType connType, String reason);
}
