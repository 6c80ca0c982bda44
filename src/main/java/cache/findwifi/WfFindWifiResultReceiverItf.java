package cache.findwifi;

import com.bratenor.util.lang.lang.WfUnknownItf;

import find.TFindWifiResultType;
import find.WfWifiPlaceItf;

import java.util.ArrayList;

/**
 * Receives the answer of a find-Wi-Fi search or count.
 */
public interface WfFindWifiResultReceiverItf extends WfUnknownItf
{
	void FindWifi_OnResults(ArrayList<WfWifiPlaceItf> results, TFindWifiResultType resultType);
	void FindWifi_OnCountResults(int count, TFindWifiResultType resultType);
	void FindWifi_OnError(TFindWifiExceptionReason reason, String message);
}
