package com.bratenor.infra.wifi;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bratenor.util.types.Ssid;

/**
 * WiFiData over the platform's WifiInfo. The SSID comes without the quotes the platform adds
 * (null when unknown).
 */
public class WeFiWiFiData implements WiFiData
{
	private static final String NO_BSSID = "00:00:00:00:00:00";

	private final WifiInfo m_info;

	public WeFiWiFiData(WifiInfo info)
	{
		m_info = info;
	}

	@Override
	public String getBSSID()
	{
		return m_info == null ? null : m_info.getBSSID();
	}

	@Override
	public Ssid getSSID()
	{
		if (m_info == null || m_info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(m_info.getSSID()))
			return null;
		String ssid = m_info.getSSID();
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);
		return Ssid.FromString(ssid);
	}

	@Override
	public int getIpAddress()
	{
		return m_info == null ? 0 : m_info.getIpAddress();
	}

	@Override
	public int getLinkSpeed()
	{
		return m_info == null ? 0 : m_info.getLinkSpeed();
	}

	@Override
	public String getMacAddress()
	{
		return m_info == null ? null : m_info.getMacAddress();
	}

	@Override
	public int getNetworkId()
	{
		return m_info == null ? -1 : m_info.getNetworkId();
	}

	@Override
	public int getRssi()
	{
		return m_info == null ? Integer.MIN_VALUE : m_info.getRssi();
	}

	@Override
	public SupplicantState getSupplicantState()
	{
		return m_info == null ? SupplicantState.UNINITIALIZED : m_info.getSupplicantState();
	}

	@Override
	public boolean isConnected()
	{
		String bssid = getBSSID();
		return m_info != null && m_info.getSupplicantState() == SupplicantState.COMPLETED && bssid != null && !NO_BSSID.equals(bssid);
	}

	@Override
	public String toString()
	{
		return "WeFiWiFiData{ssid=" + getSSID() + ", bssid=" + getBSSID() + ", rssi=" + getRssi() + ", state=" + getSupplicantState() + "}";
	}
}
