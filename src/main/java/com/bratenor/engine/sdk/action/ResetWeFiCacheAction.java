package com.bratenor.engine.sdk.action;


import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: clean the offline cache; with resetData the settings are also reset on the next start.
 */
public class ResetWeFiCacheAction extends WeFiRunnable {

	private final boolean m_resetData;

	public ResetWeFiCacheAction(boolean resetData) {
		super(PoolExecutor.SDK_TASKS, "ResetWeFiCacheAction");
		m_resetData = resetData;
	}

	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("ResetWeFiCacheAction from SDK: resetData=", m_resetData);
		((ServiceCmds) SingleServiceContext.getInstance().cmds()).cleanOfflineCache();
		if (m_resetData) {
			SingleServiceContext.getInstance().resetAppSettings(true, com.bratenor.infra.SingleWeFiApp.EResetMode.ALL);
		}
	}
}
