package com.bratenor.infra.prefs;

/**
 * Default values for int preferences, one constant per preference, laid out like the boolean defaults.
 * Each key names the app resource that may override the default (see WeFiPrefsDefaultsParamsMgr).
 */
enum WeFiPrefsDefaultsIntParams
{
	NUM_INET_TESTS(0, "WeFiDefaults_engine_NumInetTests", 3),
	MOTION_RECOGNITION_INTERVAL_SEC(1, "WeFiDefaults_engine_MotionRecognitionIntervalSec", 60),
	TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF(2, "WeFiDefaults_engine_TrafficMeasureTimeoutScreenOff", 300),
	WIFI_ON_STARTUP(3, "WeFiDefaults_engine_WifiOnStartup", 1),
	SWITCH_WIFI_SUSPEND_MINUTES(4, "WeFiDefaults_engine_SwitchWifiSuspendMinutes", 60),
	SWITCH_WIFI_ON_SUSPEND_MINUTES_AUTO(5, "WeFiDefaults_engine_SwitchWifiOnSuspendMinutesAuto", 30),
	SWITCH_WIFI_MIN_BATTERY_WHILE_CHARGING(6, "WeFiDefaults_engine_SwitchWifiMinBatteryWhileCharging", 0),
	SWITCH_WIFI_MIN_BATTERY_WHILE_NOT_CHARGING(7, "WeFiDefaults_engine_SwitchWifiMinBatteryWhileNotCharging", 15),
	SWITCH_WIFI_METERS_FROM_AUTO_OFF(8, "WeFiDefaults_engine_SwitchWifiMetersFromAutoOff", 200),
	WIFI_OFF_SECONDS_AFTER_EXHAUSTED(9, "WeFiDefaults_engine_WifiOffSecondsAfterExhausted", 300),
	NOT_MOVING_SECONDS(10, "WeFiDefaults_engine_NotMovingSeconds", 120),
	NOT_MOVING_METERS(11, "WeFiDefaults_engine_NotMovingMeters", 50),
	SWITCH_WIFI_OFF_SUSPEND_MINUTES_AUTO(12, "WeFiDefaults_engine_SwitchWifiOffSuspendMinutesAuto", 30),
	WifiControllerCustomization(13, "WeFiDefaults_engine_WifiControllerCustomization", 0),
	WifiControllerCustomizationPlmn(14, "WeFiDefaults_engine_WifiControllerCustomizationPlmn", 0),
	WifiControllerCustomizationCellIdMin(15, "WeFiDefaults_engine_WifiControllerCustomizationCellIdMin", 0),
	WifiControllerCustomizationCellIdMax(16, "WeFiDefaults_engine_WifiControllerCustomizationCellIdMax", 0),
	ApSelection_Customization(17, "WeFiDefaults_engine_ApSelectionCustomization", 0),
	SHOW_OPN_NETWORKS_AVL_NOTIFICATION(18, "WeFiDefaults_engine_ShowOpnNetworksAvlNotification", 1),
	SHOW_OPEN_NETWORKS_AVL_NOTIFICATION(19, "WeFiDefaults_engine_ShowOpenNetworksAvlNotification", 1),
	WF_SERVICE_DETACTION_EXTRA_LOGS(20, "WeFiDefaults_engine_WfServiceDetactionExtraLogs", 0),
	SHOW_CAPTIVE_NETWORKS_AVL_NOTIFICATION(21, "WeFiDefaults_engine_ShowCaptiveNetworksAvlNotification", 1),
	SHOW_CONNECTED_WIFI_NOTIFICATION(22, "WeFiDefaults_engine_ShowConnectedWiFiNotification", 1),
	SHOW_UGM_NOTIFICATION(23, "WeFiDefaults_engine_ShowUgmNotification", 1),
	UXT_CREATION_INTERVAL(24, "WeFiDefaults_engine_UxtCreationInterval", 60),
	CLEAR_NOTIFICATION_INTERVAL(25, "WeFiDefaults_engine_ClearNotificationInterval", 30),
	CAMPAIGN_ID(26, "WeFiDefaults_engine_CampaignID", 0),
	TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON(27, "WeFiDefaults_engine_TrafficMeasureTimeoutScreenOn", 60),
	APP_TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON(28, "WeFiDefaults_engine_AppTrafficMeasureTimeoutScreenOn", 300),
	GUEST_USER_ID(29, "WeFiDefaults_engine_GuestUserId", 0),
	NO_CAMPAIGN(30, "WeFiDefaults_engine_NoCampaign", 0),
	NO_CHANNEL(31, "WeFiDefaults_engine_NoChannel", 0),
	MAX_PROFILES(32, "WeFiDefaults_engine_MaxProfiles", 50),
	BUILD_PRIORITY(33, "WeFiDefaults_engine_BuildPriority", 10),
	WF_SERVERTALK_ALWAYS_TALK(34, "WeFiDefaults_engine_WfServerTalkAlwaysTalk", 0),
	WF_SERVERTALK_ON_LOCATION_CHANGE(35, "WeFiDefaults_engine_WfServerTalkOnLocationChange", 1),
	WF_SERVERTALK_ON_FIRST_LOCATION(36, "WeFiDefaults_engine_WfServerTalkOnFirstLocation", 1),
	WF_SERVERTALK_MIN_INTERVAL(37, "WeFiDefaults_engine_WfServerTalkMinInterval", 300),
	WF_USER_APPROVAL_FOR_ACCEPT_TERMS(38, "WeFiDefaults_engine_WfUserApprovalForAcceptTerms", 0),
	WF_WIFI_MARKING_RADIUS_METERS(39, "WeFiDefaults_engine_WfWifiMarkingRadiusMeters", 100),
	WF_WIFI_SUPPORT_PREDEFINED(40, "WeFiDefaults_engine_WfWifiSupportPredefined", 0),
	WF_EXTRA_VIRTUAL_SESSIONS(41, "WeFiDefaults_engine_WfExtraVirtualSessions", 0),
	WF_COLLECT_TELEPHONY_INFO(42, "WeFiDefaults_engine_WfCollectTelephonyInfo", 1),
	WF_BANDWIDTH_RSSI(43, "WeFiDefaults_engine_WfBandwidthRssi", -75),
	WF_UXT_ADDITIONAL_FILE_INFO(44, "WeFiDefaults_engine_WfUxtAdditionalFileInfo", 0),
	WF_MAX_REPORTED_APS(45, "WeFiDefaults_engine_WfMaxReportedAps", 50),
	PLATFORM_ID(46, "WeFiDefaults_engine_PlatformId", 1),
	APPLICATION_ID(47, "WeFiDefaults_engine_ApplicationId", 1),
	WF_FORCE_TALK_MIN_TIME_SECS(48, "WeFiDefaults_engine_WfForceTalkMinTimeSecs", 60),
	MIN_RSSI_FOR_CONNECTING(49, "WeFiDefaults_engine_MinRssiForConnecting", -80),
	MIN_RSSI_TO_REMAIN_CONNECTED(50, "WeFiDefaults_engine_MinRssiToRemainConnected", -85),
	OPN_MIN_RSSI_FOR_CONNECTING(51, "WeFiDefaults_engine_OpnMinRssiForConnecting", -75),
	OPN_MIN_RSSI_TO_REMAIN_CONNECTED(52, "WeFiDefaults_engine_OpnMinRssiToRemainConnected", -82),
	COUNT_MIN_RSSI_SCANS(53, "WeFiDefaults_engine_CountMinRssiScans", 2),
	COUNT_BAD_RSSI_SCANS(54, "WeFiDefaults_engine_CountBadRssiScans", 3),
	COUNT_BETTER_WIFI_SCANS(55, "WeFiDefaults_engine_CountBetterWifiScans", 3),
	SIGNIF_RSSI_CHANGE_TO_SCAN(56, "WeFiDefaults_engine_SignifRssiChangeToScan", 10),
	PRIMARY_ACTIVITY(57, "WeFiDefaults_ui_PrimaryActivity", 0),
	HOME_NEXT_ACTIVITY(58, "WeFiDefaults_ui_HomeNextActivity", 0),
	FINDWIF_NEXT_ACTIVITY(59, "WeFiDefaults_ui_FindWifNextActivity", 0),
	SPOTS_NEXT_ACTIVITY(60, "WeFiDefaults_ui_SpotsNextActivity", 0),
	TUTORIAL_VERSION(61, "WeFiDefaults_ui_TutorialVersion", 1),
	DISTANCE_UNITS(62, "WeFiDefaults_ui_DistanceUnits", 0),
	SHOW_MANAGE_CONNECTIONS(63, "WeFiDefaults_ui_ShowManageConnections", 1),
	SRVR_INTERVAL_MIN_TIME_MIN(64, "WeFiDefaults_engine_SrvrIntervalMinTimeMin", 5);

	private final int m_index;
	private final String m_key;
	private final int m_val;

	private WeFiPrefsDefaultsIntParams(int index, String key, int val)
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

	public int getVal()
	{
		return m_val;
	}
}
