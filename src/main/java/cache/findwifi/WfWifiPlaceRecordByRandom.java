package cache.findwifi;

import java.util.Comparator;

/**
 * Orders by each record's pseudo-random value, so results from all areas mix.
 */
public class WfWifiPlaceRecordByRandom implements Comparator<WfWifiPlaceRecord>
{
	public static WfWifiPlaceRecordByRandom Create()
	{
		return new WfWifiPlaceRecordByRandom();
	}

	public int compare(WfWifiPlaceRecord a, WfWifiPlaceRecord b)
	{
		return Integer.compare(a.GetPsueoRandom(), b.GetPsueoRandom());
	}
}
