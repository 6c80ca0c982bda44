package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.wimax.AndroidWimaxImpl;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.infra.os.factories.OsObjects;

/**
 * What the core asks of the device: switch Wi-Fi on or off (the Wi-Fi controller's decisions),
 * the WiMAX state and the mobile hotspot state.
 */
public class ServiceRequestProvider implements WfSystemRequestProviderItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);

	private final EngineContext m_engnCtx;

	public ServiceRequestProvider(EngineContext engnCtx)
	{
		m_engnCtx = engnCtx;
	}

	@Override
	public void SwitchWiFiOn(String reasons)
	{
		LOG.i("SwitchWiFiOn: ", reasons);
		if (OsObjects.factory().wifiCmds().turnOn())
			m_engnCtx.setWiFiEnablingTimeNow();
	}

	@Override
	public void SwitchWiFiOff(String reasons)
	{
		LOG.i("SwitchWiFiOff: ", reasons);
		OsObjects.factory().wifiCmds().turnOff();
	}

	@Override
	public WfWimaxItf GetWimaxData()
	{
		return new AndroidWimaxImpl(m_engnCtx.osState() == null ? null : m_engnCtx.osState().wimaxInfo());
	}

	@Override
	public TMobileHotspotState GetMobileHotspotState()
	{
		return OsObjects.factory().wifiCmds().getWiFiHotspotStatus();
	}
}
