package com.bratenor.engine.offload;

/**
 * The engine's version and the domain and group it works for.
 */
public class WfEngineData
{
	private final long m_engineVersion;
	private final String m_domainId;
	private final int m_domain;
	private final int m_group;

	public WfEngineData(long engineVersion, String domainId, int domain, int group)
	{
		m_engineVersion = engineVersion;
		m_domainId = domainId;
		m_domain = domain;
		m_group = group;
	}

	public long getEngineVersion()
	{
		return m_engineVersion;
	}

	public String getDomainId()
	{
		return m_domainId;
	}

	public int getDomain()
	{
		return m_domain;
	}

	public int getGroup()
	{
		return m_group;
	}

	@Override
	public String toString()
	{
		return "WfEngineData{version=" + m_engineVersion + ", domainId=" + m_domainId + ", domain=" + m_domain + ", group=" + m_group + "}";
	}
}
