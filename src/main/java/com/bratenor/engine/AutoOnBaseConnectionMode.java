/*
 * Runs the shared logic of the automatic connection modes: periodic Wi-Fi scanning, connecting to
 * the next item the picker offers after a scan, and tidying the OS network profiles. Polling calls
 * scanIfNeeded, which scans only when the interval from the subclass has passed since both the
 * last scan result and the last scan this class started. While Wi-Fi is connected, the screen is
 * on and Internet is verified, polling also disables every profile except the current one. The
 * SSID being tried is recorded while associating, obtaining an IP and connected, and that profile
 * is disabled on disconnect. Many AP manager and server callbacks have empty bodies here.
 */
package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.util.General;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

import srvr.TServerTalkerResult;

import wefi.cl.ReqBehaviorV10;

public abstract class	AutoOnBaseConnectionMode extends BaseConnectionMode {
	
	/**
	 * Minimum gap, compared with now minus the time of the last disable-all-except-current, before
	 * polling repeats that call while connected (27000, so 27 s if times are in milliseconds).
	 */
	private static final long DISABLE_ALL_NETWORKS_WHEN_CONNECTED_INTERVAL = 27000L;
	/**
	 * Set from the active AP on associating, obtaining IP and connected; on disconnect that SSID's
	 * profile is disabled and this is cleared, and onDisabled clears it without disabling
	 * anything.
	 */
	private Ssid								m_lastAttemptSsid;
	/**
	 * Start time of the last scan issued by scanIfNeeded; it begins at 0, so only the scan-arrived
	 * time gates the first periodic scan.
	 */
	private long m_lastScanInitiated;
	/**
	 * Cleared for the whole of connectNextSpot and set again in its finally block, so scanIfNeeded
	 * issues no periodic scan while it is false.
	 */
	private boolean m_scanningAllowed = true;
	/**
	 * When true, the next connectNextSpot restarts the AP manager's iteration once and then clears
	 * it; onEnabling sets it to true again.
	 */
	private boolean m_restartIterationOnNextConnect;

	AutoOnBaseConnectionMode(EngineContext engnCtx, boolean restartIterationOnNextConnect) {
		super(engnCtx);
		m_restartIterationOnNextConnect = restartIterationOnNextConnect;
	}
	
	@Override
	protected void	doModeSwitch(EngineContext prevContext) {
		// Cleared before the Wi-Fi check, so it happens even when the switch ends early because
		// Wi-Fi is off.
		m_engnCtx.engineState().setStayingOnCell(false);

		if ((m_engnCtx.osState() == null) || (m_engnCtx.osState().wifiIsOn() == false))
			return;

		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		if (wifiCmds.isConnected() == false)
			wifiCmds.scan();

		WiFiState	wifii = m_engnCtx.osState().wifiState();
		LOG.d("doModeSwitch: wifiState=", wifii, ", m_restartIterationOnNextConnect=", m_restartIterationOnNextConnect);
		
		if (wifii == WiFiState.CONNECTED)
        {
			// Uses the previous context's Internet result: a network already verified in the
			// previous mode skips onConnected and only has prohibited profiles removed.
			if (prevContext.engineState().inetRes() != WeANDSFInternetStatus.WF_INTERNET_VERIFIED) {
				//call to onConnected - the Internet test is not claimed to be done, let's fire it
				onConnected();        
			} else {

				//remove prohibited profiles.
				removeProhibitedProfiles();
			}
        }
		
		if ((wifii == WiFiState.ASSOCIATING) || (wifii == WiFiState.OBTAINING_IPADDR))
		{
		}

		if (wifii == WiFiState.DISCONNECTED) {
			// call to disabledAllNetworks only if not coming from Auto On Screen Off
			if (m_engnCtx.prevConnMode().type() != WeFiConnectionModeType.AUTO_ON_SCRN_OFF) {
				// uponDisconnected runs after this, so the last attempted SSID is disabled and
				// then forgotten.
				disableAllNetworks();
				uponDisconnected();
			}
		}
	}

	/**
	 * called on every polling event
	 */
	@Override
	public void doPollingActionsOnEngineCore(long now) {
		super.doPollingActionsOnEngineCore(now);

		scanIfNeeded(now);


		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		// All four conditions must hold. Example: last disable at 10000, now 40000, so the gap is
		// 30000 > 27000 and the other profiles are disabled again; at now 30000 the gap is 20000
		// and nothing happens.
		if (
				wifiCmds.isConnected() &&
						(now - wifiCmds.disableAllProfilesExceptCurrTime()) > DISABLE_ALL_NETWORKS_WHEN_CONNECTED_INTERVAL &&
						this.m_engnCtx.osState().screenIsOn() &&
						this.m_engnCtx.engineState().inetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED
				) {

			disableAllNetworksExceptCurrent();
		}
	}

