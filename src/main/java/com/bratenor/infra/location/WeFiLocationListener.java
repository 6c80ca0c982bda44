package com.bratenor.infra.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Listens to one location provider for the detector. A listener of an explicit request stops
 * after its first fix; the passive listener stays.
 */
public class WeFiLocationListener implements LocationListener
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);

	private final LocationListenersHolder m_holder;
	private final WeFiLocationProvider m_provider;

	public WeFiLocationListener(LocationListenersHolder holder, WeFiLocationProvider provider)
	{
		m_holder = holder;
		m_provider = provider;
	}

	public String getProviderName()
	{
		return m_provider.getName();
	}

	public WeFiLocationProvider getProvider()
	{
		return m_provider;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if (location == null)
			return;
		if (m_provider != WeFiLocationProvider.PASSIVE)
			m_holder.unregisterLocationListener(this);
		m_holder.onLocationDetected(location);
	}

	/**
	 * A location given by hand (mock) is handled as a fix of this listener's provider.
	 */
	public void onMockLocation(Location location)
	{
		LOG.d("WeFiLocationListener.onMockLocation: ", location);
		m_holder.onLocationDetected(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		LOG.d("provider enabled: ", provider);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		LOG.d("provider disabled: ", provider);
	}

	@Override
	public String toString()
	{
		return "WeFiLocationListener(" + m_provider + ")";
	}
}
