/*
 * Holds the intent actions and extra keys shared by the multi-instance receivers. It builds a
 * WeFiEngineAppInfo snapshot of this app from EnginePrefs, WeFiPrefsDefaults and the package
 * manager, and broadcasts it. The init-service broadcast is sent without a receiver permission,
 * while the custom counter broadcast requires INSTANCES_PERMISSION. Each send builds a fresh
 * snapshot, so it reflects prefs as they stand at send time.
 */
package com.bratenor.engine.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeFiAppMasterType;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class MultipleInstancesHelper {

	/**
	 * Senders and receivers in every instance read these keys, so a change here must reach every
	 * app that exchanges these broadcasts.
	 */
	public static final String APP_INFO = "applicationInfo";
	public static final String NEW_PACKAGE_FIRST_RUN = "newPackageFirstRun";
	public static final String API_KEY = "apiKey";
	public static final String COUNTER_NAME = "counterName";
	public static final String COUNTER_OPERATION = "CounterOperation";
	public static final String COUNTER_VALUE = "counterValue";
	private static final String INIT_SERVICE_INTENT_ACTION = "initServiceCheck";
	private static final String UPDATE_CUSTOM_COUNTER_INTENT_ACTION = "updateCustomCounter";
	private static final String LOCALLY_UXT_ENABLE = "locallyUxtEnable";
	// only the instances of the apps that hold it (signed as this one) receive the counter updates
	private static final String INSTANCES_PERMISSION = "com.bratenor.engine.permission.MULTIPLE_INSTANCES";
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);

	/**
	 * Builds a new object on each call, reading every pref at call time.
	 */
	public static WeFiEngineAppInfo getCurrentEngineAppInfo(Context context) {

		String packageName = context.getApplicationContext().getPackageName();
		String serviceVer = WeFiVersionManager.weFiVer();
		long installedTime = EnginePrefs.getInstance().installTime();
		// An install time of 0 triggers UpgradeManager.checkVersionUpdate() and a second read, so
		// any time that call stores is picked up.
		if (installedTime == 0) {
			UpgradeManager.getInstance().checkVersionUpdate();
			installedTime = EnginePrefs.getInstance().installTime();
		}
		String connectivityServerUrl = SingleServiceContext.settingChanger().getConnectivityServerUrl();

		PackageManager manager = context.getApplicationContext().getPackageManager();
		PackageInfo info;
		String from;
		int buildNumber;
		try {
			info = manager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
			from = info.versionName;
			buildNumber = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			LOG.e("failed to get package info for ", packageName);
			from = "";
			buildNumber = 0;
		}
		WeFiEngineAppInfo retVal = new WeFiEngineAppInfo(packageName, buildNumber, from, serviceVer, installedTime, null, WeFiAppMasterType.UNKNOWN,null,
				WeFiPrefsDefaults.getInstance().engine_getFindWifiByLocation(), WeFiPrefsDefaults.getInstance().engine_getFindWifiByProvider(),
				connectivityServerUrl);
		// UXT counts as on only when it is enabled both locally and by the server, the same test
		// UpdateCounterReceiver applies.
		retVal.setUxtEnable(EnginePrefs.getInstance().getWfUxtEnabledLocally() && EnginePrefs.getInstance().getServerUxtEnabled());
		retVal.setClientMode(EnginePrefs.getInstance().monitorMode());
		retVal.setBuildPriority(WeFiPrefsDefaults.getInstance().engine_getBuildPriority());
		retVal.setInstallationTag(EnginePrefs.getInstance().getInstallationTag());
		retVal.setConnectionManager(EnginePrefs.getInstance().getConnectionManager());
		retVal.setServerId(EnginePrefs.getInstance().getWfServerId());
		retVal.setDomainId(EnginePrefs.getInstance().getDomainId());
		retVal.setMeasurer(EnginePrefs.getInstance().getMeasurer());
		retVal.setCpVer(CoreFactory.GetVersionObject().toString());
		retVal.setFullMeasurements(WeFiPrefsDefaults.getInstance().engine_getFullMeasurements());
		retVal.setFwByProviderTruConnect(WeFiPrefsDefaults.getInstance().engine_getFindWifiByProviderTruConnect());
		return retVal;
	}



	public static void sendInitServiceIntent(Context context, String debugReason) {
		WeFiEngineAppInfo ai = MultipleInstancesHelper.getCurrentEngineAppInfo(context);
		LOG.d("sending init Service Intent due to ", debugReason, " for:", ai);
		Intent intent = new Intent(MultipleInstancesHelper.INIT_SERVICE_INTENT_ACTION);
		intent.putExtra(MultipleInstancesHelper.APP_INFO, ai);
		// This extra is always false in this broadcast.
		intent.putExtra(MultipleInstancesHelper.LOCALLY_UXT_ENABLE, false);
		// A receiving InitServiceReceiver rebroadcasts its own info when this value is true.
		intent.putExtra(MultipleInstancesHelper.NEW_PACKAGE_FIRST_RUN, EnginePrefs.getInstance().getFirstRunAfterInstall());
		context.getApplicationContext().sendBroadcast(intent);
	}

	public static void sendUpdateCustomCounterIntent(Context context, String apiKey, String counterName, WeANDSFCounterOperation operation, long counterValue) {
		WeFiEngineAppInfo ai = MultipleInstancesHelper.getCurrentEngineAppInfo(context);
		LOG.d("sending Update Custom Counter Intent for ", ai.getPackageName());
		Intent intent = new Intent(MultipleInstancesHelper.UPDATE_CUSTOM_COUNTER_INTENT_ACTION);
		// Including the sender's info lets UpdateCounterReceiver skip broadcasts from its own
		// package.
		intent.putExtra(MultipleInstancesHelper.APP_INFO, ai);
		intent.putExtra(MultipleInstancesHelper.API_KEY, apiKey);
		intent.putExtra(MultipleInstancesHelper.COUNTER_NAME, counterName);
		// The operation is sent as its int value(); the receiver decodes it with
		// WeANDSFCounterOperation.fromInt.
		intent.putExtra(MultipleInstancesHelper.COUNTER_OPERATION, operation.value());
		intent.putExtra(MultipleInstancesHelper.COUNTER_VALUE, counterValue);
		context.getApplicationContext().sendBroadcast(intent, MultipleInstancesHelper.INSTANCES_PERMISSION);
	}

}
