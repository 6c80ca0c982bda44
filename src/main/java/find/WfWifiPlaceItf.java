/*
 * Getter-only view of a found Wi-Fi place handed to search receivers: category, creation time,
 * encryption, captive flag, Opn details, SSID, venue and backing cache record.
 */
package find;

import cache.findwifi.WfWifiPlaceRecord;

import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfWifiPlaceItf extends WfUnknownItf {
	TCategory GetCategory();
	
	long GetCreateTime();

	TEncMode GetEncMode();

	boolean GetIsCaptive();
	
	WfOpnWifiItf GetOpnDetails();
	
	WfWifiPlaceRecord GetPlaceRecord();

	String GetSsid();

	WfVenueItf GetVenue();	
}
