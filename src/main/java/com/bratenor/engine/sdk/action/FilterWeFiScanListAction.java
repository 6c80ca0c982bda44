package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

import java.util.List;

/**
 * SDK request: limit the scan list to the given networks.
 */
public class FilterWeFiScanListAction extends WeFiRunnable {

	private final List<WeFiAPInfo> m_filterList;

	public FilterWeFiScanListAction(List<WeFiAPInfo> filterList) {
		super(PoolExecutor.SDK_TASKS, "FilterWeFiScanListAction");
		m_filterList = filterList;
	}

	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().setFilterScanList(m_filterList);
	}
}
