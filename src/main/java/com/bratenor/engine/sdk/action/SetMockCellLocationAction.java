package com.bratenor.engine.sdk.action;


import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: use the given location as the current one.
 */
public class SetMockCellLocationAction extends WeFiRunnable {

	private final WeFiLocation m_location;

	public SetMockCellLocationAction(WeFiLocation location) {
		super(PoolExecutor.SDK_TASKS, "SetMockCellLocationAction");
		m_location = location;
	}

	@Override
	public void onRun() throws Exception {
		((ServiceCmds) SingleServiceContext.getInstance().cmds()).setMockCellLocation(m_location);
	}
}
