package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: record a statistics event.
 */
public class StatisticEventAction extends WeFiRunnable {

	private final WeFiStatEventsITF m_event;

	public StatisticEventAction(WeFiStatEventsITF event) {
		super(PoolExecutor.SDK_TASKS, "StatisticEventAction");
		m_event = event;
	}

	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().sendStatisticsEvent(m_event);
	}
}
