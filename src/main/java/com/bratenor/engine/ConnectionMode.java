package com.bratenor.engine;

import cache.CommunityCacheObserverItf;
import cache.WfCacheFileInfoItf;
import cache.type.TCommCacheDownloadResult;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;
import java.util.ArrayList;
import srvr.TServerTalkerProgress;
import srvr.TServerTalkerResult;
import wefi.cl.ReqBehaviorV10;
import cache.CommunityCacheObserverItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.engine.os.events.OSEventsLstnr;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import srvr.ServerTalkerObserverItf;

/**
 * Everything a connection mode hears: OS events, AP manager, server talker and community cache
 * callbacks, and the engine's own requests. BaseConnectionMode implements it for each mode; the
 * ConnectionSwitcher implements it to pass the events on to the current mode.
 */
public interface ConnectionMode extends OSEventsLstnr, ApMgrObserverItf, ServerTalkerObserverItf, CommunityCacheObserverItf, UgmObserverItf, WeFiCmdsLstnr,
		WeFiMeasurementsLstnr, SettingChangeLstnrItf
{
	void onWiFiStateChanged(OSState newState);
	void onCellServiceStateChanged(OSState newState);
	void doPollingActionsOnEngineCore(long nowTimeMs);
	void onUGMUpdateFinished(boolean tagSuccessfully, WeFiAPInfo activeAp, WeANDSFApCategories newUgmCategory, WeFiApAffinity affinity);
	void onWiFiRssiChanged();
	void onCellDataActivityChanged(OSState newState);
	void onCellDataStateChanged(OSState newState);
	void onForeignConnectionAttemptDetected(Ssid remoteSsid, Bssid remoteBssid);
	void onCellPhoneTypeChanged(OSState newState);
	void onWiMaxStateChanged(OSState newState);
	void onCellTypeChanged(OSState newState);
	void onCellProviderChanged(boolean roamingChanged);
	void onScanReceived();
	void onScreenStateChanged(OSState newState);
	void onScreenLockChanged(boolean screenLocked);
	void onConnectionModeChanged(BaseConnectionMode oldMode, BaseConnectionMode newMode);
	void onConnectRequest(WeFiAPInfo wfApInfo, String pswd, boolean isAdvancedUi);
	void onWeFiQuit();
	void ApMgr_OnChange(ConnPickerItemItf connItem);
	void ApMgr_OnDegradedService(AccessPointItf ap);
	void ApMgr_ShouldDisconnectFromSpot();
	void ServerTalker_OnCommercialRequest(String commercial, boolean showLocalNotification);
	void ServerTalker_OnConnectResult(boolean connected, long cnf, long cps);
	void ServerTalker_OnFinalResult(TServerTalkerResult finalSrvState);
	void ServerTalker_OnLatencyHost(String host);
	void ServerTalker_OnLogConfig(long logConfigLong);
	void ServerTalker_OnNewSessionId(String nsid);
	void ServerTalker_OnProgress(TServerTalkerProgress srvrState);
	void ServerTalker_OnScanInterval(int scanIntervalMsec);
	void onCidOrBsidChanged(OSState newState);
	void onLacOrNidChanged(OSState newState);
	void onCellSidChanged(OSState newState);
	void onCellSignalStrengthChanged(OSState newState);
	void onCallStateChange(WeFiCallState newState, WeFiCallState prevState);
	void onAirplaneModeChanged(OSState newState);
	void onFirstRunAfterCrash();
	void onEngineInitComplete();
	void onInternetTestStart(AccessPointItf ap);
	void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetStatus);
	void refreshScanByUser();
	void ServerTalker_OnDownloadedVersionNoLongerAvailable();
	void ServerTalker_OnNewVersionAvailable(String fullFilePath, long version, TUpdateImportance importance, String title, String details, int fullSize);
	void ServerTalker_OnVersionDownloadCompleted(boolean success);
	void ServerTalker_OnVersionDownloadProgress(int percentDone);
	void ServerTalker_OnVersionDownloadSizeFound(int fullSizeInBytes);
	void ServerTalker_OnVersionDownloadStart();
	void onSettingsChanged(SettingsProperties property,WeFiSettingsData settings);
	void onDataAvailableChanged(OSState newState);
	void onBatteryStateChanged(OSState newState);
	void setNewConnectionMode(boolean isScreenOn);
	void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles);
	void sendStatisticsEvent(WeFiStatEventsITF statEvent);
	void CommCache_OnAllDownloadsComplete( TCommCacheDownloadResult downloadResult);
	void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> updatedFiles);
	void CommCache_OnDownloadStart();
	void CommCache_OnDowloadComplete(String url, String extractedFilePath, TWfHttpResult dwnldResult);
	void CommCache_OnLoadComplete();
	void CommCache_OnLoadStart();
	WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf defaultCreatedIfNull);
	WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType bcnType, Ssid ssid, TEncMode encMode, WfUnknownItf defaultCreatedIfNull);
	void onSetUserPreference(WeFiSpotPreference userPreference);
	void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> spotPreferences);
	void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> realmList);
	boolean ServerTalker_IsInfoAvailable();
	void ServerTalker_OnBehaviourRequestSent (ReqBehaviorV10 finalReqBehavior);
	void UxtUploader_OnUxtFileUploaded(String finalUxtFileName);
}
