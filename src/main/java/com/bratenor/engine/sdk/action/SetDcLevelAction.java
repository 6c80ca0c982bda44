package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: the data collection level.
 */
public class SetDcLevelAction extends WeFiRunnable {

	private final int m_level;

	public SetDcLevelAction(int level) {
		super(PoolExecutor.SDK_TASKS, "SetDcLevelAction");
		m_level = level;
	}

	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().setDcLevel(m_level);
	}
}
