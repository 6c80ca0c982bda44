/*
 * A pooled SDK task that, when run, asks the shared service command object to force a talk with
 * the server and then logs the request.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

public class ForceServerTalkAction extends WeFiRunnable {

	public ForceServerTalkAction() {
		super(PoolExecutor.SDK_TASKS,"ForceServerTalkAction");
	}
	
	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().ForceServerTalk();
		SdkService.LOG.i("Force Server Talk");
	}

}
