package com.bratenor.engine.wimax;

import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.hes.TWimaxState;

/**
 * The WiMAX radio for the core, from the engine's WiMAX info. Devices without WiMAX report it as
 * not supported; base station and network ids are not available to apps (0), the signal is not
 * measured (0).
 */
public class AndroidWimaxImpl implements WfWimaxItf
{
	private final WeFiWimaxInfo m_info;

	public AndroidWimaxImpl(WeFiWimaxInfo info)
	{
		m_info = info;
	}

	@Override
	public int GetBsid()
	{
		return 0;
	}

	@Override
	public int GetNap()
	{
		return 0;
	}

	@Override
	public int GetNsp()
	{
		return 0;
	}

	@Override
	public TWimaxState GetWimaxState()
	{
		if (m_info == null || m_info.getWimaxNetworkInfo() == null)
			return TWimaxState.WMS_WIMAX_NOT_SUPPORTED;
		return m_info.getWimaxNetworkInfo().isAvailable() ? TWimaxState.WMS_WIMAX_ENABLED : TWimaxState.WMS_WIMAX_DISABLED;
	}

	@Override
	public int GetRssi_dBm()
	{
		return 0;
	}
}
