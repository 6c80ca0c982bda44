/*
 * A pooled SDK task that logs the request and then asks the shared service command object to kill
 * the process, logging first so the entry is written even if the kill call does not return.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

public class KillWeFiProcessAction extends WeFiRunnable {

	public KillWeFiProcessAction() {
		super(PoolExecutor.SDK_TASKS,"KillWeFiProcessAction");
	}
	
	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("Kill WeFi Process from SDK");
		SingleServiceContext.getInstance().cmds().killWeFiProcess();
	}

}
