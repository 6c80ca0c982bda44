/*
 * Runs one asynchronous Find Wi-Fi query against a web server. A static Search or Count call
 * builds a single-use instance, turns the place search into a form-encoded JSON POST body and
 * sends it through an HTTP client while a guard timer runs. The client pulls the body through the
 * data-supplier callbacks and pushes the status, headers and body back through the data-receiver
 * callbacks, which fill a growing buffer. On completion the JSON reply is parsed by its result
 * type and request type and handed to the result receiver as a place list, a count or an error
 * reason. The timer and the completion callback race under the instance lock, so at most one of
 * them goes on to report. The server URL is read from configuration on first use and kept in a
 * static field shared by all instances.
 */
package find.online;

import android.text.TextUtils;

import cache.CommunityCacheMgr;
import cache.findwifi.TFindWifiExceptionReason;
import cache.findwifi.TLocationType;
import cache.findwifi.TOrderBy;
import cache.findwifi.TPidsState;
import cache.findwifi.WfPlaceSearch;
import cache.findwifi.WfVenueRecord;
import cache.findwifi.WfWifiPlaceRecord;

import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfJsonReadOnlyObjectItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigKeyItf;

import find.WfWifiPlace;
import find.WfWifiPlaceItf;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Each instance serves a single request. It is passed to the HTTP client as both the body supplier
 * and the response receiver, and to the timer as its observer, so all per-request state lives in
 * its fields.
 */
public class WfFindWifiOnline implements WfHttpDataReceiverItf, WfHttpDataSupplierItf, WfTimerObserverItf {
	private final static String module = "FindWifiOnline";
	// Request content-type
	private final static String CONTENT_TYPE = "application/x-www-form-urlencoded";
  // boolean indicating an error when ever one returned an error in http header	
	private boolean mErrorCode = false;
	// Upper cap on the number of requested results
	private final static int HARD_RESULT_LIMIT = 300;
	// HTTP request timeout in milliseconds
	private final static int HTTP_REQUEST_TIMEOUT_MILLI = 20000;
	/**
	 * Read position into mRequestBody for HttpDataSupplier_GetNextDataPart. IssueHttpPost resets
	 * it to zero, so the body is always sent from its first byte.
	 */
	private int mRequestIndex;
	/**
	 * UTF-8 bytes of the form-encoded request. DoSearch or DoCount sets it before the POST,
	 * because the client pulls it only after IssueHttpPost.
	 */
	private WfByteArray mRequestBody;
	/**
	 * Response buffer grown by ReallocBody. Its length can exceed the bytes actually received, so
	 * mResponseLength, not this length, marks the valid prefix.
	 */
	private WfByteArray mResponseBody;
	/**
	 * Count of valid bytes in mResponseBody. It is also the write index for the next body part.
	 */
	private int mResponseLength;
	/**
	 * Trimmed UTF-8 text of the valid response bytes, set by ResponseBodyToString before JSON
	 * parsing.
	 */
	private String mResponseBodyStr;
	/**
	 * Guard timer for the current request. It is null when none is armed, because CancelTimer
	 * nulls it after cancelling.
	 */
	private WfTimerItf mTimer;
  // Set when the online timer fired and the http request was cancelled
	private boolean mTimedout = false;
  // Set when the http request completed before the online timer fired
	private boolean mCompleted = false;
	// Receives results and errors through asynchronous callbacks
	private WfOnlineResultReceiverItf mResultReceiver;
	// Used to restore OPN data on returned places
	private CommunityCacheMgr mCommunityCache;
	// what are we searching for
	private WfPlaceSearch mSearch;
	// Connection type used for the HTTP client
	private TConnType mConnType;
	
  /**
   * Not used by the request itself. It is only handed back unchanged with every error callback,
   * and the constructor overwrites this default.
   */
  private TPidsState mPidsState = TPidsState.PDS_LOCAL_NOT_FRESH;
	
	/**
	 * Static, so it is shared by every instance. Create builds it from configuration only while it
	 * is empty, and later calls reuse the cached URL.
	 */
	private static String mUrl;
	// HTTP client
	private WfHttpClientItf mHttpClient;
	// Passed back to the result receiver
  private WfUnknownItf mContext;

  /// Full cycle search - async -> init http, send request, deliver result
  public static void Search(WfOnlineResultReceiverItf resultReceiver, CommunityCacheMgr communityCache, WfConfigItf config, WfPlaceSearch search,
                            TConnType connType, TPidsState pidsState, WfUnknownItf context)  throws Exception, WfException {
  	// Exceptions from Create (configuration lookup) and from building the JSON (an unsupported
  	// order-by) reach the caller directly. Everything after the POST is issued is reported only
  	// through resultReceiver.
  	WfFindWifiOnline searcher = WfFindWifiOnline.Create(resultReceiver, communityCache, config, 
                                                        search, connType, pidsState, context);
  	searcher.DoSearch();
  }

  /// Full cycle count - async -> init http, send request, deliver result
  public static void Count(WfOnlineResultReceiverItf resultReceiver, CommunityCacheMgr communityCache, WfConfigItf config, WfPlaceSearch search,
                           TConnType connType, TPidsState pidsState, WfUnknownItf context)
                             throws Exception, WfException {
    // Same flow as Search. Only the request id in the body and the reply field read on success
    // differ.
    WfFindWifiOnline searcher = WfFindWifiOnline.Create(resultReceiver, communityCache, config,
                                                        search, connType, pidsState,context);
    searcher.DoCount();
    
  }
  
  /**
   * TextUtils.isEmpty is true for null or zero length, so the first call reads the URL from config
   * and later calls skip the lookup.
   */
  private static WfFindWifiOnline Create(WfOnlineResultReceiverItf resultReceiver, CommunityCacheMgr communityCache, WfConfigItf config, 
                                         WfPlaceSearch search, TConnType connType, TPidsState pidsState, WfUnknownItf context)  
                                           throws WfException {
  	if (TextUtils.isEmpty(mUrl)) {
      mUrl = BuildUrlFromConf(config);
  	}
    WfFindWifiOnline searcher = new WfFindWifiOnline(resultReceiver, communityCache, search, 
                                                      connType, pidsState, context);
    
  	return searcher; 
  }
  
  /**
   * Only stores the arguments. No network or timer activity happens until DoSearch or DoCount
   * runs.
   */
  private WfFindWifiOnline(WfOnlineResultReceiverItf resultReceiver, CommunityCacheMgr communityCache, WfPlaceSearch search,
                           TConnType connType, TPidsState pidsState, WfUnknownItf context) {
    this.mResultReceiver = resultReceiver;
    this.mCommunityCache = communityCache;
    this.mSearch = search;
    this.mConnType = connType;
    this.mPidsState = pidsState;
    this.mContext = context;
    this.mTimer = null;
  }
  
