/*
 * Collects per-application receive and transmit traffic, but only for the applications named in
 * the last list passed to SetOpaAppList. Traffic samples arrive through OnApplicationTraffic, and
 * the readers return the value of GetThroughput().WAvgRxThrpt() for one application or for all of
 * them. All access to the map goes through the instance lock, so samples and readers can come from
 * different threads. Instances must be built with Create so that the map exists.
 */
package opa.traffic;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.util.WfHashMapIterator;

import java.util.ArrayList;
import java.util.Map;

public class WfOpaTrafficAccumulator {

	private Map<String, WfOpaApp> mAppsTraffic;

	public static WfOpaTrafficAccumulator Create() {
		WfOpaTrafficAccumulator ret = new WfOpaTrafficAccumulator();
		ret.Construct();
		return ret;
	}

	private void Construct() {
		mAppsTraffic = BaseUtilExt.createMap(0);
	}

	private WfOpaTrafficAccumulator() {
	}

	/**
	 * Samples for applications not in the current list are skipped; an empty list drops the whole
	 * batch.
	 */
	public void OnApplicationTraffic(long inTime, ArrayList<ApplicationTraffic> inTraffic) {

		int lenTraffic = inTraffic.size();

		// Nothing to track until the OPA app list is set
		synchronized (this) {
			if (mAppsTraffic.isEmpty()) {
				return;
			}

			for (int i = 0; i < lenTraffic; i++) {
				ApplicationTraffic app_traffic = inTraffic.get(i);
				String appName = app_traffic.ApplicationName();

				// app in opa list ?
				if (!mAppsTraffic.containsKey(appName)) {
					continue;
				}

				/* Update app traffic */
				WfOpaApp appToUpdate = mAppsTraffic.get(appName);
				appToUpdate.OnTraffic(inTime, app_traffic.Rx(), app_traffic.Tx());

				mAppsTraffic.put(appName, appToUpdate);
			}
		}
	}

	/**
	 * Builds a new map under the lock, so later traffic or list changes do not alter the returned
	 * snapshot.
	 */
	public Map<String, Long> GetAppsThroughput() {
		Map<String, Long> apps_thrput = BaseUtilExt.createMap(0);
		Long app_throughput;

		String app_name;
		WfOpaApp opa_app;

		synchronized (this) {
			WfHashMapIterator<String, WfOpaApp> it = new WfHashMapIterator<String, WfOpaApp>(mAppsTraffic);
			while (it.hasNext()) {
				Map.Entry<String, WfOpaApp> app = it.next();
				opa_app = app.getValue();
				app_throughput = ExtractAppThroughput(opa_app);
				app_name = app.getKey();
				apps_thrput.put(app_name, app_throughput);
			}
		}

		return apps_thrput;
	}

	private Long ExtractAppThroughput(WfOpaApp inApp) {
		Long retVal = inApp.GetThroughput().WAvgRxThrpt();

		return retVal;
	}

	/**
	 * Returns 0 for an application that is not in the current list.
	 */
	public Long GetAppThroughput(String inAppName) {
		Long retVal = 0L;
		synchronized (this) {
			WfOpaApp app = mAppsTraffic.get(inAppName);
			if (app != null) {
				retVal = ExtractAppThroughput(app);
			}
		}
		return retVal;
	}

	/**
	 * Replaces the list outright: every application starts with a fresh WfOpaApp, so earlier
	 * traffic is discarded, and duplicate names collapse into a single entry.
	 */
	public void SetOpaAppList(ArrayList<String> appsList) {
		synchronized (this) {
			mAppsTraffic.clear();
			int len = appsList.size();
			for (int i = 0; i < len; i++) {
				String app_name = appsList.get(i);
				WfOpaApp app = WfOpaApp.Create();
				mAppsTraffic.put(app_name, app);
			}
		}
	}
}
