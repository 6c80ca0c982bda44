package com.bratenor.engine;

import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.Bssid;

import java.util.ArrayList;

import srvr.TServerTalkerProgress;

/**
 * The engine's session state: internet test result of the current Wi-Fi, server talk progress,
 * how the last connect ended, whether the engine decided to stay on cellular, the last location,
 * and a short traffic history per connection type (indexed by the type's position up to the
 * largest type the engine measures).
 */
public class EngineState
{
	private final ArrayList<TrafficData> m_trafficData = new ArrayList<TrafficData>();
	private WeANDSFInternetStatus m_inetRes = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
	private TServerTalkerProgress m_srvrState = TServerTalkerProgress.STP_NONE;
	private WeFiConnectEndReason m_connectEndReason;
	private boolean m_stayingOnCell;
	private long m_lastRoundEndTime = Long.MIN_VALUE;
	private Bssid m_lastConnectAttemptBssid;
	private WeFiLocation m_location;

	public EngineState(WeFiDataConnectionType maxType)
	{
		for (int i = 0; i <= maxType.ordinal(); ++i)
			m_trafficData.add(new TrafficData());
	}

	public synchronized WeANDSFInternetStatus inetRes()
	{
		return m_inetRes;
	}

	public synchronized void setInetRes(WeANDSFInternetStatus inetRes)
	{
		m_inetRes = inetRes;
	}

	public synchronized TServerTalkerProgress srvrState()
	{
		return m_srvrState;
	}

	public synchronized void setSrvrState(TServerTalkerProgress srvrState)
	{
		m_srvrState = srvrState;
	}

	public synchronized WeFiConnectEndReason connectEndReason()
	{
		return m_connectEndReason;
	}

	public synchronized void setConnectEndReason(WeFiConnectEndReason reason)
	{
		m_connectEndReason = reason;
	}

	public synchronized boolean stayingOnCell()
	{
		return m_stayingOnCell;
	}

	public synchronized void setStayingOnCell(boolean stayingOnCell)
	{
		m_stayingOnCell = stayingOnCell;
	}

	public synchronized long lastRoundEndTime()
	{
		return m_lastRoundEndTime;
	}

	public synchronized void setLastRoundEndTime(long time)
	{
		m_lastRoundEndTime = time;
	}

	public synchronized Bssid lastConnectAttemptBssid()
	{
		return m_lastConnectAttemptBssid;
	}

	public synchronized void setLastConnectAttemptBssid(Bssid bssid)
	{
		m_lastConnectAttemptBssid = bssid;
	}

	public synchronized WeFiLocation getLocation()
	{
		return m_location;
	}

	public synchronized void setLocation(WeFiLocation location)
	{
		m_location = location;
	}

	/**
	 * A new Wi-Fi connection starts: its internet result and connect attempt are not known yet.
	 */
	public synchronized void resetWiFiConnectionParameters()
	{
		m_inetRes = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
		m_lastConnectAttemptBssid = null;
		m_trafficData.get(WeFiDataConnectionType.WIFI.ordinal()).clear();
	}

	public synchronized TrafficData getTrafficData(WeFiDataConnectionType type)
	{
		return m_trafficData.get(type.ordinal());
	}

	public synchronized ArrayList<TrafficData> getAllTrafficData()
	{
		return m_trafficData;
	}

	public synchronized void addTrafficMeasurement(WeFiDataConnectionType type, TrafficMeasurement measurement)
	{
		if (type != null && type.ordinal() < m_trafficData.size() && measurement != null)
			m_trafficData.get(type.ordinal()).add(measurement);
	}

	@Override
	public synchronized String toString()
	{
		return "EngineState{inetRes=" + m_inetRes + ", srvrState=" + m_srvrState + ", connectEndReason=" + m_connectEndReason
				+ ", stayingOnCell=" + m_stayingOnCell + ", lastConnectAttemptBssid=" + m_lastConnectAttemptBssid + "}";
	}
}
