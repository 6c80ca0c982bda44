package com.bratenor.infra.prefs;

/**
 * Default values for long preferences, one constant per preference, laid out like the boolean defaults.
 * Each key names the app resource that may override the default (see WeFiPrefsDefaultsParamsMgr).
 */
enum WeFiPrefsDefaultsLongParams
{
	INET_PENALTY_PERIOD_SEC(0, "WeFiDefaults_engine_InetPenaltyPeriodSec", 600L),
	CONN_PENALTY_PERIOD_SEC(1, "WeFiDefaults_engine_ConnPenaltyPeriodSec", 300L),
	TM_REMOVE_FROM_BLACKLIST_SEC(2, "WeFiDefaults_engine_TmRemoveFromBlacklistSec", 86400L),
	SCAN_INTERVAL_WIFI_SCRN_ON_SEC(3, "WeFiDefaults_engine_ScanIntervalWifiScrnOnSec", 60L),
	SCAN_INTERVAL_CELL_SCRN_ON_SEC(4, "WeFiDefaults_engine_ScanIntervalCellScrnOnSec", 30L),
	SCAN_INTERVAL_WIFI_SCRN_OFF_SEC(5, "WeFiDefaults_engine_ScanIntervalWifiScrnOffSec", 300L),
	SCAN_INTERVAL_CELL_SCRN_OFF_SEC(6, "WeFiDefaults_engine_ScanIntervalCellScrnOffSec", 180L),
	LAST_UNSECCESSFULL_CRASH_SENT(7, "WeFiDefaults_engine_LastUnseccessfullCrashSent", 0L),
	LAST_UNSECCESS_FULL_CRASH_SENT(8, "WeFiDefaults_ui_LastUnseccessfullCrashSent", 0L);

	private final int m_index;
	private final String m_key;
	private final long m_val;

	private WeFiPrefsDefaultsLongParams(int index, String key, long val)
	{
		m_index = index;
		m_key = key;
		m_val = val;
	}

	public int getIndex()
	{
		return m_index;
	}

	public String getKey()
	{
		return m_key;
	}

	public long getVal()
	{
		return m_val;
	}
}
