/*
 * A pooled SDK task that keeps the subscriber type string from its constructor and, when run, logs
 * the request and passes that string unchanged to setSubscriberType on the shared command object.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

public class SetSubscriberTypeAction extends WeFiRunnable {

	private String m_subType;
	public SetSubscriberTypeAction(String subType) {
		super(PoolExecutor.SDK_TASKS,"SetSubscriberTypeAction");
		m_subType = subType;
	}
	
	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("Set Subscriber Type from SDK");
		SingleServiceContext.getInstance().cmds().setSubscriberType(m_subType);
	}

}
