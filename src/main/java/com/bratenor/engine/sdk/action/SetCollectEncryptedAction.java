package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: encrypt the collected data, or not.
 */
public class SetCollectEncryptedAction extends WeFiRunnable {

	private final boolean m_collectEncrypted;

	public SetCollectEncryptedAction(boolean collectEncrypted) {
		super(PoolExecutor.SDK_TASKS, "SetCollectEncryptedAction");
		m_collectEncrypted = collectEncrypted;
	}

	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().setIsCollectEncrypted(m_collectEncrypted);
	}
}