	private long getScanInterval() {
		// Picks the subclass interval for the current link; a value of -1 turns off periodic
		// scanning in scanIfNeeded.
		return OsObjects.factory().wifiCmds().isConnected() ? getScanIntervalOnWifi() : getScanIntervalOnCell();
	}

	protected abstract long getScanIntervalOnWifi();
	protected abstract long getScanIntervalOnCell();

	@Override
	public void onDataAvailableChanged(OSState osState) {
		super.onDataAvailableChanged(osState);

		//rescan when cellular data is available while Wi-Fi is connected
		boolean cellDataAvail = osState.cellInfo().isDataAvailable();

		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		// A scan is requested only when cellular data has just become available and Wi-Fi is also
		// connected.
		if (cellDataAvail && wifiCmds.isConnected()) {
			wifiCmds.scan();
		}
	}

	/**
	 * Scans only if Wi-Fi is on, scanning is allowed and both elapsed times reach the interval.
	 * Example: interval 60000, last result at 100000, last start at 130000, now 170000: 70000 and
	 * 40000, so no scan; at 190000 both are at least 60000, so it scans.
	 */
	private void scanIfNeeded(long now) {
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();

		long scanInterval = getScanInterval();
		// The -1 values are only seen in the log line, when the interval is -1 and no time is
		// measured.
		long timePassFromScanArrived = -1;
		long timePassFromScanInitiated = -1;
		boolean wifiNotDisabled = false;
		boolean doScan = false;

		if(scanInterval != -1) {
			wifiNotDisabled = wifiCmds.isOn();

			timePassFromScanArrived = now - m_engnCtx.osState().lastScanArrivedTime();
			timePassFromScanInitiated = now - m_lastScanInitiated;

			doScan = wifiNotDisabled && m_scanningAllowed &&
					timePassFromScanArrived >= scanInterval &&
					timePassFromScanInitiated >= scanInterval;
		}

		if (doScan) {
			// Stored before the scan call, so the next poll measures from this start even if no
			// result has arrived yet.
			m_lastScanInitiated = now;
			wifiCmds.scan();
		}
		LOG.d("scanIfNeeded: isNeeded=", doScan, ", scanInterval=", scanInterval, ", wifiOn=", wifiNotDisabled,
				", timePassFromScanArrived=", timePassFromScanArrived, ", timePassFromScanInitiated=", timePassFromScanInitiated);
	}

	/**
	 * Re-enabling the mode makes the next connectNextSpot restart the AP manager's iteration.
	 */
	@Override
	protected void	onEnabling() {
		super.onEnabling();

		// reset the restartIteration flag
		m_restartIterationOnNextConnect = true;
	}

	private void uponDisconnected() {
		if(m_lastAttemptSsid != null) {
			OsObjects.factory().wifiCmds().disableNetBySsid(m_lastAttemptSsid);
			m_lastAttemptSsid = null;
		}
	}

	@Override
	protected void	onDisconnected() {
		super.onDisconnected();

		uponDisconnected();
	}
	
	@Override
	protected void	onDisabled() {
		super.onDisabled();
		
		// Forgets the SSID without disabling its profile, unlike the disconnect path.
		m_lastAttemptSsid = null;
	}
	
	@Override
	public void	 	onNewScanArrived(ConnPickerItemItf nextConn) {
		// A non-null item leads to a connect attempt unless the current activity is a Wi-Fi
		// settings screen; a null item only logs the cellular and Wi-Fi connection states.
		if (nextConn != null) {
			FlowLogger.i("onNewScanArrived: reselect to " , nextConn);
			// If the user is in wifi setting activity ignore this event and don't try to connect
			String currentActivity = SingleWeFiApp.getInstance().getCurrentActivity();


			if(BaseUtilExt.isWifiSettingActivity(currentActivity)) {
				FlowLogger.i("onNewScanArrived: ignoring reselction curr activity: ", currentActivity);
			}
			else {
				connectNextSpot(nextConn);
			}
		}
		else {
			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
			// Passes DISCONNECTED as the argument; cellular counts as connected only when the call
			// returns CONNECTED.
			boolean isCellConnected = (OsObjects.factory().cellCmds().getCellDataState(WeFiCellDataState.DISCONNECTED) == WeFiCellDataState.CONNECTED);
			boolean isWifiConnected = wifiCmds.isConnected();
			LOG.i("onNewScanArrived: nextConn is null, cellDataConnected=", isCellConnected, " wifiConnected=", isWifiConnected);
		}
	}

