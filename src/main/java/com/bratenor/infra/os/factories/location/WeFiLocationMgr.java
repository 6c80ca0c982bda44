/*
 * Wraps the platform LocationManager and adds one virtual provider, named by GOOGLE_API, that a
 * WeFiLocationClient serves instead. Methods that take a provider name compare it
 * case-insensitively against that name and route to the client on a match; otherwise they pass the
 * call through to LocationManager. Methods without a provider argument pass straight through.
 * Provider lists are extended with the virtual name so callers can pick it like any other
 * provider.
 */
package com.bratenor.infra.os.factories.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;

public class WeFiLocationMgr implements LocationManagerItf {

	/**
	 * Compared with equalsIgnoreCase, so "GOOGLE_API" or "Google_Api" also select the Play
	 * services route.
	 */
	private final static String GOOGLE_API = "google_api" ;
	
    private static final LoggerWrapper LOG = LoggerWrapper
            .getLogger(LogSection.WiFi);
    
	
	
	private LocationManager m_locMgr;
	/**
	 * Stays null when constructing the client throws; getProviders then treats the virtual
	 * provider as disabled.
	 */
	private WeFiLocationClientItf m_locService ;

	/**
	 * The inner catch handles IncompatibleClassChangeError from the Play services client alone,
	 * leaving m_locMgr set so platform providers still work; the outer catch logs anything else,
	 * including a failure to obtain LocationManager.
	 */
	public WeFiLocationMgr(Context context){
		try {
			m_locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			try{
				m_locService = new WeFiLocationClient(context);
			}
			
			catch(IncompatibleClassChangeError e){
				LOG.e("WeFiLocation - GooglePlayServices version desicion - Using old version");
			}
		} catch (Throwable e) {
			LOG.ex(e);
		}
	}

