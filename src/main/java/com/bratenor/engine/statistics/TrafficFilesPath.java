package com.bratenor.engine.statistics;

/**
 * The kernel files traffic counters are read from: per interface (/sys/class/net/<if>/statistics)
 * and per uid (/proc/uid_stat/<uid>, the qtaguid stats).
 */
public class TrafficFilesPath
{
	public static final String PROC_NET_DEV = "/proc/net/dev";
	public static final String QTAGUID_STATS = "/proc/net/xt_qtaguid/stats";
	public static final String UID_STAT_DIR = "/proc/uid_stat/";

	private final String m_rxPath;
	private final String m_txPath;

	public TrafficFilesPath(String iface)
	{
		m_rxPath = "/sys/class/net/" + iface + "/statistics/rx_bytes";
		m_txPath = "/sys/class/net/" + iface + "/statistics/tx_bytes";
	}

	public String rxPath()
	{
		return m_rxPath;
	}

	public String txPath()
	{
		return m_txPath;
	}
}
