package com.bratenor.engine;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.types.Bssid;

/**
 * A Wi-Fi state with the BSSID it applies to. Two events are equal when state and BSSID are equal,
 * which is how repeated broadcasts are dropped.
 */
public class BroadcastWiFiData extends BroadcastExtraData
{
	private final Bssid m_bssid;
	private WiFiState m_wifiState;
	private String m_logInfo;

	public BroadcastWiFiData(Bssid bssid, WiFiState wifiState)
	{
		this(bssid, wifiState, "", false);
	}

	public BroadcastWiFiData(Bssid bssid, WiFiState wifiState, String logInfo)
	{
		this(bssid, wifiState, logInfo, false);
	}

	public BroadcastWiFiData(Bssid bssid, WiFiState wifiState, String logInfo, boolean ignoreThisEvent)
	{
		super(ignoreThisEvent);
		m_bssid = bssid;
		m_wifiState = wifiState;
		m_logInfo = logInfo;
	}

	public Bssid bssid()
	{
		return m_bssid;
	}

	public WiFiState wifiState()
	{
		return m_wifiState;
	}

	public void setWifiState(WiFiState wifiState)
	{
		m_wifiState = wifiState;
	}

	public void setLogInfo(String logInfo)
	{
		m_logInfo = logInfo;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof BroadcastWiFiData))
			return false;
		BroadcastWiFiData other = (BroadcastWiFiData) o;
		if (m_wifiState != other.m_wifiState)
			return false;
		if (m_bssid == null || other.m_bssid == null)
			return m_bssid == other.m_bssid;
		return m_bssid.equals(other.m_bssid);
	}

	@Override
	public int hashCode()
	{
		return (m_wifiState == null ? 0 : m_wifiState.hashCode()) * 31 + (m_bssid == null ? 0 : m_bssid.hashCode());
	}

	@Override
	public String toString()
	{
		return "WiFiState=" + m_wifiState + ", bssid=" + m_bssid + (m_logInfo == null || m_logInfo.length() == 0 ? "" : ", " + m_logInfo);
	}
}
