/*
 * Routes Wi-Fi place searches and count requests either to a local query of the community cache or
 * to an online request. The route depends on the type read once at construction: offline, online
 * or hybrid. In hybrid mode DecideFindWifiType weighs several inputs: whether the search has a
 * center, whether its radius exceeds a configurable threshold, how fresh the cached tile data is,
 * and whether the connection is Wi-Fi or cellular with online use allowed. Online answers and
 * errors return through the WfOnlineResultReceiverItf callbacks, and in hybrid mode an online
 * error falls back to an offline search. Config observer callbacks update the online-disabled flag
 * and the range threshold at runtime, while the latest result list is kept under the instance lock
 * for SaveLastFindWifiResults.
 */
package find;

import cache.CommunityCacheMgr;
import cache.findwifi.TFindWifiExceptionReason;
import cache.findwifi.TLocationType;
import cache.findwifi.TOrderBy;
import cache.findwifi.TPidsState;
import cache.findwifi.WfFindWifiException;
import cache.findwifi.WfFindWifiResultReceiverItf;
import cache.findwifi.WfFindWifiResultsHolder;
import cache.findwifi.WfPlaceSearch;
import cache.findwifi.WfWifiPlaceRecord;

import com.bratenor.util.logger.WfLog;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfTileUtils;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import find.online.TOnlineRequestType;
import find.online.WfFindWifiOnline;
import find.online.WfOnlineResultReceiverItf;

import java.util.ArrayList;

/**
 * The Class WifiFinder.
 */
public class WfWifiFinder implements WfOnlineResultReceiverItf,WfConfigObserverItf{

	/**
	 * Tag passed to every WfLog call in this class.
	 */
	private static final String module = "FindWifi";
	
	// /////////////////////////////////////////////////////////////////////////
	// Data members
	// /////////////////////////////////////////////////////////////////////////
	private CommunityCacheMgr mCommunityCache;
	private WfConfigItf mConfig;
	/**
	 * Set once in Construct from the preferences path; nothing later changes it, so a new mode
	 * needs a new instance.
	 */
	private TFindWifiType mFindWifiType = TFindWifiType.FWT_OFFLINE;
	/**
	 * Latest result list from either an offline or an online search, read and written only while
	 * holding the lock on this; null after a successful save.
	 */
	private ArrayList<WfWifiPlaceItf> mLastSearchResults;
	/**
	 * True only when disable_online_fw equals 1; it forces hybrid decisions offline and makes
	 * FindWifiOnline report an error instead of searching.
	 */
	private boolean mOnlineDisabled = false;
	/**
	 * Zoom passed to WfTileUtils.CreateTilesGridInRadius when turning a search circle into a list
	 * of pids.
	 */
	private static final int ZOOM_LEVEL = 9;
	/**
	 * Radius threshold compared with the search radius by IsLongRange; replaced from config at
	 * construction and on later config changes.
	 */
	private double mLongRange = 45000;
	/**
	 * Kept as a string because the config read uses GetString and the value is parsed afterwards.
	 */
	private static final String LONG_RANGE_METERS = "45000.0";



	// /////////////////////////////////////////////////////////////////////////
	// Static 'constructor'
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Creates the WifiFinder.
	 * 
	 * @param cacheMgr The cache manager
	 * 
	 * @param config The config
	 * @return The new instance
	 */
	public static WfWifiFinder Create(WfConfigItf config, CommunityCacheMgr cacheMgr ) {
		// Construction is split so that Construct runs only after both fields are assigned, since
		// it reads mConfig and registers this instance as an observer.
		WfWifiFinder ret = new WfWifiFinder(config, cacheMgr);
		ret.Construct();
		return ret;

	}

	// /////////////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Instantiates a new wifi finder.
	 * @param cacheMgr The cache manager
	 * @param config The config
	 */
	private WfWifiFinder(WfConfigItf config, CommunityCacheMgr cacheMgr) {
		mConfig = config;
		mCommunityCache = cacheMgr;
		
	}
	
	private void Construct(){
		// The online flag, the range and the observer registration all use this runtime path, so
		// later changes under it reach UpdateConfigValue.
		String configPath = RunTimeConfigPath();
		
		// Read from the preferences path, which is not observed, unlike the two runtime values
		// below.
		mFindWifiType = GetFindWifiType();
		
		mOnlineDisabled = GetOnlineFlag(configPath);
		
		mLongRange = GetLongRange(configPath);
		
		// set a callback for configuration changes in the values in the FindWifi workflow.
		try
		{
			// If registration fails, only a warning is logged and the values read above stay fixed
			// for the life of the instance.
			mConfig.AddObserver(configPath, this);
		}
		catch (WfException err)
		{
			WfLog.Warn(module, "Failed to register a WfConfig observer for findWifi params: " + err.toString());
		}
	}
	
