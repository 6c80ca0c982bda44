package com.bratenor.core.net.trfc;

import com.bratenor.types.hes.TConnType;

/** Config paths and value names of the traffic reduction. */
public final class WfTrafficReductionConfigStr
{
	public static final String BRANCH = "/wefi/runtime/traffic_reduction";
	public static final String LIMITS_PATH = BRANCH + "/limits";
	public static final String INTERVALS_PATH = BRANCH + "/intervals";
	public static final String COUNTERS_PATH = BRANCH + "/counters";
	public static final String APS_PATH = BRANCH + "/aps";

	private static String[] sLimitNames;

	private WfTrafficReductionConfigStr()
	{
	}

	/** Builds the value-name table of the limits (index = TTrafficReductionLimits id). */
	public static synchronized void Init()
	{
		if (sLimitNames != null)
			return;
		String[] names = new String[TTrafficReductionLimits.TRL_NUMBER_OF_VALUES.FromEnumToInt()];
		for (TTrafficReductionLimits limit : TTrafficReductionLimits.values())
		{
			int ix = limit.FromEnumToInt();
			if (ix < names.length)
				names[ix] = limit.name().substring("TRL_".length()).toLowerCase(java.util.Locale.US);
		}
		sLimitNames = names;
	}

	/** Value name of the limit with the given id, e.g. "packet_limit_wifi"; null out of range. */
	public static String TypeIndexToValueName(int index)
	{
		Init();
		return (index < 0 || index >= sLimitNames.length) ? null : sLimitNames[index];
	}

	public static String TypeToValueName(TTrafficReductionLimits limit)
	{
		return TypeIndexToValueName(limit.FromEnumToInt());
	}

	/** The limit whose value name is name, or null. */
	public static TTrafficReductionLimits ValueNameToType(String name)
	{
		Init();
		for (TTrafficReductionLimits limit : TTrafficReductionLimits.values())
		{
			if (limit != TTrafficReductionLimits.TRL_NUMBER_OF_VALUES && limit.FromEnumToInt() < sLimitNames.length
					&& sLimitNames[limit.FromEnumToInt()].equals(name))
				return limit;
		}
		return null;
	}

	/** Value name of a connection type ("wifi", "cell"); null for the others. */
	public static String ConnType(TConnType connType)
	{
		if (connType == TConnType.CNT_WIFI)
			return "wifi";
		if (connType == TConnType.CNT_CELL)
			return "cell";
		return null;
	}

	/** Branch of the timestamps of one kind of talk, e.g. "behavior". */
	public static String TimestampPath(String key)
	{
		return BRANCH + "/timestamps/" + key;
	}

	/** The interval kept under the value name, or null. */
	public static TTrafficReductionIntervals IntervalValueNameToType(String name)
	{
		switch (name)
		{
		case "bw_interval_cell": return TTrafficReductionIntervals.TRI_BW_INTERVAL_CELL;
		case "bw_interval_wifi": return TTrafficReductionIntervals.TRI_BW_INTERVAL_WIFI;
		case "bw_interval_ap": return TTrafficReductionIntervals.TRI_BW_INTERVAL_AP;
		case "behavior_limit_cell": return TTrafficReductionIntervals.TRI_BEHAVIOR_INTERVAL_CELL;
		case "srvr_interval_max_location": return TTrafficReductionIntervals.TRI_SRVR_INTERVAL_MAX_LOCATION;
		case "srvr_interval_max_time_cell": return TTrafficReductionIntervals.TRI_SRVR_INTERVAL_MAX_TIME_CELL;
		case "srvr_interval_max_time_wifi": return TTrafficReductionIntervals.TRI_SRVR_INTERVAL_MAX_TIME_WIFI;
		case "srvr_interval_min_time": return TTrafficReductionIntervals.TRI_SRVR_INTERVAL_MIN_TIME;
		default: return null;
		}
	}

	/** The last part of a config path. */
	public static String ValueName(String fullPath)
	{
		int slash = fullPath.lastIndexOf('/');
		return (slash < 0) ? fullPath : fullPath.substring(slash + 1);
	}
}