	@Override
	public boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return m_locMgr.addGpsStatusListener(listener);
	}

	@Override
	public boolean addNmeaListener(GpsStatus.NmeaListener listener) {
		return m_locMgr.addNmeaListener(listener);
	}

	@Override
	public void addProximityAlert(double latitude, double longitude,
			float radius, long expiration, PendingIntent intent) {
		m_locMgr.addProximityAlert(latitude, longitude, radius, expiration,
				intent);
	}

	@Override
	public void addTestProvider(String name, boolean requiresNetwork,
			boolean requiresSatellite, boolean requiresCell,
			boolean hasMonetaryCost, boolean supportsAltitude,
			boolean supportsSpeed, boolean supportsBearing, int powerRequirement,
			int accuracy) {
		m_locMgr.addTestProvider(name, requiresNetwork, requiresSatellite,
				requiresCell, hasMonetaryCost, supportsAltitude, supportsSpeed,
				supportsBearing, powerRequirement, accuracy);
	}

	@Override
	public void clearTestProviderEnabled(String provider) {
		m_locMgr.clearTestProviderEnabled(provider);
	}

	@Override
	public void clearTestProviderLocation(String provider) {
		m_locMgr.clearTestProviderLocation(provider);
	}

	@Override
	public void clearTestProviderStatus(String provider) {
		m_locMgr.clearTestProviderStatus(provider);
	}

	/**
	 * Appends the virtual name to the list LocationManager returns, whether or not the client
	 * could be created or is connected.
	 */
	@Override
	public List<String> getAllProviders() {
		List<String> providers = m_locMgr.getAllProviders();
		providers.add(GOOGLE_API);
		return providers;
	}

	@Override
	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		return m_locMgr.getBestProvider(criteria, enabledOnly);
	}

	@Override
	public GpsStatus getGpsStatus(GpsStatus status) {
		return m_locMgr.getGpsStatus(status);
	}

	/**
	 * provider must be non-null because equalsIgnoreCase is called on it; the virtual route
	 * returns null until the client has connected.
	 */
	@Override
	public Location getLastKnownLocation(String provider) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			return m_locService.getLastLocation();
		}
		else{
			return m_locMgr.getLastKnownLocation(provider);
		}
	}

	/**
	 * No LocationProvider object exists for the virtual name, so null is returned for it.
	 */
	@Override
	public LocationProvider getProvider(String name) {
		if(name.equalsIgnoreCase(GOOGLE_API)){
			return null;
		}
		else
		return m_locMgr.getProvider(name);
	}

	/**
	 * The virtual name is listed always for enabledOnly=false, and for enabledOnly=true only when
	 * the client exists and is connected; for example, with a disconnected client
	 * getProviders(true) returns just the platform's enabled providers.
	 */
	@Override
	public List<String> getProviders(boolean enabledOnly) {
		List<String> providers = m_locMgr.getProviders(enabledOnly);
		boolean enabled = m_locService != null && m_locService.isEnabled();
		if(enabledOnly){
			if(enabled){
				providers.add(GOOGLE_API);
			}
		}
		else{
			providers.add(GOOGLE_API);
		}
		
		return providers;
	}

	/**
	 * Criteria cannot select the virtual provider; the result comes from LocationManager alone.
	 */
	@Override
    public List<String> getProviders(Criteria criteria, boolean enabledOnly) {
        return m_locMgr.getProviders(criteria, enabledOnly);
    }
	
	/**
	 * For the virtual name, enabled means the Play services client is currently connected.
	 */
	@Override
	public boolean isProviderEnabled(String provider) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			return m_locService.isEnabled();
		}
		else 
		return m_locMgr.isProviderEnabled(provider);
	}

	@Override
	public void removeGpsStatusListener(GpsStatus.Listener listener) {
		m_locMgr.removeGpsStatusListener(listener);
	}

	@Override
	public void removeNmeaListener(GpsStatus.NmeaListener listener) {
		m_locMgr.removeNmeaListener(listener);

	}

	@Override
	public void removeProximityAlert(PendingIntent intent) {
		m_locMgr.removeProximityAlert(intent);
	}

	@Override
	public void removeTestProvider(String provider) {
		m_locMgr.removeTestProvider(provider);
	}

	@Override
	public void removeUpdates(PendingIntent intent, String provider) {
		if(provider.equalsIgnoreCase(GOOGLE_API))
			m_locService.removeUpdates(intent);
		else
			m_locMgr.removeUpdates(intent);
	}

	/**
	 * On the virtual route the listener argument is unused; the client removes its own single
	 * fused registration.
	 */
	@Override
	public void removeUpdates(LocationListener listener, String provider) {
		if(provider.equalsIgnoreCase(GOOGLE_API))
			m_locService.removeUpdates();
		else
			m_locMgr.removeUpdates(listener);
	}

	/**
	 * On the virtual route minTime and minDistance are ignored, and the client's fixed request
	 * settings apply instead.
	 */
	@Override
	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, LocationListener listener) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			m_locService.requestLocationUpdates(listener);
		}
		else{
			m_locMgr.requestLocationUpdates(provider, minTime, minDistance,
				listener);
		}
	}

	@Override
	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, LocationListener listener, Looper looper) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			m_locService.requestLocationUpdates(listener,looper);
		}
		else{
			m_locMgr.requestLocationUpdates(provider, minTime, minDistance,
					listener, looper);
		}
	}

	@Override
	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, PendingIntent intent) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			m_locService.requestLocationUpdates(intent);
		}
		else{
			m_locMgr.requestLocationUpdates(provider, minTime, minDistance,
				intent);
		}
	}

	/**
	 * Not routed: an extra command for the virtual name goes to LocationManager as is.
	 */
	@Override
	public boolean sendExtraCommand(String provider, String command,
			Bundle extras) {
		return m_locMgr.sendExtraCommand(provider, command, extras);
	}

	@Override
	public void setTestProviderEnabled(String provider, boolean enabled) {
		m_locMgr.setTestProviderEnabled(provider,enabled);
		
	}

	@Override
	public void setTestProviderLocation(String provider, Location loc) {
		m_locMgr.setTestProviderLocation(provider,loc);
		
	}

	@Override
	public void setTestProviderStatus(String provider, int status,
			Bundle extras, long updateTime) {
	
		m_locMgr.setTestProviderStatus(provider, status, extras, updateTime);
		
	}


}
