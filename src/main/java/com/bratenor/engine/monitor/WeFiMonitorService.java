package com.bratenor.engine.monitor;

import com.bratenor.monitor.infra.BaseMonitorService;

/**
 * The engine's monitor (log capture) service, run while diagnostic mode is on; its settings come
 * from WeFiSpecificMonitorInfo.
 */
public class WeFiMonitorService extends BaseMonitorService
{
	public WeFiMonitorService()
	{
		setSpecInfo(new WeFiSpecificMonitorInfo());
	}
}
