/*
 * Contract for Wi-Fi OPN lookup: records are added by canonical name, then picked for an access
 * point or a Wi-Fi place.
 */
package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.lang.lang.WfUnknownItf;

import find.WfWifiPlaceItf;

/**
 * Picks SSID OPN records 
 */
interface WfOpnPickWifiItf extends WfUnknownItf
{
	 void AddRecord(WfCanonicalNameItf ssid, WfOpnRecord record);
	 WfOpnRecord PickRecord(AccessPointItf apData);
	 WfOpnRecord PickRecord(WfWifiPlaceItf apData);
}
