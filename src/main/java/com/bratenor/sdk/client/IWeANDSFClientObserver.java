package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;

import java.util.List;

/**
 * Observer of a WeANDSFClient: the host app's view of the replies and events of the engine.
 */
public interface IWeANDSFClientObserver extends IWeFiBaseObserver {

    void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmList);

    void onApproveAnyOpenNetworkChanged(boolean approve);

    void onWeANDSFCountResponse(int count, boolean partialResponse);

    void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> results, boolean partialResponse);

    void onAutomaticWiFiOnOffChanged(boolean enabled);

    void onAutomaticWiFiOnSuspendMinutesChanged(int suspendMinutes);

    void onUnregister();

    void OnRequestError(WeFiRequests request, WeANDSFResults error);

    void onInternetTestResults(WeANDSFInternetStatus internetStatus);

    void onServiceDisconnected();

    void onCacheUpdateComplete(WeANDSFCacheDownloadResult result);

    void onGetOperationModeResponse(WeANDSFOperationModeResponse response);

    void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> networks);
}
