package com.bratenor.engine.offload;

import com.bratenor.infra.offload.TApType;
import com.bratenor.infra.offload.TCaptiveBypassOwner;
import com.bratenor.infra.offload.TProfileCreator;
import com.bratenor.infra.offload.TWifiConnEstablisher;
import com.bratenor.sdk.common.ILocation;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.types.TAffinity;

/**
 * What the offload reports need to know: the Wi-Fi network in use (null when not connected), the
 * engine data, the user's identities, the last traffic measurement, the screen state, the audit
 * session and the location. WfOffloadStateMgr changes it on its thread and hands observers a copy.
 */
public class WfOffloadState implements Cloneable
{
	/**
	 * The connected access point as the offload reports describe it.
	 */
	public static class WfAccessPoint implements Cloneable
	{
		private String m_ssid;
		private String m_bssid;
		private boolean m_hasInternet;
		private TApType m_apType;
		private TCaptiveBypassOwner m_captiveBypassOwner = TCaptiveBypassOwner.NA;
		private TWifiConnEstablisher m_connEstablisher;
		private TProfileCreator m_profileCreator;
		private TAffinity m_affinity;
		private boolean m_screenOnAtConnect;

		public String getSsid() { return m_ssid; }
		public String getBssid() { return m_bssid; }
		public boolean hasInternet() { return m_hasInternet; }
		public TApType getApType() { return m_apType; }
		public TCaptiveBypassOwner getCaptiveBypassOwner() { return m_captiveBypassOwner; }
		public TWifiConnEstablisher getConnEstablisher() { return m_connEstablisher; }
		public TProfileCreator getProfileCreator() { return m_profileCreator; }
		public TAffinity getAffinity() { return m_affinity; }
		public boolean isScreenOnAtConnect() { return m_screenOnAtConnect; }

		@Override
		protected WfAccessPoint clone()
		{
			try
			{
				return (WfAccessPoint) super.clone();
			}
			catch (CloneNotSupportedException e)
			{
				throw new AssertionError(e);
			}
		}

		@Override
		public String toString()
		{
			return "{ssid=" + m_ssid + ", bssid=" + m_bssid + ", internet=" + m_hasInternet + ", type=" + m_apType + ", bypass=" + m_captiveBypassOwner
					+ ", by=" + m_connEstablisher + ", profile=" + m_profileCreator + ", affinity=" + m_affinity + "}";
		}
	}

	private WfAccessPoint m_accessPoint;
	private WfEngineData m_engineData;
	private WfUserIdentify m_userIdentify;
	private TrafficMeasurement m_trafficMeasurement;
	private boolean m_isScreenOn;
	private long m_auditSessionId;
	private ILocation m_location;

	public WfAccessPoint getAccessPoint() { return m_accessPoint; }
	public WfEngineData getEngineData() { return m_engineData; }
	public void setEngineData(WfEngineData engineData) { m_engineData = engineData; }
	public WfUserIdentify getUserIdentify() { return m_userIdentify; }
	public void setUserIdentify(WfUserIdentify userIdentify) { m_userIdentify = userIdentify; }
	public TrafficMeasurement getTrafficMeasurement() { return m_trafficMeasurement; }
	public void setTrafficMeasurement(TrafficMeasurement trafficMeasurement) { m_trafficMeasurement = trafficMeasurement; }
	public boolean isScreenOn() { return m_isScreenOn; }
	public void setIsScreenOn(boolean isScreenOn) { m_isScreenOn = isScreenOn; }
	public long getAuditSessionId() { return m_auditSessionId; }
	public void setAuditSessionId(long auditSessionId) { m_auditSessionId = auditSessionId; }
	public ILocation getLocation() { return m_location; }
	public void setLocation(ILocation location) { m_location = location; }

	/**
	 * The internet test result of the connected network; it also starts the network's record
	 * when the connect itself was not seen.
	 */
	public void setInternetState(String ssid, String bssid, boolean hasInternet, TApType apType, TCaptiveBypassOwner captiveBypassOwner)
	{
		if (m_accessPoint == null || !bssidEquals(bssid))
		{
			m_accessPoint = new WfAccessPoint();
			m_accessPoint.m_ssid = ssid;
			m_accessPoint.m_bssid = bssid;
			m_accessPoint.m_screenOnAtConnect = m_isScreenOn;
		}
		m_accessPoint.m_hasInternet = hasInternet;
		m_accessPoint.m_apType = apType;
		m_accessPoint.m_captiveBypassOwner = captiveBypassOwner;
	}

	private boolean bssidEquals(String bssid)
	{
		return m_accessPoint.m_bssid == null ? bssid == null : m_accessPoint.m_bssid.equals(bssid);
	}

	public void setWifiConnected(String ssid, String bssid, boolean hasInternet, TWifiConnEstablisher connEstablisher, TProfileCreator profileCreator,
			TApType apType, TAffinity affinity, TCaptiveBypassOwner captiveBypassOwner, boolean isScreenOn)
	{
		WfAccessPoint ap = new WfAccessPoint();
		ap.m_ssid = ssid;
		ap.m_bssid = bssid;
		ap.m_hasInternet = hasInternet;
		ap.m_connEstablisher = connEstablisher;
		ap.m_profileCreator = profileCreator;
		ap.m_apType = apType;
		ap.m_affinity = affinity;
		ap.m_captiveBypassOwner = captiveBypassOwner;
		ap.m_screenOnAtConnect = isScreenOn;
		m_accessPoint = ap;
	}

	public void setWifiDisconnected()
	{
		m_accessPoint = null;
	}

	public void setApAffinity(TAffinity affinity)
	{
		if (m_accessPoint != null)
			m_accessPoint.m_affinity = affinity;
	}

	@Override
	public WfOffloadState clone()
	{
		try
		{
			WfOffloadState copy = (WfOffloadState) super.clone();
			if (m_accessPoint != null)
				copy.m_accessPoint = m_accessPoint.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString()
	{
		return "WfOffloadState{ap=" + m_accessPoint + ", engine=" + m_engineData + ", screenOn=" + m_isScreenOn + ", auditSession=" + m_auditSessionId
				+ ", traffic=" + m_trafficMeasurement + "}";
	}
}
