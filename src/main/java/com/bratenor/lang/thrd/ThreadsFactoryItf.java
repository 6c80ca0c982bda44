package com.bratenor.lang.thrd;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface ThreadsFactoryItf extends WfUnknownItf
{
	/** Runs op.StartLongOperation() on a worker thread and returns at once. */
	void LaunchAsyncOperation(WfAsyncItf op);
}
