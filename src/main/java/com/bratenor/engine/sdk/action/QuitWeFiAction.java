/*
 * A pooled SDK task that logs a quit request from an SDK client, then calls quitWeFi on the shared
 * service command object.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

public class QuitWeFiAction extends WeFiRunnable {

	public QuitWeFiAction() {
		super(PoolExecutor.SDK_TASKS,"QuitWeFiAction");
	}
	
	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("Quit WeFi by SDK Client");
		SingleServiceContext.getInstance().cmds().quitWeFi();
	}

}
