package com.bratenor.ui.base.event;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;

import java.util.List;

/**
 * A screen that hears the engine's events through GuiEventsHandler (on the GUI thread).
 */
public interface GuiListener
{
    void init(WeFiExtendedState weFiState);

    void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription);

    void connectionModeChanged(WeFiExtendedState weFiState);

    void wifiStateChanged(WeFiExtendedState weFiState);

    void serverStateChanged(WeFiExtendedState weFiState);

    void scanUpdated(WeFiExtendedState weFiState);

    void quit();

    void onRequestError(WeFiRequests request, WeANDSFResults result);

    void onSettingsChange(WeFiExtendedState weFiState, SettingsProperties prop, WeFiSettingsData value);

    void onUGMUpdateFinished(WeFiExtendedState weFiState);

    void onRealmListUpdate(List<WeFiOpnRealmInfo> opnRealmList);

    void onPreferncesListUpdate(List<WeFiSpotPreference> preferredSpotList);

    void onSearchResponse(List<WeANDSFSearchResponse> searchResultList);

    void onGetWeFiTechState(String techState);

    void onGetSessionsList(String sessionList);

    void onGetFileList(List<String> fileList);

    void onGetProfilesList(List<WeFiDetailedWiFiConf> profilesList);
}