	/**
	 * Acts on the picker item by its type: reconnect, connect to an AP, stay on cellular, or end
	 * the round. It logs the call stack, and its finally block restores scanning and shows a debug
	 * toast.
	 */
	private void connectNextSpot(ConnPickerItemItf nextConn) {
		LOG.i("connectNextSpot: got ", nextConn, " ", WeFiUtilExt.getStackTraceStr());

		AccessPointItf nextSpot = null;
		TConnPickerItemType connPickerItemType = null;
		String nextSsid = "";

		try {
			scanningNotAllowed();

			// always clear up
			m_engnCtx.engineState().setStayingOnCell(false);

			if (m_restartIterationOnNextConnect) {
				m_engnCtx.apMan().RestartIteration("Connect next spot");
				m_restartIterationOnNextConnect = false;
			}

			connPickerItemType = nextConn.GetType();
			// Long.MIN_VALUE clears the round end time for each new attempt; only the exhausted
			// case sets it again, to the current time, in handleRoundEnded.
			m_engnCtx.engineState().setLastRoundEndTime(Long.MIN_VALUE);

			switch (connPickerItemType) {
				// reconnect to the current network
				case ITT_RECONNECT_AP:
					LOG.d("Attempting to reconnect");
					OsObjects.factory().wifiCmds().reconnect();
					break;
				// this case handles ordinary ApMan-given AP
				case ITT_NORMAL_AP:
					nextSpot = nextConn.GetAccessPoint();
					String pwd = null;
					WeFiAPInfo.EapConfig eap = null;
					// Only an AP with operator details gets an EAP config from its realm; the
					// realm password is used only when both the EAP config and the realm info are
					// non-null, otherwise pwd stays null.
					WeFiOpnInfo opnInfo = General.cloneWfOpnItf(nextSpot.GetOpnDetails());
					if (opnInfo != null) {
						WeFiOpnRealmInfo realmInfo = m_engnCtx.cpBridge().getRealmInfo(opnInfo.getRealmId());
						eap = OsObjects.factory().wifiCmds().getEapConfigHandler().eapConfigForOPN(opnInfo, realmInfo);

						if (eap != null && realmInfo != null) {
							pwd = realmInfo.getPassword();
						}
					}

					boolean started = connectToWiFi(nextSpot,pwd,false,eap);

					// On success the engine context is told that association started; on failure
					// this only logs.
					if (started) {
						m_engnCtx.associatingStarted();
						LOG.d("AutomaticConnection: connect request finished successfully");
					} else {
						LOG.i("AutomaticConnection: connect request failed");
					}
					break;
				case ITT_CELLULAR:
					// nextSpot is set to null so the finally block shows the empty nextSsid.
					stayConnectedToCell();
					nextSpot = null;
					break;
				case ITT_CONNECTION_OPTIONS_EXHAUSTED:
					handleRoundEnded();
					break;
			}
		}finally {
			// allow scanning
			scanningAllowed();
			// substring(4) drops the first four characters of the type name, e.g. ITT_NORMAL_AP
			// becomes NORMAL_AP; the SSID part is the spot's SSID or the empty nextSsid.
			Object[] params = new Object[]{"connectNext: ", connPickerItemType.toString().substring(4), " ", nextSpot != null ? nextSpot.GetSsid() : nextSsid};
			SingleWeFiApp.debugToast(true, params);
		}
	}

	private void scanningNotAllowed() {
		m_scanningAllowed = false;
	}

	private void scanningAllowed() {
		m_scanningAllowed = true;
	}

	/**
	 * Records the current time as the end of the round, then disables all network profiles.
	 */
	private void handleRoundEnded() {
		LOG.d("Reached connection round end");

		// mark
		m_engnCtx.engineState().setLastRoundEndTime(WeFiTimeType.currentTimeMillis());

		disableAllNetworks();
	}
	
