package find.online;

import cache.findwifi.TFindWifiExceptionReason;
import cache.findwifi.TPidsState;
import cache.findwifi.WfPlaceSearch;

import com.bratenor.util.lang.lang.WfUnknownItf;

import find.WfWifiPlaceItf;

import java.util.ArrayList;

public interface WfOnlineResultReceiverItf
{
	void FindOnline_OnSearchResults(ArrayList<WfWifiPlaceItf> results, WfUnknownItf context);
	void FindOnline_OnCountResults(int count, WfUnknownItf context);
	void FindOnline_OnError(TFindWifiExceptionReason reason, String message, WfPlaceSearch search, WfUnknownItf context,
			TOnlineRequestType requestType, TPidsState pidsState);
}