  /**
   * The order matters. mRequestType is set first so that any OnError reports the right type, the
   * body is built next, and the client is allocated before the POST that pulls the body.
   */
  private void DoSearch() throws Exception, WfException {
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, "Find-Wifi online: search requested");
    }
    mRequestType = TOnlineRequestType.OLR_FIND_WIFI_SEARCH;
    // ModifiedSearch caps the result limit, CreatePlaceSearchJson serializes the capped copy, and
    // CreateSearchRequest wraps it as a form field.
    String jsonRequestStr = CreateSearchRequest(CreatePlaceSearchJson(ModifiedSearch()));
    try {
      mRequestBody = WfStringUtils.GetBytes(jsonRequestStr, "UTF-8");
    } catch(UnsupportedEncodingException e) {
      WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, 
                              "Failed to encode JSON into bytes", e, "UTF-8");
    }
 
    // A fresh client is allocated for every request. StartOnlineSearch needs mHttpClient to be
    // set.
    InitializeHttpClientAndParams();
  	StartOnlineSearch();
  }
  
  private void DoCount() throws Exception, WfException {
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, "Find-Wifi online: count requested");
    }
    // Count differs from search only here and in CreateCountRequest. OnComplete later dispatches
    // on the reqType the server echoes back.
    mRequestType = TOnlineRequestType.OLR_FIND_WIFI_COUNT;
    String jsonRequestStr = CreateCountRequest(CreatePlaceSearchJson(ModifiedSearch()));
    try {
      mRequestBody = WfStringUtils.GetBytes(jsonRequestStr, "UTF-8");
    } catch(UnsupportedEncodingException e) {
      WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, 
                              "Failed to encode JSON into bytes", e, "UTF-8");
    }
    
    InitializeHttpClientAndParams();
    StartOnlineCount();
  }
  
  private void StartOnlineCount() {
    IssueHttpPost();
  }
  
  /**
   * Builds "id=106&json=<escaped JSON>". The JSON text is URL-escaped because the body is sent as
   * application/x-www-form-urlencoded. The id value is the only difference from
   * CreateSearchRequest.
   */
  private String CreateCountRequest(WfJsonObjectItf jsonRequest) {
    StringBuilder builder = new StringBuilder();
    builder.append("id=");
    builder.append(106);
    builder.append("&");
    builder.append("json=");
    builder.append(WfStringUtils.EscapeUrl(jsonRequest.toString()));
    return builder.toString();
  }
  
  /**
   * Builds "id=105&json=<escaped JSON>" with the same escaping as CreateCountRequest.
   */
  private String CreateSearchRequest(WfJsonObjectItf jsonRequest) {
    StringBuilder builder = new StringBuilder();
    builder.append("id=");
    builder.append(105);
    builder.append("&");
    builder.append("json=");
    builder.append(WfStringUtils.EscapeUrl(jsonRequest.toString()));
    return builder.toString();
  }
  
  /**
   * Returns a new search and leaves mSearch untouched. Only the result limit differs from the
   * caller's values, and OnError still passes the uncapped mSearch back. With no search, the
   * defaults are: no address filters, no category or location-type filter (indoor is set but
   * flagged not relevant), no vicinity, 300 results, secure and captive places included, proximity
   * order, no SSID lists or time bounds, and English.
   */
  private WfPlaceSearch ModifiedSearch() {
  	if (null == mSearch) {
  		// No search given: use defaults
  		String nullStr = WfStringUtils.NullString();
  		return WfPlaceSearch.Create(nullStr, nullStr, nullStr, nullStr, nullStr,
                                                 TCategory.CTG_NONE, false, TLocationType.LCT_INDOOR, false, 
                                                 null, HARD_RESULT_LIMIT, true, true, 
                                                 null, TOrderBy.ORB_PROXIMITY, null, null, 
                                                 null, TLanguage.ENGLISH, null);
  	} 
  	// Copy the search field by field with the result limit capped
  	return WfPlaceSearch.Create(mSearch.GetCountry(), mSearch.GetState(), mSearch.GetCity(), mSearch.GetStreet(), 
  			                                       mSearch.GetZipCode(), mSearch.GetCategory(), mSearch.IsCategoryRelevant(), 
  			                                       mSearch.GetLocationType(), mSearch.IsLocationTypeRelevant(), mSearch.GetVicinity(),
  			                                       SearchLimit(),mSearch.IsIncludeSecure(), mSearch.IsIncludeCaptive(), mSearch.GetSsidMatch(),
                                             mSearch.GetOrderBy(), mSearch.GetFromTime(),mSearch.GetToTime(), mSearch.GetFreeTextMatch(),
                                             mSearch.GetLanguage(), mSearch.GetExcludeSsids());
  }
  
  /**
   * Caps the caller's maxResults to the range 1..300. For example, 50 stays 50, 0 or -5 becomes
   * 300, and 1000 becomes 300.
   */
  private int SearchLimit() {
  	if (null == mSearch) {
  		return HARD_RESULT_LIMIT;
  	}
  	// Add another HARD LIMIT cap
  	int max = mSearch.GetMaxResults();
  	if (max > 0 && max <= HARD_RESULT_LIMIT) {
  		return max;  
  	} 
  	return HARD_RESULT_LIMIT;
  }
  
	/////////////////////////////////////////////////////////////////////  
  // Create, initialize and use an HTTP client
  private void InitializeHttpClientAndParams() throws WfException {
  	// The floodgate mode makes the client stop on its limit. IssueHttpPost then catches a
  	// WfFloodgateException and reports FWR_FLOODGATE_LIMIT_REACHED.
  	mHttpClient = WfNetGlobals.AllocateHttpClient(mConnType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, true); 
    if (WfLog.mLevel >= 4) {
      StringBuilder str = new StringBuilder();
      str.append("HTTP client initialized: ");
      str.append("connType= ").append(mConnType);
      WfLog.Debug(module, str);
    }
    // Redirects are followed by the client. This is why HttpDataReceiver_OnReturnCode accepts
    // auto-redirection codes and HttpDataReceiver_OnFollowingRedirection does nothing.
    mHttpClient.FollowRedirection(true);
    
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, new StringBuilder("Web server URL: " + mUrl));
    }
  }
	/////////////////////////////////////////////////////////////////////
  
	/////////////////////////////////////////////////////////////////////  
  // Search with url
  private static String BuildUrlFromConf(WfConfigItf conf) throws WfException {
    // Reads "url_v3" from the findwifi config key, passes it through
    // ReplaceHostAndBuildUrlBySecurity, and then makes sure the path contains "ctlClient". A
    // missing key or a null rewritten URL throws WfException, which reaches the Search or Count
    // caller.
    WfConfigKeyItf key = null;
    String confPath = FindWifiConfigPath();
    String url = WfStringUtils.NullString();
    try {
      // If the key is missing, the throw leaves key null, so the finally block's Close does
      // nothing.
      key = conf.GetItemByAbsolutePath(confPath);
      if (null == key) {
        throw new WfException("Could not find config key: " + confPath);
      }
      // Open must come before GetString, and the finally block pairs it with Close on every path,
      // including a throw.
      key.Open();
      String configUrl = key.GetString("url_v3");
      String secUrl = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(configUrl);  
      if (WfLog.mLevel >= 4) {
        StringBuilder log = new StringBuilder();
        log.append("original URL: ").append(configUrl).append(" modified to:").append(secUrl);
        WfLog.Debug(module, log);
      }
      if (null == secUrl) { // Just for correctness
        throw new WfException("Find Wi-Fi URL is Null");
      }
      url = secUrl;
    } finally {
      // undo prior open, ok if key is null
      Close(key);
    }
  	// Append the ctlClient path if it is missing
  	if (url != null) {
  		// Any occurrence of "ctlClient" leaves the URL unchanged. Otherwise a slash is added only
  		// when needed: "srv/api" has its last slash at 3, not at length-1=6, so it becomes
  		// "srv/api/ctlClient/", while "srv/api/" has its last slash at 7=length-1 and also becomes
  		// "srv/api/ctlClient/".
  		int ctlClientIndex = url.indexOf("ctlClient");
      if (WfLog.mLevel >= 4) {
        StringBuilder log = new StringBuilder();
        log.append("original URL: ").append(url).append(",ctlClientIndex=").append(ctlClientIndex);
        WfLog.Debug(module, log);
      }
  		if (ctlClientIndex == -1) {
  			StringBuilder str = new StringBuilder();
  			str.append(url);
  			int lastSlashIndex = url.lastIndexOf('/');
  			int urlLength = url.length();
  			if (lastSlashIndex == urlLength - 1) {
  			  str.append("ctlClient/");
  			} else {
  				str.append("/");
  			  str.append("ctlClient/");
  			}
  			url = str.toString();
        if (WfLog.mLevel >= 4) {
          StringBuilder log = new StringBuilder();
          log.append("ctlClientIndex=").append(ctlClientIndex);
          log.append(",lastSlashIndex=").append(lastSlashIndex);
          log.append(",urlLength=").append(urlLength);
          log.append(",newUrl=").append(str);
          WfLog.Debug(module, log);
        }
  		} 
  	} 
  	return url;
  }

  /**
   * Null-tolerant close, so the finally block in BuildUrlFromConf can call it whether or not the
   * key was found.
   */
  private static void Close(WfConfigKeyItf key) {
    if (null != key) {
      key.Close(); 
    }
  }
	/////////////////////////////////////////////////////////////////////  

  private void StartOnlineSearch() {
    IssueHttpPost();
  }
 
  /**
   * Writes the request fields in a fixed order. Null address strings are omitted, and the category
   * and location-type flags are always present. An unsupported order-by throws from GetOrderBy out
   * through DoSearch or DoCount, before any HTTP activity.
   */
  private WfJsonObjectItf CreatePlaceSearchJson(WfPlaceSearch search) throws Exception,WfException {
    WfJsonObjectItf json = AllocateJsonObject();
    String country = search.GetCountry();
    String state = search.GetState();
    String city = search.GetCity();
    String street = search.GetStreet();
    String zipCode = search.GetZipCode();
    PutString("country", country, json);
    PutString("state", state, json);
    PutString("city", city, json);
    PutString("street", street, json);
    PutString("zipCode", zipCode, json);
    AddCategory(search, json);
    AddLocationType(search, json);
    AddVicinity(search, json);
    // The search here is ModifiedSearch's copy, so this value is already capped by SearchLimit.
    json.PutInt32("maxResults", search.GetMaxResults());
    json.PutBoolean("includeEnc", search.IsIncludeSecure());
    json.PutBoolean("includeCaptive", search.IsIncludeCaptive());
    AddSsidMatch(search, json);
    AddOrderBy(search, json);
    AddTimeInterval(search,json);
    AddExcludeSsids(search, json);
    AddVersion(json);
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, "JSON request: " + json.toString());
    }
    return json;
  }

  private void AddVersion(WfJsonObjectItf json) throws Exception {
    // Every request carries version 1, whether it is a search or a count.
    json.PutInt32("version", 1);
  }
  
  /**
   * Each bound is optional on its own. A search with only fromTime sends fromGmtTime and no
   * toGmtTime.
   */
  private void AddTimeInterval(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
    Long fromTime = search.GetFromTime();
    Long toTime = search.GetToTime();
    if (null != fromTime) {
      json.PutInt64("fromGmtTime", fromTime);
    }
    if (null != toTime) {
      json.PutInt64("toGmtTime", toTime);
    }
  }
  
  private void AddOrderBy(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
    // Always written. The enum's integer form is what the server receives.
    json.PutInt32("orderBy", GetOrderBy(search));
  }
  
  /**
   * The list is added only when it is non-null. An empty list still produces an empty "ssidList"
   * array rather than omitting the key.
   */
  private void AddSsidMatch(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
    if (null != search.GetSsidMatch()) {
      json.PutJsonArray("ssidList", CreateSsidMatchJsonArray(search));
    }    
  }
  
  /**
   * Same rule as AddSsidMatch: a non-null but empty exclude list yields an empty
   * "excludeSsidsList" array.
   */
  private void AddExcludeSsids(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
    if (null != search.GetExcludeSsids()) {
      json.PutJsonArray("excludeSsidsList", CreateExcludeSsidsJsonArray(search));
    }    
  }
  
  /**
   * With no vicinity, none of the three location fields is sent. With a vicinity whose center is
   * null, only searchRadius is sent, without latitude or longitude.
   */
  private void AddVicinity(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
    if (null != search.GetVicinity()) {
      WfCoordinates coor = GetCoordinates(search.GetVicinity());
      if (null != coor) {
        double latitude = GetLatitude(coor);
        double longitude = GetLongitude(coor);
        json.PutFloat64("latitude", latitude);
        json.PutFloat64("longitude", longitude);
      }
      json.PutFloat64("searchRadius",GetRadius(search));
    }
  }
  
  /**
   * The relevance flag is always sent. The category id is added only when the flag is true, so the
   * server never sees a category it should ignore.
   */
  private void AddCategory(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
    json.PutBoolean("categoryRelevant",
                    search.IsCategoryRelevant());
    if (search.IsCategoryRelevant()) {
      json.PutInt32("category", GetCategoryId(search));
    }     
  }
  
  /**
   * Mirrors AddCategory: the flag is always sent, and the id only when the flag is true.
   */
  private void AddLocationType(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
    json.PutBoolean("locationTypeRelevant",
                    search.IsLocationTypeRelevant());
    if (search.IsLocationTypeRelevant()) {
      json.PutInt32("locationType", GetLocationTypeId(search));
    } 
  }
  
  
  /**
   * Skips null values so that absent address parts produce no JSON key at all.
   */
  private void PutString(String key, String value, WfJsonObjectItf jsonObj) throws Exception {
    if (null != value) {
      jsonObj.PutString(key, value);
    }
  }

  /**
   * Null-safe, so AddVicinity can treat a missing center by simply omitting the coordinates.
   */
  private WfCoordinates GetCoordinates(WfVicinity vicinity) {
  	if (null == vicinity) {
  		return null;
  	}
  	return vicinity.GetCenter();
  }

  private static double GetLatitude(WfCoordinates coor) throws WfException {
  	return coor.GetLatitude();
  }

  /**
   * checks that orderBy is either ORB_PROXIMITY or ORN_DISTRIBUTED. <P>
   * if checks passed returns the enum index. <P>
   * if checks  failed throws WfException.
   */
  private static int GetOrderBy(WfPlaceSearch search) throws WfException {
    TOrderBy orderBy = search.GetOrderBy();
    if (!ValidOrderBy(orderBy)) {
      throw new WfException("Not supported OrderBy value: " + orderBy);
    }
    // Reached only after ValidOrderBy accepted the value, so only the proximity and distributed
    // orders are ever sent.
    return orderBy.FromEnumToInt();
  }
  
  /**
   * returns true if and only if orderBy is either ORB_PROXIMITY or ORN_DISTRIBUTED
   */
  private static boolean ValidOrderBy(TOrderBy orderBy) {
    if (TOrderBy.ORB_PROXIMITY == orderBy) {
      return true;
    }
    if (TOrderBy.ORN_DISTRIBUTED == orderBy) {
      return true;
    }
    return false;
  }

  private static double GetLongitude(WfCoordinates coor) {
  	return coor.GetLongitude();
  }

  private static double GetRadius(WfPlaceSearch search) {
  	// Vicinity is checked by the caller
  	return search.GetVicinity().GetRadius();
  }

  /**
   * Called only when category relevance is true, from AddCategory.
   */
  private static int GetCategoryId(WfPlaceSearch search) {
  	return search.GetCategory().fromEnumToInt();
  }

  /**
   * Its caller, AddLocationType, already checks relevance before calling it.
   */
  private static int GetLocationTypeId(WfPlaceSearch search) {
    if (!search.IsLocationTypeRelevant()) {
      return -1;
    }
    return search.GetLocationType().fromEnumToInt();
  }
	
  /**
   * Copies the SSIDs in list order, including duplicates. A null list would give an empty array,
   * although AddSsidMatch already skips that case.
   */
  private WfJsonArrayItf CreateSsidMatchJsonArray(WfPlaceSearch search) {
    ArrayList<String> ssids = search.GetSsidMatch();
    WfJsonArrayItf jsonArray = AllocateJsonArray();
    if (null != ssids) {
      int numSsids = ssids.size();
      String curr;
      for (int i = 0; i < numSsids; i++) {
        curr = ssids.get(i);
        jsonArray.PutString(curr);
      }
    }
    return jsonArray;
  }
  
  /**
   * Same copying as CreateSsidMatchJsonArray, applied to the exclude list.
   */
  private WfJsonArrayItf CreateExcludeSsidsJsonArray(WfPlaceSearch search) {
    ArrayList<String> ssids = search.GetExcludeSsids();
    WfJsonArrayItf jsonArray = AllocateJsonArray();
    if (null != ssids) {
      int numSsids = ssids.size();
      String curr;
      for (int i = 0; i < numSsids; i++) {
        curr = ssids.get(i);
        jsonArray.PutString(curr);
      }
    }
    return jsonArray;
  }
  
  /**
   * Empty JSON object from the network globals. The overload taking a string parses a reply
   * instead.
   */
  private WfJsonObjectItf AllocateJsonObject() {
    return WfNetGlobals.AllocateJsonObject();
  }
  
  private WfJsonArrayItf AllocateJsonArray() {
    return WfNetGlobals.AllocateJsonArray();
  }
	

	/////////////////////////////////////////////////////////////////////  
  // Http POST
  
  private void IssueHttpPost() {
    // Both counters restart so the supplier sends from byte 0 and the response buffer is filled
    // from offset 0.
    mRequestIndex = 0;
  	mResponseLength = 0;
  	try {
      if (WfLog.mLevel >= 4) {
        StringBuilder str = new StringBuilder();
        str.append("Starting HTTP POST request: ");
        str.append("URL: ").append(mUrl).append(" TIMEOUT: ").append(HTTP_REQUEST_TIMEOUT_MILLI);
        WfLog.Debug(module,str);
      }
  		// The timer is armed before the POST. On a synchronous failure, both catch blocks cancel
  		// it so no timeout error follows the one already reported.
  		StartOnlineTimer();
  		mHttpClient.IssueHttpPost(mUrl, CONTENT_TYPE, this, this, HTTP_REQUEST_TIMEOUT_MILLI, null, null);
  	} catch (WfFloodgateException e) {
      if (WfLog.mLevel >= 4) {
        WfLog.Debug(module,
                    new StringBuilder("HTTP POST request failed due to floodgate limitation: ").append(e.getMessage()));
      }
      CancelTimer();
  		// A floodgate refusal is reported with its own reason, and any other synchronous client
  		// failure maps to FWR_GENERAL_ERROR.
  		OnError(TFindWifiExceptionReason.FWR_FLOODGATE_LIMIT_REACHED, e.getMessage());
  	} catch (WfException e) {
      if (WfLog.mLevel >= 4) {
        WfLog.Debug(module,
                    new StringBuilder("HTTP POST request failed: ").append(e.getMessage()));
      }
  		CancelTimer();
  		OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
  	}
  }
  
  /**
   * If the timer cannot be created or started, only a warning is logged and the POST still goes
   * out, bounded only by the client's own 20000 ms timeout.
   */
  private void StartOnlineTimer() {
  	TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
  	try {
  		mTimer = timeFactory.CreateTimer();
  		// Fires at 21000 ms, which is 20000 + 1000. A client timeout at 20000 ms reaches
  		// OnComplete first, and OnComplete cancels this timer.
  		mTimer.Start(getOnlineTimeout(), this, null);
      if (WfLog.mLevel >= 4) {
  		  WfLog.Debug(module, new StringBuilder("Online timer scheduled in ").append(getOnlineTimeout()).append(" millisecs."));
      }
  	} catch(WfException e) {
      WfLog.Warn(module, new StringBuilder("Failed to start online timer due to: ").append(e.getMessage()));
    }
  }

  // Online timer fires one second after the HTTP request timeout
  private int getOnlineTimeout() {
  	return HTTP_REQUEST_TIMEOUT_MILLI + 1000;
  }
  
  /**
   * Safe to call repeatedly. Nulling mTimer makes a second call a no-op, so both the error paths
   * and RequestTimedOut can call it.
   */
  private void CancelTimer() {
  	if (null != mTimer) {
  	  mTimer.Cancel();
  	  mTimer = null;
  	}
  }

  /**
   * If OnComplete already claimed completion under the same lock, the timer does nothing.
   * Otherwise mTimedout makes a later OnComplete return early, so exactly one path reports.
   * OnError runs outside the synchronized block, so the receiver callback is not made while
   * holding this instance's monitor.
   */
  @Override
  public void timer_OnTime(Object cookie) {
  	// Mark as timed out so that a late OnComplete is ignored
  	synchronized(this) {
      if (mCompleted) {
        return;
      }
      mTimedout = true;
      mHttpClient.Cancel();
      if (WfLog.mLevel >= 4) {
        WfLog.Debug(module, "Online search Timeout, cancelling http request");
      }
  	}
  	OnError(TFindWifiExceptionReason.FWR_NETWORK_ERROR, "Online search Timeout");
  }

	/////////////////////////////////////////////////////////////////////  
  // HTTP Data Supplier call backs
  
  @Override
  public int HttpDataSupplier_GetTotalDataLength() throws WfException {
    // Tells the client the full size of the request body up front.
    return mRequestBody.GetLength();
  }

  @Override
  public int HttpDataSupplier_GetNextDataPart(byte[] buffer, int maxLength) throws WfException {
    // Sends at most maxLength bytes per call from mRequestIndex. For a 100-byte body with
    // maxLength 64, the first call sends 64 (endPoint 64), the second sends 36 (endPoint
    // min(100,128)=100), and the third returns 0 because endPoint equals mRequestIndex.
    int endPoint = minOf(mRequestBody.GetLength(), maxLength + mRequestIndex);
    int lengthToSend = endPoint - mRequestIndex;
    // Keeps the count at zero rather than negative once the whole body has been sent.
    lengthToSend = maxOf(lengthToSend, 0);
    byte[] bodyBytes = mRequestBody.GetArray();
    if (lengthToSend > 0) {
      for (int i = 0; i < lengthToSend; i++) {
         buffer[i] = bodyBytes[mRequestIndex++];
      }
    }
    return lengthToSend;
  }

 	/////////////////////////////////////////////////////////////////////  
   // HTTP Data Receiver call backs

   @Override
   public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualUrl,
                                                              WfUnknownItf context) {
     // Any status that is neither OK nor an auto-redirection sets mErrorCode and cancels the
     // transfer. The flag stays set for this instance, so OnBodyPart refuses data and OnComplete
     // reports FWR_NETWORK_ERROR.
     if (WfLog.mLevel >= 4) {
       WfLog.Debug(module, new StringBuilder("Return code received: ").append(returnCode));
     }
     // Auto redirection is also considered ok
     if (WfNetUtils.isHttpOk(returnCode) || WfNetUtils.IsHttpAutoRedirection(returnCode)) {
     	return THttpProgressDecision.HPD_CONTINUE;
     }
     mErrorCode = true;
     return THttpProgressDecision.HPD_CANCEL;
   }

   /**
    * Redirections are handled by the client, which FollowRedirection(true) enables, so nothing is
    * tracked here.
    */
   @Override
   public void HttpDataReceiver_OnFollowingRedirection(String newLocationUrl,
                                                       WfUnknownItf context) {
   }

   @Override
   public THttpProgressDecision HttpDataReceiver_OnHeader(String key, String value,
                                                                   WfUnknownItf context) {
     // Content-Length pre-sizes the buffer so later body parts copy without regrowing. The key
     // match is exact and case-sensitive, so any other spelling skips pre-sizing and the buffer
     // grows per part instead.
     if (key.equals("Content-Length")) {
       if (WfLog.mLevel >= 4) {
         WfLog.Debug(module, new StringBuilder("Received Content-Lengthe: ").append(value));
       }
       int contentLength = Integer.parseInt(value);
       ReallocBody(contentLength);
     }

     return THttpProgressDecision.HPD_CONTINUE;
   }
 

  @Override
  public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] dataArray, int dataLength,
                                                           boolean isLast, WfUnknownItf context) {
    // Body parts are appended only while the status was accepted. For example, with Content-Length
    // 1000, parts of 400 and 600 bytes fit the pre-sized buffer; without that header, the first
    // part allocates 400 and the second regrows to 1000, copying the first 400 bytes.
    if (ReturnedCodeOk()) {
      ReallocBody(mResponseLength + dataLength);
      byte[] resBytes = mResponseBody.GetArray();
      for (int i = 0; i < dataLength; i++) {
          resBytes[mResponseLength++] = dataArray[i];
      }
      return THttpProgressDecision.HPD_CONTINUE;    	
    }
    return THttpProgressDecision.HPD_CANCEL;
  }

	private boolean ReturnedCodeOk() {
	  return !mErrorCode;
  }

  /**
   * Never shrinks, and returns early when capacity already suffices. On growth, only the valid
   * prefix of mResponseLength bytes is copied into the exact-size new array.
   */
  private void ReallocBody(int requestedLength) {

    if (null != mResponseBody) {
        int currLength = mResponseBody.GetLength();
        if (currLength >= requestedLength) {
          return; // All ok for now
        } 
    } 
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, new StringBuilder("Realloc response body: ").append(requestedLength));
    }
    WfByteArray bigger = WfByteArray.Create(requestedLength);
    // If we have previous data, copy it
    if (null != mResponseBody) {
      byte[] current = mResponseBody.GetArray();
      byte[] newBytes = bigger.GetArray();
      if (mResponseLength > 0) {
        System.arraycopy(current, 0,newBytes, 0, mResponseLength);
      }
    }
    mResponseBody = bigger;
  }

  /**
   * Decodes only the valid prefix, so the unused tail of a pre-sized buffer is excluded. Trimming
   * means a whitespace-only body later fails NonEmptyResponseStr.
   */
  private void ResponseBodyToString() {
    mResponseBodyStr = WfStringUtils.NullString();
    try {
      mResponseBodyStr = WfStringUtils.BytesToString(mResponseBody.GetArray(), 0, mResponseLength,
                                                     "UTF-8");
      trimResponseString();
      WfLog.Noise(module, new StringBuilder("Returned JSONArray search results from web-server: ").append(mResponseBodyStr));
    } catch (UnsupportedEncodingException e) {
       WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
                               "Failed to encode HTTP response bytes into String", e, 
                               "UTF-8");
    }
  }
  
  private void trimResponseString() {
    mResponseBodyStr = mResponseBodyStr.trim(); 
  }

  @Override
  public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context) {
    // RequestTimedOut must run first. It cancels the timer and claims completion, or it returns
    // true when the timer already reported an error, in which case this late result is dropped.
    if (this.RequestTimedOut()) {
      return;
    }
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, new StringBuilder("HTTP request done: result = ").append(result));
    }
  	// A transport failure or a rejected status maps to FWR_NETWORK_ERROR before the body is looked
  	// at.
  	if (result != TWfHttpResult.WF_HTTP_OK
        || !ReturnedCodeOk()) {
      if (WfLog.mLevel >= 4) {
        WfLog.Debug(module, new StringBuilder("HTTP error - ").append(result));
      }
      OnError(TFindWifiExceptionReason.FWR_NETWORK_ERROR, "Network error: " + result);
      return;
    }
    // Tests the buffer's length, which is nonzero once a Content-Length header or any body part
    // was seen. A reply with neither is reported as a general error.
    if (!ResponseNotEmpty()) {
      if (WfLog.mLevel >= 4) {
        WfLog.Debug(module, new StringBuilder("Got empty Search results with no error indication"));
      }
      OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, 
                "Search results came back empty with no error indication");
    } else {
      ResponseBodyToString();
      WfJsonObjectItf jsonObj;
      TSearchResults results;
      TOnlineRequestType requestType;
      try {
        if (WfLog.mLevel >= 4) {
          WfLog.Debug(module, new StringBuilder("Find-Wifi online (response): ").append(mResponseBodyStr));
        }
        // Parsing failures, missing "reqType" or "resType" fields, and any other exception during
        // this block all map to FWR_BAD_SERVER_REPLY.
        jsonObj  = AllocateJsonObject(mResponseBodyStr);
        int requestTypeInt = jsonObj.GetInt32("reqType");
        int searchResultsInt = jsonObj.GetInt32("resType");
        results = TSearchResults.FromIntToEnum(searchResultsInt);
        // Dispatch below uses the request type echoed by the server, not mRequestType.
        requestType = TOnlineRequestType.FromIntToEnum(requestTypeInt);
      } catch (Exception e) {
        OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, 
                "Got an bad json result from web-server: " + e.getMessage());
        return;
      }
      // Only SER_SUCCESS and SER_EMPTY_RESULTS produce result callbacks. Each other result type
      // becomes an error reason.
      switch (results) {
      case SER_EMPTY_RESULTS:
        NotifyEmptyResults(requestType);
        break;
      case SER_ILLEGAL_SEARCH:
        NotifyIllegalSearch();
        break;
      case SER_FEATURE_DISABLED:
        NotifyFeatuteDisabled();
        break;
      case SER_SERVER_TIMEOUT:
        NotifyServerTimeout();
        break;
      case SER_SUCCESS:
        NotifyResults(requestType, jsonObj); 
        break;
      default:
        WfLog.Warn(module, new StringBuilder("Unsupported search results type"));
        OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Unsupported online results type");
        break;
      }
    } 
  }

  // returns true if online search request timed out
  private boolean RequestTimedOut() {
    // Returns true only if the timer already fired. Both outcomes cancel the timer, and setting
    // mCompleted under the same lock as timer_OnTime's check means only one of the two paths goes
    // on to report.
    boolean timedout;
    synchronized (this) {
      // The timer may fire at the same time the results arrive, so check under the lock
      CancelTimer();
      if (mTimedout) {
        timedout = true;
        if (WfLog.mLevel >= 4) {
          WfLog.Debug(module, "Ignoring online results, HttpDataReceiver OnComplete received" +
            	                " after online request timedout and http request was canceld" );
        }
      } else {
        timedout = false;
        mCompleted = true;
   	  }
    }
    return timedout;
  }
  
  private WfJsonObjectItf AllocateJsonObject(String jsonStr) throws Exception {
    return WfNetGlobals.AllocateJsonObject(jsonStr);
  }
  

  
  /**
   * The server-side disabled state is reported as a general error, not a distinct reason.
   */
  private void NotifyFeatuteDisabled() {
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, new StringBuilder("Find Wi-Fi online search is disabled on server side"));
    }
    OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Find Wi-Fi online search is disabled on server side");
  }
  
  /**
   * This is the server's own timeout, carried in resType. It is distinct from the local timer,
   * which reports FWR_NETWORK_ERROR.
   */
  private void NotifyServerTimeout() {
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, new StringBuilder("Web server search request recevied a timeout"));
    }
    OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Web server search request recevied a timeout");
  }
  
  /**
   * An empty search yields an empty list and an empty count yields 0. Any other request type
   * produces no callback at all.
   */
  private void NotifyEmptyResults(TOnlineRequestType requestType) {
    switch (requestType) {
    case OLR_FIND_WIFI_SEARCH:
      NotifyEmptySearchResults();
      break;
    case OLR_FIND_WIFI_COUNT:
      NotifyEmptyCountResults();
      break;
    default:
      break;
    }
  }

  private void NotifyEmptySearchResults() {
    ArrayList<WfWifiPlaceItf> results = new ArrayList<WfWifiPlaceItf>();
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, new StringBuilder("No search results returned"));
    }
    OnResults(results);

  }
  
  private void NotifyEmptyCountResults() {
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, new StringBuilder("No count results returned"));
    }
    OnResults(0);
  }

  
  private void NotifyIllegalSearch() {
    if (WfLog.mLevel >= 4) {
      WfLog.Debug(module, new StringBuilder("One or more of the search parameters is illegal"));
    }
    OnError(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "Illegal search parameters");
  }


  /**
   * Routes a successful reply by the server's request type. Any other type produces no callback,
   * as in NotifyEmptyResults.
   */
  private void NotifyResults(TOnlineRequestType requestType, WfJsonObjectItf jsonObj) {
    switch (requestType) {
    case OLR_FIND_WIFI_SEARCH:
      NotifySearchResults(jsonObj);
      break;
    case OLR_FIND_WIFI_COUNT:
      NotifyCountResults(jsonObj);
      break;
    default:
      break;
    }    
  }
  
  /**
   * Converts the "search" array into places in server order. Any Throwable during conversion, such
   * as a missing latitude or a null element, files a crash report and leaves places null, which is
   * reported as FWR_BAD_SERVER_REPLY.
   */
  private void NotifySearchResults(WfJsonObjectItf jsonObj) {
    // Guards against a body that trimmed down to an empty string.
    if (NonEmptyResponseStr()) {
      ArrayList<WfWifiPlaceRecord> places = null; 
      try {
        WfJsonArrayItf jsonArray = jsonObj.GetJsonArray("search");
        places = ConvertReceivedResultsToPlaceRecords(jsonArray);
      } catch (Throwable e) {
        WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, 
                                "Bad Find Wi-Fi results", e, mResponseBodyStr);
      }
      if (null != places) {
        int numPlaces = places.size();
        ArrayList<WfWifiPlaceItf> searchResults = new ArrayList<WfWifiPlaceItf>(numPlaces);
        LogList(places, numPlaces);
        WfWifiPlaceRecord curr;
        WfWifiPlace addedPlace;
        for (int i = 0; i < numPlaces; i++) {
          curr = places.get(i);
          // Each record is wrapped as a place before RestoreOpn updates it from the community
          // cache, so callers receive places with that data applied.
          addedPlace = WfWifiPlace.Create(curr);
          // Restore OPN data from the community cache
          mCommunityCache.RestoreOpn(addedPlace);
          searchResults.add(addedPlace);
        }
        if (WfLog.mLevel >= 4) {
          WfLog.Debug(module, new StringBuilder("Returning ").append(numPlaces).append(" results"));
        }
        OnResults(searchResults);
      } else { 
        OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, "Parsing web-server JSONArray results failed ");
      }
    } else {
      OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, 
              "Parsing web-server JSONArray results failed due to an empty respose string ");
    }
  }
     
  /**
   * Reads the count from "findWifiCount". A missing or non-integer field maps to
   * FWR_BAD_SERVER_REPLY instead of a count.
   */
  private void NotifyCountResults(WfJsonObjectItf jsonObj) {
    try {
      int count  = jsonObj.GetInt32("findWifiCount");
      if (WfLog.mLevel >= 4) {
        WfLog.Debug(module, new StringBuilder("On line Count results: ").append(count));
      }
      OnResults(count);
    } catch(Exception e) {
      if (WfLog.mLevel >= 4) {
        WfLog.Debug(module, new StringBuilder("Failed to extract find wifi count result from web-server received json: ")
                                .append(e.getMessage()));
      }
      OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, 
              "Failed to extract find wifi count result from web-server received json ");
    }
  }
  
  private boolean NonEmptyResponseStr() {
    return null != mResponseBodyStr && mResponseBodyStr.length() > 0;
  }
  
  /**
   * Reports with mSearch (uncapped), the request type set by DoSearch or DoCount, and the stored
   * pids state, so the receiver can tell which request failed.
   */
  private void OnError(TFindWifiExceptionReason reason, String errorMsg) {
    mResultReceiver.FindOnline_OnError(reason, errorMsg, mSearch, mContext, mRequestType, mPidsState);
  }
  /**
   * Initialized at construction to search, then overwritten by DoSearch or DoCount before any
   * request is issued.
   */
  private TOnlineRequestType mRequestType = TOnlineRequestType.OLR_FIND_WIFI_SEARCH;
  
  /**
   * Search results and counts go to separate receiver methods. Both carry only the context, not
   * the search.
   */
  private void OnResults(ArrayList<WfWifiPlaceItf> searchResults) {
  	mResultReceiver.FindOnline_OnSearchResults(searchResults, mContext);
  }

  private void OnResults(int count) {
    mResultReceiver.FindOnline_OnCountResults(count, mContext);
  }
  
  /**
   * Logs each record only at level 5 or higher, so normal debug logging does not list every place.
   */
  private static void LogList(ArrayList<WfWifiPlaceRecord> list, int numPlaces) {
    if (WfLog.mLevel >= 5) {
      for (int i = 0; i < numPlaces; i++) {
        WfLog.Noise(module, list.get(i).toString());
      }
    }
  }

  /**
   * Checks buffer capacity, not mResponseLength.
   */
  private boolean ResponseNotEmpty() {
    if (null == mResponseBody) {
      return false;
    }
    return mResponseBody.GetLength() > 0;
  }

  /**
   * A null array returns null, which the caller treats as a bad reply. A null element throws and
   * aborts the whole batch, while an entry with an invalid SSID is only skipped, in
   * AddPlaceRecordFromJson.
   */
  private ArrayList<WfWifiPlaceRecord> ConvertReceivedResultsToPlaceRecords(WfJsonArrayItf jsonArray)     
                                                                            throws Exception {
    if (null == jsonArray) {
      if (WfLog.mLevel >= 4) {
        WfLog.Debug(module, "Canot extract search results since jsonArray in null ");
      }
      return null;
    }
    int numPlaces = jsonArray.length();
    ArrayList<WfWifiPlaceRecord> places = CreateRecordList(numPlaces);
    WfJsonReadOnlyObjectItf jsonPlace;
    for (int i = 0; i < numPlaces; i++) {
      jsonPlace = jsonArray.GetJsonObject(i);
      if (null == jsonPlace) {
        throw new WfException("Null result at index " + i);
      }
      AddPlaceRecordFromJson(places, jsonPlace);
    }
    return places;
  }

  // The number of places is not used as a capacity hint
  private static ArrayList<WfWifiPlaceRecord> CreateRecordList(int numPlaces) {
    ArrayList<WfWifiPlaceRecord> places = new ArrayList<WfWifiPlaceRecord>();
    return places;
  }

  /**
   * All fields are read before the SSID check, so a missing latitude or longitude throws even for
   * an entry that would have been skipped. Absent optional fields default to: captive false,
   * ENC_UNKNOWN, CTG_OTHER, LCT_OUTDOOR, no distance and create time 0. The server's "apName"
   * becomes the venue name.
   */
  private void AddPlaceRecordFromJson(ArrayList<WfWifiPlaceRecord> records,
                                      WfJsonReadOnlyObjectItf jsonPlace) throws Exception {
    String ssid = GetString(jsonPlace, "ssid");
    double latitude = GetMandatoryFloat64(jsonPlace, "latitude");
    double longitude = GetMandatoryFloat64(jsonPlace, "longitude");
    boolean isCaptive = GetBoolean(jsonPlace, "captive");
    String country = GetString(jsonPlace, "country");
    String state = GetString(jsonPlace, "state");
    String city = GetString(jsonPlace, "city");
    String street = GetString(jsonPlace, "street");
    String zipCode = GetString(jsonPlace, "zipCode");
    String venueName = GetString(jsonPlace, "apName");
    TEncMode encMode = GetEncMode(jsonPlace, "encType");
    TCategory category = GetCategory(jsonPlace, "category");
    TLocationType locationType = GetLocationType(jsonPlace, "locationType");
    Double distance = GetFloat64(jsonPlace, "distance");
    long gmtCreateTime = GetGmtCreateTime(jsonPlace, "gmtCreateTime");
    if (ValidSsid(ssid)) {
      WfVenueRecord venue = WfVenueRecord.Create(venueName, latitude, longitude, country, 
                                                 state, city, street, zipCode, locationType);
      AddDistanceToVenue(venue, distance);
      WfWifiPlaceRecord place = WfWifiPlaceRecord.Create(ssid, encMode, category, 
                                                         isCaptive, venue, gmtCreateTime);
      records.add(place); 
    } else { // ssid is mandatory
      CrossDevException cde = new CrossDevException("Not valid mandatory fields (ssid) ");
      WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, 
                              "Not valid mandatory fields (ssid) ", cde, jsonPlace.toString());
    }
  }
  
  private long GetGmtCreateTime(WfJsonReadOnlyObjectItf jsonPlace, 
                                String createTime) throws Exception {
    // An absent or JSON-null create time yields 0 rather than an exception.
    if (!jsonPlace.IsNull(createTime)) {
      return jsonPlace.GetInt64(createTime);
    } else {
      return 0L;
    }
  }
  
  /**
   * Rejects null and whitespace-only SSIDs. For example, "  " is invalid, while " a " is valid and
   * is stored untrimmed.
   */
  private static boolean ValidSsid(String ssid) {
  	if (null == ssid) {
  		return false;
  	}
  	return ssid.trim().length() != 0;
  } 

  /**
   * Unlike ValidSsid, this check does not trim, so a value of only spaces passes.
   */
  private static boolean ValidMandatoryValue(String value) {
  	if (null == value) {
  		return false;
  	}
  	return value.length() != 0;
  } 
  
  /**
   * The distance is set only when the server sent one. Otherwise the venue keeps its own default.
   */
  private static void AddDistanceToVenue(WfVenueRecord venue, Double distance) {
  	if (null != distance) {
  		venue.SetDistanceInMeters(distance);
  	}
  }

  /**
   * A key that is absent or JSON-null yields WfStringUtils.NullString() instead of throwing.
   */
  private static String GetString(WfJsonReadOnlyObjectItf jsonObj, String key) throws Exception {
    String str = WfStringUtils.NullString();
    if (!jsonObj.IsNull(key)) {
      str = jsonObj.GetString(key);
    } 
    return str;
  }

  private static boolean GetBoolean(WfJsonReadOnlyObjectItf jsonObj, String key) throws Exception {
    boolean val = false;
    if (!jsonObj.IsNull(key)) {
      val = jsonObj.GetBoolean(key);
    } 
    return val;
  }
  
  /**
   * Returns null for an absent or JSON-null key, letting callers tell a missing value apart from
   * 0.0.
   */
  private static Double GetFloat64(WfJsonReadOnlyObjectItf jsonObj, String key) throws Exception {
    Double result = null;
    if (!jsonObj.IsNull(key)) {
      result = jsonObj.GetFloat64(key);
    } else {
      return null;
    }
    return result;
  }
  
  /**
   * Throws with the key name when the value is missing, which aborts conversion of the whole
   * reply.
   */
  private static double GetMandatoryFloat64(WfJsonReadOnlyObjectItf jsonObj, String key) 
                                                                          throws Exception {
    Double val = GetFloat64(jsonObj, key);
    if (null == val) { 
      throw new WfException("Bad JSON: mandatory field \"" + key + "\" is missing");
    }
    return val;
  }
  
  // Missing value falls back to ENC_UNKNOWN
  private static TEncMode GetEncMode(WfJsonReadOnlyObjectItf jsonObj, String key) throws Exception {
    TEncMode result;
    if (!jsonObj.IsNull(key)) {
      // How an unrecognized id maps is decided by TEncMode.FromIntToEnum.
      int id = jsonObj.GetInt32(key);
      result = TEncMode.FromIntToEnum(id);
    } else {
      result = TEncMode.ENC_UNKNOWN;
    }
    return result;
  }
  
  // Missing value falls back to CTG_OTHER
  private static TCategory GetCategory(WfJsonReadOnlyObjectItf jsonObj, String key) throws Exception {
    TCategory result;
    if (!jsonObj.IsNull(key)) {
      // How an unrecognized id maps is decided by TCategory.FromIntToEnum.
      int id = jsonObj.GetInt32(key);
      result = TCategory.FromIntToEnum(id);
    } else {
      result = TCategory.CTG_OTHER;
    }
    return result;
  }
  
  // Missing value falls back to LCT_OUTDOOR
  private static TLocationType GetLocationType(WfJsonReadOnlyObjectItf jsonObj, String key) throws Exception {
    TLocationType result;
    if (!jsonObj.IsNull(key)) {
      // How an unrecognized id maps is decided by TLocationType.FromIntToEnum.
      int id = jsonObj.GetInt32(key);
      result = TLocationType.FromIntToEnum(id);
    } else {
      result = TLocationType.LCT_OUTDOOR;
    }
    return result;
  }

    
  /**
   * Absolute config path whose "url_v3" entry BuildUrlFromConf reads.
   */
  private static String FindWifiConfigPath() {
    return "/wefi/general/findwifi";
  }
  
  /**
   * Used by HttpDataSupplier_GetNextDataPart to keep the byte count from going negative.
   */
  private static int maxOf(int a, int b) {
    return (a < b) ? b : a;
  }
  
  /**
   * Used by HttpDataSupplier_GetNextDataPart so that a chunk never runs past the end of the
   * request body.
   */
  private static int minOf(int a, int b) {
    return (a > b) ? b : a;
  }

}
