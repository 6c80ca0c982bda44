package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: automatic connection mode off.
 */
public class TurnAutoOffAction extends WeFiRunnable {



	public TurnAutoOffAction() {
		super(PoolExecutor.SDK_TASKS, "TurnAutoOffAction");

	}

	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("TurnAutoOffAction from SDK");
		SingleServiceContext.getInstance().cmds().setAutoMode(false);
	}
}
