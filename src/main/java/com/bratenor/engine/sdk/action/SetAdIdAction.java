package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: the host app's advertising id.
 */
public class SetAdIdAction extends WeFiRunnable {

	private final String m_adId;

	public SetAdIdAction(String adId) {
		super(PoolExecutor.SDK_TASKS, "SetAdIdAction");
		m_adId = adId;
	}

	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().setAdId(m_adId);
	}
}
