package cache.findwifi;

import find.TFindWifiResultType;

import java.util.ArrayList;

/**
 * The records a local search found and how fresh the data was.
 */
public class WfFindWifiResultsHolder
{
	public final ArrayList<WfWifiPlaceRecord> mResults;
	public final TFindWifiResultType mResultType;

	public static WfFindWifiResultsHolder Create(ArrayList<WfWifiPlaceRecord> results, TFindWifiResultType resultType)
	{
		return new WfFindWifiResultsHolder(results, resultType);
	}

	private WfFindWifiResultsHolder(ArrayList<WfWifiPlaceRecord> results, TFindWifiResultType resultType)
	{
		mResults = (results == null) ? new ArrayList<WfWifiPlaceRecord>() : results;
		mResultType = resultType;
	}
}
