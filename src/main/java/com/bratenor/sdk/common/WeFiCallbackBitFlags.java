/*
 * Names callback kinds as single bits of a long mask, so several can be combined with bitwise OR
 * and tested with AND against getValue(). Each named callback has a distinct power of two from 1
 * up to 2^30, and NONE is 0. For example, onInitReplyBasic|onWeFiBasicStateReceived is 16|64 = 80.
 */
package com.bratenor.sdk.common;

public enum WeFiCallbackBitFlags
{
	NONE(0),

	onRequestStatusChanged(1),	
	

	onWeFiSdkServiceVersionReceived(2),
	onGetTechInfo(4),


	onWeFiAutoModeChangedBasic(8),	
	onInitReplyBasic(16),
	onInternetSearchEndedBasic(32),
	onWeFiBasicStateReceived(64),

	onInitReplyExtended(128),
	onWeFiAutoModeChangedExtended(256),
	onInternetSearchEndedExtended(512),
	onConnectionStateChanged(1024),
	onApListRefreshed(2048),
	onApListRefreshedNoChange(4096),
	onConnectRequestEnded(8192),
	onPasswordSet(16384),
	onWeFiExtendedStateReceived(32768),
	onWiFiStateChanged(65536),
	onServiceDisconnected(131072),
	onExtendedStateChanged(262144),

	onGetWeANDSFSetting(524288),
	onGetProfileListResponse(1048576),	
	onServerStateChanged(2097152),
	onFilterScanList(4194304),
	onApAffinityChanged(8388608),
	
	onCommCacheStateChanged(16777216),
	onCommCacheFileDownloaded(33554432),
	onRealmListUpdate(67108864),
	onOperationModeResponse(134217728),
	onWeANDSFSearchResponse(268435456),
	onPrioritizeNetworksResponse(536870912),
	
	onGetFileListResponse(1073741824),

	/**
	 * Sets all 64 bits, so ANDing it with any flag gives a nonzero result.
	 */
	ALL(0xFFFFFFFFFFFFFFFFL);
	
	
	private final long m_Value;
	
	WeFiCallbackBitFlags(long val) { m_Value = val;}
	
	public long getValue() {return m_Value;}
	
}
