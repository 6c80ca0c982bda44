/*
 * Loads the UXT settings subtree of the shared config into the behavior manager's UXT params
 * object, then keeps that object in step by observing config changes under the same path. Create
 * builds the object and then runs Construct, which ensures the subtree key exists, registers this
 * instance as observer, and reads each key. For most keys, the params object's current value is
 * the fallback. Change callbacks route a key's last path segment to the matching setter, and a few
 * keys also trigger the manager's reconfiguration callback. The manager receives this instance as
 * its setter for persisting installed-apps and app-session counters back into the same subtree.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.core.CoreFactory;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfDefaultsItf;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import uxt.WfInstalledAppsConfSetterItf;
import uxt.WfUxtParamsItf;
import uxt.WfUxtUtils;

/** Get configurable parameters from the WfConfig */
public class WfUxtConfigParams implements WfConfigObserverItf, WfInstalledAppsConfSetterItf {
	private BehaviorMgrInternalItf mBehaviorMgr;

	/**
	 * Construction is split into two steps so that Construct runs only after mBehaviorMgr is set,
	 * because it hands `this` to the config and to the manager.
	 */
	public static WfUxtConfigParams Create(BehaviorMgrInternalItf mgr) {
		WfUxtConfigParams res = new WfUxtConfigParams(mgr);
		res.Construct();
		return res;
	}

	private WfUxtConfigParams(BehaviorMgrInternalItf mgr) {
		mBehaviorMgr = mgr;
	}

