package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.engine.EngineContext;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.infra.os.factories.OsObjects;

/**
 * The core's Wi-Fi scanner: Scan asks the platform for a scan; the results come back through the
 * scan receiver and the connection switcher, which hand them to the observer set here.
 */
public class ScannerImpl implements ScannerItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);

	private final EngineContext m_engnCtx;

	public ScannerImpl(EngineContext engnCtx)
	{
		m_engnCtx = engnCtx;
	}

	@Override
	public void SetObserver(ScannerObserverItf observer)
	{
		m_engnCtx.cpBridge().SetObserver(observer);
	}

	@Override
	public void Scan()
	{
		boolean started = OsObjects.factory().wifiCmds().scan();
		LOG.d("ScannerImpl.Scan: started=", started);
	}
}
