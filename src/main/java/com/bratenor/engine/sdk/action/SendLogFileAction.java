/*
 * A pooled SDK task that fetches the shared service command object, logs which concrete class
 * handles the request (or "null"), and asks it to send the log by mail.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

public class SendLogFileAction extends WeFiRunnable {

	public SendLogFileAction() {
		super(PoolExecutor.SDK_TASKS,"SendLogFileAction");
	}
	
	@Override
	public void onRun() throws Exception {
		WeFiCmds cmds = SingleServiceContext.getInstance().cmds();
		SdkService.LOG.i("Send log file from SDK, using: ",(cmds==null ? "null" : cmds.getClass()));
		cmds.sendLogMail();
	}

}
