/*
 * Widens BehaviorMgrItf with the calls the rest of the program uses to drive a behaviour manager.
 * These include event callbacks for engine traffic, captive detection, profile status and app
 * sessions, and queries for average Rx rate and per-package throughput. Setters wire in suppliers,
 * providers, an observer and debug info, alongside configuration limits and UXT setup and upload.
 * Several setters and InitializeUxt declare WfException, so implementations can reject values or
 * fail setup.
 */
package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Map;

import uxt.WfInstalledAppsConfSetterItf;
import uxt.WfInstalledAppsProviderItf;
import uxt.WfUxtHttpUrlBuilderItf;
import uxt.WfUxtParamsItf;
import uxt.WfUxtUploaderObserver;

import wefi.cl.OsInfoV10;

public interface BehaviorMgrInternalItf extends BehaviorMgrItf {

	/**
	 * Used by internal (extracted) classes
	 */
	void OnWefiEngTraffic(TConnType trafType, long bytesReceived, long bytesTransmitted);

	boolean IsEnabledLocally();

	void NotifyCaptiveDetected(TWeFiOpnBypassStatus status);

	void OnUxtConfigParamsChange_CALLSBACK();

	public void OnProfileStatusChanged(Bssid bssid, TProfileStatus prStatus);

	long GetAverageRxBps();

	void OnAppSessionsStateChanged(boolean atLeastOneAppInActiveSession);

	/**
	 * This returns values for all apps at once, while GetOpaAppThrpt looks up one package id and
	 * returns a boxed Long, which can be null.
	 */
	Map<String, Long> GetOpaAppsThrpt();

	Long GetOpaAppThrpt(String pkgId);

	WfUxtParamsItf GetUxtParamsObject();

	void LaunchUxtFileCreation();

	void InformsOpaAppList(ArrayList<String> pkgesWithIcons);

	// = PUBLIC METHODS =
	void SetCurrentConnectionsStatus(WfCurrentConnectionsStatusItf connStatus);
	/**
	 * Among these wiring setters only SetMetaDataSuppliers declares WfException, and it takes four
	 * suppliers in one call.
	 */
	void SetLocationMgr(WfLocationMgrItf loc);
	void SetCellDataSupplier(WfCellDataSupplierItf cellData);
	void SetWimaxDataSupplier(WfWimaxDataSupplierItf wimaxData);
	void SetMetaDataSuppliers(WfDeviceAndOsItf device, WfPackageSupplierItf pkgSuppl, WfPermissionsInfoItf permissions, WefiSessionDataItf sessionData) throws WfException;
	void SetOsInfo(OsInfoV10 osInfoDesc);
	void SetSystemStateMgr(WfSystemStateMgrItf sys);
	void SetWiFiCardState(TWiFiCardState state);
	void SetFileUploadProvider(BehaviorFileUploadProviderItf filePr);
	void SetCacheDataProvider(BehaviorCacheDataProviderItf cachePr);
	void SetEngineStateProvider(BehaviorEngineStateProviderItf statePr);
	void SetApProvider(BehaviorApProviderItf apPr);
	void SetObserver(BehaviorMgrObserverItf observer);

	void Activate();

	void SetEnabledLocally(boolean enable);

	void SetDebugInfoItf(WfDebugInfoItf debugInf);
	void UploadAllUxtFiles();

	/**
	 * Five numeric limits and the installed-apps configuration setter are passed together in a
	 * single call.
	 */
	void SetUxtChangeableConfParams(
			  long maxEventsFileTimeGapInSec
			, long maxEventsFileAcquisitionTimeInCellInSec
			, int maxEventsFileLineCount
			, int maxUploadAttempts
			, long minRetryGapInSec
			, WfInstalledAppsConfSetterItf installedAppsConfSetter
			);
	/**
	 * SetMaxItems and SetAlmostFullPercent may throw WfException, while SetTrafficGapThreshold
	 * declares none.
	 */
	void SetMaxItems(int maxItems) throws WfException;
	void SetTrafficGapThreshold(long trafficGapThresholdSec);
	void SetAlmostFullPercent(int almostFullPercent) throws WfException;

	void SetAppCategories(Map<String/*pkg*/, String/*cat*/> appsCat);

	/**
	 * This takes the uploader observer, the installed-apps provider, an int foreground algorithm
	 * choice and a URL builder, and is declared to throw WfException.
	 */
	void InitializeUxt(WfUxtUploaderObserver observer, WfInstalledAppsProviderItf installedAppsProvider, int foregroundAlgorithm, WfUxtHttpUrlBuilderItf urlBuilder) throws WfException;

	void SetWeFiVersion(long wefiVerSet);
	void SetShortCellSessionDuration(int shortCellSessionDuration);
	void SetCreateExtraVirtualSessions(int createExtraVirtualSessions);
	/**
	 * Of the session settings only this setter declares WfException, and
	 * GetMaxSessionDurationMinutes returns the value as an int.
	 */
	void SetMaxSessionDurationMinutes(int maxSessionDurationMinutes) throws WfException;
	int GetMaxSessionDurationMinutes();
}
