package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;

import find.WfWifiPlaceItf;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks Wi-Fi OPN records: a record for the exact BSSID wins over one for the SSID; among
 * records of the same key the first in the file (lowest serial number) is kept.
 */
class WfOpnPickSsid implements WfOpnPickWifiItf
{
	private final Map<String, WfOpnRecord> mBySsid = new HashMap<String, WfOpnRecord>();
	private final Map<Bssid, WfOpnRecord> mByBssid = new HashMap<Bssid, WfOpnRecord>();

	static WfOpnPickSsid Create()
	{
		return new WfOpnPickSsid();
	}

	public void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record)
	{
		Bssid bssid = canon.GetBssid();
		if (bssid != null)
		{
			Keep(mByBssid, bssid, record);
			return;
		}
		if (canon.GetSsid() != null)
			Keep(mBySsid, canon.GetSsid().toString(), record);
	}

	private static <K> void Keep(Map<K, WfOpnRecord> map, K key, WfOpnRecord record)
	{
		WfOpnRecord old = map.get(key);
		if (old == null || record.GetSerialNumber() < old.GetSerialNumber())
			map.put(key, record);
	}

	public WfOpnRecord PickRecord(AccessPointItf apData)
	{
		if (apData == null)
			return null;
		if (apData.GetBssid() != null)
		{
			WfOpnRecord rec = mByBssid.get(apData.GetBssid());
			if (rec != null)
				return rec;
		}
		return (apData.GetSsid() == null) ? null : mBySsid.get(apData.GetSsid().toString());
	}

	public WfOpnRecord PickRecord(WfWifiPlaceItf apData)
	{
		if (apData == null || apData.GetSsid() == null)
			return null;
		return mBySsid.get(apData.GetSsid());
	}
}
