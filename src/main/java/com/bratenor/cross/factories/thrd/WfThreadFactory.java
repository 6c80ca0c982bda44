package com.bratenor.cross.factories.thrd;

import com.bratenor.lang.thrd.ThreadsFactoryItf;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Android side of ThreadsGlobals: each long operation runs on the GLOBAL_TASKS pool.
 */
public class WfThreadFactory implements ThreadsFactoryItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Cross);

	@Override
	public void LaunchAsyncOperation(final WfAsyncItf op)
	{
		if (op == null)
			throw new IllegalArgumentException("null async operation");

		new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, "AsyncOp:" + op.getClass().getSimpleName())
		{
			@Override
			public void onRun() throws Exception
			{
				int res = op.StartLongOperation();
				LOG.d("WfThreadFactory: ", op.getClass().getSimpleName(), " finished, result=", res);
			}
		}.submitOnThreadPool();
	}
}
