package com.bratenor.engine.sdk.callback;

import com.bratenor.engine.sdk.SdkAction;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

/**
 * A callback sent to every bound SDK client that asked for it (its flags include
 * matchingCallback()). Runs on the SDK task pool.
 */
public abstract class BroadcastRunnable extends WeFiRunnable implements SdkAction
{
	protected final SdkClientsSmartCollection m_clnts;

	public BroadcastRunnable(SdkClientsSmartCollection clntsToActOn)
	{
		super(PoolExecutor.SDK_TASKS, "BroadcastRunnable");
		m_clnts = clntsToActOn;
	}

	protected abstract WeFiCallbackBitFlags matchingCallback();

	@Override
	public void onRun() throws Exception
	{
		m_clnts.broadcast(this, matchingCallback());
	}
}
