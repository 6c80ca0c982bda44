package cache.findwifi;

import java.util.Comparator;

/**
 * Nearest place first (records without a venue last).
 */
public class WfWifiPlaceRecordByDistance implements Comparator<WfWifiPlaceRecord>
{
	public static WfWifiPlaceRecordByDistance Create()
	{
		return new WfWifiPlaceRecordByDistance();
	}

	public int compare(WfWifiPlaceRecord a, WfWifiPlaceRecord b)
	{
		return Double.compare(Distance(a), Distance(b));
	}

	private static double Distance(WfWifiPlaceRecord r)
	{
		return (r.GetVenue() == null) ? Double.MAX_VALUE : r.GetVenue().GetDistanceInMeters();
	}
}
