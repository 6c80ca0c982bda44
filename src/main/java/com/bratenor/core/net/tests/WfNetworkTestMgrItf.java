package com.bratenor.core.net.tests;

import com.bratenor.util.lang.xcpt.WfException;

/** Bandwidth and latency tests. */
public interface WfNetworkTestMgrItf
{
	/** Runs a bandwidth test on the current connection now (in the background). */
	void ForceBandwidthTest() throws WfException;
}
