package com.bratenor.engine;

import com.bratenor.sdk.common.ProvisionClientMode;

/**
 * The values of a provisioning file: receive and latency thresholds (with their times) and the
 * client mode the carrier asks for (DONT_CARE when the file names none). -1 means not given.
 */
public class CarrierConfiguration
{
	private long m_rxTrsh = -1;
	private long m_rxTrshTime = -1;
	private long m_latencyTrsh = -1;
	private long m_latencyTrshTime = -1;
	private ProvisionClientMode m_monitorMode = ProvisionClientMode.DONT_CARE;

	public void setRxTrsh(long value) { m_rxTrsh = value; }
	public long getRxTrsh() { return m_rxTrsh; }
	public void setRxTrshTime(long value) { m_rxTrshTime = value; }
	public long getRxTrshTime() { return m_rxTrshTime; }
	public void setLatencyTrsh(long value) { m_latencyTrsh = value; }
	public long getLatencyTrsh() { return m_latencyTrsh; }
	public void setLatencyTrshTime(long value) { m_latencyTrshTime = value; }
	public long getLatencyTrshTime() { return m_latencyTrshTime; }
	public void setMonitorState(ProvisionClientMode mode) { m_monitorMode = mode; }
	public ProvisionClientMode getMonitorMode() { return m_monitorMode; }

	@Override
	public String toString()
	{
		return "CarrierConfiguration{rx=" + m_rxTrsh + "/" + m_rxTrshTime + ", latency=" + m_latencyTrsh + "/" + m_latencyTrshTime + ", mode=" + m_monitorMode + "}";
	}
}
