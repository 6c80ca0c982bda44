package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: the user clicked a SPOC button.
 */
public class NotifySpocClickedAction extends WeFiRunnable {

	private final WeFiSpocButton m_button;

	public NotifySpocClickedAction(WeFiSpocButton button) {
		super(PoolExecutor.SDK_TASKS, "NotifySpocClickedAction");
		m_button = button;
	}

	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().notifySpocClicked(m_button);
	}
}
