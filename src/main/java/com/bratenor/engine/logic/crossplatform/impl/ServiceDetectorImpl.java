package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.core.impl.AccessPoint;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.WeFiMeasurementsLstnr;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import dtct.WfServiceDetectionNotifierItf;

/**
 * Hears the core's service detection (internet / captive portal test) of an access point and
 * passes start and result to the engine on its own thread.
 */
public class ServiceDetectorImpl implements WfServiceDetectionNotifierItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);

	private final WeFiMeasurementsLstnr m_lstnr;
	private final EngineContext m_engnCtx;

	public ServiceDetectorImpl(WeFiMeasurementsLstnr lstnr, EngineContext engnCtx)
	{
		m_lstnr = lstnr;
		m_engnCtx = engnCtx;
	}

	@Override
	public void DetectionStarted(final AccessPoint ap)
	{
		LOG.d("DetectionStarted: ", ap);
		if (m_lstnr == null)
			return;
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, "ServiceDetectorImpl.DetectionStarted") {
			@Override
			public void onRun() throws Exception
			{
				m_lstnr.onInternetTestStart(ap);
			}
		}.submitOnThreadPool();
	}

	@Override
	public void DetectionResults(final AccessPoint ap, TServiceDetectorResult result, int detectorSession)
	{
		final WeANDSFInternetStatus status = CrossConversion.fromTServiceDetectorResult(result);
		LOG.d("DetectionResults: ", ap, ", result=", result, " -> ", status, ", session=", detectorSession);
		if (m_lstnr == null)
			return;
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, "ServiceDetectorImpl.DetectionResults") {
			@Override
			public void onRun() throws Exception
			{
				m_lstnr.onInternetTestResults(ap, status);
			}
		}.submitOnThreadPool();
	}
}
