package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFSearchFilter;

/**
 * Interface for searching networks in vicinity.
 *
 */
public interface WeFiFindWifiClient {

	/**
	 * Both checked exceptions must be handled, covering an uninitialised or an invalid client.
	 */
	void searchNetworksInVicinity(WeANDSFSearchFilter searchFilter) throws WeFiNotInitializedException, WeFiInvalidClientException;
}
