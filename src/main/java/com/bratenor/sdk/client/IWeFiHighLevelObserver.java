package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSearchEndReason;

/**
 * Observer of a WeFiHighLevelClient (basic level: internet over Wi-Fi and the basic state).
 */
public interface IWeFiHighLevelObserver extends IWeFiBaseObserver {

    void onInternetSearchEnded(WeFiSearchEndReason reason, WeFiBasicState state);

    void onRequestError(WeFiRequests request, WeANDSFResults error);

    void onServiceDisconnected();

    void onWeFiAutoModeChanged(WeFiBasicState state);

    void onWeFiBasicStateReceived(WeFiBasicState state);

    void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion version);

    void onWiFiStateChanged(WeFiBasicState state);
}
