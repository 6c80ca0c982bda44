package cache;

import cache.findwifi.TPidsState;
import cache.findwifi.WfFindWifiException;
import cache.findwifi.WfFindWifiResultsHolder;
import cache.findwifi.WfPlaceSearch;
import cache.opa.WfOpaRuleRecord;
import cache.opn.WfOpnRealmRecord;
import cache.opn.WfOpnRecord;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.lang.xcpt.WfException;

import find.TFindWifiResultType;
import find.WfMutableWifiPlaceItf;
import find.WfWifiPlaceItf;

import java.util.ArrayList;
import java.util.Map;

import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;

/**
 * The community cache: the server's cache files held on the device and what they tell.
 */
public interface CommunityCacheItf
{
	void Close();
	void RegisterObserver(CommunityCacheObserverItf observer);
	WfFindWifiResultsHolder SearchWifi(WfPlaceSearch searchData, TFindWifiResultType searchType) throws WfFindWifiException, Exception;
	void SaveWiFiSearchResults(ArrayList<WfWifiPlaceItf> wifiRecords) throws WfFindWifiException, Exception;
	void ClearSavedWiFiSearchResults() throws WfFindWifiException, Exception;
	Long GetPidLastUpdate(int pid) throws WfFindWifiException, Exception;
	TPidsState IsPidSearchGridUpdated(ArrayList<Integer> pidList) throws WfFindWifiException, Exception;
	boolean IsSearchPidInFiles(Integer pid);
	void RestoreOpn(WfMutableWifiPlaceItf place);
	long NewestFileTimestamp();
	void Activate() throws WfException;
	CommCacheReq BuildServerRequest(boolean forceUpdate);
	void HandleServerResponse(CommCacheRes response);
	boolean IsPidUpdated(long gmtFileLastUpdateTime);
	boolean RestoreDetails(MutableAccessPointItf accessPoint);
	boolean RestoreCellOpn(WfCellItf cell);
	ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly();
	ArrayList<WfOpnRealmRecord> CloneRealmList();
	Map<String, ArrayList<WfOpnRecord>> CloneOpnWifiHash();
	ArrayList<WfOpaRuleRecord> CloneOpaRecordsList();
	Map<String, String> GetAppCategoryRecordsList();
	WfOpnWifiItf OpnRecordToWifiObject(WfOpnRecord record, Wf3rdPartyInfoItf thirdParty);
	boolean IsUpdating();
}
