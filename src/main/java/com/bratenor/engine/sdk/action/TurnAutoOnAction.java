package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: automatic connection mode on.
 */
public class TurnAutoOnAction extends WeFiRunnable {



	public TurnAutoOnAction() {
		super(PoolExecutor.SDK_TASKS, "TurnAutoOnAction");

	}

	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("TurnAutoOnAction from SDK");
		SingleServiceContext.getInstance().cmds().setAutoMode(true);
	}
}
