package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.RequiredDelayActions;
import com.bratenor.engine.sdk.RequiredDelayActionsMap;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: turn Wi-Fi off, not sooner than the minimum time after the last switch.
 */
public class TurnWiFiOffAction extends WeFiRunnable {

	private final RequiredDelayActionsMap m_timedActions;

	public TurnWiFiOffAction(RequiredDelayActionsMap timedActions) {
		super(PoolExecutor.SDK_TASKS, "TurnWiFiOffAction");
		m_timedActions = timedActions;
	}

	@Override
	public void onRun() throws Exception {
		m_timedActions.beforeActivating(RequiredDelayActions.WIFI_ON_OFF);
		SdkService.LOG.i("TurnWiFiOffAction from SDK");
		SingleServiceContext.getInstance().cmds().setWiFi(false);
	}
}
