/*
 * Coordinates several installed apps that share this engine through the init-service broadcast,
 * which carries the sender's WeFiEngineAppInfo. A broadcast from this same package only re-enables
 * local behaviour, and only when this app is the sole stored entry. A broadcast from another
 * package must pass the product-name filter before recalcState handles it. recalcState records the
 * sender and decides the UXT, connection-manager and measurer roles in that order, collecting
 * reasons in one shared builder. It then saves the list and rebroadcasts this app's own info if
 * any decision, or the sender's first run, calls for it.
 */
package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.Map;

public class InitServiceReceiver extends BroadcastReceiver {

	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);

	/**
	 * A null or empty filter always counts as relevant. Otherwise one ';'-separated token must
	 * equal the product name, ignoring case, with no trimming. For example, product "Abc" matches
	 * "x;abc" but not "x; abc".
	 */
	private boolean isFilterRelevant(String intentFilter) {
		boolean retVal = true;
		String productName = WeFiPrefsDefaults.getInstance().engine_getProductName();
		boolean isFilterSet = ((intentFilter != null) && (intentFilter.length() > 0));
		if(isFilterSet){
			// the filter is a ';' separated list of product names
			String[] rawTokens = intentFilter.split(";");
			retVal = false;
			for (int i=0; i < rawTokens.length ;i++) {
			  String tmpMax = rawTokens[ i];
			  if (tmpMax.equalsIgnoreCase(productName)) {
				  retVal = true;
				  break;
			  }
			}
		}
		LOG.d("InitServiceReceiver:isFilterRelevant returns ",retVal,",intentFilter=",intentFilter,",productName=",productName);
		return retVal;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			WeFiEngineAppInfo ai = intent.getParcelableExtra(MultipleInstancesHelper.APP_INFO);
			// A broadcast without the app info extra is dropped without logging.
			if (ai == null) {
				return;
			}
			boolean isAppFirstRunAfterUpdate = intent.getBooleanExtra(MultipleInstancesHelper.NEW_PACKAGE_FIRST_RUN, false);
			Context appContext = context.getApplicationContext();
			String myAppsName = appContext.getPackageName();
			// SingleWeFiApp is initialised before any SingleServiceContext.getInstance() call
			// below.
			SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());
			if (myAppsName.equals(ai.getPackageName())) {
				// update came from this application
				Map<String, WeFiEngineAppInfo> lst = SingleServiceContext.getInstance().getAppInfLst();
				// check if current application is the only registered one
				boolean myAppIsOnlyOnePorApp = ((lst != null) && (lst.size() == 1));
				// A null list, or one with zero or several entries, means this app is not alone,
				// and the broadcast is dropped.
				if (!myAppIsOnlyOnePorApp) {
					LOG.d("InitServiceReceiver:onReceive - got intent from this application - ignoring");
					return;
				} else {
					WeFiEngineAppInfo currAi = lst.get(myAppsName);
					// check if current are in the list of apps
					if (currAi != null) {
						// Only the local behaviour flag changes on this branch; no roles are
						// recalculated and nothing is rebroadcast.
						if (!EnginePrefs.getInstance().getWfBehaviorEnabledLocally()) {
							LOG.d("InitServiceReceiver:onReceive - got intent from this application - behaviour was disabled, change it to enabled");
							EnginePrefs.getInstance().setWfBehaviorEnabledLocally(1);
						}
					}
					return;
				}
			} else {
				// check if filter has relevant name
				if (!isFilterRelevant(ai.getFilter())) {
					// The filter is checked before the sender is recorded, so apps with another
					// product name never reach the stored list.
					LOG.d("InitServiceReceiver:onReceive - filter is not relevant");
					return;
				}
				// update came from different application
				// save new information
				SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());
				SingleServiceContext.getInstance().setInfoAvailable(false);
				// This snapshot is used in recalcState only for the version comparison; each
				// decision takes its own fresh snapshot.
				WeFiEngineAppInfo currentAppInfo = MultipleInstancesHelper.getCurrentEngineAppInfo(context);
				recalcState(context, ai, currentAppInfo, isAppFirstRunAfterUpdate);
			}
		} catch (Throwable e) {
			// Every Throwable is logged and reported here, so no failure leaves the receiver.
			LOG.e("InitServiceReceiver:onReceive - Intent: " + intent, " got exception:", e.getMessage());
			ErrorReportsMngr.errorReport(e);
		}

	}

	private void recalcState(Context context, WeFiEngineAppInfo intentAppinf, WeFiEngineAppInfo currAppInf, boolean intentAppFirstRun) {
		StringBuilder sb = new StringBuilder();
		// The sender is added before any of the decide methods query SingleServiceContext.
		SingleServiceContext.getInstance().addAppInfo(intentAppinf);
		// A result of 1 makes this app yield the UXT and measurer roles. A result of 0 falls back
		// to comparing install dates.
		int versionCompareResult = WeFiPackageInfoUtil.compareEngineVersions(intentAppinf.getServiceVersion(), currAppInf.getServiceVersion());
		LOG.d("InitServiceReceiver:onReceive - intentAppinf = ", intentAppinf);
		LOG.d("InitServiceReceiver:onReceive - currAppInf = ", currAppInf);
		LOG.d("InitServiceReceiver:onReceive - compare=", versionCompareResult);
		// Each decision rebuilds this app's snapshot from prefs. So decideConnMan sees the UXT
		// flag decideUxt just set, and decideMeasurer sees the connection-manager flag
		// decideConnMan just set; reordering these calls changes the outcome.
		boolean shouldSendIntentAgainForUxt = decideUxt(sb, versionCompareResult, MultipleInstancesHelper.getCurrentEngineAppInfo(context), intentAppinf);
		boolean shouldSendIntentAgainForConnMan = decideConnMan(sb, MultipleInstancesHelper.getCurrentEngineAppInfo(context), intentAppinf);
		boolean shouldSendIntentAgainForMeasurer = decideMeasurer(sb, versionCompareResult, context, MultipleInstancesHelper.getCurrentEngineAppInfo(context), intentAppinf);
		sb.append(intentAppFirstRun? "intent app first run" : "");
		LOG.d("intentAppFirstRun:", intentAppFirstRun, ",shouldSendIntentAgainUxt:", shouldSendIntentAgainForUxt, ",shouldSendIntentAgainConnMan:",
				shouldSendIntentAgainForConnMan, ",shouldSendIntentAgainMeasurer:", shouldSendIntentAgainForMeasurer, ",Reason:", sb);
		// The list is saved before any rebroadcast.
		SingleServiceContext.getInstance().saveAppInfLst();
		// sendInitServiceIntent builds its own snapshot, so the rebroadcast carries the roles just
		// decided. The reason text is only logged.
		if (shouldSendIntentAgainForUxt || shouldSendIntentAgainForConnMan || shouldSendIntentAgainForMeasurer || intentAppFirstRun) {
			MultipleInstancesHelper.sendInitServiceIntent(context, sb.toString());
		}
	}

	/**
	 * Returns true when this app takes or keeps measuring. If no other measurer exists for this
	 * app's server id, measuring is switched on. If both apps measure for the same server, this
	 * app keeps measuring when it is the connection manager. Other combinations return false
	 * without changing prefs.
	 */
	private boolean decideMeasurer(StringBuilder sb, int versionCompareResult, Context context, WeFiEngineAppInfo thisInf, WeFiEngineAppInfo intentInf) {
		boolean result = true;
		boolean noOtherMeasurerInstances = !SingleServiceContext.getInstance().checkAppInfoListForMeasurer(thisInf.getServerId());
		if (noOtherMeasurerInstances) {
			sb.append("Measurer change - no other measurer instance ,");
			EnginePrefs.getInstance().setMeasurer(true);
			LOG.d("check Measurer - need to send intent again with my current version");
			return result;
		} else {
			// both apps measure for the same server - decide which one keeps measuring
			if (thisInf.isMeasurer() && intentInf.isMeasurer() && thisInf.compServerID(intentInf.getServerId())) {
				// if current app is Connection Manager it keeps measuring
				if(thisInf.isConnectionManager()) {
					sb.append("measurer change - app is CM,");
					LOG.d("check Measurer - current application is connection manager need to send intent again with my current version");
					return result;
				}
				else{
					// regular measurer functionality: decided by CM role, engine version and install date
					if ((!intentInf.isConnectionManager() || thisInf.isConnectionManager()) && (versionCompareResult != 1)
							&& (versionCompareResult != 0 || intentInf.getInstallDate() >= thisInf.getInstallDate())) {
						sb.append("measurer change,");
						LOG.d("check Measurer - need to send intent again with my current version");
						return result;
					} else {
						LOG.d("check Measurer - disable measurement for engine version ", intentInf.getServiceVersion(), " package=",
								intentInf.getPackageName());
						EnginePrefs.getInstance().setMeasurer(false);
					}
				}
			}
		}
		result = false;
		return result;
	}

	/**
	 * Acts only when both apps claim the connection-manager role, and returns true when this app
	 * wins it. A larger build priority value wins. With equal priority, only a strictly earlier
	 * install date wins. For example, priorities 3 (this app) and 2 give this app the role; equal
	 * priorities with both dates at 100 hand the role to the sender and put this app in monitor
	 * mode.
	 */
	private boolean decideConnMan(StringBuilder sb, WeFiEngineAppInfo thisInf, WeFiEngineAppInfo intentInf) {
		if (intentInf.isConnectionManager() && thisInf.isConnectionManager()) {
			LOG.d("check CM");
			boolean iAmTheConnectionManager = false;
			long intentInstallDate = intentInf.getInstallDate();
			int intentAppPriority = intentInf.getBuildPriority();
			int thisAppPriority = thisInf.getBuildPriority();
			// the app with the higher build priority is the connection manager
			// with the same priority the app installed earlier is the connection manager
			if ((intentAppPriority < thisAppPriority) || ((thisAppPriority == intentAppPriority) && (thisInf.getInstallDate() < intentInstallDate))) {
				iAmTheConnectionManager = true;
				sb.append("CM mode change, ");
			}
			if (iAmTheConnectionManager) {
				SingleServiceContext.getInstance().setNextClientModeInCM();
				EnginePrefs.getInstance().setConnectionManager(true);
				LOG.d("check CM - need to send intent again with my current version");
				return true;
			} else {
				LOG.d("check CM - change CM to false and mode to monitor for engine version ", intentInf.getServiceVersion(), " package=",
						intentInf.getPackageName());
				SingleServiceContext.settingChanger().setMonitorMode(ProvisionClientMode.MONITOR_MODE);
				EnginePrefs.getInstance().setConnectionManager(false);
			}

		}
		return false;
	}

	/**
	 * Returns true when this app takes or keeps UXT. With no other UXT instance and server
	 * approval, UXT is enabled locally. When both snapshots have UXT on, this app keeps it unless
	 * the compare result is 1, or versions are equal and the sender was installed earlier; in that
	 * case UXT is disabled locally. Any other case returns false with no change.
	 */
	private boolean decideUxt(StringBuilder sb, int versionCompareResult, WeFiEngineAppInfo thisInf, WeFiEngineAppInfo intentInf) {
		boolean result = false;
		boolean noOtherUxtInstances = !SingleServiceContext.getInstance().checkAppInfoListForUxt();
		boolean uxtEnabledFromServer = EnginePrefs.getInstance().getServerUxtEnabled();
		// need to send this intent in case no other UXT instances exists and UXT is enabled by the server
		if (noOtherUxtInstances && uxtEnabledFromServer) {
			sb.append("uxt change - no other uxt instance ,");
			EnginePrefs.getInstance().setWfUxtEnabledLocally(true);
			LOG.d("check UXT - need to send intent again with my current version");
			return true;
		} else {
			// both apps have UXT enabled - decide by engine version and install date
			if (thisInf.isUxtEnable() && intentInf.isUxtEnable()) {
				if ((versionCompareResult != 1) && (versionCompareResult != 0 || intentInf.getInstallDate() >= thisInf.getInstallDate())) {
					sb.append("uxt change,");
					LOG.d("check UXT - need to send intent again with my current version");
					return true;
				} else {
					LOG.d("check UXT - disable UXT for engine version ", intentInf.getServiceVersion(), " package=", intentInf.getPackageName());
					EnginePrefs.getInstance().setWfUxtEnabledLocally(false);
				}
			}
		}
		return result;
	}
}
