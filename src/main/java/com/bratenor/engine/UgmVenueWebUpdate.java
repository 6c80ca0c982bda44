/*
 * Sends one user tag for an access point to the social server as a form POST and records whether
 * the server accepted it. onRun builds the fields from the AP, the last location, the affinity and
 * the venue, then calls postData up to three times. It stops early when Wi-Fi drops, the SSID
 * changes or m_isSuccess becomes true. On a server status of success, handleUgmSuccess marks the
 * update succeeded and works out the resulting category. m_progressCounter tells UgmManager
 * whether a run is active. m_timerId and m_httpTimeout let only the newest per-attempt timer act.
 * The object is built once, submitted, and may be submitted again by UgmManager.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.UgmSourceType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

// This class is intended to allow non blocking UGM request via Apache Httpclient
public class UgmVenueWebUpdate extends WeFiRunnable
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);

    private WeANDSFUgmCategory m_venue;

    private WeFiApAffinity m_affinity;

    private UgmDialogType m_ugmType;
    private WeFiAPInfo m_activeAp;

    private UgmObserverItf m_ugmObserver;
    
    /**
     * The int default is 0, so getIsInProgress is true from construction until onRun sets -1.
     * During a run it holds the current attempt number, 1 to 3.
     */
    private int m_progressCounter;
    private static final int NOT_IN_PROGRESS = -1;
    
    /**
     * Cleared before each post and set by onHttpExcecuteFinished. The timer acts only while it is
     * still false.
     */
    private volatile boolean m_httpTimeout;
    private volatile boolean m_isSuccess;
    /**
     * Incremented by each startTimer call. A timer acts only if its captured id is still the
     * latest, so timers from earlier attempts do nothing.
     */
    private volatile int m_timerId;

    private String m_cnc;
    private String m_cnu;

    /**
     * Sent as the id form field on every post.
     */
    private static final String UGM_SERVICE_ID = "98";

    /**
     * Appended to the social server URL from the settings to form the post target.
     */
    private static final String SERVER_UGM_PATH = "/ctlClient/index.php";
    
    public UgmVenueWebUpdate(UgmObserverItf ugmObserver, WeFiAPInfo activeAp, WeFiApAffinity wefiAffinity, UgmDialogType ugmType, WeANDSFUgmCategory venue, String cnc, String cnu){
    	super(PoolExecutor.GLOBAL_TASKS, "UgmVenueWebUpdate");
        m_affinity = wefiAffinity;
        m_ugmType = ugmType; 
        m_venue = venue;
        m_ugmObserver = ugmObserver;
        m_activeAp = activeAp;
        m_httpTimeout = false;
        m_isSuccess = false;
        m_cnc = cnc;
        m_cnu = cnu;
    }

    @Override
    public void onRun() throws Exception
    {
    	LOG.d("UgmVenueWebUpdate.onRun");
    	// Resetting to 0 marks the run as active before any early return or attempt.
    	m_progressCounter = 0;
    	
    	if (m_activeAp == null)
    	{
    		m_progressCounter = NOT_IN_PROGRESS;
    		return;
    	}
    	
    	// An APA_OTHER_LOCAL tag needs no server call. The observer gets NONE, and the update is
    	// marked succeeded so UgmManager never resends it.
    	if ( m_affinity.equals(WeFiApAffinity.APA_OTHER_LOCAL) )
    	{
    		m_ugmObserver.onUGMUpdateFinished(true, m_activeAp, WeANDSFApCategories.NONE, m_affinity);
    		setSucceded();
    		m_progressCounter = NOT_IN_PROGRESS;
    		return;
    	}
    	
        String cnr = m_activeAp.getSSID(); //network name 
        String bssid = m_activeAp.getBSSIDAsString();

        // Without a known location, lat and lng stay null and are added to the form as null
        // values.
        String lat = null;
        String lng = null;
        WeFiLocation wefiLocation = WeFiLocationDetector.getLastLocation();
        if ( wefiLocation != null )
        {
        	lat = String.valueOf(wefiLocation.getLatitude());
            lng = String.valueOf(wefiLocation.getLongitude());
        }
        String wefiAPid = String.valueOf(m_activeAp.getWeFiApId());
        
        String domain = getDomain(m_affinity, m_venue);
        
        String sUgmType = String.valueOf(m_ugmType.getValue());
        String sVenue = "";
        String wefiVenue = "";

        if(m_venue != null)
        {        
            UgmSourceType sourceType = m_venue.getSrcType();
            
            // For a FOURSQUARE_VENUE source the raw category string is sent; it may be null, which
            // the check below turns into an empty string.
            if(sourceType.equals(UgmSourceType.FOURSQUARE_VENUE))
            {
                String category = m_venue.getCategory();                    
                sVenue = category;
             }
            else if (sourceType.equals(UgmSourceType.WEFI_VENUE))
            {
                String category = m_venue.getCategory();
                if (!TextUtils.isEmpty(category))
                {
                    // Wraps the category as a one-field JSON object, quoted by JSONObject.quote.
                    // For a category cafe the field becomes {"category":"cafe"}.
                    wefiVenue = "{\"category\":" + JSONObject.quote(category) + "}";
                    LOG.d("wefiVenue:",wefiVenue);
                }
            }            
        }
        
        if(sVenue == null)
        {
            LOG.w("UGM venue undefined, set as unknown");
            sVenue = "";
        }
        
        WiFiCommands cmds = OsObjects.factory().wifiCmds();

        for(int i=1; i<=3; i++) //try 3 times to do UGM update
        {
        	// Each attempt first checks that Wi-Fi is still connected to the same SSID, so a tag
        	// is never sent from a different network.
        	if ( (!cmds.isConnected()) ||
        		 (!TextUtils.equals(cmds.getConnectedSSID().toString(), cnr)) ) //check if we are still connected before the attempt
        	{
        		m_progressCounter = NOT_IN_PROGRESS;
        		break;
        	}
        	
        	m_progressCounter = i;
        	
	        postData(cnr, bssid, lat, lng, wefiAPid, m_cnc, m_cnu, domain, sUgmType, sVenue, i, wefiVenue);
	        
	        // This flag can be set by handleUgmSuccess inside postData or beforehand by
	        // UgmManager, and either way stops further attempts.
	        if ( m_isSuccess ) // the server reported success
	        {
	        	m_progressCounter = NOT_IN_PROGRESS;
	        	break;
	        }
	        
	        // Every exit from the loop, whether by break or after the third attempt, leaves the
	        // counter at NOT_IN_PROGRESS.
	        if (i == 3)
	        {
	        	m_progressCounter = NOT_IN_PROGRESS;
	        }
        }
    }
    
    /**
     * Maps the affinity to the numeric domain sent to the server. HOME_OR_FRIEND gives 1,
     * WORKPLACE 2 and MOBILE_HOTSPOT 4. APA_NONE gives 0 with a venue, 3 with a clear-tag venue,
     * and stays -1 without a venue. Any other affinity logs an error and gives -1, returned as the
     * string -1.
     */
    private String getDomain(WeFiApAffinity wefiAffinity, WeANDSFUgmCategory venue)
    {
    	String ugmDomain = "";
    	int domainVal = -1;
    	
    	switch(wefiAffinity)
        {
            case APA_HOME_OR_FRIEND: //home affinity
                domainVal = 1;
                break;
            
            case APA_WORKPLACE: //work affinity
                domainVal = 2;              
                break;
                    
            case APA_NONE: //no affinity free case
                if(venue != null){ //no affinity but venue send
                	domainVal = 0;
                	if (venue.getSrcType().equals(UgmSourceType.CLEAR_TAG_VENUE)) //app locally updated only the affinity
                		domainVal = 3; //clear tagging use case		
                }
                break;
	                
            case APA_MOBILE_HOTSPOT: //mobile hotspot affinity
                domainVal = 4;
                break;
                
            default:
                LOG.e("getDomain - unsupported affinity - domainVal = ", domainVal);
                break;
        }
        
        ugmDomain = String.valueOf(domainVal);
        return ugmDomain;
    }

    private void postData(String cnr, String bssid, String lat ,String lng ,String wefiAPid, String cnc, String cnu, String domain ,String sUgmType ,String sVenue, int currentTry, String wefiVenue){

    	LOG.i("Sending UGM web update for ",currentTry," time: ssid=", cnr, ", bssid=", bssid, ", lat=", lat, ", lng",lng,
    			", cnr=", wefiAPid, ", cnc=",cnc, ", cnu=", cnu, ", ugm-domain=", domain, ", ugm-type=", sUgmType, ", venue=", sVenue, ",wefiVenue=",wefiVenue);
        
        // Each attempt builds its own client and shuts down its connection manager in the finally
        // block, so no connection outlives an attempt.
        String url = getUgmServerPath();
        LOG.i("url=", url);
        
        DefaultHttpClient httpclient = null;
        try {
        	HttpPost httppost = new HttpPost(url);
        	
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(16);
           
            addField(nameValuePairs, "id", UGM_SERVICE_ID, false);
            addField(nameValuePairs,"bssid", bssid,false);
            addField(nameValuePairs,"lat", lat,false);
            addField(nameValuePairs,"lng", lng, false);
            addField(nameValuePairs,"cnr", wefiAPid,false);
            addField(nameValuePairs,"cnc", cnc, false);
            addField(nameValuePairs,"cnu", cnu, false);
            addField(nameValuePairs,"domain", domain, false);
            addField(nameValuePairs,"ugm_type", sUgmType, false);
            // The two venue fields are URL-encoded here and then form-encoded again by
            // UrlEncodedFormEntity. Both must be non-null, since URLEncoder.encode fails on null,
            // and onRun guarantees this.
            addField(nameValuePairs,"foursquare_venue", sVenue, true);
            addField(nameValuePairs,"wefi_venue",wefiVenue,true);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));     
            
            BasicHttpParams httpParameters = new BasicHttpParams();

            // A 15 second connect timeout and a 15 second read timeout bound the request itself.
            // The separate 30 second timer only records that the attempt took too long.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 15000);
            
            httpclient = new DefaultHttpClient(httpParameters);
            
            m_httpTimeout = false;
            startTimer(30000,url,"Unknown");
            LOG.d("UgmVenueWebUpdate http post:",httppost.getURI(),",fields=",nameValuePairs);
            HttpResponse response = httpclient.execute(httppost);
            
            // getStatus throws if the Status header is missing or repeated. That lands in the
            // catch below and counts as a failed attempt.
            String status = getStatus(response);
            LOG.d("UgmVenueWebUpdate.postData for ", currentTry, " time: Server status = " , status);
            
            // Only this exact JSON text in the Status header counts as success. Any other value
            // leaves m_isSuccess false, so onRun tries again.
            if (status.equals("{\"0\":\"success\"}"))
            {
            	handleUgmSuccess(currentTry, response);
            }

        } catch (Throwable e) {
        	// failed attempts are retried by onRun
        } finally {
        	if (httpclient != null)
        		httpclient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Marks success before parsing anything, so a later parse failure still stops onRun from
     * retrying. The category is chosen only for APA_NONE with a venue: NONE for a clear tag, the
     * server body for FOURSQUARE_VENUE, and otherwise the venue's own name or COFFEESHOP when it
     * is empty. Returns false after reporting if any step throws.
     */
    private boolean handleUgmSuccess(int currentTry, HttpResponse response){

    	boolean status = true;
    	
    	try
    	{
    		setSucceded();
    		int contentLength = getContentLength(response);
           
    		WeANDSFApCategories category = WeANDSFApCategories.NONE;
                
    		if ( m_affinity.equals(WeFiApAffinity.APA_NONE) && (m_venue != null) ) //no affinity but venue send                 
    		{
    			UgmSourceType sourceType = m_venue.getSrcType();
    			if (sourceType.equals(UgmSourceType.CLEAR_TAG_VENUE))
        		{ //clear tagging use case
        			category = WeANDSFApCategories.NONE;
        		}
    			else if (sourceType.equals(UgmSourceType.FOURSQUARE_VENUE))
    			{ 
    				HttpEntity entity = response.getEntity();
    				category = getNewCategory(entity.getContent(), contentLength);
    			}
    			else
    			{
    				String cat = m_venue.getCategory();
    				if ((cat != null) && (!cat.equals("")))
    		    	{
    		    		category = WeANDSFApCategories.fromString(cat);
    		    	}
    				else
    				{
    					category = WeANDSFApCategories.COFFEESHOP;
    				}
    			}
    		}
           
    		LOG.d("UgmVenueWebUpdate.handleUgmSuccess for ", currentTry, " time: category = ", category, " affinity=",m_affinity,", ap=",m_activeAp);

    		// Its arguments are not used. The call only sets m_httpTimeout, which keeps this
    		// attempt's timer from acting.
    		onHttpExcecuteFinished(category, m_affinity);                  
    	}
    	catch(Throwable t)
    	{
    		ErrorReportsMngr.errorReport(t);
    		status = false;
    	}
    	
    	return status;
    }
    
    private void startTimer(long mSeconds,String url,String post){

	 	// Captures this timer's id. When a later attempt starts its own timer, the id no longer
	 	// matches and this one does nothing when it fires.
	 	final int timerId = ++m_timerId;
	 	WeFiTimerTask ugmTimerTask = new WeFiTimerTask("UGMThread") {
	 		                    @Override
	 		                    public void onTimerRun() {
	 		                    	
	 		                    	// Acts only if the attempt has not recorded a finish. A post
	 		                    	// that ends without success leaves the flag false, so its
	 		                    	// timer still acts when it fires unless a newer timer has
	 		                    	// replaced it.
	 		                    	if (!m_httpTimeout && timerId == m_timerId){
	
	 		                    		Exception e = new TimeoutException("UgmVenueWebUpdate.postData: httpclient.execute taking too long");
	 		                    		// The timeout is sent to analytics only when the minimum
	 		                    		// log level is 5 or higher.
	 		                    		if (Logger.getMinLogLevel() >= 5){
	 			                	            AnalyticsManager.getInstance().trackException(e);
	 			                    }
	 			                    onHttpExcecuteFinished(null, null);
	 		                    	}
	 		                    }
	 		                } ;
	 		                
	 		    WeFiThreadPool.scheduleOneTimeTask(ugmTimerTask, mSeconds);		
	 }
    
    private void onHttpExcecuteFinished(WeANDSFApCategories cat, WeFiApAffinity affinity){
	 	 m_httpTimeout = true;
	 }
    
    private String getStatus(HttpResponse response) throws Exception
    {
    	return getHeader(response, "Status");
    }
    
    private int getContentLength(HttpResponse response) throws Exception
    {
    	// A missing Content-Length becomes Integer.MAX_VALUE, so getNewCategory reads until end of
    	// stream. A non-numeric or repeated header throws.
    	if (response.getHeaders("Content-Length").length == 0)
    		return Integer.MAX_VALUE; // length not given, the body is read to its end
    	return Integer.parseInt(getHeader(response, "Content-Length"));
    }
    
    /**
     * Requires exactly one header with the given name, and throws when it is missing or repeated.
     */
    private String getHeader(HttpResponse response, String id) throws Exception
    {
    	String val;
		Header[] headers = response.getHeaders(id);
    	if (headers.length == 0){
    		throw new Exception(id + "header is missing");
    	}

    	if (headers.length > 1){
    		throw new Exception(id + "header appears more than once");
    	}
    	
    	val = headers[0].getValue();
		
    	return val;
    }

	/**
	 * Reads at most contentLength chars in chunks of up to 1024 and parses them as JSON with an
	 * integer publicCategory. For a length of 2500 it reads up to 1024, 1024 and 452. It stops
	 * early at end of stream. A negative length or an empty body throws InvalidParameterException.
	 * A JSON error yields OTHER instead of throwing.
	 */
	private WeANDSFApCategories getNewCategory(InputStream stream, int contentLength) throws IOException, JSONException
	{
		WeANDSFApCategories category = WeANDSFApCategories.NONE;

		BufferedReader reader = null;
		String body = ""; //for debugging
		try
		{
			reader = new BufferedReader(new InputStreamReader(stream));

			if (contentLength < 0)
			{
				throw new InvalidParameterException("UGM response: Body is missing or illegal. contentLength=" + contentLength);
			}

			// With a length of 0 the buffer is empty, the loop never runs, and the empty-body
			// check below throws.
			char[] bodyBuf = new char[Math.min(contentLength, 1024)];
			StringBuilder bodyBuilder = new StringBuilder();

			int actualLength = 0;
			while (actualLength < contentLength)
			{
				int read = reader.read(bodyBuf, 0, Math.min(bodyBuf.length, contentLength - actualLength));
				if (read < 0)
				{
					break;
				}
				bodyBuilder.append(bodyBuf, 0, read);
				actualLength += read;
			}

			if (actualLength <= 0)
			{
				throw new InvalidParameterException("UGM response: Body is missing or illegal. contentLength=" + contentLength);
			}

			body = bodyBuilder.toString();

			JSONObject jObject = new JSONObject(body);
			int newCategory = jObject.getInt("publicCategory");
			category = WeANDSFApCategories.fromInt(newCategory);				
			
		}
		catch(JSONException e)
		{
			LOG.w("getNewCategory: Couldn't convert the String to int. err = " + e.toString());
			LOG.d("JSON object String body used = ", body); //print the json object body to show why parsing failed
			category = WeANDSFApCategories.OTHER;
		}
		finally 
		{
			if (reader != null)
			{
				try 
				{
					// Errors on close are ignored so they cannot replace the result or the
					// original exception.
					reader.close();
				} 
				catch (IOException e) 
				{
				}
			}
		}
		
		return category;
	}

	private String getUgmServerPath()
	{
		return SingleServiceContext.getInstance().cmds().getSettingChanger().getSocialServerUrl() + SERVER_UGM_PATH;
	}
    
    private static void addField(List<NameValuePair> nameValuePairs, String name, String value, boolean encode) throws UnsupportedEncodingException 
    {
        if (encode)
            value = encode(value);
        nameValuePairs.add(new BasicNameValuePair(name, value)); 
    }

    private static String encode(String value) throws UnsupportedEncodingException 
    {
        return URLEncoder.encode(value,"UTF-8");
    }

	/**
	 * The counter is 0 before the first run, so this also returns true for an update that has been
	 * built but has not yet run.
	 */
	boolean getIsInProgress()
	{
		return (m_progressCounter != NOT_IN_PROGRESS);
	}

	boolean isSuccess()
	{
		return m_isSuccess;
	}
	
	void setSucceded()
	{
		m_isSuccess = true;
	}
	
    public WeFiAPInfo getActiveAp() {
		return m_activeAp;
	}

    public WeANDSFUgmCategory getVenue() {
		return m_venue;
	}
    
    public WeFiApAffinity getAffinity() {
		return m_affinity;
	}
}
