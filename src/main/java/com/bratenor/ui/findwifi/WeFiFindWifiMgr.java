/*
 * Keeps one shared manager that tracks the device location, asks the find-wifi client for networks
 * near it, and passes location fixes and search results to up to two registered fragments. A fix
 * reaches onLocationDetected, which stores it and calls refreshSearch; refreshSearch notifies the
 * fragments and then issues a search built from latitude, longitude and the free-text query, and
 * notifySearchResponse later stores the results and forwards them. Separately, getNetworksByScan
 * turns visible access points into placeholder entries keyed by location key and queues them.
 * sendLocationRequest issues an HTTP GET for the queue head, and the receiver callbacks, run on a
 * thread pool, collect the body and store an entry with coordinates. init must run before
 * getInstance.
 */
package com.bratenor.ui.findwifi;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.MapsInitializer;
import com.bratenor.cross.factories.urlc.WfHttpClient;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.sdk.client.WeFiFindWifiClient;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.client.WeFiNotInitializedException;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.ui.common.WeFiFindWifiResFactory;
import com.bratenor.ui.common.WeFiFindWifiResItf;
import com.bratenor.util.base.BaseUtil;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * Acts as the location detector's listener and as the data receiver for its own HTTP lookups.
 */
public class WeFiFindWifiMgr implements LocationDetectedListener, WfHttpDataReceiverItf {

    /**
     * Slot indices that callers pass to addFragment as its position.
     */
    public final static int FIND_WIFI_MAP_FRAGMENT_INDEX 			= 0;
    public final static int FIND_WIFI_LIST_FRAGMENT_INDEX			= 1;

    /**
     * Null slots are skipped on every broadcast; a position outside 0..1 in addFragment throws
     * ArrayIndexOutOfBoundsException.
     */
    private final WeFiFindWiFiBaseFragment[]		FIND_WIFI_FRAGMENTS = new WeFiFindWiFiBaseFragment[2];

    private boolean 								m_searchTextEntered = false;

    protected static final LoggerWrapper LOG 		= LoggerWrapper.getLogger(LogSection.INFRA);

    /**
     * Static and reused by getNetworks, which clears and refills it on each call, so every caller
     * gets the same list object and a list returned earlier changes later.
     */
    private final static List<WeANDSFSearchResponse> sTmpArr = new ArrayList<WeANDSFSearchResponse>();

    /**
     * Replaced, not merged, by each notifySearchResponse call.
     */
    private List<WeANDSFSearchResponse>				m_wifiMapList 	= new ArrayList<WeANDSFSearchResponse>();


    private Context									m_appContext;
    private WeFiFindWifiClient						m_findWifiClient;

    private WeFiLocation 							m_location;
    private WeFiLocationDetector		 			m_locationDetector;

    private String									m_freeTextQuery;

    /**
     * Set by init; a second init replaces it with a new manager and a new location detector.
     */
    private static WeFiFindWifiMgr                  s_unique;

    /**
     * True from issuing a lookup until a return code arrives or the completion fails; while true,
     * sendLocationRequest starts nothing.
     */
    private boolean mActive = false;
    private WfByteArray mRequestBody = null;
    /**
     * Count of body bytes written so far; the body buffer may be larger than this.
     */
    private int mResponseLength;
    private int mRequestIndex;
    private int mResponseTime;
    private WfByteArray mResponseBody;
    private String mResponseBodyStr;
    private String mResponseJsonObj;
    /**
     * Set when the return code is neither OK nor an automatic redirect; it makes body parts and
     * completion be ignored.
     */
    private boolean mErrorCode = false;

    private WeFiAPInfo mCurrentConnectedAp = null;

    /**
     * Keyed by access point location key; entries from a scan hold an empty venue until a lookup
     * stores one with coordinates.
     */
    private Map<Long, WeANDSFSearchResponse> m_networks = BaseUtil.createMap();
    /**
     * Access points waiting for a coordinate lookup; the head is the one a lookup is made for and
     * the one its result is stored for.
     */
    private Queue<WeFiAPInfo> apsQueue = new LinkedList<WeFiAPInfo>();

