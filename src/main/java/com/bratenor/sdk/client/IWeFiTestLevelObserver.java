package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;

import java.util.List;

/**
 * Observer of a WeFiTestLevelClient: the low-level events plus the search replies and the profile
 * requests of the test tools.
 */
public interface IWeFiTestLevelObserver extends IWeFiLowLevelObserver {

    void onSearchResponse(List<WeANDSFSearchResponse> responseList, boolean isRefresh);

    void onForgetApRequest(WeFiAPInfo apInfo);

    void onCreateProfileRequest(String ssid, String bssid, WeANDSFEncryptionType encType, String password, WeFiAPInfo.EapConfig eapConfig);

    void onRemoveAllProfilesRequest(boolean ugmMode);
}
