/*
 * Holds the fixed text used by the configuration code: storage directories and file names, the
 * default server host and path, key names, and the literal values that WfConfEnumStr parses and
 * writes. Every member is a public static final String and the class keeps no other state, so
 * every reference reads the same text. A field name often differs from its value, for example host
 * holds "host_v6", so code works with the value, not the name.
 */
package conf;

public class WfConfStr {
	// storage paths
	public static final String mGeneralPath = "/wefi/general";
	public static final String mPremiumPath = "/wefi/premium";
	public static final String mPreferencesPath = "/wefi/preferences";
	public static final String mWeFiParamsPath = "/wefi/confidential";
	public static final String mInstallParamsPath = "/wefi/install_params";
	public static final String mWhitePath = "/wefi/white";
	public static final String mRuntimePath = "/wefi/runtime";
	// storage file names
	public static final String mGeneralFile = "general.ini";
	public static final String mPremiumFile = "premium.bin";
	public static final String mPreferencesFile = "preferences.ini";
	public static final String mWeFiParamsFile = "wefi_params.bin";
	public static final String mInstallParamsFile = "install_params.ini";
	public static final String mWhiteFile = "white.bin";
	public static final String mRuntimeFile = "runtime.ini";
	// default server
	public static final String mDefaultServerHost = "server.example";
	public static final String mDefaultServerPath = "/remoting/HessianService";

	// ID values
	public final static String id = "id";
	public final static String advertising_id = "advertising_id";
	public static final String account_create = "account_create";
	public static final String account_edit = "account_edit";
	public static final String forgot_password = "forgot_password";
	public static final String first_connect = "first_connect";
	public static final String server_id = "server_id";
	public static final String wrong_creds = "wrong_creds";
	public final static String adver_id = "adver_id";

	/**
	 * precise_locations_list holds its own text and is a separate string from list further down.
	 */
	public final static String precise_locations_list = "precise_locations_list";
	public final static String sites = "sites";
	public final static String providers = "providers";
	public final static String behavior = "behavior";
	public final static String customization = "customization";
	public final static String ap_selection = "ap_selection";
	public final static String captive = "captive";
	public final static String policy = "policy";
	public final static String premium_list = "premium_list";

	/**
	 * ssid and bssid differ only by a leading "b", so a typo between them still compiles and
	 * silently selects the other key.
	 */
	public final static String bssid = "bssid";
	public final static String ssid = "ssid";
	public final static String score_ratio = "score_ratio";
	public final static String spots = "spots";
	public final static String enc_mode = "enc_mode";
	public final static String since_first_connect = "since_first_connect";
	public final static String accuracy = "accuracy";

	public final static String list = "list";
	public final static String name = "name";
	public final static String affinity = "affinity";
	public final static String support_predefined = "support_predefined";

	public final static String latitude = "latitude";
	public final static String longitude = "longitude";
	public final static String time = "time";
	/**
	 * The field is named mobile, but its text is "mobile_hotspot".
	 */
	public final static String mobile = "mobile_hotspot";

	public final static String cnc = "cnc";
	public final static String connect_cell = "connect_cell";
	public final static String carrier = "carrier";
	public final static String connect_wifi = "connect_wifi";
	public final static String home = "home";
	/**
	 * server_mobile_register_key and server_register_key are distinct strings despite their shared
	 * wording.
	 */
	public final static String server_mobile_register_key = "server_mobile_register_key";
	public final static String open = "open";
	public final static String server_register_key = "server_register_key";
	public final static String enabled = "enabled";
	/**
	 * enabled and enabled_locally are separate keys, and matching is exact, so one never stands in
	 * for the other.
	 */
	public final static String enabled_locally = "enabled_locally";
	/**
	 * cell_id_min and cell_id_max are a pair of separate keys, as are rssi_min and rssi_max
	 * further down.
	 */
	public final static String cell_id_min = "cell_id_min";
	public final static String cell_id_max = "cell_id_max";
	public final static String sim = "sim";
	public final static String sim_serial_number = "sim_serial_number";
	public final static String cell_plmn = "cell_plmn";

	public final static String disable_online_fw = "disable_online_fw";

	// spot handling values
	public final static String connect = "connect";
	public final static String deny = "deny";
	public final static String ask = "ask";

	// connection filter values
	public final static String favorite = "favorite";
	public final static String opn = "opn";
	public final static String wespot = "wespot";

