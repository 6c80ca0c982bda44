/*
 * Implements a connection mode that reports itself as MONITOR and reacts to nothing, leaving every
 * screen, cellular, settings, server-talker and access-point-manager callback empty. Its only
 * behavior is in the values it returns to base-class hooks: no measurements without internet, no
 * opaque objects for access points, and no mode switch of its own. The engine therefore stays in
 * this mode until other code sets another one.
 */
package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

import srvr.TServerTalkerResult;

import wefi.cl.ReqBehaviorV10;

public class MonitorConnectionMode extends BaseConnectionMode{

	public MonitorConnectionMode(EngineContext engnCtx){
		super(engnCtx);
	}

	/**
	 * Other modes read this value through the engine context, as the passive mode's
	 * unexpected-connection check does with prevConnMode().type().
	 */
	public WeFiConnectionModeType type(){
		return WeFiConnectionModeType.MONITOR;
	}

	@Override
	public void onNewScanArrived(ConnPickerItemItf nextConn) {
		
	}

	@Override
	public void onScreenStateChanged(OSState newOsState) {
		
	}

	@Override
	public void onScreenLockChanged(boolean newScreenIsLocked) {
		
	}

	@Override
	public void onWeFiQuit() {
		
	}

	@Override
	public void ServerTalker_OnFinalResult(TServerTalkerResult result) {
		
	}

	@Override
	public void ServerTalker_OnScanInterval(int sec) {
		
	}

	@Override
	public void ServerTalker_OnBehaviourRequestSent(
			ReqBehaviorV10 request) {
		
	}

	@Override
	public void ServerTalker_OnCommercialRequest(String provider,
			boolean needValidation) {
		
	}

	@Override
	public void ServerTalker_OnLogConfig(long logMask) {
		
	}

	@Override
	public void ServerTalker_OnNewVersionAvailable(String version,
			long checksum, TUpdateImportance importance, String serverUrl,
			String md5, int daysSpan) {
		
	}

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
		
	}

	@Override
	public void ServerTalker_OnVersionDownloadStart() {
		
	}

	@Override
	public void ServerTalker_OnVersionDownloadSizeFound(int size) {
		
	}

	@Override
	public void ServerTalker_OnVersionDownloadProgress(int bytes) {
		
	}

	@Override
	public void ServerTalker_OnVersionDownloadCompleted(boolean success) {
		
	}

	@Override
	public void ServerTalker_OnNewSessionId(String id) {
		
	}

	@Override
	public void ServerTalker_OnLatencyHost(String host) {
		
	}

	@Override
	protected boolean doMeasurementsWhenNoInternet() {
		// Returns false where the passive screen-off mode returns true, so the two modes differ on
		// this base-class hook.
		return false;
	}

	@Override
	public void ApMgr_ShouldDisconnectFromSpot(){
		
	}

	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid,
			WfUnknownItf wfsIntent) {
		// Gives callers a null opaque for every BSSID and intent.
		return null;
	}

	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType,
			Ssid ssid, TEncMode encMode, WfUnknownItf wfsIntent) {
		// Likewise returns null for every beacon type, SSID and encryption mode.
		return null;
	}

    @Override
	public void onSettingsChanged(SettingsProperties justChanged, WeFiSettingsData newSettings){
    	
	}

	@Override
	public void onCellProviderChanged(boolean roamingChanged) {
		
	}

	@Override
	public void onCellServiceStateChanged(OSState newOsState) {
		
	}

	@Override
	public void onCellTypeChanged(OSState newOsState) {
		
	}

	@Override
	public void onCellDataActivityChanged(OSState newOsState) {
		
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newOsState) {
		
	}
	
	protected void onConnected(){
		return;
	}
	/**
	 * The passive mode moves to the screen-on mode here when the screen is on, but this method
	 * never calls setNextConnMode, so leaving monitor mode is up to other code.
	 */
	protected void doModeSwitch(EngineContext ec){
		return;
	}

	/**
	 *  Foreign Connection Behavior - nothing to do
	 */
	@Override
	public void onForeignConnectionAttemptDetected(Ssid _configuredSsid, Bssid _configuredBssid) {
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF wfEvent) {
	}
}