	private void Construct() {
		WfConfigItf conf = CoreFactory.GetConfig();
		String path = UxtConfigPath();

		// A failure to create the key is only logged, and the reads below still run and fall back
		// to their defaults.
		VerifyUxtRootKey(conf);
		try {
			conf.AddObserver(path, this);
		} catch (WfException xcp) {
			// Proceeding ok - we get current params here, but won't be able to respond to further changes
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, "Failed to register a WfConfig observer for UXT params: " + xcp.toString());
			}
		}

		WfConfDefaultsItf confDefaults = conf.GetDefaults();

		// The interval and maximum count come from the config defaults rather than the UXT
		// subtree, while last-sent time and counters are persisted values under the subtree that
		// start at 0 when absent.
		long installedAppsIntervalParam = confDefaults.GetInstalledAppsInterval();
		long installedAppsLastSentParam = conf.GetInt64(path, "installed_apps_sent_ms", 0);

		int installedAppsMaxCount = confDefaults.GetInstalledAppsCounterMax();
		int installedAppsCounterParam = conf.GetInt32(path, "installed_apps_counter", 0);

		long appsSessionsCountedParam = conf.GetInt64(path, "apps_sessions_counter", 0);

		// Passing `this` lets the manager write updated counters back through
		// SetLastInstalledAppsSent, SetLastInstalledAppsCounter and SetLastAppsSessionsCounter.
		mBehaviorMgr.SetUxtChangeableConfParams(
				// installed apps
				installedAppsIntervalParam,
				installedAppsLastSentParam,
				installedAppsMaxCount,
				installedAppsCounterParam,
		        // apps sessions
				appsSessionsCountedParam,
				this);

		WfUxtParamsItf uxt = mBehaviorMgr.GetUxtParamsObject();

		// Flags are stored as ints and only 1 means true, so a stored 2 yields false. The fallback
		// is the current flag encoded as 1 or 0, so a missing key keeps the object's current
		// setting.
		int enabledFromServerParam = conf.GetInt32(path, "enabled", uxt.EnabledByServer() ? 1 : 0);
		uxt.SetEnabledByServer(enabledFromServerParam == 1);

		int enabledFromLocalParam = conf.GetInt32(path, "enabled_locally", uxt.EnabledLocally() ? 1 : 0);
		uxt.SetEnabledLocally(enabledFromLocalParam == 1);

		int maxSizeParam = conf.GetInt32(path, "max_size_bytes", uxt.GetMaxSize());
		uxt.SetMaxSize(maxSizeParam);

		int maxAgeParam = conf.GetInt32(path, "max_age_hours", uxt.GetMaxAgeHours());
		uxt.SetMaxAgeHours(maxAgeParam);

		boolean useCellParam = (conf.GetInt32(path, "use_cell", uxt.UseCell() ? 1 : 0) == 1);
		uxt.SetUseCell(useCellParam);

		boolean uxtFileNotifParam = (conf.GetInt32(path, "uxt_notif_file_sent", uxt.GetNotifUxtFileSent() ? 1 : 0) == 1);
		uxt.SetNotifUxtFileSent(uxtFileNotifParam);

		// An int with no matching enum makes FromIntToEnum throw. The catch then selects
		// RNT_CELL_OPN_OPEN_CANDIDATE_HAS_PROFILE, not the object's previous type.
		int reportedNetworksTypeParam = conf.GetInt32(path, "reportedNetworksType", uxt.GetReportedNetworksType().FromEnumToInt());
		TReportedNetworksType reportedNetworksType;

		try{
			reportedNetworksType = TReportedNetworksType.FromIntToEnum(reportedNetworksTypeParam);
		}
		catch(WfException e){
			reportedNetworksType = TReportedNetworksType.RNT_CELL_OPN_OPEN_CANDIDATE_HAS_PROFILE;
		}

		uxt.SetReportedNetworksType(reportedNetworksType);

		boolean appSessionsParam = (conf.GetInt32(path, "appSessions", uxt.GetAppSessions() ? 1 : 0) == 1);
		uxt.SetAppSessions(appSessionsParam);

		boolean preciseLocationsParam = (conf.GetInt32(path, "precise_locations_list", uxt.GetPreciseLocationsList() ? 1 : 0) == 1);
		uxt.SetPreciseLocationsList(preciseLocationsParam);

		int preciseLocationsAccuracyParam = conf.GetInt32(path, "precise_location_min_accuracy", uxt.GetPreciseLocationMinAccuracy());
		uxt.SetPreciseLocationMinAccuracy(preciseLocationsAccuracyParam);

		int intervalParam = conf.GetInt32(path, "interval", uxt.GetInterval());
		uxt.SetInterval(intervalParam);

		// Unlike the keys above, host, port and path fall back to NullString or 0 instead of the
		// current object values, so a missing key replaces whatever the object held.
		String hostParam = conf.GetString(path, "host_v6", WfStringUtils.NullString());
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "WfUxtConfigParams host: "+hostParam);
		}
		uxt.SetHost(hostParam);

		int portParam = conf.GetInt32(path, "port", 0);
		uxt.SetPort(portParam);

		String pathParam = conf.GetString(path, "path", WfStringUtils.NullString());
		uxt.SetPath(pathParam);

		String externalPathParam = conf.GetString(path, "uxt_external_path", "");
		uxt.SetExternalPath(externalPathParam);

		// The same flag is set both on the params object and in WfUxtUtils' static state, so the
		// two agree after startup.
		int partialDataColectionParam = conf.GetInt32(path, "partial_data_collection", uxt.PartialDataCollection() ? 1 : 0);
		uxt.SetPartialDataCollection(partialDataColectionParam == 1);
		WfUxtUtils.SetPartialDataCollection(partialDataColectionParam == 1);

		if (WfLog.mLevel >= 4) {
			String str = "";
			str += "UXT started with:";
			str += " host=" + hostParam;
			str += ",port=" + portParam;
			str += ",path=" + pathParam;
			str += ",enabledByServer=" + enabledFromServerParam;
			str += ",enabledLocally=" + enabledFromLocalParam;
			str += ",maxSize=" +  maxSizeParam;
			str += ",maxAgeHours=" +  maxAgeParam;
			str += ",interval=" +  intervalParam;
			str += ",externalPath=" +  externalPathParam;
			str += ",partialDataColl=" +  partialDataColectionParam;
			WfLog.Debug(module, str);
		}
	}

	/**
	 * Catches Throwable so that any failure to create the key cannot abort Construct.
	 */
	private static void VerifyUxtRootKey(WfConfigItf conf) {
		String path = UxtConfigPath();
		try {
			conf.CreateByAbsolutePath(path);
		} catch (Throwable error) {
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, "Failed to create key at " + path + ". Updates for UXT params would be ignored. error=" + error.toString());
			}
		}
	}

	// WfConfig utils
	private static String UxtConfigPath() {
		return "/wefi/runtime" + '/' + "uxt";
	}

	// WfConfigObserverItf
	public void WfConfig_OnValueCreated(String path, WfConfigValueItf value) {
		this.UpdateParam_CALLSBACK(path, value);
	}

	/**
	 * Removals are not applied, so the params object keeps the last value it received for a
	 * removed key.
	 */
	public void WfConfig_OnValueRemoved(String path, WfConfigValueItf value) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "WfConfig_OnValueRemoved ignored");
		}
	}

	public void WfConfig_OnValueChanged(String path, WfConfigValueItf old_value, WfConfigValueItf new_value) {
		this.UpdateParam_CALLSBACK(path, new_value);
	}

	/**
	 * Returns the text after the last '/', for example "/x/uxt/port" gives "port". With no slash
	 * the input is returned whole, and a trailing slash gives "".
	 */
	private static String RelativeName(String absolute_name) {
		int ix = absolute_name.lastIndexOf('/');
		if (ix >= 0) {
			absolute_name = absolute_name.substring(ix + 1);
		}
		return absolute_name;
	}

	/**
	 * Dispatches on the key's last segment only, so any path ending in a known name is handled. A
	 * null value makes GetInt32 or GetString throw, which the catch below logs, leaving that
	 * parameter unchanged. Only enabled_locally and entropy set notify, and entropy has no setter
	 * of its own. The counter keys are ignored because this class itself writes them through the
	 * setter methods, and those writes come back here as change events.
	 */
	private void UpdateParam_CALLSBACK(String path, WfConfigValueItf value) {
		// Get relative name (without path)
		String relName = RelativeName(path);
		WfUxtParamsItf params = mBehaviorMgr.GetUxtParamsObject();

		boolean notify = false;
		try {

			if (relName.equals("enabled")) {
				params.SetEnabledByServer(GetInt32(path, value) == 1);
			}
			else if (relName.equals("enabled_locally")) {
				params.SetEnabledLocally(GetInt32(path, value) == 1);
				notify = true;
			}
			else if (relName.equals("max_size_bytes")) {
				params.SetMaxSize(GetInt32(path, value));
			}
			else if (relName.equals("max_age_hours")) {
				params.SetMaxAgeHours(GetInt32(path, value));
			}
			else if (relName.equals("use_cell")) {
				params.SetUseCell(GetInt32(path, value) == 1);
			}
			else if (relName.equals("interval")) {
				params.SetInterval(GetInt32(path, value));
			}
			else if (relName.equals("host_v6")) {
				String hostStr = GetString(path, value);
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "GetHost WfConfStr.host: " + hostStr + " value:" + value);
				}
				params.SetHost(hostStr);
			}
			else if (relName.equals("port")) {
				params.SetPort(GetInt32(path, value));
			}
			else if (relName.equals("reportedNetworksType")) {
				// Here an unknown int throws and is caught below, so the previous type is kept,
				// unlike Construct, which falls back to a fixed type.
				params.SetReportedNetworksType(TReportedNetworksType.FromIntToEnum(GetInt32(path, value)));
			}
			else if (relName.equals("path")) {
				params.SetPath(GetString(path, value));
			}
			else if (relName.equals("appSessions")) {
				boolean starStopAppSessions = (GetInt32(path, value) == 1);
				params.SetAppSessions(starStopAppSessions);
				// let know BehaviourMgr that apps sessions is enabled or disalbed
				if(mBehaviorMgr != null){
					mBehaviorMgr.OnAppSessionsStateChanged(starStopAppSessions);
				}

			}
			else if (relName.equals("precise_locations_list")) {
				params.SetPreciseLocationsList(GetInt32(path, value) == 1);
			}
			else if (relName.equals("precise_location_min_accuracy")) {
				params.SetPreciseLocationMinAccuracy(GetInt32(path, value));
			}
			else if (relName.equals("entropy")) {
				notify = true;
			}
			else if (relName.equals("uxt_external_path")) {
				params.SetExternalPath(GetString(path, value));
			}
			else if (relName.equals("uxt_notif_file_sent")) {
				params.SetNotifUxtFileSent((GetInt32(path, value) == 1));
			}
			else if (relName.equals("installed_apps_sent_ms")
					|| relName.equals("installed_apps_counter")
					|| relName.equals("apps_sessions_counter")) {
				//nop
			}
			else {
				if (WfLog.mLevel >= 2) {
					WfLog.Warn(module, "UpdateParam: invalid config key " + relName);
				}
			}
		} catch (Throwable err) {
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, "UpdateParam: Could not get value of " + relName + ". Error was: " + err.toString());
			}
		}

		// If reading enabled_locally throws, notify is never set, because it is assigned after the
		// setter call, so no reconfiguration is requested.
		if (notify) {
			try {
				mBehaviorMgr.OnUxtConfigParamsChange_CALLSBACK();
			} catch (Throwable xcp) {
				// A failure in the manager's callback is turned into a crash report rather than
				// propagated to the config notifier.
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to update UXT params changes", xcp, "");
			}
		}
	}
	/**
	 * Converts a null config value into a WfException so that the single catch in
	 * UpdateParam_CALLSBACK handles missing and failing values alike.
	 */
	private static int GetInt32(String path, WfConfigValueItf value) throws WfException {
		Integer res = value.GetInt32();
		if (res == null) {
			throw new WfException("UpdateParam: WfConfigValueItf.GetInt32() returns null for " + path);
		} else if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Param change: " + RelativeName(path) + "=" + res);
		}
		return res.intValue();
	}
	private static String GetString(String path, WfConfigValueItf value) throws WfException {
		String res = value.GetString();
		if (res == null) {
			throw new WfException("UpdateParam: WfConfigValueItf.GetString() returns null for " + path);
		} else if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Param change: " + RelativeName(path) + "=" + res);
		}
		return res;
	}

	// WfInstalledAppsConfSetterItf

	@Override
	public void SetLastInstalledAppsSent(long value) throws WfException {
		// Any WfException propagates to the caller, the behavior manager, which owns the decision
		// on failure.
		CoreFactory.GetConfig().SetInt64(UxtConfigPath(),"installed_apps_sent_ms", value);
	}

	@Override
	public void SetLastInstalledAppsCounter(int value) throws WfException {
		CoreFactory.GetConfig().SetInt32(UxtConfigPath(),"installed_apps_counter", value);
	}
	
	@Override
	public void SetLastAppsSessionsCounter(long value) throws WfException {
		CoreFactory.GetConfig().SetInt64(UxtConfigPath(), "apps_sessions_counter", value);
		
	}
	
	private static final String module = "UXT";
}