	// server information
	public final static String host = "host_v6";
	public final static String url_path = "url_path";
	/**
	 * path and url_path are distinct strings, separate from the mDefaultServerPath value above.
	 */
	public final static String path = "path";
	public final static String port = "port";
	public final static String persistent_device_id = "persistent_device_id";
	public final static String fcm_token = "fcm_token";
	public final static String default_server = "default_server";
	/**
	 * default_server and last_server are two separate key strings.
	 */
	public final static String last_server = "last_server";
	public final static String last_conn_offer = "last_conn_offer";
	public final static String url = "url_v3";
	public final static String request_retries = "request_retries";
	public final static String response_timeout = "response_timeout";
	/**
	 * header_name and header_value are a separate pair of strings.
	 */
	public final static String header_name = "header_name";
	public final static String header_value = "header_value";

	public static final String server_talk = "server_talk";

	/**
	 * expire_blacklisted is its own key, separate from tm_remove_from_blacklist_sec further down.
	 */
	public static final String expire_blacklisted = "expire_blacklisted";

	public static final String server_time_connect = "server_time_connect";
	public static final String ignore_platform_limitations = "ignore_platform_limitations";
	public static final String wifi = "wifi";
	public static final String wifi_ap_list = "wifi_ap_list";
	public static final String cell_ap_list = "cell_ap_list";
	public static final String rssi_min = "rssi_min";
	public static final String rssi_max = "rssi_max";

	// premium
	public static final String premium = "premium";
	public static final String premium_deny_period = "premium_deny_period";
	/**
	 * The field name is camelCase, but the value is snake_case, "restrict_background_status".
	 */
	public static final String restrictBackgroundStatus = "restrict_background_status";
	// bandwidth
	public static final String bandwidth = "bandwidth";
	/**
	 * Three bandwidth URL keys are distinguished only by their suffixes: static, wifi and cell.
	 */
	public static final String bandwidth_url_static = "bandwidth_url_static";
	public static final String bandwidth_url_wifi = "bandwidth_url_wifi";
	public static final String bandwidth_url_cell = "bandwidth_url_cell";
	public static final String traffic_reduction = "traffic_reduction";
	public static final String bandwidth_skip = "bandwidth_skip";
	public static final String bandwidth_duration = "bandwidth_duration";
	public static final String bandwidth_rssi = "bandwidth_rssi";

	public static final String partial_data_collection = "partial_data_collection";
	// uxt
	public static final String uxt = "uxt";
	// collect encryption
	public static final String collect_encr = "collect_encr";
	public static final String collect_encrypted = "collect_encrypted";
	//
	public static final String appSessions = "appSessions";
	public static final String createExtraVirtualSessions = "createExtraVirtualSessions";
	public static final String trafficGapThreshold = "trafficGapThreshold";
	public static final String shortCellSessionDuration = "shortCellSessionDuration";
	public static final String support = "support";

	public static final String service_detection_extra_logging = "service_detection_extra_logging";
	// mdn
	public static final String mdn = "mdn";
	public static final String mdnDigits = "mdnDigits";
	public static final String mdn_verification_number = "mdn_verification_number";
	public static final String sms_cnt = "sms_cnt";
	public static final String sms_per_day = "sms_per_day";

	/**
	 * sms_sent_time and sms_postpone_time are separate keys from sms_cnt and sms_per_day above.
	 */
	public static final String sms_sent_time = "sms_sent_time";
	public static final String sms_postpone_time = "sms_postpone_time";

	/**
	 * day, week and month are plain words with no prefix, so their text is as generic as the field
	 * names.
	 */
	public static final String day = "day";
	public static final String week = "week";
	public static final String month = "month";

	/**
	 * user_conn_filter and conn_filter are separate keys that differ only by the user_ prefix.
	 */
	public static final String user_conn_filter = "user_conn_filter";
	public static final String conn_filter = "conn_filter";
	public static final String default_quota_size = "default_quota_size";
	public static final String server_talk_interval = "server_talk_interval";
	public static final String server_talk_interval_auto_update = "server_talk_interval_auto_update";
	public static final String server_talk_permitted_cells = "server_talk_permitted_cells";
	/**
	 * From here, several server_talk fields drop that prefix in their text: "delay",
	 * "delay_timestamp", "failure_delay_timestamp", "srvr_lat", "srvr_lng", "srvr_cell_time" and
	 * "srvr_wifi_time". The field name does not show the stored text.
	 */
	public static final String server_talk_delay = "delay";
	public static final String server_talk_delay_timestamp = "delay_timestamp";
	public static final String server_talk_failure_delay_timestamp = "failure_delay_timestamp";
	public static final String server_talk_force_talk_min_time_secs = "server_talk_force_talk_min_time_secs";
	public static final String server_talk_last_lat = "srvr_lat";
	public static final String server_talk_last_lng = "srvr_lng";
	public static final String server_talk_last_cell_time = "srvr_cell_time";
	public static final String server_talk_last_wifi_time = "srvr_wifi_time";

