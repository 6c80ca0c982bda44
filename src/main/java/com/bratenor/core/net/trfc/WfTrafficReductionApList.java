package com.bratenor.core.net.trfc;

import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import conf.WfConfigItf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The access points at which bandwidth was last measured, each with the (GMT) time of the test,
 * kept in the config. For Wi-Fi the connected AP is stored; for the cell the strongest AP seen
 * stands for the place, so a second test at the same place waits for the interval.
 */
public class WfTrafficReductionApList
{
	private static final String module = "WfTrafficReduction";
	/** Most access points remembered. */
	public static final int MAX_APS = 16;

	private final TConnType mConnType;
	private final WfConfigItf mConfig;
	private final ApMgrInternalItf mApMgr;
	private final LinkedHashMap<String, Long> mAps = new LinkedHashMap<String, Long>();

	private WfTrafficReductionApList(TConnType connType, WfConfigItf config, ApMgrInternalItf apMgr)
	{
		mConnType = connType;
		mConfig = config;
		mApMgr = apMgr;
	}

	public static WfTrafficReductionApList Create(TConnType connType, WfConfigItf config, ApMgrInternalItf apMgr)
	{
		return new WfTrafficReductionApList(connType, config, apMgr);
	}

	/** Loads the list from the config; returns the newest timestamp, 0 when empty. */
	public synchronized long ReadApsFromConfigAndFindMostRecentTimestamp()
	{
		mAps.clear();
		long newest = 0;
		String stored = mConfig.GetString(WfTrafficReductionConfigStr.APS_PATH, ValueName(), "");
		for (String entry : stored.split(";"))
		{
			int eq = entry.lastIndexOf('=');
			if (eq <= 0)
				continue;
			try
			{
				long time = Long.parseLong(entry.substring(eq + 1));
				mAps.put(entry.substring(0, eq), time);
				newest = Math.max(newest, time);
			}
			catch (NumberFormatException e)
			{
				WfLog.Warn(module, "Bad AP entry in config: " + entry);
			}
		}
		return newest;
	}

	/** Remembers the connected AP with timestamp. */
	public void SaveConnectedAp(long timestamp)
	{
		AccessPointItf ap = mApMgr.GetConnectedAccessPoint();
		if (ap != null)
			Save(ap.GetBssid().toString(), timestamp);
	}

	/** Remembers the strongest AP in the scan with timestamp. */
	public void SaveStrongestAp(long timestamp)
	{
		AccessPointItf ap = StrongestAp();
		if (ap != null)
			Save(ap.GetBssid().toString(), timestamp);
	}

	/** True unless the connected AP was tested less than intervalMinutes ago. */
	public boolean HasBwIntervalElapsedOnConnectedAp(int intervalMinutes)
	{
		AccessPointItf ap = mApMgr.GetConnectedAccessPoint();
		return (ap == null) || Elapsed(ap.GetBssid().toString(), intervalMinutes);
	}

	/** True unless the place (its strongest AP) was tested less than intervalMinutes ago. */
	public boolean HasBwIntervalElapsedOnSameCell(int intervalMinutes)
	{
		AccessPointItf ap = StrongestAp();
		return (ap == null) || Elapsed(ap.GetBssid().toString(), intervalMinutes);
	}

	private synchronized boolean Elapsed(String bssid, int intervalMinutes)
	{
		Long last = mAps.get(bssid);
		if (last == null)
			return true;
		long minutes = (TimeGlobals.GetFactory().GmtTime() - last) / 60000L;
		return minutes >= intervalMinutes;
	}

	private AccessPointItf StrongestAp()
	{
		ArrayList<AccessPointItf> aps = mApMgr.GetAccessPoints();
		AccessPointItf best = null;
		if (aps != null)
		{
			for (AccessPointItf ap : aps)
			{
				if (best == null || ap.GetRssi_dBm() > best.GetRssi_dBm())
					best = ap;
			}
		}
		return best;
	}

	private synchronized void Save(String bssid, long timestamp)
	{
		mAps.remove(bssid);
		mAps.put(bssid, timestamp);
		while (mAps.size() > MAX_APS)
			mAps.remove(mAps.keySet().iterator().next());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Long> e : mAps.entrySet())
		{
			if (sb.length() > 0)
				sb.append(';');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		try
		{
			mConfig.SetString(WfTrafficReductionConfigStr.APS_PATH, ValueName(), sb.toString());
		}
		catch (WfException e)
		{
			WfLog.Warn(module, "Cannot store AP list: " + e.getMessage());
		}
	}

	private String ValueName()
	{
		String name = WfTrafficReductionConfigStr.ConnType(mConnType);
		return (name == null) ? "other" : name;
	}
}