	private double GetLongRange(String configPath){
		double ret = mLongRange;
		// Falls back to LONG_RANGE_METERS when the key is absent.
		String val = mConfig.GetString(configPath, "fw_long_range", LONG_RANGE_METERS );

		try {
			// Parsed as a float and widened to double, so "60000" yields 60000.0; on a parse
			// failure the current mLongRange (45000 at construction) is returned.
			ret = Float.parseFloat(val);
		} catch (Exception e) {
			WfLog.Warn(module, "Failed to convert longRange value from config, using default" + e.toString());

		}
		
		return ret;
	}
	
	private boolean GetOnlineFlag(String configPath){
		int onlineDisabled = mConfig.GetInt32(configPath, "disable_online_fw", 0);
		
		// Only exactly 1 disables online search; the default 0, or any other value such as 2,
		// leaves it enabled.
		return onlineDisabled == 1;
	}

	// /////////////////////////////////////////////////////////////////////////
	// API Implementation
	// /////////////////////////////////////////////////////////////////////////
	public void FindWifi(TConnType connType, String country,
			String state, String city, String street, String zipCode,
			TCategory category, boolean categoryRelevant,
			TLocationType locationType, boolean locationTypeRelevant,
			WfVicinity vicinity, int maxResults, boolean includeSecure,
		    boolean includeCaptive,ArrayList<String> ssidMatch, TOrderBy orderBy,
			Long fromTime, Long toTime, WfFindWifiResultReceiverItf receiver,
			ArrayList<String> freeTextMatch, TLanguage language, ArrayList<String> excludeSsids) throws WfFindWifiException, Exception {
		
		WfLog.Debug(module, "FindWifi, type="+mFindWifiType);
		
		// Both FindWifi and FindWifiCount bundle their arguments into the same WfPlaceSearch,
		// which travels through the offline, online and fallback paths unchanged.
		WfPlaceSearch wfPlaceSearch = WfPlaceSearch.Create(country, state, city, street, zipCode, category, categoryRelevant, locationType, locationTypeRelevant, vicinity, maxResults, includeSecure, includeCaptive, ssidMatch, orderBy, fromTime, toTime, freeTextMatch, language, excludeSsids);
		
		// decide if the search should be performed offline, online or hybrid
		switch (mFindWifiType) {
		case FWT_ONLINE:
			// Pure online mode passes PDS_LOCAL_NOT_FRESH as the freshness the online layer hands
			// back on error, although in this mode errors are forwarded rather than retried
			// offline.
			FindWifiOnline(connType, wfPlaceSearch, receiver, TPidsState.PDS_LOCAL_NOT_FRESH );
			break;
		case FWT_OFFLINE:
			FindWifiOffline(wfPlaceSearch, receiver, TFindWifiResultType.WRT_LOCAL_FRESH);
			break;
		case FWT_HYBRID:
			FindWifiHybrid(connType, wfPlaceSearch, receiver);
			break;
		
		// None of the three handled modes reaches here; any other value gives no receiver callback
		// at all.
		default:
			break;
		}
		
	}

	/**
	 * Save the last WiFi search results in the community cache
	 * 
	 * @throws WfFindWifiException
	 *             on failure
	 */			    	
	public void SaveLastFindWifiResults() throws WfFindWifiException, Exception {
		// Shares the lock with SetLastSearchResults so a save cannot interleave with a new result
		// list being stored.
		synchronized (this) {
			if (mLastSearchResults != null) {
				if (mLastSearchResults.size() > 0) {
					mCommunityCache.SaveWiFiSearchResults(mLastSearchResults);
					// Clearing after the save stops the same list from being saved twice; an empty
					// list is neither saved nor cleared.
					mLastSearchResults = null;
				}
			}
		}
	}
	
	/**
	 * Clear the saved search results in the community cache
	 * 
	 * @throws WfFindWifiException
	 *             on failure
	 */			    	
	public void ClearFindWifiUserSavedCache() throws WfFindWifiException, Exception {
		// Goes straight to the cache without touching mLastSearchResults.
		mCommunityCache.ClearSavedWiFiSearchResults();
	}
	
