/*
 * Implements the automatic connection mode used while the screen is off, which mostly watches
 * rather than acts. When the screen turns on, it disables the other configured networks if Wi-Fi
 * is connected and hands over to the screen-on automatic mode, and doModeSwitch makes the same
 * hand-over. Internet test results for a connected access point either confirm the connection or
 * disconnect from it. Associating or obtaining an address with the screen off, right after the
 * screen-on mode, logs a warning.
 */
package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

import srvr.TServerTalkerResult;

import wefi.cl.ReqBehaviorV10;

public class PassiveAutoOnScreenOffConnectionMode extends BaseConnectionMode{

	public PassiveAutoOnScreenOffConnectionMode(EngineContext engnCtx){
		super(engnCtx);
	}
	
	/**
	 * Switches to the screen-on mode only when the OS reports the screen is on. With the screen
	 * off, the current mode stays set.
	 */
	protected void doModeSwitch(EngineContext ec){
		if( ec.osState().screenIsOn()){
			ec.setNextConnMode( new AutoOnScreenOnConnectionMode(ec, true) );
		}
	}

	@Override
	public WeFiConnectionModeType type() {
		return WeFiConnectionModeType.AUTO_ON_SCRN_OFF;
	}

	@Override
	public void onScreenStateChanged(OSState newOsState) {
		if( newOsState.screenIsOn() ){
			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
			// Only a connected radio has a current network to keep, so the disabling step is
			// skipped otherwise.
			if (wifiCmds.isConnected())
				disableAllNetworksExceptCurrent();
			m_engnCtx.setNextConnMode( new AutoOnScreenOnConnectionMode(m_engnCtx, true) );
	        measurementCheck();
		}
	}

	@Override
	public void onInternetTestResults(AccessPointItf ap, WeANDSFInternetStatus webInternetStatus) {
		
		// The base class handles the result first, and this mode's own decision to keep or drop
		// the connection comes after it.
		super.onInternetTestResults(ap, webInternetStatus);
		onInternetTestResult(webInternetStatus);
	}
	
	private void onInternetTestResult(WeANDSFInternetStatus webInternetStatus){

		// A result that arrives after Wi-Fi has stopped being connected is ignored, since there is
		// no active access point to judge.
		if( m_engnCtx.osState().wifiState() != WiFiState.CONNECTED )
			return;
		
		AccessPointItf connectedAp = m_engnCtx.apMan().activeAp();
		boolean isFriendOrHome = TAffinity.APA_HOME_OR_FRIEND.equals(connectedAp.GetAffinity());
		
		// Either condition keeps the link. A home or friend access point whose test failed still
		// goes to postSuccessConnect, while an unverified result for any other affinity
		// disconnects.
		if( WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(webInternetStatus) || isFriendOrHome )
			postSuccessConnect(connectedAp);
		else{
			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
			LOG.d( "OnConnect: disconnecting" );
			wifiCmds.disableNetworkAndDisconnect();
		}
	}

	private void checkUnexpectedConnection(){
		try{
			// Fires only when the screen is off and AUTO_ON_SCRN_ON was the previous mode, for
			// example when the screen goes off while the screen-on mode is active and a connection
			// then starts. It only logs a warning.
			boolean isScreenOff = !(m_engnCtx.osState().screenIsOn());
			boolean isPreviousMode = m_engnCtx.prevConnMode().type() == WeFiConnectionModeType.AUTO_ON_SCRN_ON;
			if( isScreenOff && isPreviousMode )
				LOG.w("Unexpected connection attempt detected!");
		}catch(Throwable e){
			ErrorReportsMngr.errorReport( e );
		}
	}
	@Override
	protected void onAssociating() {
		// Base-class handling runs before the check.
		super.onAssociating();
		checkUnexpectedConnection();
	}
	@Override
	protected void onObtainingIp() {
		super.onObtainingIp();
		checkUnexpectedConnection();
	}

	@Override
	public void onScreenLockChanged(boolean newScreenIsLocked) {
		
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
		// Returns true where monitor mode returns false.
		return true;
	}

	@Override
	public void ApMgr_ShouldDisconnectFromSpot(){
		
	}

	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid,
			WfUnknownItf wfsIntent) {
		return null;
	}

	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType,
			Ssid ssid, TEncMode encMode, WfUnknownItf wfsIntent) {
		return null;
	}

	@Override
	public void onNewScanArrived(ConnPickerItemItf nextConn) {
		// This mode is not meant to receive a connection candidate. A non-null one is logged as an
		// error with this class name and dropped, and a null one does nothing.
		if( nextConn != null ){
			LOG.e("NextConn is ", nextConn, " but mode is ", getClass().getName());
			return;
		}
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

	/**
	 *  Foreign Connection Behavior - do nothing
	 */
	@Override
	public void onForeignConnectionAttemptDetected(Ssid _configuredSsid, Bssid _configuredBssid) {
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF wfEvent) {
	}
}
