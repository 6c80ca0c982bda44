package com.bratenor.lang.thrd;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * A long operation handed to ThreadsFactoryItf.LaunchAsyncOperation; StartLongOperation runs once,
 * on a worker thread, and its result is only logged.
 */
public interface WfAsyncItf extends WfUnknownItf
{
	int StartLongOperation();
}