	public static final String offload = "offload";

	public static final String behavior_notif = "behavior_notif";

	public static final String uuid = "uuid";

	public static final String has_credentials = "has_credentials";
	public static final String srvDtct = "srvDtct";

	/**
	 * inet_test and num_inet_tests are different keys. The second matches the wording of
	 * GetNumInetTests in WfConfDefaultsItf.
	 */
	public static final String inet_test = "inet_test";
	public static final String num_inet_tests = "num_inet_tests";
	public static final String max_items = "max_items";
	public static final String max_items_changed_to_3000 = "max_items_changed_to_3000";

	/**
	 * The key text in this block follows the wording of the WfConfDefaultsItf getters, for example
	 * scan_interval_wifi_scrn_on_sec next to GetScanIntervalWifiScrnOnSec.
	 */
	public static final String scan_interval_wifi_scrn_on_sec = "scan_interval_wifi_scrn_on_sec";
	public static final String scan_interval_wifi_scrn_off_sec = "scan_interval_wifi_scrn_off_sec";
	public static final String scan_interval_cell_scrn_on_sec = "scan_interval_cell_scrn_on_sec";
	public static final String scan_interval_cell_scrn_off_sec = "scan_interval_cell_scrn_off_sec";
	public static final String rssi_min_for_connecting = "rssi_min_for_connecting";
	public static final String rssi_min_to_remain_connected = "rssi_min_to_remain_connected";
	/**
	 * The opn_ keys mirror the two plain rssi_min keys above and correspond to
	 * GetOpnMinRssiForConnecting and GetOpnMinRssiToRemainConnected.
	 */
	public static final String opn_rssi_min_for_connecting = "opn_rssi_min_for_connecting";
	public static final String opn_rssi_min_to_remain_connected = "opn_rssi_min_to_remain_connected";
	public static final String signif_rssi_change_to_scan = "signif_rssi_change_to_scan";
	public static final String wifi_control = "wifi_control";
	public static final String background_connectivity = "background_connectivity";
	public static final String latency_host = "latency_host";
	public static final String conn_penalty_period_sec = "conn_penalty_period_sec";
	public static final String inet_penalty_period_sec = "inet_penalty_period_sec";
	public static final String tm_remove_from_blacklist_sec = "tm_remove_from_blacklist_sec";
	/**
	 * isSSL keeps mixed case in its value.
	 */
	public static final String isSSL = "isSSL";
	public static final String count_min_rssi_scans = "count_min_rssi_scans";
	public static final String count_better_wifi_scans = "count_better_wifi_scans";
	public static final String count_bad_rssi_scans = "count_bad_rssi_scans";
	public static final String collect_telephony_info = "collect_telephony_info";;
	/**
	 * balance_tag, balance, balance_prefix and balance_suffix are four separate keys, and
	 * login_prefix and login_suffix follow the same prefix and suffix pattern.
	 */
	public static final String balance_tag = "balance_tag";
	public static final String balance = "balance";
	public static final String balance_prefix = "balance_prefix";
	public static final String balance_suffix = "balance_suffix";
	public static final String login_prefix = "login_prefix";
	public static final String login_suffix = "login_suffix";
	public static final String offload_plan_flags = "offload_plan_flags";
	/**
	 * events_flags and the two events_file keys share a prefix with events_port and events_url
	 * further down, but each is a separate string.
	 */
	public static final String events_flags = "events_flags";
	public static final String events_file_max_size = "events_file_max_size";
	public static final String events_file_max_days = "events_file_max_days";
	public static final String almost_full_percent = "almost_full_percent";
	public static final String installed_apps_counter = "installed_apps_counter";
	public static final String installed_apps_sent_ms = "installed_apps_sent_ms";
	public static final String apps_sessions_counter = "apps_sessions_counter";
	/**
	 * The field name is camelCase, but the value is "debug_info_params".
	 */
	public static final String debugInfoParams = "debug_info_params";
	public static final String save_to_ext_dir = "save_to_ext_dir";
	/**
	 * The lookup, marking and accuracy keys in this block all use snake_case text, and those that
	 * measure distance end in _meters.
	 */
	public static final String worse_lookup_accuracy_meters = "worse_lookup_accuracy_meters";
	public static final String lookup_radius_meters = "lookup_radius_meters";
	public static final String lookup_radius_mode = "lookup_radius_mode";
	public static final String marking_radius_meters = "marking_radius_meters";
	public static final String worse_mark_accuracy_meters = "worse_mark_accuracy_meters";
	public static final String precise_location_min_accuracy = "precise_location_min_accuracy";
	public static final String max_age_hours = "max_age_hours";
	public static final String max_size_bytes = "max_size_bytes";
	public static final String max_sess_minutes = "max_sess_minutes";
	/**
	 * talk_always, talk_on_first_location and talk_on_location_change are separate keys.
	 */
	public static final String talk_always = "talk_always";
	public static final String reason = "reason";
	public static final String talk_on_first_location = "talk_on_first_location";
	public static final String talk_on_location_change = "talk_on_location_change";
	public static final String user_approval_for_accept_terms = "user_approval_for_accept_terms";
	public static final String recharge = "recharge";
	public static final String until = "until";
	public static final String prohibited_ssids = "prohibited_ssids";

