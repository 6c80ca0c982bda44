/*
 * Tracks the device location for one LocationDetectedListener and keeps a best-known fix in static
 * state shared with its static helpers. acquireCurrentLocation is throttled by a minimum interval.
 * It first refreshes and may resend a recent cached fix, then registers one-shot listeners on
 * enabled providers. Fixes from those listeners and from an optional passive listener arrive
 * through onLocationDetected, which range-checks them before delivery. When nothing is known, a
 * fixed no-location marker stands in for a fix. A mock location, set directly or read from a file
 * on external storage, overrides real fixes. stop must be called to remove the registrations.
 */
package com.bratenor.infra.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.location.LocationManagerItf;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

public class WeFiLocationDetector implements LocationListenersHolder
{

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);
    private LocationDetectedListener m_locationDetectedListener;
    /**
     * Holds one listener per WeFiLocationProvider value, created once in the constructor.
     * innerRequestCurrentLocation registers listeners taken from this map, and
     * unregisterLocationListener removes all of them.
     */
    private EnumMap<WeFiLocationProvider, WeFiLocationListener> m_lctns;
    /**
     * Null when no passive listener is registered, so this field also acts as the registered flag.
     */
    private WeFiLocationListener m_passiveLctnLstnr;
    /**
     * Stamped on each delivered fix. acquireCurrentLocation does nothing more until
     * m_minLocReqInterval ms have passed since this time.
     */
    private long m_lastLocationDetectedTime = 0;
    private long m_startRequestLocationTime;
    private long m_minLocReqInterval;
    private float m_minLocReqDistance;
    /**
     * Shared by all instances and the static helpers. It holds the most recently chosen fix, the
     * mock, or the getNoLocation marker.
     */
    private static Location s_lastLocation = null;
    /**
     * When non-null, this location is sent instead of querying providers, and it also replaces
     * every incoming fix.
     */
    private Location m_mockLocation;
    private static boolean s_lastNetworkLocationServiceEnable = false;
    /**
     * The value is negative because fix age is computed as fix time minus now. A fix counts as
     * current when that difference is above -3000. For example, a fix 2000 ms old gives -2000 and
     * passes, while one 4000 ms old gives -4000 and fails.
     */
    private static final long VALID_TIME_FRAME_LIMIT = -3000; // 3 seconds delays
													   		// are normal so ignore
													   		// them

    private static ArrayList<Location> s_enableProviderLocations = new ArrayList<Location>();
    private long m_lastSentLocationTime = 0; // time when last detected location
    									     // was sent to application

    // minimal interval between sending the same "no location" again
    private static final long INTERVAL_BETWEEN_SENDING_LOCATION = 60000L; // one
                                                                          // minute

    public WeFiLocationDetector(LocationDetectedListener locationDetectedListener, long minLocReqInterval, float minLocReqDistance)
    {
        m_lctns = new EnumMap<WeFiLocationProvider, WeFiLocationListener>(WeFiLocationProvider.class);
        m_locationDetectedListener = locationDetectedListener;
        m_minLocReqInterval = minLocReqInterval;
        m_minLocReqDistance = minLocReqDistance;
        // Primes the shared s_lastLocation from the providers' last known fixes; the returned copy
        // is not needed here.
        getLastLocation();

        for (WeFiLocationProvider iWeFiProvider : WeFiLocationProvider.values())
        {
            m_lctns.put(iWeFiProvider, new WeFiLocationListener(this, iWeFiProvider));
        }

        // An interval of 0 skips the passive listener. It also disables throttling in
        // acquireCurrentLocation, since any elapsed time is at least 0.
        if (m_minLocReqInterval != 0)
        {           
            registerPassiveListener();
        }
        
        // Sets the baseline for isNetworkLocationServiceChangedToEnable, which reports only a
        // change from disabled to enabled.
        s_lastNetworkLocationServiceEnable = isNetworkLocationProviderEnabled();
    }

    public void stop()
    {
        // The passive listener is a separate object from the map entries, so it must be removed on
        // its own.
        unregisterPassiveListener();
        unregisterLocationListener(null);
    }

    public void setMockLocation(WeFiLocation mockLocation)
    {
        // The original fix time is kept here. From now on checkMockLocation returns true on every
        // acquire call.
        m_mockLocation = new Location(mockLocation.getLocationProvider().getName());
        m_mockLocation.setAccuracy(mockLocation.getAccuracy());
        m_mockLocation.setLatitude(mockLocation.getLatitude());
        m_mockLocation.setLongitude(mockLocation.getLongitude());
        m_mockLocation.setTime(mockLocation.getOriginalTime());
    }

    private void registerPassiveListener()
    {
    	try
    	{
	        // The null check allows only one passive registration at a time. Unlike the active
	        // requests, which pass 0, this one passes the configured interval and distance, so the
	        // OS throttles passive updates.
	        if (WeFiPermissionMgr.isLocationPermitted() && m_passiveLctnLstnr == null)
	        {
	            m_passiveLctnLstnr = new WeFiLocationListener(this, WeFiLocationProvider.PASSIVE);
	            LocationManagerItf locationManager = OsObjects.factory().locationManager();
	            
				locationManager.requestLocationUpdates(WeFiLocationProvider.PASSIVE.getName(),
						m_minLocReqInterval, m_minLocReqDistance, m_passiveLctnLstnr, Looper.getMainLooper());	            
	        }
    	}
		catch (SecurityException e)
		{
			LOG.e("SecurityException: registerPassiveListener()");
			// Permission was lost between the check and the call. WeFiPermissionMgr is told that
			// getting location failed, as in the other SecurityException handlers here.
			WeFiPermissionMgr.setGetLocationFlag(false);
		}
    }

    private void unregisterPassiveListener()
    {
        try
        {
			if (WeFiPermissionMgr.isLocationPermitted() && (m_passiveLctnLstnr != null))
			{
				LocationManagerItf locationManager = OsObjects.factory().locationManager();
				String name = m_passiveLctnLstnr.getProviderName();
				locationManager.removeUpdates(m_passiveLctnLstnr, name);
				// Cleared so that a later registerPassiveListener can register again.
				m_passiveLctnLstnr = null;
			}
		}
		catch (SecurityException e)
		{
			LOG.e("SecurityException: unregisterPassiveListener()");
			WeFiPermissionMgr.setGetLocationFlag(false);
		}
    }

    public void acquireCurrentLocation()
    {
    	try
    	{
    		if (WeFiPermissionMgr.isLocationPermitted())
    		{
    			// The default request covers only the network and Google API providers, not GPS.
    			EnumSet<WeFiLocationProvider> providers = EnumSet.of(WeFiLocationProvider.NETWORK, WeFiLocationProvider.GOOGLE_API);
    			acquireCurrentLocation(providers);
    		}
		}
		catch (SecurityException e)
		{
			LOG.e("SecurityException: acquireCurrentLocation()");
			WeFiPermissionMgr.setGetLocationFlag(false);
		}
    }

    public void acquireCurrentLocation(EnumSet<WeFiLocationProvider> providers)
    {
    	try
    	{    		
	        // A mock location, whether set directly or read from file, is delivered instead, and
	        // the real request is skipped.
	        if (checkMockLocation()) // inner tester
	        {
	            return;
	        }
	
	        // Example: with m_minLocReqInterval 30000 and the last fix delivered at 100000, a call
	        // at 120000 gives 20000 and is dropped, while a call at 130000 proceeds.
	        if (WeFiTimeType.currentTimeMillis() - m_lastLocationDetectedTime >= m_minLocReqInterval)
	        {       	
	        	// Captured before getLastLocation refreshes s_lastLocation, so the two checks
	        	// compare the previous fix with the refreshed one.
	        	boolean oldNoLocation = isNoLocation(s_lastLocation);
	        	getLastLocation();
	        	// check last location
	        	if (s_lastLocation != null)
	        	{
	        		long currentTimeMillis = WeFiTimeType.currentTimeMillis();
	                long timeDiff = s_lastLocation.getTime() - currentTimeMillis;
	                // send this location in this case
	                if (timeDiff > VALID_TIME_FRAME_LIMIT)
	                {       	
	                	boolean newNoLocation = isNoLocation(s_lastLocation);
	                	// When both the previous and the refreshed fix are the no-location values,
	                	// the resend is limited to once per INTERVAL_BETWEEN_SENDING_LOCATION.
	                	// Otherwise the recent fix is sent at once.
	                	if (oldNoLocation && newNoLocation)
		            	{
			                if ((WeFiTimeType.currentTimeMillis() - m_lastSentLocationTime) < INTERVAL_BETWEEN_SENDING_LOCATION)
			                {
			                	LOG.d("acquireCurrentLocation: Last fix was ", timeDiff, ", prev and current location equal to no location and not enough time between location sent");
			                }
			                else
			                {    	
			                	LOG.d("acquireCurrentLocation: Last fix was ", timeDiff, ", sending location=", s_lastLocation);
			                	// Goes through the public onLocationDetected, so the range checks
			                	// apply and m_lastLocationDetectedTime is restamped.
			                	onLocationDetected(s_lastLocation);
	                    		m_lastSentLocationTime = WeFiTimeType.currentTimeMillis();			                	
			                }
		            	}
			            else
			            {
			            	LOG.d("acquireCurrentLocation: Last fix was ", timeDiff, ", sending location=", s_lastLocation);
		                	onLocationDetected(s_lastLocation);
                    		m_lastSentLocationTime = WeFiTimeType.currentTimeMillis();			                		
			            }
	                }
	            }
            	// Runs whether or not a cached fix was sent, to ask the providers for a fresh one.
            	innerRequestCurrentLocation(providers);
	        }
	        else
		    {
		        LOG.d("WeFiLocationDetector.acquireCurrentLocation: canceled because last location before less than " + m_minLocReqInterval + " miliseconds");
		    }
    	}
    	catch (Throwable t)
        {
            // Any failure, including a malformed mock file, is reported here instead of being
            // thrown to the caller.
            ErrorReportsMngr.errorReport(t, "acquireCurrentLocation exception");
        }
    }

    private synchronized void innerRequestCurrentLocation(EnumSet<WeFiLocationProvider> providers)
    {
        LocationManagerItf locationManager = OsObjects.factory().locationManager();

        // Clears earlier registrations first, so repeated requests never stack listeners on a
        // provider.
        unregisterLocationListener(null);

        StringBuilder requestedProviders = new StringBuilder("(");
        WeFiLocationListener iWeFiListener;
        // This start time is used only for the elapsed time printed in onLocationDetected's log.
        m_startRequestLocationTime = WeFiTimeType.currentTimeMillis();
        for (WeFiLocationProvider iWeFiProvider : providers)
        {
            String androidLocProvider = iWeFiProvider.getName();
            // Disabled providers are skipped, and so are providers without an entry in m_lctns.
            if (locationManager.isProviderEnabled(androidLocProvider))
            {
                iWeFiListener = m_lctns.get(iWeFiProvider);
                if (iWeFiListener != null)
                {
                	try
                	{
                		if (WeFiPermissionMgr.isLocationPermitted())
                		{
			            	/**
			                 * At least one location provider was enabled by user 'requestLocationUpdates' method. Notice we pass 0
			                 * for min-time and min-distance parameters. This means: notify me as soon as you can. 'Locations' class
			                 * should take care of the frequency if necessary
			                 */
			        		locationManager.requestLocationUpdates(androidLocProvider, 0L, 0.0F, iWeFiListener, Looper.getMainLooper());
			
			                requestedProviders.append(iWeFiProvider);
			                requestedProviders.append(' ');
                		}
					}
					catch (SecurityException e)
					{
						LOG.e("SecurityException: innerRequestCurrentLocation()");
						WeFiPermissionMgr.setGetLocationFlag(false);
					}
                }
            }
        }
        // The enabled-provider list is fetched only for the log line.
        List<String> providerList = locationManager.getProviders(true);

        LOG.i("acquireCurrentLocation: requestedProviders=",
                requestedProviders, ") available providers=", providerList);
    }

    private synchronized void sendMockLocation()
    {
        LOG.i("Mock location activated: ", m_mockLocation);
        // A throwaway GPS-provider listener carries the mock through onMockLocation, and the mock
        // then becomes the shared last fix.
        WeFiLocationListener iWeFiListener = new WeFiLocationListener(
                this, WeFiLocationProvider.GPS);
        iWeFiListener.onMockLocation(m_mockLocation);
        s_lastLocation = m_mockLocation;
    }
    
    private boolean isNoLocation(Location loc)
    {
    	// Starts as false, so a null location is never reported as the no-location values.
    	boolean isNoLocation = false;
    	
    	if(loc != null)
    	{
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();
			
			isNoLocation = BaseUtilExt.isNoLocationValues(latitude, longitude);
    	}
    	
    	return isNoLocation;
    }

    private boolean checkMockLocation()
    {
        if (m_mockLocation != null)
        {
            sendMockLocation();
            return true;
        }
        else
        // check for 'location.txt' file in "/wefi" folder on SD card, reads the file content and creates a Location
        // object from it
        {
        	// The mock file is consulted only when external storage permission is granted. Without
        	// it, real providers are used.
        	if (!WeFiPermissionMgr.isWriteToSdCardPermitted())
        	{
        		LOG.d("checkMockLocation: cant read moack location from file, no external storage permission");
        		return false;
        	}
        	
        	File sdCard = Environment.getExternalStorageDirectory();
            String filename = sdCard.getPath() + "/wefi/location.txt";
            File locationFile = new File(filename);

            // Without the file the mock mechanism is off and the real request proceeds.
            if (locationFile.exists()) // if no location file exits on sd card - ignore this mechanism (for demo) - to
                                        // enable real usage
            {
                try
                {
                    FileReader fr = new FileReader(filename);

                    // A single read of at most 1024 characters is made, and any content beyond
                    // that is ignored.
                    char[] chars = new char[1024];
                    fr.read(chars);
                    fr.close();

                    String locationStr = new String(chars);
                    // split location string of the format: 'latitude, longtitude'
                    String[] coordinatesStrings = locationStr.split(", ", 2);

                    m_mockLocation = new Location("gps");

                    // File text "32.1, 34.8" splits into "32.1" and "34.8". Text without ", "
                    // makes index 1 throw, and that exception reaches acquireCurrentLocation's
                    // handler.
                    double mockLatitude = Double.valueOf(coordinatesStrings[0]).doubleValue();
                    double mockLongitude = Double.valueOf(coordinatesStrings[1]).doubleValue();

                    m_mockLocation.setLatitude(mockLatitude);
                    m_mockLocation.setLongitude(mockLongitude);
                    // The time is set to now, so the file mock always looks fresh.
                    m_mockLocation.setTime(WeFiTimeType.currentTimeMillis());

                    sendMockLocation();

                    LOG.w("checkMockLocation.acquireCurrentLocation - location from file: ", filename, " latitude: ", mockLatitude, ", longitude: ", mockLongitude);
                    return true;
                }
                catch (FileNotFoundException e)
                {
                    LOG.e("checkMockLocation.acquireCurrentLocation: location file not found exception " + e.getMessage());
                    return false;
                }
                catch (IOException e)
                {
                    LOG.e("checkMockLocation.acquireCurrentLocation: location file IO exception " + e.getMessage());
                    return false;
                }
            }
        }
        return false;
    }

    // removes location updates of all provider listeners
    @Override
    public synchronized void unregisterLocationListener(WeFiLocationListener listener)
    {
        StringBuilder providers = new StringBuilder();
        LocationManagerItf locationManager = OsObjects.factory().locationManager();
        // Every map listener is removed, whichever listener was passed in; the argument appears
        // only in the log. The separate passive listener is not touched.
        for (WeFiLocationListener iWeFiListener : m_lctns.values())
        {
            // remove updates per provider
            locationManager.removeUpdates(iWeFiListener, iWeFiListener.getProviderName());
            providers.append(iWeFiListener);
            providers.append(",");
        }

        LOG.v("unregisterLocationListener finished, caller=",
        		listener, ", removed updates for: ", providers);
    }

	@Override
    public void onLocationDetected(Location loc)
    {
    	String errMsg = "";
    	
    	// if there is a location
    	if(loc != null)
    	{
    		double latitude = loc.getLatitude();
    		double longitude = loc.getLongitude();
    		
			final double MAX_LAT_VALUE = 90;
			final double MAX_LONG_VALUE = 180;
			final double MAX_LONG_EXCLUDE_VALUE = 180;
			
			// Because && binds tighter than ||, this rejects latitudes below -90, and above 90
			// except exactly 180. That exception lets the (180, 180) marker from getNoLocation
			// through. For example, 95 is rejected and 180 passes. The longitude check below works
			// the same way with the limit 180.
			if(latitude < -MAX_LAT_VALUE  ||  latitude > MAX_LAT_VALUE  &&  latitude != MAX_LONG_EXCLUDE_VALUE)
        	{
				errMsg = errMsg.concat("Bad latitude: ").concat(String.valueOf(latitude)).concat(",loc=").concat(String.valueOf(loc)).concat(",provider=").concat(String.valueOf(loc.getProvider()));    
        	}
			else if(longitude < -MAX_LONG_VALUE  ||  longitude > MAX_LONG_VALUE  &&  longitude != MAX_LONG_EXCLUDE_VALUE)
        	{
					errMsg = errMsg.concat("Bad longitude: ").concat(String.valueOf(longitude)).concat(",loc=").concat(String.valueOf(loc)).concat(",provider=").concat(String.valueOf(loc.getProvider()));         		
        	}
    	}

		// A null location produces no error message and is passed on as is.
		if(errMsg.equals(""))
		{
			onLocationDetected(loc, true);
		}
		else
		{
			LOG.e("onLocationDetected not valid: ", errMsg);
		}
    }

    /**
     * When wait is true, m_lastLocationDetectedTime is stamped, which throttles
     * acquireCurrentLocation. The public entry always passes true.
     */
    private synchronized void onLocationDetected(Location loc, boolean wait)
    {
        // While a mock is set, every real fix is swapped for the mock with its time refreshed.
        if (m_mockLocation != null)
        {
            LOG.w("WeFiLocationDetector.onLocationDetected - replace location with m_mockLocation");
            m_mockLocation.setTime(WeFiTimeType.currentTimeMillis());
            loc = m_mockLocation;
        }

        long currentTimeMillis = WeFiTimeType.currentTimeMillis();
        if (wait)
        {
            m_lastLocationDetectedTime = currentTimeMillis;
        }

        long diff = currentTimeMillis - m_startRequestLocationTime;
        LOG.d("WeFiLocationListener: took "
                + diff, " millis. loc=", loc, ", provider=", getProviderName(loc));
		WeFiLocation wefiLoc = new WeFiLocation(loc);
		// The detector's own clock time is attached alongside the fix's original time.
		wefiLoc.setWeFiTime(currentTimeMillis);
        m_locationDetectedListener.onLocationDetected(wefiLoc);
        // The delivered fix becomes the shared last fix only after the listener has run.
        s_lastLocation = loc;
    }

    private static String getProviderName(Location loc)
    {
        return (loc != null) ? loc.getProvider() : "no_provider";
    }

    
    
    /**
     * Never returns null. Missing permission, a SecurityException, or no enabled providers each
     * produce a copy of the no-location marker stamped with the current time.
     */
    public synchronized static WeFiLocation getLastLocation()
    {
    	WeFiLocation ans = null;
    	try
    	{
	    	if (WeFiPermissionMgr.isLocationPermitted())
	    	{	    		
	    		Location loc = innerGetLastLocation();
	    		if(loc != null)
	    		{
		    		ans = new WeFiLocation(loc);
	        		ans.setWeFiTime(WeFiTimeType.currentTimeMillis());	    
	    		}
	    		else
	    		{
	    			Location noLocation = getNoLocation();
	    			ans  = new WeFiLocation(noLocation);
	    			ans.setWeFiTime(WeFiTimeType.currentTimeMillis());
	    		}
	    	}
		}
		catch (SecurityException e)
		{
			LOG.e("SecurityException: getLastLocation()");
			WeFiPermissionMgr.setGetLocationFlag(false);
		}
		
		if(ans == null)
		{
			Location noLocation = getNoLocation();
			ans  = new WeFiLocation(noLocation);
			ans.setWeFiTime(WeFiTimeType.currentTimeMillis());
		}    		
    		
    	return ans;
    }
    
    
    /**
     * Builds the no-fix marker: coordinates (180, 180), accuracy 3456, network provider and the
     * current time. The 180 latitude is outside the valid range, and onLocationDetected admits it
     * explicitly.
     */
    private static Location getNoLocation()
    {
    	Location location = new Location("network");
		location.setLatitude(180);
		location.setLongitude(180);
		location.setAccuracy(3456);
		location.setTime(WeFiTimeType.currentTimeMillis());   		
		
    	return location;
    }

    
    
    private static synchronized Location innerGetLastLocation()
    {
    	Location mostUpdateLoc = null;
		// Per-provider details are collected only when level 3 logging is enabled for the Location
		// section.
		boolean logEnable = Logger.isLevelAllowed(LogSection.Location, 3);
		StringBuilder sb = null;
		
		if(logEnable)
		{
			sb = new StringBuilder();
		}
	
        try
        {
            LocationManagerItf locMgr = OsObjects.factory().locationManager();
            List<String> providers = locMgr.getProviders(true); // get enabled providers
            // Cleared on every call, so candidates never carry over from a previous call.
            s_enableProviderLocations.clear();
            
            if(providers!=null  &&  !providers.isEmpty())
            {
	            mostUpdateLoc = null;            
	            //Resolve best location from enabled location providers
	            boolean wasLast = false;
	            
	            for (String provider : providers)
	            {
		    		Location loc = locMgr.getLastKnownLocation(provider);
		    		if (loc != null)
		    		{
	                    // Uses reference identity, not equals. If a provider returns the very
	                    // object held in s_lastLocation, it is not added a second time below.
	                    if (loc == s_lastLocation)
	                    {
	                    	wasLast = true;
	                    }
		    			if(logEnable)
		    	    	{
			    			sb.append(locLogStr(loc));
		    	    	}
			    		s_enableProviderLocations.add(loc);
			    		
			    		// Picks the newest fix by getTime. Ties keep the earlier provider's fix.
			    		if (mostUpdateLoc == null  ||  loc.getTime() > mostUpdateLoc.getTime())
			    		{
			    			mostUpdateLoc = loc;
			    		}
		    		}
		    		else
		    		{
		    			if(logEnable)
				    	{   
			    			sb.append(provider);
			    			sb.append(":[null] ");
				    	}
		    		}
		    	}
	            // add also the last location if it was not returned by a provider
	            if (s_lastLocation != null && !wasLast)
	            {
		    		if(logEnable)
			    	{
		    			sb.append(BaseUtilExt.buildStr("last=",  locLogStr(s_lastLocation)));
			    	}
		    		
	            	// A previous fix that no provider returned stays a candidate, so a mock or an
	            	// older accurate fix can still win.
	            	s_enableProviderLocations.add(s_lastLocation);
	            	if (mostUpdateLoc == null  ||  s_lastLocation.getTime() > mostUpdateLoc.getTime())	
	            	{
	            		mostUpdateLoc = s_lastLocation;
	            	}
	            }
	    		
	    		if(mostUpdateLoc != null)
	    		{
		    		// The newest fix becomes the baseline. resolveBestLocation may then swap in a
		    		// slightly older but more accurate candidate.
		    		s_lastLocation = mostUpdateLoc;
		    		
		    		long mostUpdateTime = mostUpdateLoc.getTime();
		    		
	        		for (Location loc : s_enableProviderLocations)
	            	{
	    	            resolveBestLocation(loc, mostUpdateTime);
	            	}
	    		}
	    		else
	    		{
	    			LOG.d("getLastLocation - providers is not null but mostUpdateLoc is null");
	    			// Providers are enabled but none has a fix, and there is no previous fix, so
	    			// the marker is stored and returned, not null.
	    			s_lastLocation = getNoLocation();
	    		}
            }
            else
            {
            	LOG.d("getLastLocation - providers is null or empty, return");
            	// No provider is enabled. The marker is stored, but null is returned, so
            	// getLastLocation builds its own marker.
            	s_lastLocation = getNoLocation();
        		
            	return null;
            }
            
        }
        catch (Throwable t)
        {
            // After a failure the method still returns whatever s_lastLocation held at that point.
            ErrorReportsMngr.errorReport(t, "getLastLocation exception");
        }        
        
		if(logEnable)
    	{
			LOG.d("getLastLocation: returning", s_lastLocation, ", mostUpdateTime=", mostUpdateLoc != null ? Long.valueOf(mostUpdateLoc.getTime()) : "null", " ", sb);
    	}        
        
        return s_lastLocation;
    }
    

    private static String locLogStr(Location l)
    {
		if(l == null)
		{
			return "null";
		}
		
		return BaseUtilExt.buildStr("{", l.getProvider(), ":[", "(", l.getLatitude(), ",", l.getLongitude(), ")",  ", acc ", l.getAccuracy(), ", provder=", l.getProvider(), " date ", WeFiTimeType.MONTH_DAY_TIME_MS.localTimeFromUtcMillis(l.getTime()), "]}" );
    }

    
    

    /**
     * Each call compares a candidate with the current s_lastLocation, so the winner can change
     * across the loop. Example: the baseline is at 10000 with accuracy 50. A candidate at 8000
     * with accuracy 20 gives timeDiff -2000 and accuracyDiff -30 and replaces it. A candidate at
     * 6000 with accuracy 10 gives timeDiff -4000 and is ignored.
     */
    private static synchronized void resolveBestLocation(Location location, long mostUpdateTime)
    {
        boolean highDefinitionLocation;
        long timeDiffFromLastLocation = 0;
        float accuracyDiffFromLastLocation = 0;
        
        
        if (s_lastLocation != null)
        {
            timeDiffFromLastLocation = location.getTime() - mostUpdateTime;
            // replace the last location if :
            // 1. new location is newer, or
            // 2. new and s_last are both approximately new and new has better accuracy
            if (!location.hasAccuracy()  ||  location.getAccuracy() <= 0)
            {
            	LOG.w("Bad accuracy was given, changing to", 3456.0F, " for ", location);
            	
            	// The missing or non-positive accuracy is overwritten on the Location object
            	// itself.
            	location.setAccuracy(3456.0F); // put a value to mark this is not real (0 can be taaken on the server side as real)
            }
            
            accuracyDiffFromLastLocation = location.getAccuracy() - s_lastLocation.getAccuracy();
            // A smaller accuracy value means a tighter fix, so a negative accuracyDiff means the
            // candidate is more accurate.
            highDefinitionLocation = ((timeDiffFromLastLocation > 0) || ((timeDiffFromLastLocation > VALID_TIME_FRAME_LIMIT) && (accuracyDiffFromLastLocation < 0) && (accuracyDiffFromLastLocation != 0 || timeDiffFromLastLocation != 0)));
        }
        else
        {
            highDefinitionLocation = true;
        }

		// also update if the points are the same to eliminate the accuracy on
		// old time
        if (highDefinitionLocation)
        {
        	s_lastLocation = location;
        	LOG.d("WeFiLocationDetector.getLastLocation: Replace last location, timeDiff=", timeDiffFromLastLocation, ", accuracyDiff=", accuracyDiffFromLastLocation, ", New Location = ", s_lastLocation);        	
        }
    }

   
    /**
     * Detects only a disabled-to-enabled change. For example, false then true returns true once,
     * and the next call with true returns false.
     */
    public synchronized static boolean isNetworkLocationServiceChangedToEnable()
    {
    	boolean ans = false;
    	
    	boolean currentNetworkLocationProviderEnable = isNetworkLocationProviderEnabled();
    	
		if (!s_lastNetworkLocationServiceEnable&& currentNetworkLocationProviderEnable)
		{
			ans = true;
			LOG.d("WeFiLocationDetector.isNetworkLocationServiceChangedToEnable returns true");     	
		}
		
    	s_lastNetworkLocationServiceEnable = currentNetworkLocationProviderEnable;
		
    	if (!currentNetworkLocationProviderEnable)
    	{
    		// While the network provider is off, the shared fix is reset to the marker, so a stale
    		// fix is not reused.
    		s_lastLocation =  getNoLocation();
    	}
    	
    	return ans;
    }
    

    public static boolean isNetworkLocationProviderEnabled ()
    {
        String secureAns = null;
        boolean ans = false;
        
        // Before KitKat the enabled providers come from the secure settings string. From KitKat
        // on, they come from the LocationManager list, and only with location permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
        	secureAns = GlobalExt.getSecureSetting(SingleWeFiApp.getInstance().App(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        }
        else
        {
        	try
        	{
        		if (WeFiPermissionMgr.isLocationPermitted())
        		{	
		            LocationManager locationManager  = (LocationManager) SingleWeFiApp.getInstance().App().getSystemService(Context.LOCATION_SERVICE);
		            if (locationManager != null)
		            {
		            	String providersStr = locationManager.getProviders(true).toString();
		                // For "[gps, network, passive]" this yields "gps, network, passive", and
		                // the check below looks for the network provider's name as a substring.
		                providersStr = providersStr.replace("]", "");
		                providersStr = providersStr.replace("[", "");
		                secureAns = providersStr;
		            }
        		}
        	}        	
			catch (SecurityException e)
			{
				LOG.e("SecurityException: isNetworkLocationProviderEnabled()");
				WeFiPermissionMgr.setGetLocationFlag(false);
			}
        }
        // the network provider is enabled only if it appears in the enabled providers string
        ans = secureAns != null && secureAns.contains(WeFiLocationProvider.NETWORK.getName());
        LOG.d("TST", "secureAns: " + ans);
        
        return ans;
    }
    
    public static boolean isAllLocationServicesDisabled ()
    {
    	try
    	{
		    if (WeFiPermissionMgr.isLocationPermitted())
			{
		        LocationManagerItf locMgr = OsObjects.factory().locationManager();
		        List<String> prs = locMgr.getProviders(true); // get enabled providers
		        
		        // 3 options:
		        // 1. 'NETWORK' / 'GPS' providers are enabled
		        // 2. Only 'PASSIVE' is enabled
		        // 3. no providers are available (LocationManager or device)
		        if (prs == null  ||  prs.isEmpty()  ||  (prs.size() == 1 && prs.contains(WeFiLocationProvider.PASSIVE.getName()) ))
		        {
		        	LOG.d("isAllLocationServicesDisabled - all providers not available");
		        	// The result of this call is not used; the call only contributes its log line
		        	// and, on SecurityException, the permission-flag update.
		        	isNetworkLocationProviderEnabled();
		        	
		            return true;
		        }
			}
		}
		catch (SecurityException e)
		{
			LOG.e("SecurityException: isAllLocationServicesDisabled()");
			WeFiPermissionMgr.setGetLocationFlag(false);
		}
    	
    	
        return false;
    }

}
