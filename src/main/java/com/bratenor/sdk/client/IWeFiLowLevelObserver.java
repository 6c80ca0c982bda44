package com.bratenor.sdk.client;

import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

/**
 * Observer of a WeFiLowLevelClient: the extended state and every engine event.
 */
public interface IWeFiLowLevelObserver extends IWeFiBaseObserver {

    void onApListRefreshed(WeFiExtendedState state);

    void onApListRefreshedNoChange();

    void onConnectRequestEnded(WeFiConnectEndReason reason, WeFiExtendedState state);

    void onInternetSearchEnded(WeFiSearchEndReason reason, WeFiExtendedState state);

    void onPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult result);

    void onWeFiAutoModeChanged(WeFiBasicState state);

    void onWeFiExtendedStateReceived(WeFiExtendedState state);

    void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion version);

    void onServiceDisconnected();

    void onWiFiStateChanged(WeFiBasicState state);

    void onRequestError(WeFiRequests request, WeANDSFResults error);

    void onMeasurementRequest(WeFiExtendedState state);

    void onUnregister();

    void OnSettingsChanged(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData settings);

    void OnApAffinityChanged(String bssid, String ssid, WeFiApAffinity affinity);

    void OnServerStateChanged(WeFiExtendedState state);

    void OnCommCacheStateChanged(CommCacheState state);

    void OnCommCacheFileDownloaded(String fileName, String filePath, String result);

    void OnBehaviourRequestSent(String requestJson);

    void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmList);

    void OnPrefListUpdate(List<WeFiSpotPreference> prefList);

    void OnExtendedStateChanged(WeFiExtendedState state, WeFiSdkStateChangedEvents eventType);

    void onGetWeFiTechState(String techState);

    void onGetSessions(String sessions);

    void onGetFileList(List<String> files);

    void onGetprofileList(WeFiWifiConfiguration configuration);

    void onUxtFileUploaded(String fileName);
}