    /**
     * The constructor registers this manager as the detector's listener, then gets a location and
     * starts a search at once; any Throwable is reported instead of thrown, so the instance is
     * still built.
     */
    private WeFiFindWifiMgr(Context appContext, WeFiFindWifiClient client)
    {
        m_appContext    = appContext;
        m_findWifiClient= client;

        m_locationDetector 	= new WeFiLocationDetector(this, 0, 100);

        try {
            MapsInitializer.initialize(m_appContext);
            updateLocation();
            refreshSearch();
        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t);
        }
    }

    /**
     * The resource provider and the utils context are set before the constructor runs, because its
     * refreshSearch may show a Toast that reads its text from that provider.
     */
    public static void init(Context appContext, WeFiFindWifiClient client, WeFiFindWifiResItf res)
    {
        WeFiFindWifiResFactory.setWeFiFindWifiRes(res);

        WeFiFindWifiUtils.init(appContext);

        s_unique = new WeFiFindWifiMgr(appContext, client);
    }

    /**
     * Throws RuntimeException if init has not run.
     */
    public static WeFiFindWifiMgr getInstance()
    {
        if (s_unique == null)
        {
            throw new RuntimeException("Unique not initialized, call WeFiFindWifiMgr.init(...) before");
        }

        return s_unique;
    }

    /**
     * Starts an asynchronous fix over GPS, network and Google API providers, then reads the last
     * known location at once, which may be null or older; a new fix arrives later through
     * onLocationDetected.
     */
    public void updateLocation()
    {
        if (null != m_locationDetector)
            m_locationDetector.acquireCurrentLocation(EnumSet.of(WeFiLocationProvider.GPS, WeFiLocationProvider.NETWORK,WeFiLocationProvider.GOOGLE_API));

        m_location = WeFiLocationDetector.getLastLocation();

        LOG.ds("WeFiFindWifiMgr: in updateLocation: m_location=",m_location);
    }

    /**
     * True until any location has been stored.
     */
    public boolean isNotValidLocation()
    {
        return (null == m_location);
    }

    /**
     * Does nothing while there is no location. Fragments are told about the location even when its
     * coordinates count as no values; the search runs only for real coordinates, and otherwise a
     * Toast is shown only when every location service is off.
     */
    public void refreshSearch()
    {
        if (m_location != null)
        {
            boolean noLocationValues = BaseUtil.isNoLocationValues(m_location.getLatitude(), m_location.getLongitude());

            for (WeFiFindWiFiBaseFragment baseFragment : FIND_WIFI_FRAGMENTS)
            {
                if (baseFragment != null)
                {
                    baseFragment.onLocationDetected(m_location);
                }
            }
            if (!noLocationValues) {
                searchNetworksInVicinity(WeFiWiFiMapGeneral.getSearchFilter(m_location.getLatitude(), m_location.getLongitude(), getSearchQuery()));
            }else{
                if (WeFiLocationDetector.isAllLocationServicesDisabled()) {
                    Toast.makeText(m_appContext,WeFiFindWifiResFactory.getWeFiFindWifiRes().findwifTurnOnLocationService(),Toast.LENGTH_LONG).show();
                }
            }

        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void onLocationDetected(WeFiLocation location)
    {
        LOG.d("In onLocationDetected");

        m_location = location;
        refreshSearch();
    }

    
    /**
     * Both client exceptions are logged and not rethrown, so the caller cannot tell whether a
     * search was issued.
     */
    public void searchNetworksInVicinity(WeANDSFSearchFilter filter)
    {
        try
        {
            LOG.ds("searchNetworksInVicinity - filter:", filter);
            m_findWifiClient.searchNetworksInVicinity(filter);
        }
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed searchNetworksInVicinity - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed searchNetworksInVicinity - WeFiInvalidClientException");
        }
    }

    /**
     * Wraps the query in percent signs, so "cafe" becomes "%cafe%"; a null or empty query gives
     * null.
     */
    protected String getSearchQuery()
    {
        return (TextUtils.isEmpty(m_freeTextQuery) ? null : BaseUtil.buildStr("%", m_freeTextQuery, "%"));
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<WeANDSFSearchResponse> getWifiMapNetworksList()
    {
        return m_wifiMapList;
    }
    
    /**
     * Each call starts a new acquisition but returns the last known location, which the new fix
     * does not change until it arrives.
     */
    public WeFiLocation getLocation()
    {
        updateLocation();
        return m_location;
    }

    /**
     * Stores the caller's list by reference and forwards that same list to each registered
     * fragment.
     */
    public void notifySearchResponse(List<WeANDSFSearchResponse> results) {

        m_wifiMapList = results;
        for (WeFiFindWiFiBaseFragment baseFragment : FIND_WIFI_FRAGMENTS) {

            if (baseFragment != null)
                baseFragment.updateWifiMap(results);
        }
    }

    public void addFragment(WeFiFindWiFiBaseFragment fragment, int position) {

        FIND_WIFI_FRAGMENTS[position] = fragment;
    }

    public void notifyRequestError(WeFiRequests requestType, WeANDSFResults error) {
    }

    /**
     * Fills the shared static list with the map's values, in the map's iteration order.
     */
    public List<WeANDSFSearchResponse> getNetworks()
    {
        sTmpArr.clear();
        sTmpArr.addAll(m_networks.values());
        return sTmpArr;
    }

    /**
     * For each visible access point whose key is not yet mapped, it queues it and stores a
     * placeholder copying its category, encryption, SSID, BSSIDs, quality and captive-portal flag,
     * with an empty venue. A connected point is recorded even when already mapped. Example: A is
     * new and B is mapped and connected, so A is queued and added, and B becomes the connected AP.
     * If none is connected, the previous value stays.
     */
    public List<WeANDSFSearchResponse> getNetworksByScan(WeFiExtendedState state){
        WeFiAPInfo[] aps = state.getVisibleAPList();
        if(aps.length > 0){
            for(int i=0; i<aps.length; i++){
                if(!m_networks.containsKey(aps[i].getLocationKey())){
                    apsQueue.add(aps[i]);
                    WeANDSFSearchResponse resp = new WeANDSFSearchResponse();
                    resp.setCategory(aps[i].getCategory());
                    resp.setEncType(aps[i].getEncType());
                    resp.setSSID(aps[i].getSSID());
                    resp.setBSSIDs(aps[i].getBSSIDAsString());
                    resp.setNetworkScore(aps[i].getWiFiQuality());

                    WeANDSFVenue venue = new WeANDSFVenue();
                    resp.setVenue(venue);

                    resp.setIsCaptivePortal(aps[i].getIsCaptivePortal());

                    m_networks.put(aps[i].getLocationKey(),resp);

                }

                if(aps[i].getIsConnected()){
                    mCurrentConnectedAp = aps[i];
                }
            }
        }

        return getNetworks();
    }

    /**
     * Returns the last access point a scan reported as connected, or null before any.
     */
    public WeFiAPInfo getCurrentConnectedApKey()
    {
        return mCurrentConnectedAp;
    }

    /**
     * Runs only when no lookup is active and the queue has items. If the head's key is already
     * mapped, the head is dequeued without a request; otherwise the per-request state is reset and
     * a GET is issued with this manager as receiver.
     */
    private void sendLocationRequest(){
        if(!mActive && apsQueue.size() > 0) {
                WeFiAPInfo api = apsQueue.element();

                if(!m_networks.containsKey(api.getLocationKey())) {

                    mActive = true;
                    mErrorCode = false;
                    mRequestBody = null;
                    mRequestIndex = 0;
                    mResponseLength = 0;
                    // The BSSID string goes into the query parameter as it is.
                    String requestUrl = "http://api.mylnikov.org/geolocation/wifi?v=1.1&bssid=" + api.getBSSIDAsString();

                    LOG.d("sendLocationRequest() " + "SSID: ", api.getSSID(), " Request: ", requestUrl);
                    WfHttpClientItf httpClient = new WfHttpClient(true);
                    try {
                        httpClient.IssueHttpGet(requestUrl, this, mResponseTime, null, null);
                    } catch (WfFloodgateException e) {
                        LOG.e("sendLocationRequest Exception: ", e);
                    } catch (WfException e) {
                        LOG.e("sendLocationRequest Exception: ", e);
                    }
                } else {
                    apsQueue.remove();
                }
            }
    }

    @Override
    public void HttpDataReceiver_OnFollowingRedirection(String url, WfUnknownItf context) {
        LOG.d("HttpDataReceiver_OnFollowingRedirection: ", url, " ", context);

    }

    /**
     * The decision is computed and returned on the calling thread, while clearing mActive runs
     * later on the pool. A code that is neither OK nor an automatic redirect sets mErrorCode and
     * cancels the transfer.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(final int returnedCode, final String redirectedUrl, final WfUnknownItf context) {
        final boolean okCode = WfNetUtils.isHttpOk(returnedCode);
        final boolean isAutoRedirect = WfNetUtils.IsHttpAutoRedirection(returnedCode);

        WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, "FindWifi.LocationRequest") {
            @Override
            public void onRun() throws Exception {

                final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

                LOG.d("HttpDataReceiver_OnReturnCode: ", returnedCode, " ", redirectedUrl, " ", context);

                //prepare for next use
                mActive = false;

                LOG.d("Return code received: "+ returnedCode);

            }
        };
        runnable.submitOnThreadPool();

        //noinspection PointlessBooleanExpression
        if (false == okCode && !isAutoRedirect)
        {
            mErrorCode = true;
            return THttpProgressDecision.HPD_CANCEL;
        }

        return THttpProgressDecision.HPD_CONTINUE;
    }

    /**
     * Only Content-Length is acted on, and that work runs on the pool; the transfer always
     * continues.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader(final String name, final String value, final WfUnknownItf context) {
        WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, "FindWifi.LocationRequest") {
            @Override
            public void onRun() throws Exception {

                final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
                LOG.d("HttpDataReceiver_OnHeader: ", name, " ", value, " ", context);
                {
                    if (name.equals("Content-Length")) {
                        LOG.d("Received Content-Length: "+value);
                        int contentLen = Integer.parseInt(value);

                        // Pre-size the body buffer to the announced length
                        ReallocBody(contentLen);

                    }


                }
            }
        };
        runnable.submitOnThreadPool();
        return THttpProgressDecision.HPD_CONTINUE;
    }

    /**
     * Each chunk is appended on the pool after the bytes already written. Example: with 100 bytes
     * written and a 50-byte chunk, the buffer grows to at least 150, bytes go to indices 100 to
     * 149, and the length becomes 150. The returned decision reads the error flag as it is when
     * this method runs.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart(final byte[] data, final int dataLength, final boolean isLast, final WfUnknownItf context) {
        WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, "FindWifi.LocationRequest") {
            @Override
            public void onRun() throws Exception {
                final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
                LOG.d("HttpDataReceiver_OnBodyPart: ", dataLength, " ", isLast, " ", context);

                {
                    if (ReturnedCodeOk()) {
                        int newLen = mResponseLength + dataLength;
                        ReallocBody(newLen);
                        byte[] body = mResponseBody.GetArray();

                        for (int i = 0; i < dataLength; i++) {
                            body[mResponseLength] = data[i];
                            ++mResponseLength;
                        }
                    }
                }
            }
        };
        runnable.submitOnThreadPool();

        return ReturnedCodeOk() ? THttpProgressDecision.HPD_CONTINUE : THttpProgressDecision.HPD_CANCEL;
    }

    /**
     * On success the body is decoded and parsed; only a result of 200 with a data object gives an
     * entry with venue latitude and longitude, which overwrites the head's placeholder. The head
     * is dequeued on every success path, even when parsing fails or the result is not 200. On
     * failure the body is dropped, mActive is cleared and the head stays queued.
     */
    @Override
    public void HttpDataReceiver_OnComplete(final TWfHttpResult result, final WfUnknownItf context) {
        WeFiRunnable runnable = new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, "FindWifi.LocationRequest") {
            @Override
            public void onRun() throws Exception {

                final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
                LOG.d("HttpDataReceiver_OnComplete: ", result, " ", context);
                LOG.d("HTTP request done: result = " + result);

                if (result == TWfHttpResult.WF_HTTP_OK && ReturnedCodeOk()) {
                    if (ResponseNotEmpty()) {
                        ResponseBodyToString();
                        try{
                            JSONObject obj = new JSONObject(mResponseBodyStr);
                            mResponseJsonObj = obj.toString();
                            if(obj.has("result")){
                                int resultCode = obj.getInt("result");
                                if(resultCode == 200){
                                    if(obj.has("data")){
                                        JSONObject dataObj = obj.getJSONObject("data");
                                        double lat = dataObj.getDouble("lat");
                                        double lon = dataObj.getDouble("lon");

                                        // Assumes the head is still the access point this request
                                        // was issued for.
                                        WeFiAPInfo api = apsQueue.element();

                                        WeANDSFSearchResponse resp = new WeANDSFSearchResponse();
                                        resp.setCategory(api.getCategory());
                                        resp.setEncType(api.getEncType());
                                        resp.setSSID(api.getSSID());
                                        resp.setBSSIDs(api.getBSSIDAsString());
                                        resp.setNetworkScore(api.getWiFiQuality());

                                        WeANDSFVenue venue = new WeANDSFVenue();
                                        venue.setLatitude(lat);
                                        venue.setLongitude(lon);

                                        resp.setVenue(venue);
                                        resp.setIsCaptivePortal(api.getIsCaptivePortal());

                                        m_networks.put(api.getLocationKey(),resp);
                                    }
                                }
                            }
                        }catch(Exception e){
                            LOG.ex(e);
                        }
                    }
                    else
                    {
                        LOG.e("Response is empty");
                    }

                    // Removing the head here lets the next call to sendLocationRequest move to the
                    // next access point.
                    apsQueue.remove();
                }
                else
                {
                    LOG.e("HTTP error - " + result);
                    LOG.e("Network error: " + result);

                    mResponseBody = null;
                    //prepare for next use
                    mActive = false;
                }
            }
        };
        runnable.submitOnThreadPool();
    }

    /**
     * Checks the buffer's own length, not mResponseLength.
     */
    private boolean ResponseNotEmpty()
    {
        if (null == mResponseBody)
        {
            return false;
        }

        return (0 < mResponseBody.GetLength());
    }

    private boolean ReturnedCodeOk()
    {
        return !mErrorCode;
    }

    /**
     * Only grows: a buffer already at least newSize is kept. Otherwise a new one is made and the
     * first mResponseLength bytes are copied. Example: a buffer of 100 with newSize 80 is kept;
     * with newSize 150 a buffer of 150 replaces it.
     */
    private void ReallocBody(int newSize)
    {
        if ((null != mResponseBody) && (mResponseBody.GetLength() >= newSize))
            return;

        LOG.d("Realloc response body: " + newSize);
        WfByteArray arr = WfByteArray.Create(newSize);

        if (null != mResponseBody)
        {
            byte[]  src = mResponseBody.GetArray();
            byte[]  dst = arr.GetArray();

            for (int i = 0; i < mResponseLength; i++)
            {
                dst[i] = src[i];
            }
        }

        mResponseBody = arr;
    }

    /**
     * Decodes only the first mResponseLength bytes as UTF-8 and trims them; if decoding fails, the
     * string keeps the value from WfStringUtils.NullString.
     */
    private void ResponseBodyToString()
    {
        mResponseBodyStr = WfStringUtils.NullString();

        try
        {
            final String encoding = "UTF-8";

            // Dont' use body.GetLength() - it may contains more data than response from server!!!
            mResponseBodyStr = WfStringUtils.BytesToString(mResponseBody.GetArray(), 0, mResponseLength, encoding);
            trimResponseString();
            LOG.d("response: " + mResponseBodyStr);
        }
        catch (UnsupportedEncodingException e)
        {
            LOG.e("Failed to encode HTTP response bytes into String", e, "UTF-8");
        }
    }

    private void trimResponseString()
    {
        mResponseBodyStr = mResponseBodyStr.trim();
    }
}