	/**
	 * The value keeps an upper-case L. String.equals is case-sensitive, so "file_age_limit" would
	 * not match.
	 */
	public static final String file_age_Limit = "file_age_Limit";
	/**
	 * reportedNetworksType is camelCase in its value too.
	 */
	public static final String reportedNetworksType = "reportedNetworksType";

	public static final String events_port = "events_port";
	public static final String events_url = "events_url";
	public static final String events_url_path = "events_url_path";

	/**
	 * timestamp, next_sched and sched_interval are generic names, distinct from the server_talk
	 * timestamp keys above.
	 */
	public static final String timestamp = "timestamp";
	public static final String next_sched = "next_sched";
	public static final String sched_interval = "sched_interval";

	public static final String last_switch = "last_switch";
	public static final String subscriber_type = "subscriber_type";
	public static final String interval = "interval";

	/**
	 * session_grace has no relation in its text to the appSessions keys above.
	 */
	public static final String session_grace = "session_grace";

	/**
	 * clear_meters and clear_minutes differ only in their unit suffix.
	 */
	public static final String clear_meters = "clear_meters";
	public static final String clear_minutes = "clear_minutes";
	/**
	 * none and server are the TConnFilterUser texts in WfConfEnumStr. none also gives CFR_NONE for
	 * TConnFilter, so one constant serves both parsers.
	 */
	public static final String none = "none";
	public static final String server = "server";
	public static final String other = "other";
	public static final String use_cell = "use_cell";

	/**
	 * groups and group differ by one letter, so choosing the wrong one still compiles.
	 */
	public static final String groups = "groups";
	public static final String group = "group";

	/**
	 * uxt_notif_file_sent and uxt_external_path share the uxt prefix with the uxt key above, but
	 * each is a distinct string.
	 */
	public static final String uxt_notif_file_sent = "uxt_notif_file_sent";

	public static final String notif_behavior_request_sent = "notif_behavior_request_sent";
	public static final String cell = "cell";
	public static final String uxt_external_path = "uxt_external_path";

	public static final String time_from_last_conn_sec = "time_from_last_conn_sec";

	/**
	 * attr and attr_time are separate keys.
	 */
	public static final String attr = "attr";
	public static final String attr_time = "attr_time";
	public static final String body = "body";
	public static final String dormant = "dormant";
	/**
	 * dormant and is_dormant are different strings, so one does not alias the other.
	 */
	public static final String is_dormant = "is_dormant";
	public static final String entropy = "entropy";
	public static final String findwifi = "findwifi";
	public static final String floodgate = "floodgate";
	/**
	 * fw_long_range shares the fw wording of disable_online_fw above, but the two texts differ.
	 */
	public static final String fw_long_range = "fw_long_range";
	public static final String non_public = "non_public";
	public static final String realms = "realms";
	public static final String type = "type";
	public static final String work = "work";
};
