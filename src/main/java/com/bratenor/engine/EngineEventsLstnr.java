package com.bratenor.engine;

import cache.type.TCommCacheDownloadResult;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.types.Ssid;
import java.util.ArrayList;
import java.util.List;
import notif.WfNotifItf;

/**
 * Engine events fan-out: the engine reports its state changes here, and every registered
 * WeFiEventsLstnr (GUI, SDK, notifications, popups, sound, crash and disconnect-reason managers)
 * hears them (implemented by EventsHandler).
 */
public interface EngineEventsLstnr
{
	void init(EngineContext engineContext);
	void onEngineInitComplete();
	boolean isInitialized();
	void onQuit();
	void onWiFiStateChanged();
	void onInternetTestResult();
	void onServerStateChanged();
	void onConnectionModeChanged();
	void onWiMaxStateChanged();
	void onCellDataActivityChanged();
	void onCellDataStateChanged();
	void onCellPhoneTypeChanged();
	void onCellTypeChanged();
	void onScreenStateChanged();
	void onServerConnectResult(boolean isSrvrConnectSuccess);
	void onCellServiceStateChanged();
	void onAirplaneModeChanged();
	void onNewLocationFound();
	void onCellIdChanged();
	void onCellLacChanged();
	void onCellSidChanged();
	void onCellSignalStrengthChanged();
	void onBatteryStateChanged();
	void onForeignConnectionAttemptDetected(Ssid ssid, Bssid bssid);
	void onMeasurement(WeFiDataConnectionType iFace);
	void onUGMUpdateFinished(boolean isUGMUpdateSuccess);
	void onScanReceived();
	void onFirstRunAfterCrash();
	void onWeFiInitFailed(WeFiEventsInitFailedReason reason);
	void onProfilesChanged(WeFiApProfile[] profiles);
	void onGetProfilesList(List<WeFiDetailedWiFiConf> wiFiConfs);
	void add(WeFiEventsLstnr listener);
	void remove(WeFiEventsLstnr listener);
	void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance isVersionUpdateMandatory, long versionUpdateNumber, String versionUpdateTitle, String versionUpdateDescription, int versionUpdateSize);
	void onSettingChanged(SettingsProperties property, WeFiSettingsData data);
	void onDataAvailableChanged();
	void onStatisticEventSent(WeFiStatEventsITF statEvent);
	void onCommCacheDowloadStart();
	void onCommCacheAllDowloadComplete(TCommCacheDownloadResult commCacheResult);
	void onCallStateChange();
	void onBehaviourRequestSent(String m_strJsonClientRequest);
	void onUxtFileUploaded(String fileName);
	void CommCache_OnDowloadComplete(String fileName, String filePathInCacheFolder, String m_strHttpResult);
	void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList);
	void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList);
	void onAppTrafficMeasurement();
	void onOpaNotificationChanged(WfNotifItf opaNotificationData);
	void onAppChangeAction(WeFiAppChange action, String appName, String appVersion);
	void onNewConnectionSelected(AccessPointItf ap, WefiReconnectReason reason);
	void onDegradedService(AccessPointItf ap);
}
