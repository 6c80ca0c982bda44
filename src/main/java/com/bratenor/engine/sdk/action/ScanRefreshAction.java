package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.RequiredDelayActions;
import com.bratenor.engine.sdk.RequiredDelayActionsMap;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: scan again, not sooner than the minimum time after the last scan list.
 */
public class ScanRefreshAction extends WeFiRunnable {

	private final RequiredDelayActionsMap m_timedActions;

	public ScanRefreshAction(RequiredDelayActionsMap timedActions) {
		super(PoolExecutor.SDK_TASKS, "ScanRefreshAction");
		m_timedActions = timedActions;
	}

	@Override
	public void onRun() throws Exception {
		m_timedActions.beforeActivating(RequiredDelayActions.REFRESH);
		SdkService.LOG.i("ScanRefreshAction from SDK");
		SingleServiceContext.getInstance().cmds().refreshScan();
	}
}
