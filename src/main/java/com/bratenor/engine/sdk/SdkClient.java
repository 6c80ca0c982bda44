package com.bratenor.engine.sdk;

import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeFiSdkClientVersion;

/**
 * One bound SDK client: its callback, the key it registered with, its SDK version and its app.
 */
public class SdkClient
{
	private final IWeANDSFCallback m_callback;
	private final SdkCertificateInfo m_certificate;
	private final WeFiSdkClientVersion m_clientVer;
	private final WeANDSFCallingAppInfo m_appInfo;
	private volatile boolean m_requiresInternet = false;

	public SdkClient(IWeANDSFCallback callback, SdkCertificateInfo certificate, WeFiSdkClientVersion clientVer, WeANDSFCallingAppInfo appInfo)
	{
		m_callback = callback;
		m_certificate = certificate;
		m_clientVer = clientVer;
		m_appInfo = appInfo;
	}

	public IWeANDSFCallback callback()
	{
		return m_callback;
	}

	/**
	 * A client without a key counts as expired.
	 */
	public boolean isExpired()
	{
		return m_certificate == null || m_certificate.isExpired();
	}

	public WeFiSdkClientVersion clientVer()
	{
		return m_clientVer;
	}

	/**
	 * The calling application (name, version, package).
	 */
	public WeANDSFCallingAppInfo otherPartyVer()
	{
		return m_appInfo;
	}

	public boolean requiresInternet()
	{
		return m_requiresInternet;
	}

	public void setRequiresInternet(boolean requiresInternet)
	{
		m_requiresInternet = requiresInternet;
	}

	@Override
	public String toString()
	{
		return "SdkClient{ver=" + m_clientVer + ", app=" + m_appInfo + ", requiresInternet=" + m_requiresInternet + "}";
	}
}