	/**
	 * Get the amount of places matching the search. The count is passed to the receiver.
	 * 
	 * @param connType
	 *            The current connection type
	 * @param vicinity
	 *            LatLon + radius in m 
	 * @param maxResults 
	 *            Maximum amount of places to return.
	 * @param receiver
	 *            A callback to receive the count.
	 */
	public void FindWifiCount(
			TConnType connType, 
			String country,
			String state, 
			String city,
			String street,
			String zipCode,
			TCategory category,
			boolean categoryRelevant,
			TLocationType locationType,
			boolean locationTypeRelevant,
			WfVicinity vicinity, 
			int maxResults,
			boolean includeSecure,
			boolean includeCaptive,
			ArrayList<String> ssidMatch,
			TOrderBy orderBy, 
			Long fromTime, 
			Long toTime,
			WfFindWifiResultReceiverItf receiver, 
			ArrayList<String> freeTextMatch, TLanguage language, ArrayList<String> excludeSsids) {

		WfLog.Debug(module, "FindWifiCount, type="+mFindWifiType);
		
		WfPlaceSearch wfPlaceSearch = WfPlaceSearch.Create(country, state, city, street, zipCode, category, categoryRelevant, locationType, locationTypeRelevant, vicinity, maxResults, includeSecure, includeCaptive, ssidMatch, orderBy, fromTime, toTime, freeTextMatch, language, excludeSsids);
		
		
		// decide if the search should be performed offline or online
		switch (mFindWifiType) {
		case FWT_ONLINE:
			// Same routing as FindWifi, but each branch reports a count via
			// FindWifi_OnCountResults instead of a place list.
			FindWifiCountOnline(connType, wfPlaceSearch, receiver, TPidsState.PDS_LOCAL_NOT_FRESH);
			break;
		case FWT_OFFLINE:
			FindWifiCountOffline(wfPlaceSearch, receiver, TFindWifiResultType.WRT_LOCAL_FRESH );
			break;
		case FWT_HYBRID:
			FindWifiCountHybrid(connType, wfPlaceSearch, receiver);
			break;
		default:
			break;
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Implementation
	// /////////////////////////////////////////////////////////////////////////
	
	private void FindWifiCountHybrid(TConnType connType, WfPlaceSearch searchArgs,
			WfFindWifiResultReceiverItf receiver) {
		WfLog.Debug(module, "Entering FindWifi count hybrid");

		// Uses the same decision as a full search, so a count and a search with identical
		// arguments take the same route.
		WfHybridDecision hybridDecision = DecideFindWifiType(searchArgs, connType);

		// Execute count request
		if (hybridDecision.mFindWifiType == TFindWifiType.FWT_OFFLINE) {			
			FindWifiCountOffline(searchArgs, receiver, hybridDecision.mResultType);
		}
		else { //hybridDecision.mFindWifiType == TFindWifiType.FWT_ONLINE
			// The freshness state from the decision travels with the online request and comes back
			// in FindOnline_OnError, where it sets the result type of an offline fallback.
			FindWifiCountOnline(connType, searchArgs, receiver, hybridDecision.mPidsState);
		}
	}

	/**
	 * The count is the size of the list the cache returns for the given allowed result type, and
	 * the result type reported is the one the cache holder gives.
	 */
	private void FindWifiCountOffline(WfPlaceSearch searchArgs, 
			WfFindWifiResultReceiverItf receiver, TFindWifiResultType allowedSearchType) {
		
		WfLog.Debug(module, "FindWifiCount, type="+"Offline");
		// perform the search locally
		
		ArrayList<WfWifiPlaceRecord> results;
		TFindWifiResultType resType;
		int count;
		try {
			// Search places in the local cache
			WfFindWifiResultsHolder res = mCommunityCache.SearchWifi(searchArgs, allowedSearchType );
			results = res.mResults;
			resType = res.mResultType;
			count = results.size();
		} catch (WfFindWifiException e) {
			// A WfFindWifiException keeps its own reason; any other Throwable is reported as
			// FWR_GENERAL_ERROR and nothing else reaches the receiver.
			receiver.FindWifi_OnError(e.GetReason(), e.getMessage());
			return;
			
		} catch (Throwable e) {
			receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
			return;
		}

		// Called outside the try, so an exception thrown by the receiver propagates to the caller
		// instead of turning into an error callback.
		receiver.FindWifi_OnCountResults(count, resType);

	}

	private void FindWifiCountOnline(TConnType connType, WfPlaceSearch searchArgs,
			WfFindWifiResultReceiverItf receiver, TPidsState pidsState) {
		WfLog.Debug(module, "FindWifiCount, type="+"Online");
		// perform the search online
		try {
			// Only Wi-Fi and cellular connections count as internet access; any other type gets
			// FWR_NO_INTERNET without a request.
			if (connType == TConnType.CNT_WIFI || connType == TConnType.CNT_CELL) {
				// The receiver is passed as an opaque WfUnknownItf and comes back in the
				// FindOnline_ callbacks, where it is cast back to WfFindWifiResultReceiverItf.
				WfUnknownItf wfUnknownItf = WfFindWifiResultReceiverItf_2_WfUnknownItf(receiver);
				WfFindWifiOnline.Count(this, mCommunityCache, mConfig ,searchArgs, connType, pidsState, wfUnknownItf);
			} else {
				receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_NO_INTERNET, "No internet found");
			}
		} catch (Exception e) {
			receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
		}
	}

	@Override
	public void FindOnline_OnSearchResults(ArrayList<WfWifiPlaceItf> results,
			WfUnknownItf callbackObj) {
		// Online results are stored like offline ones so SaveLastFindWifiResults can persist them,
		// then delivered tagged WRT_ONLINE.
		SetLastSearchResults(results);
		// The cast holds only because callbackObj is the receiver this class handed to
		// WfFindWifiOnline; any other object throws ClassCastException here.
		WfFindWifiResultReceiverItf receiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(callbackObj);
		receiver.FindWifi_OnResults(results, TFindWifiResultType.WRT_ONLINE);
		
	}

	@Override
	public void FindOnline_OnCountResults(int count, WfUnknownItf callbackObj) {
		// pass the count from the 'online' query to the original caller.
		WfFindWifiResultReceiverItf receiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(callbackObj);
		receiver.FindWifi_OnCountResults(count, TFindWifiResultType.WRT_ONLINE);

	}

	@Override
	public void FindOnline_OnError(TFindWifiExceptionReason reason,
			String errorMsg, WfPlaceSearch searchArgs, WfUnknownItf callbackObj,TOnlineRequestType requestType, TPidsState allowedFreshness) {
		WfFindWifiResultReceiverItf receiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(callbackObj);

		// Only hybrid mode retries offline; online mode forwards every error unchanged.
		if (mFindWifiType == TFindWifiType.FWT_HYBRID) {
			// An illegal-search error is forwarded rather than retried offline.
			if (reason==TFindWifiExceptionReason.FWR_ILLEGAL_SERACH){
				receiver.FindWifi_OnError(reason, errorMsg);
			}else{
				// User selected hybrid mode. in the online reply an error was received, switch to offline search
				TFindWifiResultType freshType = ConvertToFindWifiResultType(allowedFreshness);
				// The request type picks whether the fallback repeats a search or a count, so the
				// receiver gets the same kind of callback it asked for.
				switch (requestType){
					case OLR_FIND_WIFI_SEARCH:
						FindWifiOffline(searchArgs, receiver, freshType);
						break;
					case OLR_FIND_WIFI_COUNT:
						FindWifiCountOffline(searchArgs, receiver, freshType);
						break;
					default:
						WfLog.Warn(module, "Unsupported online request type");
						receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Unsupported online request type");
				}
			}
		} 
		else //pass the error to the client.
			receiver.FindWifi_OnError(reason, errorMsg);

	}
	
	private void FindWifiHybrid(TConnType connType, WfPlaceSearch searchArgs,
			WfFindWifiResultReceiverItf receiver) {
		WfLog.Debug(module, "Entering FindWifi hybrid");
		
		// Decide on the find wifi type
		WfHybridDecision hybridDecision = DecideFindWifiType(searchArgs, connType);

		// Execute search request
		if (hybridDecision.mFindWifiType == TFindWifiType.FWT_OFFLINE) {
			
			FindWifiOffline(searchArgs, receiver, hybridDecision.mResultType);
		}
		else { //hybridDecision.mFindWifiType == TFindWifiType.FWT_ONLINE
			FindWifiOnline(connType, searchArgs, receiver, hybridDecision.mPidsState);
		}
		
	}
	
	private WfHybridDecision DecideFindWifiType(WfPlaceSearch searchArgs, TConnType connType){
		WfLog.Debug(module, "FindWifi type decision");
		// Only Wi-Fi or cellular count as online; mOnlineDisabled is checked separately in each
		// branch.
		boolean isOnline = (connType == TConnType.CNT_WIFI || connType == TConnType.CNT_CELL);
		WfLog.Debug(module, "Hybrid FindWifi: " + " connType=" + connType);
		
		// Hybrid
		WfHybridDecision decision;
		TPidsState pidsState;
		
		// A search without a center goes offline as WRT_LOCAL_FRESH whatever the connection,
		// because no tile grid can be built.
		if (NoLocation(searchArgs)){
			WfLog.Debug(module, "Search has no lat and long location, performing offline search");
			return WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE, 
			TFindWifiResultType.WRT_LOCAL_FRESH, TPidsState.PDS_LOCAL_FRESH );	
		}
		else if (IsLongRange(searchArgs)){
			// A long-range search checks only the single pid 0 instead of a tile grid.
			pidsState = GetGlobalState();
			WfLog.Debug(module, "Hybrid FindWifi: long range, internet=" + isOnline + ", globalState=" + pidsState);
			
			// For example, a 50000 radius against the 45000 default on a cellular link with online
			// enabled goes online; with no connection it goes offline, tagged global-fresh only
			// for PDS_GLOBAL_FREASH and global-not-fresh for any other state.
			if (!isOnline || mOnlineDisabled){
				if (pidsState == TPidsState.PDS_GLOBAL_FREASH)
					decision = WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE, TFindWifiResultType.WRT_GLOBAL_FRESH, pidsState);
				else 
					decision = WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE, TFindWifiResultType.WRT_GLOBAL_NOT_FRESH, pidsState);
			}
			else{
				decision = WfHybridDecision.Create(TFindWifiType.FWT_ONLINE, TFindWifiResultType.WRT_ONLINE, pidsState);
			}
	} else{
			// If radius isn't big, get relevant pids and check if PIDS are up to date

			// Get List<Integer> grid relevant to the search
			ArrayList<Integer> searchPidGrid = GetSearchPidGrid(searchArgs);
			// Get local fresh state of the relevant PIDS
			pidsState = GetPidsState(searchPidGrid);

			// if pids are fresh -> offline find wifi
			if (pidsState == TPidsState.PDS_LOCAL_FRESH){
				// Reached only when the cache reports the whole requested pid list, grid tiles
				// plus pid 0, as PDS_LOCAL_FRESH.
				WfLog.Debug(module, "Hybrid FindWifi: all local files are up to date");
				decision = WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE, 
						TFindWifiResultType.WRT_LOCAL_FRESH, pidsState );
			}
			// not fresh -> online find wifi if internet access is available (not force offline)
			else{
				WfLog.Debug(module, "Hybrid FindWifi: not all local files are up to date, internet="+ isOnline + ", onlineDisabled="  + mOnlineDisabled);

				if (isOnline == false || mOnlineDisabled == true){	
					// The offline result type mirrors the cache state, for example PDS_NO_FILES
					// becomes WRT_LOCAL_NOT_FRESH.
					TFindWifiResultType resType = ConvertToFindWifiResultType(pidsState);
					decision = WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE, 
							resType, pidsState);		
					}			
				else{
					decision = WfHybridDecision.Create(TFindWifiType.FWT_ONLINE, 
							TFindWifiResultType.WRT_ONLINE, pidsState);
				}
			}
	}
	
		// Every non-early path sets decision, so this log and the return always have a value.
		WfLog.Debug(module, "Hybrid FindWifi decision: " + decision.mFindWifiType + ", " + "resultType=" + decision.mResultType);
		
		return decision;
	}
	
	private TPidsState GetGlobalState(){ 
		ArrayList<Integer> globalPid = new ArrayList<Integer>();
		// Asks about pid 0 alone, the same value GetSearchPidGrid appends to every tile grid.
		globalPid.add(0);
		return GetPidsState(globalPid);
	}

	private TPidsState GetPidsState(ArrayList<Integer> relevantPids){
		// If the cache query throws, the state stays PDS_LOCAL_NOT_FRESH; in a short-range hybrid
		// search this sends the request online when connected.
		TPidsState pidsState=TPidsState.PDS_LOCAL_NOT_FRESH;
		try {
			pidsState = mCommunityCache.IsPidSearchGridUpdated(relevantPids);
		} catch (WfFindWifiException e) {
			WfLog.Debug(module, "Hybrid FindWifi: faild to determine if files are updated - " + " " + e.getMessage());
		} catch (Exception e) {
			WfLog.Debug(module, "Hybrid FindWifi: faild to determine if files are updated - " + " " + e.getMessage());
		}
		
		return pidsState;
		
	}
	
	private TFindWifiResultType ConvertToFindWifiResultType(TPidsState pidsState){
		
		TFindWifiResultType resType;
		
		// PDS_NO_FILES and any unlisted state map to WRT_LOCAL_NOT_FRESH; each other state maps to
		// its matching result type.
		switch (pidsState){
			case PDS_LOCAL_FRESH:
				resType = TFindWifiResultType.WRT_LOCAL_FRESH;
				break;
			case PDS_LOCAL_NOT_FRESH:
				resType = TFindWifiResultType.WRT_LOCAL_NOT_FRESH;
				break;
			case PDS_GLOBAL_FREASH:
				resType = TFindWifiResultType.WRT_GLOBAL_FRESH;
				break;
			case PDS_GLOBAL_NOT_FREASH:
				resType = TFindWifiResultType.WRT_GLOBAL_NOT_FRESH;
				break;
			case PDS_NO_FILES:
				WfLog.Debug(module, "Extracting pids state from central returned null, local not frash is returned");
				resType = TFindWifiResultType.WRT_LOCAL_NOT_FRESH; 
				break;
			default: 
				WfLog.Debug(module, "Unsupported pids state type");
				resType = TFindWifiResultType.WRT_LOCAL_NOT_FRESH; 
				break;
					
		}
		
		
		return resType;
	}
	
	private boolean IsLongRange(WfPlaceSearch searchArgs){
		boolean ret = false;
		
		// A null search or vicinity counts as not long range.
		if (searchArgs==null)
			return ret;
		
		WfVicinity vicinity = searchArgs.GetVicinity();
		
		if (vicinity==null)
			return ret;
		
		double radius = vicinity.GetRadius();
		
		WfLog.Debug(module, "Search radius is - " + radius + ", where radius limit is - " + mLongRange);
		
		// Strictly greater: a radius exactly equal to mLongRange, such as 45000 with the default,
		// stays in the short-range branch.
		if (radius > mLongRange){
			ret = true;
		}
		
		return ret;
		
	}
	
	private boolean NoLocation(WfPlaceSearch searchArgs){
		 // Unlike IsLongRange, this dereferences searchArgs, so it needs a non-null search; a null
		 // vicinity or a null center both mean no location.
		 WfCoordinates coordinates = GetCoordinates(searchArgs.GetVicinity());
		 return coordinates==null; 
		 
	}
	
	/***
	 * calculate the pids:
   	 *  @return null if no coordinates in the search!!
	 */
	private ArrayList<Integer> GetSearchPidGrid(WfPlaceSearch searchArgs){
		WfLog.Debug(module, "Create search pid grid " );
		ArrayList<Integer> searchPidGrid = null;
		
		WfVicinity vicinity = searchArgs.GetVicinity();
		
		WfCoordinates coordinates = GetCoordinates(vicinity);
		
		if (coordinates==null){
			WfLog.Debug(module, " Search has no coordinates, no pid grid is returned");
			// Returns null, but DecideFindWifiType only reaches this method after NoLocation has
			// ruled that case out.
			return searchPidGrid;
		}
		double radius = vicinity.GetRadius();
		
		// Tiles at ZOOM_LEVEL covering the circle given by the center and the vicinity radius.
		searchPidGrid = WfTileUtils.CreateTilesGridInRadius(
				GetLatitude(coordinates), GetLongitude(coordinates), ZOOM_LEVEL, radius);
		
		// Adding pid 0 makes the short-range freshness check also cover the same pid that
		// long-range searches check alone.
		searchPidGrid.add(0);
		
		LogList(searchPidGrid);
		
		return searchPidGrid;
		
	}
	
	private void LogList(ArrayList<Integer> pids){
		if (pids!=null){
			int size = pids.size();
			StringBuilder pids_filenames = new StringBuilder(""); 
			Integer pid;
			// Builds a comma-separated list with a trailing comma, skipping null entries; a null
			// list logs nothing.
			for (int i=0; i<size; i++){
				pid=pids.get(i); 
				if (pid!=null) {
					pids_filenames.append(pid.intValue()).append(",");
				}
			}
			WfLog.Debug(module, "Search grid: " + pids_filenames.toString());
		}
	}
	
	private WfCoordinates GetCoordinates(WfVicinity vicinity){
		if (vicinity==null) {
			return null;
		}else
		return vicinity.GetCenter();
	}
	
	private static double GetLatitude(WfCoordinates coordinates){
		return coordinates.GetLatitude();
	}
	
	private static double GetLongitude(WfCoordinates coordinates){
		return coordinates.GetLongitude();
	}

	private void FindWifiOnline(TConnType connType, WfPlaceSearch searchArgs,
			WfFindWifiResultReceiverItf receiver, TPidsState pidsState) {
		
		WfLog.Debug(module, "FindWifi, type="+"Online");
		// Checked before connectivity, so a disabled flag gives FWR_SERVER_ERROR even with no
		// connection; hybrid decisions already avoid this path when the flag is set.
		if (mOnlineDisabled){
			receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_SERVER_ERROR, "Online search is disabled by the server");
			WfLog.Debug(module, "Online search is disabled by the server");
		}else{
		// perform the search online
		try {
			if (connType == TConnType.CNT_WIFI	|| connType == TConnType.CNT_CELL) { 
				
				WfUnknownItf wfUnknownItf = WfFindWifiResultReceiverItf_2_WfUnknownItf(receiver);
				
				// Results or errors arrive later through FindOnline_OnSearchResults or
				// FindOnline_OnError on this instance.
				WfFindWifiOnline.Search(this, mCommunityCache,mConfig, searchArgs, connType, pidsState, wfUnknownItf);
			} else {
				receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_NO_INTERNET, "No internet found");
			}
		} catch (Exception e) {
			receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
		}
		}
	}

	private void FindWifiOffline(
			WfPlaceSearch searchArgs, WfFindWifiResultReceiverItf receiver, TFindWifiResultType allowedSearchType) {
		WfLog.Debug(module, "FindWifi, type="+"Offline");
		// perform the search locally
		TFindWifiResultType resType;
		ArrayList<WfWifiPlaceItf> places;
		try {
			
			// The cache applies the allowed result type and reports the type of what it returned,
			// which is passed on to the receiver.
			WfFindWifiResultsHolder res = mCommunityCache.SearchWifi(searchArgs, allowedSearchType );
			ArrayList<WfWifiPlaceRecord> results = res.mResults;
			resType = res.mResultType;
			
			int size = results.size();
			int i;
			
			places = new ArrayList<WfWifiPlaceItf>(size);
			
			WfMutableWifiPlaceItf place;
			WfWifiPlaceRecord placeRecord;
			// Each record is wrapped as a mutable place and has RestoreOpn applied before it joins
			// the list, so receivers see places already filled in by the cache.
			for (i=0;i<size;i++)
			{
				placeRecord = results.get(i);
				place = WfWifiPlace.Create(placeRecord);
				mCommunityCache.RestoreOpn(place);
				places.add(place);
			}
			
		} catch (WfFindWifiException e) {
			receiver.FindWifi_OnError(e.GetReason(), e.getMessage());
			return;
			
		} catch (Throwable e) {
			receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
			return;
		}

		WfLog.Debug(module, "Offline search result returned with state: " + resType);
		// Stored before delivery so the list is available to SaveLastFindWifiResults even if the
		// receiver throws.
		SetLastSearchResults(places);
		receiver.FindWifi_OnResults(places, resType);
		
	}

	private void SetLastSearchResults(ArrayList<WfWifiPlaceItf> results){
		synchronized(this){
			mLastSearchResults = results;	
		}
	}
	
	private TFindWifiType GetFindWifiType(){
		
		String path = "/wefi/preferences" + '/' + "findwifi"; 
		
		// Matched case-insensitively; an empty, missing or unknown value selects offline mode.
		String type = mConfig.GetString(path, "type", "");
		
		if (type.equalsIgnoreCase("online"))
			return TFindWifiType.FWT_ONLINE;
		else if (type.equalsIgnoreCase("hybrid"))
			return TFindWifiType.FWT_HYBRID;
		
			return TFindWifiType.FWT_OFFLINE;
	}

	private static WfFindWifiResultReceiverItf WfUnknownItf_2_WfFindWifiResultReceiverItf(WfUnknownItf unknownItf) {
		// Unchecked cast; throws ClassCastException if the object does not implement
		// WfFindWifiResultReceiverItf.
		WfFindWifiResultReceiverItf ret = (WfFindWifiResultReceiverItf)unknownItf;
		return ret;
	}

	// /////////////////////////////////////////////////////////////////////////
	// WfConfigObserverItf Implementation
	// /////////////////////////////////////////////////////////////////////////
	@Override
	public void WfConfig_OnValueCreated(String key, WfConfigValueItf newValue) {
		UpdateConfigValue(key, newValue);
		
	}

	@Override
	public void WfConfig_OnValueRemoved(String key, WfConfigValueItf oldValue) {
		// A removed key leaves the current in-memory value in place rather than restoring a
		// default.
		WfLog.Debug(module, "WfConfig_OnValueRemoved ignored");
		
	}

	@Override
	public void WfConfig_OnValueChanged(String key, WfConfigValueItf oldValue,
			WfConfigValueItf newValue) {
		UpdateConfigValue(key, newValue);
		
	}
	
	// /////////////////////////////////////////////////////////////////////////
	// Config Parameter Handling
	// /////////////////////////////////////////////////////////////////////////
	private void UpdateConfigValue(String fullName, WfConfigValueItf newValue)
	{
		// Matches on the last path segment only, so "/wefi/runtime/findwifi/fw_long_range" is
		// handled as "fw_long_range".
		String name = RelativeName(fullName);
		int intVal;
		try{
			if(name.equals( "disable_online_fw")) {
				intVal = GetInt32(fullName, newValue);
				// Same rule as GetOnlineFlag: only 1 disables online search.
				if (intVal == 1){
					mOnlineDisabled = true;
				}else{
					mOnlineDisabled = false;
				}
			}else if(name.equals( "fw_long_range")){
				double longVal = GetFloat64FromString(fullName, newValue);
				// Non-positive values are ignored, including the 0 returned when the string is
				// null or fails to parse, so the threshold never drops to zero from a bad value.
				if(longVal > 0){
					mLongRange = longVal;
				}
			}
		}catch( Throwable t ){
			
			// Any failure, such as GetInt32 returning null, is logged and leaves the current value
			// unchanged.
			WfLog.Warn(module, "UpdateParam: Could not get value of " + name + ". Error was: " + t.toString());
		}
	}
	
	public static String RunTimeConfigPath(){
		// Public so other code can address the same runtime node that Construct reads and
		// observes.
		return "/wefi/runtime" + '/' + "findwifi"; 
	}
	
	private static String RelativeName(String fullName)
	{
		int slashPos = fullName.lastIndexOf('/');
		// With no slash the whole name is returned; a trailing slash yields an empty name, which
		// matches neither key.
		String ret = (slashPos >= 0) ? fullName.substring(slashPos + 1) : fullName;
		return ret;
	}
	
	private static double GetFloat64FromString(String fullName, WfConfigValueItf newValue) throws WfException
	{
		double dblValue=0;
		String strValue;
		strValue = newValue.GetString();
		if(strValue != null) {
			// Parsed as a float, as in GetLongRange; on failure the result stays 0, which
			// UpdateConfigValue then ignores.
			try {dblValue = Float.parseFloat(strValue);}
            catch (Exception ex) {
				WfLog.Warn(module, "Failed to parse string in GetFloat64(), val=" + strValue + ", err=" + ex.toString());
            }
			WfLog.Debug(module, "Param change: " + RelativeName(fullName) + "=" + dblValue);
		}
		return dblValue;
	}
	
	private static int GetInt32(String fullName, WfConfigValueItf newValue) throws WfException
	{
		int intValue;
		Integer wrapperIntValue = newValue.GetInt32();
		// A null value throws instead of defaulting, and UpdateConfigValue catches it so the flag
		// keeps its current value.
		if(wrapperIntValue != null) intValue = wrapperIntValue; 
		else throw new WfException("UpdateParam: WfConfigValueItf.GetInt32() returns null for " + fullName);
		WfLog.Debug(module, "Param change: " + RelativeName(fullName) + "=" + intValue);
		return intValue;
	}
	
	
	private static WfUnknownItf WfFindWifiResultReceiverItf_2_WfUnknownItf(WfFindWifiResultReceiverItf wfFindWifiResultReceiverItf) {
		// A plain upcast, which compiles only because WfFindWifiResultReceiverItf is a subtype of
		// WfUnknownItf.
		return wfFindWifiResultReceiverItf;
	}
}
