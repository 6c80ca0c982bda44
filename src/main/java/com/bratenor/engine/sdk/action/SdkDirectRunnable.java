package com.bratenor.engine.sdk.action;

import com.bratenor.engine.sdk.SdkAction;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * An SDK request that answers the one client that made it: runs on the SDK task pool and hands
 * itself to the client collection, which finds the client and calls activate.
 */
public abstract class SdkDirectRunnable extends WeFiRunnable implements SdkAction
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);

	protected final WeFiSdkClientIdentity m_clntId;
	private final SdkEventsHandler m_owner;

	public SdkDirectRunnable(WeFiSdkClientIdentity clntId, SdkEventsHandler owner)
	{
		super(PoolExecutor.SDK_TASKS, "SdkDirectRunnable");
		m_clntId = clntId;
		m_owner = owner;
	}

	protected SdkEventsHandler owner()
	{
		return m_owner;
	}

	protected WeFiExtendedState state()
	{
		return m_owner.state();
	}

	protected SdkClientsSmartCollection clntsColl()
	{
		return m_owner.sdkClnts();
	}

	@Override
	public void onRun() throws Exception
	{
		clntsColl().executeDirectAction(m_clntId, this);
	}
}