	@Override
	protected boolean	doMeasurementsWhenNoInternet() {
		// Returns true only when the active AP's affinity is home or friend.
		AccessPointItf ap = m_engnCtx.apMan().activeAp();

		boolean res = TAffinity.APA_HOME_OR_FRIEND.equals(ap.GetAffinity());
		LOG.d("doMeasurementsWhenNoInternet: homeSpot=" , res , ")");
		return res;
	}
	
	@Override
	public void onInternetTestResults(AccessPointItf checkedAp, WeANDSFInternetStatus resInet) {
		super.onInternetTestResults(checkedAp, resInet);
		
		onAutoInternetTestResult(resInet);
	}
	/**
	 * Acts only while Wi-Fi is connected: a verified result, or any result for a home or friend
	 * AP, leads to postSuccessConnect and a new scan.
	 */
	private void onAutoInternetTestResult(WeANDSFInternetStatus resInet) {
		LOG.i("AutoOnScreenOn.onAutoInternetTestResult: inetRes=" , resInet);
	
		//we want to take the actions only if current state is connected
		if (m_engnCtx.osState().wifiState() != WiFiState.CONNECTED)
			return;
			
		AccessPointItf ap = m_engnCtx.apMan().activeAp();
		boolean homeSpot = TAffinity.APA_HOME_OR_FRIEND.equals(ap.GetAffinity());
			
		//call to scan is needed only if Internet resolution is known for the network
		if (WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(resInet) ||
			homeSpot) {
			postSuccessConnect(ap);
			OsObjects.factory().wifiCmds().scan();
		}
	}


	/**
	 * Reset to null first, so with no active AP the old SSID is not kept.
	 */
	private void setLastSsid() {
		m_lastAttemptSsid = null;

		if (m_engnCtx.apMan().activeAp() != null)
			m_lastAttemptSsid = m_engnCtx.apMan().activeAp().GetSsid();
	}
	@Override
	protected void	onAssociating() {
		super.onAssociating();
		setLastSsid();
	}
	
	@Override
	protected void onObtainingIp() {
		super.onObtainingIp();
		setLastSsid();
	}

	@Override
	protected void onConnected() {
		super.onConnected();
		setLastSsid();

		// Runs after the SSID is recorded, both on connect events and when doModeSwitch calls this
		// method.
		removeProhibitedProfiles();
	}


	@Override
	public void onScreenLockChanged(boolean isScreenLocked) {
		// Ignore
	}

	@Override
	public void onCellTypeChanged(OSState newOsState) {
		// Ignore
	}

	@Override
	public void onCellServiceStateChanged(OSState newClningOSState) {
		// Ignore
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newClningOSState) {
		// Ignore
	}

	@Override
	public void onCellProviderChanged(boolean roamingChanged) {
		// Ignore
	}

	@Override
	public void onCellDataActivityChanged(OSState osState) {
		// Ignore

	}

	@Override
	public void onSettingsChanged(SettingsProperties sProperties, WeFiSettingsData wfSettingsData) {
		// Ignore
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF statObj) {
		// Ignore
	}
	
	// ApMgr callbacks are ignored in Auto On
	@Override
	public void	ApMgr_ShouldDisconnectFromSpot() { }
	/**
	 * Returns null, so no opaque item is created for access points in these modes.
	 */
	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf item) { 
		return null;
	}
	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode enc, WfUnknownItf item) { 
		return null;
	}

	// ServerTalker callbacks are not handled by this class
	@Override
	public void ServerTalker_OnNewSessionId(String sessionId) {
	}

	@Override
	public void ServerTalker_OnConnectResult(boolean connected, long code, long duration) {
	}

	@Override
	public void ServerTalker_OnFinalResult(TServerTalkerResult finalResult) {
	}

	@Override
	public void ServerTalker_OnLatencyHost(String host) {
	}

	@Override
	public void ServerTalker_OnLogConfig(long config) {
	}

	@Override
	public void ServerTalker_OnNewVersionAvailable(String version, long fileSize, TUpdateImportance importance, String host, String path, int flags) {
	}

	@Override
	public void ServerTalker_OnScanInterval(int interval) {
	}

	@Override
	public void ServerTalker_OnCommercialRequest(String msLink, boolean stopCommercial) {
	}

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
	}

	@Override
	public void ServerTalker_OnVersionDownloadStart() {
	}

	@Override
	public void ServerTalker_OnVersionDownloadSizeFound(int sizeKb) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadProgress(int percent) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadCompleted(boolean success) {
	}

	@Override
	public void ServerTalker_OnBehaviourRequestSent(ReqBehaviorV10 requestBehaviorV10) {
	}

}
