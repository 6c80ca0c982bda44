package com.bratenor.infra.event;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WefiReconnectReason;
import java.util.List;

/**
 * A listener of engine events, registered in EngineEventsLstnr by its type (GUI, SDK, notifications,
 * popups, sound, crash and disconnect-reason managers).
 */
public interface WeFiEventsLstnr
{
	void onWiFiStateChanged(WeFiExtendedState ext);
	void onNewConnectionSelected(WeFiExtendedState ext, WefiReconnectReason wefiReconnectReason);
	void onDegradedService(WeFiExtendedState ext);
	void onProfilesChanged(WeFiExtendedState ext, WeFiApProfile[] wefiAPProfiles);
	void onForeignConnectionAttemptDetected(WeFiExtendedState ext, String newBssid, String newSsid);
	void onAirplaneModeChanged(WeFiExtendedState ext);
	void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResult);
	WeFiEventsLstnrType getType();
	void initFailed(WeFiEventsInitFailedReason reason, String errorMessage);
	void onAppChangeAction(WeFiAppChange action, String name, String version);
	void onAppTrafficMeasurement(WeFiExtendedState ext);
	void onBatteryStateChanged(WeFiExtendedState ext);
	void onBehaviourRequestSent(String jsonRequest, boolean sendFtpEnabled);
	void onCellDataActivityChanged(WeFiExtendedState ext);
	void onCellDataStateChanged(WeFiExtendedState ext);
	void onCellIdChangedEvent(WeFiExtendedState ext);
	void onCellLacChangedEvent(WeFiExtendedState ext);
	void onCellPhoneTypeChanged(WeFiExtendedState ext);
	void onCellServiceStateChanged(WeFiExtendedState ext);
	void onCellSidChangedEvent(WeFiExtendedState ext);
	void onCellSignalStrengthChanged(WeFiExtendedState ext);
	void onCellTypeChanged(WeFiExtendedState ext);
	void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult result);
	void onCommCacheDowloadStart();
	void onConnectionModeChanged(WeFiExtendedState ext);
	void onDataAvailableChanged(WeFiExtendedState ext);
	void onFirstRunAfterCrash(WeFiExtendedState ext);
	void onGetFileList(List<String> fileList);
	void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles);
	void onGetSessions(String apiResult);
	void onGetWeFiTechState(String techState);
	void onInternetResult(WeFiExtendedState ext);
	void onMeasurement(WeFiExtendedState ext, WeFiDataConnectionType type);
	void onNewLocationFoundEvent(WeFiExtendedState ext);
	void onOpaNotificationChanged(WeFiExtendedState ext);
	void onPreferncesListUpdate(List<WeFiSpotPreference> preferences);
	void onQuit(WeFiExtendedState ext);
	void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList);
	void onRequestError(WeFiRequests request, WeANDSFResults error);
	void onScanReceived(WeFiExtendedState ext);
	void onScreenStateChanged(WeFiExtendedState ext);
	void onSearchResponse(List<WeANDSFSearchResponse> res, boolean fromServer);
	void onServerConnectResult(WeFiExtendedState ext, boolean success);
	void onServerStateChanged(WeFiExtendedState ext);
	void onSettingsChange(WeFiExtendedState ext, SettingsProperties reason, WeFiSettingsData newSettings);
	void onSoftwareUpdateReady(String fullFilePath, WeFiUpdateImportance importance, long version, String title, String details, int fullSize);
	void onStatisticEventSent(WeFiStatEventsITF stats, WeFiExtendedState ext);
	void onUGMUpdateFinished(WeFiExtendedState ext);
	void onUxtFileUploaded(String fileLoc);
	void onWiMaxtateChanged(WeFiExtendedState ext);
	void init(WeFiExtendedState weFiState);
}
