/*
 * Holds the built-in string defaults for preferences, with package access. Each constant stores an
 * index, a key string and a default value, set once by the constructor and only read back by the
 * getters. Indexes run from 0 to 33 in declaration order without gaps.
 */
package com.bratenor.infra.prefs;

enum WeFiPrefsDefaultsStringParams
{
	PERMITTED_PACKAGES(0, "WeFiDefaults_engine_PermittedPackages", ""),
	APP_SERVER_URL(1, "WeFiDefaults_engine_AppServerUrl", "app-server.example"),
	CRASH_SERVER_URL(2, "WeFiDefaults_engine_CrashServerUrl", "crash-server.example"),

	CHANGE_ENV_UNTIL_VERSION(3, "WeFiDefaults_engine_ChangeEnvUntilVersion", "0.0.0.0"),
	PRODUCT_NAME(4, "WeFiDefaults_engine_ProductName", "Default"),
	ENVIRONMENT_NAME(5, "WeFiDefaults_engine_EnvironmentName", "DEV10"),	
	DOMAIN_ID(6, "WeFiDefaults_engine_DomainId", "DefaultDomain"),

	FEEDBACK_MAIL_ADDRESS(7, "WeFiDefaults_engine_FeedbackMailAddress", "feedback@mail.example"),
	FEEDBACK_MAIL_CC_ADDRESS(8, "WeFiDefaults_engine_FeedbackMailCCAddress", ""), 

	TARGET_CARRIER_ALIASES(9, "WeFiDefaults_engine_TargetCarrierAliases", ""), 
	/**
	 * Defaults stay Strings even when the text looks numeric, such as 1440 here and 1 for
	 * NOTIFICATION_SETTING. getVal does no parsing.
	 */
	DIAGNOSTIC_MODE_DURATION(10, "WeFiDefaults_engine_DiagnosticModeDuration", "1440"),      
	INSTALLATION_TAG(11, "WeFiDefaults_engine_InstallationTag", "Default"),

	INSTALLATION_TAG_SUFFIX(12, "WeFiDefaults_engine_InstallationTagSuffix", "NONE"),
	TOASTS_LEVEL(13, "WeFiDefaults_engine_ToastsLevel", "DEBUG"),
	/**
	 * This is the only constant whose arguments span two lines. The long default is still a single
	 * literal that getVal returns unchanged.
	 */
	MARKET_REFERENCE_URL(14, "WeFiDefaults_engine_MarketReferenceUrl",
		"https://play.google.com/store/apps/details?id=com.bratenor.wefi&referrer=utm_source%3DCAMPAIGN_SOURCE%26utm_medium%3Dapp%26utm_campaign%3DCarrierValidation"),
	WEB_SERVER_URL(15, "WeFiDefaults_engine_WebServerUrl","web-server.example"),

	HOME_CARRIER_NAME(16, "WeFiDefaults_engine_HomeCarrierName", ""),
	NOTIFICATION_SETTING(17, "WeFiDefaults_engine_NotificationSetting", "1"),
	
	CONNECTION_MANAGER_MODE(18, "WeFiDefaults_engine_ConnectionManagerMode", "CM_AUTO"),
	MULTIPLE_SERVICE_ACTION_NAME(19, "WeFiDefaults_engine_MultipleServiceActionName", "com_bratenor_wefi"),
	WELCOME_MESSAGE_SSIDS(20, "WeFiDefaults_engine_WelcomeMessageSsids", ""),
	WF_SERVER_ID(21, "WeFiDefaults_engine_WfServerId", "DEV10"),
	WF_FINDWIFI_SEARCH_TYPE(22, "WeFiDefaults_engine_WfFindWiFiSearchType", "offline"),
	EXTERNAL_CM_LIST(23, "WeFiDefaults_engine_ExternalCMList", ""),
	WF_WIFI_LOOKUP_RADIUS_MODE(24, "WeFiDefaults_engine_WfWifiLookupRadiusMode", "static"),
	WF_BANDWIDTH_URL_STATIC(25, "WeFiDefaults_engine_WfBandwidthUrlStatic", ""),
	FINDWIFI_SERVER_URL(26, "WeFiDefaults_engine_FindWiFiServerUrl","findwifi-server.example"),
	BETTER_CELL_MESSAGE_SSIDS(27, "WeFiDefaults_ui_BetterCellMessageSsids", ""),
	/**
	 * This constant is named in mixed case, unlike the rest, and must be referenced exactly as
	 * written.
	 */
	ApSelect_Carrier_Prohibited_Ssids(28, "WeFiDefaults_engine_ApSelectCarrierProhibitedSsids", ""),
	WF_SERVERTALK_PERMITTED_CELLS(29, "WeFiDefaults_engine_WfServerTalkPermittedCells", ""),
	UXT_EXTERNAL_STORAGE_PATH(30, "WeFiDefaults_engine_UxtExternalStoragePath", ""),
	ANALYTICS_EVENTS(31, "WeFiDefaults_engine_AnalyticsEvents", "ALL"),
	FIND_WIFI_EXCLUDED_SSIDS(32, "WeFiDefaults_engine_FindWiFiExcludedSsids", ""),
	/**
	 * The last constant has no comma before the semicolon. To append another, add a comma here and
	 * give the new constant index 34.
	 */
	OPT_IN_URL(33, "WeFiDefaults_engine_OptInUrl","https://opt-in.example")

	;


	/**
	 * Only the constructor assigns these fields, and no method in the enum reassigns them.
	 */
	private int m_index;
	private String m_key;
	private String m_val;

	private WeFiPrefsDefaultsStringParams(int index, String key, String val)
	{
		m_index = index;
		m_key = key;
		m_val = val;
	}

	/**
	 * Returns the stored index, not ordinal(). The two match only while the numbering keeps
	 * following declaration order.
	 */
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
