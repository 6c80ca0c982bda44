package com.bratenor.infra.prefs;

/**
 * App-level defaults with their own accessors in WeFiPrefsDefaultsParamsMgr: diagnostic mode and
 * its duration (minutes), the minimum log level and the installation tag. The default is held as
 * text and read in the accessor's type.
 */
enum WeFiPrefsDefaultsAppParams
{
	DIAGNOSTIC_MODE(0, "WeFiDefaults_engine_DiagnosticMode", "true"),
	DIAGNOSTIC_DURATION(1, "WeFiDefaults_engine_DiagnosticModeDuration", "1440"),
	MINIMUM_LOG_LEVEL(2, "WeFiDefaults_engine_MinimumLogLevel", "3"),
	INSTALLATION_TAG(3, "WeFiDefaults_engine_InstallationTag", "Default");

	private final int m_index;
	private final String m_key;
	private final String m_val;

	private WeFiPrefsDefaultsAppParams(int index, String key, String val)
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

	public String getVal()
	{
		return m_val;
	}
}
