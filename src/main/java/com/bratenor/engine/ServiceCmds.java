/*
 * Declares the command set the engine exposes on top of WeFiCmds: Wi-Fi search and network
 * prioritization, file output, settings and custom counters, offline cache upkeep, and state dumps
 * as JSON strings. It holds no state or logic of its own, so what each call does, and in what
 * order calls may be made, comes from the implementing class.
 */
package com.bratenor.engine;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSettingsData;

import java.util.List;

public interface ServiceCmds extends WeFiCmds {

	/**
	 * Returns nothing, so any search result has to reach the caller through the SdkClient passed
	 * in, and a failure surfaces as a thrown Exception.
	 */
	void findWifi(WeANDSFSearchFilter filt, SdkClient obs, boolean onlyCount) throws Exception;
	
	/**
	 * Takes a list of network infos and returns a list, leaving it to the implementation whether
	 * the input is reordered in place or copied.
	 */
	List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> networksList);
	
	void getProfilesList();
	
	void enableSensorManager(boolean enable);
	
	void openFile(String file, boolean append);
	
	List<String> getFileList();
	
	void notifyStayConnectedEvent(boolean connectedEvent);
	
	WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest request);
	
	void onAppChangeAction(WeFiAppChange appChange, String packageName, String packageVersion);
	
	void notifyConnectionModeStatus();
	
	void setMockCellLocation(WeFiLocation location);
	
	void setProperty(SettingsProperties property, WeFiSettingsData value);
	
	String getWeFiTechStateAsJson();
	
	long updateCustomCounter(String apiKey, String counterName, WeANDSFCounterOperation operation, long value);
	
	/**
	 * This method and saveAPstoOfflineCache both declare Exception, so callers that touch the
	 * offline cache must handle failure.
	 */
	void cleanOfflineCache() throws Exception;        
	
	String getMeasurementsAsJson();
	
	void clearReportedApList();
	
	void saveAPstoOfflineCache() throws Exception; 
	
	boolean checkCollectEncrypted(boolean allowEncrypted);
	
	boolean checkAdvertisingId(boolean allowAdvertisingId);
	
	long getLastCacheUpdateTime();
}
