package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * The core wants a fresh location: the engine requests one (the fix comes back through the
 * location detector).
 */
public class WfLocationPollImpl implements WfLocationPollItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);

	@Override
	public void PollLocation()
	{
		LOG.d("PollLocation");
		SingleWeFiApp.getInstance().cmds().requestLocation();
	}
}
