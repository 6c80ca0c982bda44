package com.bratenor.ui.findwifi;

import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;

import java.util.List;

/**
 * Wifi finder interface, used by find wifi activity.
 */

public interface WeFiFindWiFiBaseFragment {
	/**
	 * @exclude
	 */
	void updateWifiMap(List<WeANDSFSearchResponse> searchResults);
	
	/**
	 * Notifies the fragment of the detected user location.
	 * @param weFiLocation
	 * The new user location
	 */
	void onLocationDetected(WeFiLocation weFiLocation);
	
	/**
	 * Updates the wifi map by the scan results.
	 * @param APScanRes
	 * The updated list of current APs + APs around
	 */
	void updateWifiMapByScan(WeFiExtendedState APScanRes);
	
}
