/*
 * Shared base for OS broadcast receivers that turns raw Wi-Fi readings into connection-state
 * events kept in a shared OsContext. getWiFiParams maps supplicant state, reported Wi-Fi state and
 * fallbacks into BroadcastWiFiData. setStateIfNew decides whether such data differs from the last
 * resolved event, records it, and looks for connections to a profile other than the last requested
 * one. setExtraData normalises the state, inserts a skipped ENABLING step, and applies state and
 * BSSID to the shared OS state before notifying the setter and listener. All mutable state lives
 * in the context, not in the receiver.
 */
package com.bratenor.engine.os.events;

import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.engine.wifi.WiFiCmdsImpl;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiBroadcastReceiver;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.types.Bssid;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.types.Ssid;

import java.nio.ByteBuffer;
import java.util.List;

abstract class EventReceiver extends WeFiBroadcastReceiver {

	/**
	 * Shared context for every state read and write in this class, so receivers built on the same
	 * context see each other's updates.
	 */
	OsContext m_osCtx;

	public EventReceiver(OsContext osCtx, String name, PoolExecutor upperExecutor) {
		super(name, upperExecutor);
		m_osCtx = osCtx; 
	}

	boolean setStateIfNew(BroadcastWiFiData data) {
		// checks the event to be new in comparison to the last resolved one
		// and returns true if so, else false;
		// the last resolved event time is updated in any case

		WiFiState currWiFiState = OsObjects.factory().wifiCmds().getWiFiState();
		// A disabling or disabled radio overrides the state the event carried, so a late
		// connection event after Wi-Fi is switched off resolves as DISABLED or DISABLING.
		if (currWiFiState == WiFiState.DISABLING || currWiFiState == WiFiState.DISABLED) {
			data.setWifiState(currWiFiState);
		}
		
		BroadcastWiFiData lastData = m_osCtx. getLastResolvedWiFiData();
		// An event already flagged to ignore, or equal to the last resolved one, stays ignored.
		// With no previous data, a flagged event skips both branches and is still ignored.
		if (lastData != null && (data.ignoreThisEvent() || lastData.equals(data))) {
			data.ignoreThisEvent(true);
		}
		else if (!data.ignoreThisEvent()) {
			if (lastData != null) {
				WiFiState lastState = lastData.wifiState();
				WiFiState currentState = data.wifiState();
				// A jump straight from DISABLED to a connecting state is rewritten. For example,
				// last DISABLED and now CONNECTED is stored as ENABLING, so the radio-on step is
				// recorded first.
				if (lastState == WiFiState.DISABLED
						&& (currentState == WiFiState.ASSOCIATING || currentState == WiFiState.OBTAINING_IPADDR || currentState == WiFiState.CONNECTED)) {
					LOG.d("EventReceiver.setStateIfNew: received WiFiState=", data.wifiState(), " but set it to ENABLING");
					data.setWifiState(WiFiState.ENABLING);
				}
			}
			// Only accepted events become the baseline for the next duplicate check.
			m_osCtx.setLastResolvedWiFiData(data);

			if (data.wifiState() == WiFiState.CONNECTED) {
				m_osCtx.setLastConnectResolvedTime(WeFiTimeType.currentTimeMillis());
			}

			if (data.wifiState() == WiFiState.ASSOCIATING || data.wifiState() == WiFiState.OBTAINING_IPADDR
					|| data.wifiState() == WiFiState.CONNECTED) {

				// Any connecting or connected state triggers foreign-connection detection; its
				// boolean result is not used here.
				checkForeignConnection();
			}
		}

		// The event time is updated even for ignored events.
		m_osCtx.setLastResolvedEventTime(WeFiTimeType.currentTimeMillis());
		return !data.ignoreThisEvent();
	}

	/**
	 * Walks the configured networks and counts enabled ones while tracking the highest-priority
	 * enabled profile and the current profile. It compares SSIDs in quoted form against the last
	 * connect request. A foreign profile is remembered in the context as the new last request and
	 * attempted MAC, then returned; null means none was found.
	 */
	private WifiConfiguration checkForeignConnectionByProfile() {
		// TODO: refactor!!!
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		Ssid lastConnectRequest = m_osCtx.lastConnectRequest();
		String quotedlastConnectRequest = lastConnectRequest != null ? TextUtil.convertToQuotedString(lastConnectRequest.toString()) : null;
		Ssid wifiConnInfoSsid = wifiCmds.getConnectedSSID();
		String wifiConnInfoQuotedSsid = wifiConnInfoSsid != null ? TextUtil.convertToQuotedString(wifiConnInfoSsid.toString()) : null;

		WifiConfiguration highestEnabledConfiguration = null, currConfiguration = null;
		String currQuotedSSID = null, highestQuotedSSID = null, lastQuotedSSID = null;
		int numOfEnabled = 0;
		for (WifiConfiguration configuration : wifiCmds.getConfiguredNets()) {
			if (configuration.status == WifiConfiguration.Status.ENABLED) {
				numOfEnabled++;
				// The comparison is strictly greater, so among equal priorities the first enabled
				// profile wins.
				if (highestEnabledConfiguration == null || configuration.priority > highestEnabledConfiguration.priority) {
					highestEnabledConfiguration = configuration;
				}
				highestQuotedSSID = highestEnabledConfiguration.SSID;
			}
			if (configuration.status == WifiConfiguration.Status.ENABLED && TextUtils.equals(configuration.SSID, quotedlastConnectRequest)) {
				lastQuotedSSID = configuration.SSID;
			}
			if (configuration.status == WifiConfiguration.Status.ENABLED && TextUtils.equals(configuration.SSID, wifiConnInfoQuotedSsid)) {
				currConfiguration = configuration;
				currQuotedSSID = configuration.SSID;
			}
			// A CURRENT profile wins over an SSID match and ends the loop, so profiles after it
			// are not counted or considered for highest priority.
			if (configuration.status == WifiConfiguration.Status.CURRENT) {
				currConfiguration = configuration;
				currQuotedSSID = configuration.SSID;
				break;
			}
		}

		LOG.d("checkForeignConnectionByProfile: curr=", currQuotedSSID, ", high=", highestQuotedSSID, ", last=", lastQuotedSSID,
				", enabledCount=", numOfEnabled);
		WifiConfiguration foreignConfiguration = null;
		// A current profile whose SSID differs from the last request is foreign. With no current
		// profile, the highest-priority enabled one is judged the same way. With a null last
		// request, any profile with a non-null SSID counts as foreign.
		if (currConfiguration != null && !TextUtils.equals(currConfiguration.SSID, quotedlastConnectRequest)) {
			foreignConfiguration = currConfiguration;
		}
		else if (currConfiguration == null && numOfEnabled > 0 && !TextUtils.equals(highestEnabledConfiguration.SSID, quotedlastConnectRequest)) {
			foreignConfiguration = highestEnabledConfiguration;
		}
		if (foreignConfiguration != null) {
			LOG.d("checkForeignConnectionByProfile: found foreign profile=" + foreignConfiguration.SSID, ", status="
					+ WiFiCmdsImpl.statusToString(foreignConfiguration), ", quted last Connect Request=", quotedlastConnectRequest);
			// want to substitute the last connect in case this is a foreign
			// connection
			m_osCtx.setLastConnectRequest(GlobalExt.fromString(foreignConfiguration.SSID));
			// The profile's BSSID may be null; it later serves as the last-resort BSSID in
			// extractBssid.
			m_osCtx.setLastKnownAttemptedMac(foreignConfiguration.BSSID);
		}
		else {
			LOG.d("checkForeignConnectionByProfile: didn't find foreign profile, quted last Connect Request=", quotedlastConnectRequest);
		}
		return foreignConfiguration;
	}

	private boolean checkForeignConnection() {
		Ssid currConnectedSSID = OsObjects.factory().wifiCmds().getConnectedSSID();
		Ssid lastConnectRequestBefore = m_osCtx.lastConnectRequest();

		LOG.ds("checkForeignConnection: currSsid=", currConnectedSSID, ", m_lastConnectRequest=", lastConnectRequestBefore,
				", m_lastKnownAttemptedMac=", m_osCtx.lastKnownAttemptedMac(), " ");

		boolean foreign = checkForeignConnectionByProfile() != null;
		if (foreign) {
			try {
				// This is read after the profile check because that call has replaced the last
				// connect request with the foreign SSID.
				Ssid lastConnectRequestAfter = m_osCtx.lastConnectRequest();
				SingleWeFiApp.debugToast(true, "Foreign: ", lastConnectRequestBefore, " -> ", lastConnectRequestAfter);
				Bssid lastKnownAttemptedMac = (m_osCtx.lastKnownAttemptedMac() != null) ? Bssid.FromString(m_osCtx.lastKnownAttemptedMac()) : null;
				new ForeignConnectionRnbl(m_osCtx, lastConnectRequestAfter, lastKnownAttemptedMac).submitOnThreadPool();
			}
			catch (Exception e) {
				ErrorReportsMngr.errorReport(e, currConnectedSSID, ", ", m_osCtx.lastKnownAttemptedMac());
			}
		}
		return foreign;
	}

	/**
	 * Refreshes network info, normalises the state, emits a skipped ENABLING step, then applies
	 * the state and BSSID, in that order. Any Throwable, including resolveBssid's exception for a
	 * connecting state with no BSSID, is logged and shown as a debug toast instead of propagating.
	 */
	void setExtraData(BroadcastWiFiData wifiData) {
		try {
			m_osCtx.setNetworksInfo();

			WiFiState newWifiState = resolveWiFiState(wifiData.wifiState());
			notifyEnablingIfSkipped(newWifiState);
			setBssidAndWiFiState(newWifiState, wifiData.bssid());
		}
		catch (Throwable t) {
			SingleWeFiApp.debugToast(false, t.getMessage());
			LOG.e(Log.getStackTraceString(t));
		}

	}

	/**
	 * UNKNOWN keeps the current state. IP acquisition is only reported after an association phase,
	 * and association never follows IP acquisition. For example, current DISCONNECTED with new
	 * OBTAINING_IPADDR gives ASSOCIATING, while current OBTAINING_IPADDR with new ASSOCIATING
	 * stays OBTAINING_IPADDR.
	 */
	private WiFiState resolveWiFiState(WiFiState wifiState) {
		if (wifiState == WiFiState.UNKNOWN) {
			wifiState = m_osCtx.osState().wifiState();
		}
		if (wifiState == WiFiState.OBTAINING_IPADDR
				&& (m_osCtx.osState().wifiState() != WiFiState.ASSOCIATING && m_osCtx.osState().wifiState() != WiFiState.OBTAINING_IPADDR )) {
			LOG.d("WiFiState was intentialy converted to ASSOCIATING from OBTAINING_IPADDR in order to start the spot connection report with ASSOCIATING state");
			wifiState = WiFiState.ASSOCIATING;
		}
		else if (wifiState == WiFiState.ASSOCIATING
				&& m_osCtx.osState().wifiState() == WiFiState.OBTAINING_IPADDR) {
			LOG.d("WiFiState was intentialy converted to OBTAINING_IPADDR from ASSOCIATING in order not to go back a phase in the connectivity.");
			wifiState = WiFiState.OBTAINING_IPADDR;
		}
		
		return wifiState;
	}

	/**
	 * Example: current DISABLED with new DISCONNECTED first applies ENABLING with no BSSID. The
	 * listener therefore sees ENABLING, and the empty-scan counter is reset to -1, before the
	 * DISCONNECTED update.
	 */
	private void notifyEnablingIfSkipped(WiFiState newWifiState) throws Exception {
		boolean currWiFiIsDisabled = m_osCtx.osState().wifiState() == WiFiState.DISABLED || m_osCtx.osState().wifiState() == WiFiState.DISABLING;
		boolean newWiFiIsNotDisabled = !(newWifiState == WiFiState.DISABLED || newWifiState == WiFiState.DISABLING || newWifiState == WiFiState.ENABLING);
		if (currWiFiIsDisabled && newWiFiIsNotDisabled) {
			setBssidAndWiFiState(WiFiState.ENABLING, null);
		}
	}

	private void setBssidAndWiFiState(WiFiState newWifiState, Bssid newBssid) throws Exception {

		// CONNECTED is applied only if the last resolved data is already CONNECTED, which requires
		// last resolved data to be present. Otherwise nothing changes.
		if (WiFiState.CONNECTED.equals(newWifiState) && !WiFiState.CONNECTED.equals(m_osCtx.getLastResolvedWiFiData().wifiState()) ) {
			LOG.i("Current real state is: ",m_osCtx.getLastResolvedWiFiData().wifiState(), " aborting CONNECTED event");
			return;
		}
		
		WiFiState oldWifyState = m_osCtx.osState().wifiState();
		Bssid oldBSSID = m_osCtx.osState().activeBssid();
		boolean needUpdate = false;
		// A null or unchanged state keeps the old state, which is then used to resolve the BSSID.
		if (newWifiState != null && !newWifiState.equals(m_osCtx.osState().wifiState())) {
			needUpdate = true;
		}
		else {
			newWifiState = oldWifyState;
		}

		newBssid = resolveBssid(newWifiState, newBssid);
		// An update is needed when the BSSID appears, disappears or changes its string form, even
		// if the state did not change.
		if ((newBssid == null) != (oldBSSID == null) || 
				(newBssid != null && oldBSSID != null && !WfStringUtils.Equals(newBssid.toString(), oldBSSID.toString())) ) {
			needUpdate = true;
		}

		if (needUpdate) {
			m_osCtx.osState().m_wifiState = newWifiState;
			m_osCtx.osState().m_activeBssid = newBssid;
			// Without a listener the fields still change, but notifyNewState, and with it the push
			// to the OS setter, is skipped.
			if (m_osCtx.getOsLstnr() != null) {
				notifyNewState();
			}
		}
	}

	/**
	 * Writes the int big-endian and then reverses it, giving little-endian order. For example,
	 * 0x0100A8C0 becomes bytes C0 A8 00 01, that is 192.168.0.1.
	 */
	protected byte[] intToGwAddressArray(int value) {
		final ByteBuffer bb = ByteBuffer.allocate(4);
		bb.putInt(value);
		final byte[] src = bb.array();

		for (int i = 0; i < src.length / 2; i++) {
			byte b = src[i];
			src[i] = src[src.length - i - 1];
			src[src.length - i - 1] = b;
		}
		return src;
	}

	/**
	 * An ENABLING state sets the empty-scan counter to -1, meaning no scan has arrived since Wi-Fi
	 * was turned on. If a connecting state arrives while the counter is still -1, scan results are
	 * pulled at once. The state is then pushed to the setter before listeners are told, and
	 * DISABLED also raises a scan notification, presumably so consumers drop stale results.
	 */
	private void notifyNewState() {
		WiFiState newState = m_osCtx.osState().m_wifiState;
		if (newState == WiFiState.ENABLING) {
			m_osCtx.setEmptyScanCount(-1);
		}
		if ((newState == WiFiState.ASSOCIATING || newState == WiFiState.OBTAINING_IPADDR) && m_osCtx.emptyScanCount() == -1) {
			LOG.i("newState=", newState, " and we didn't get scan after turn wifi on, call getAndNotifyScan");
			getAndNotifyScan();
		}
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if (m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onWiFiStateChanged(m_osCtx.osState());
		}
		if (m_osCtx.osState().m_wifiState == WiFiState.DISABLED && m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onScanReceived();
		}
		m_osCtx.extractCellState();
	}

	/**
	 * While ENABLING, a synthetic DISCONNECTED event is applied first; that path does not call
	 * back here. Empty results are counted. Starting from 0, the first empty scan is ignored and a
	 * new scan is requested, the second is notified, and later ones are suppressed until a
	 * non-empty scan resets the count to 0. Starting from -1, two empty scans are ignored before
	 * one is notified.
	 */
	void getAndNotifyScan() {
		if (m_osCtx.osState().m_wifiState == WiFiState.ENABLING) {
			LOG.i("getAndNotifyScan called and WiFI state is Enabling - creating DISCONNECTED event");
			setExtraData(new BroadcastWiFiData(null, WiFiState.DISCONNECTED));
		}
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		List<ScanResult> scans = wifiCmds.getScanResults();
		boolean shouldNotifyScan = true;
		if (scans == null || scans.size() == 0) {
			if (m_osCtx.emptyScanCount() <= 0) {
				LOG.d("Ignoring first empty scan");
				wifiCmds.scan();
				shouldNotifyScan = false;
			}
			else if (m_osCtx.emptyScanCount() > 1) {
				LOG.d("Ignoring empty scan number " + m_osCtx.emptyScanCount());
				shouldNotifyScan = false;
			}
			m_osCtx.incrementEmptyScanCount();
		}
		else {
			m_osCtx.setEmptyScanCount(0);
		}
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if (shouldNotifyScan && m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onScanReceived();
		}
	}

	/**
	 * Connecting states must have a BSSID: the given one, else the active one, else the scan-list
	 * match, otherwise this throws. Every other listed state clears it, and an unlisted state
	 * keeps the given value.
	 */
	private Bssid resolveBssid(WiFiState newWifiState, Bssid newBssid) throws Exception {
		Bssid resBssid = null;
		switch (newWifiState) {
		case ASSOCIATING:
		case OBTAINING_IPADDR:
		case CONNECTED:
			resBssid = (newBssid == null ? m_osCtx.osState().m_activeBssid : newBssid);
			if (resBssid == null) {
				// fall back to the spot resolved from the scan list
				ScanResult hit = OsObjects.factory().wifiCmds().resolveCurrentSpotByList();
				if (hit != null) {
					resBssid = Bssid.FromString(hit.BSSID);
				}
			}
			if (resBssid == null) {
				throw new Exception("WiFiState = " + newWifiState + " but BSSID is null!");
			}
			break;
		case DISCONNECTED:
		case DISCONNECTING:
		case DISABLED:
		case DISABLING:
		case ENABLING:
		case UNKNOWN:
			resBssid = null;
			break;
		default:
			LOG.e("Unhandaled wifi state: ", m_osCtx.osState().wifiState());
			resBssid = newBssid;
			break;
		}
		LOG.d("resolveBssid returning ", resBssid, " given=", newWifiState, " ", newBssid);
		return resBssid;
	}

	BroadcastWiFiData getWiFiParams() {
		SupplicantState supplicantState = OsObjects.factory().wifiCmds().getSupplicantState();
		return getWiFiParams(supplicantState);
	}

	/**
	 * When the supplicant reports DISCONNECTED but the Wi-Fi state reads CONNECTED, the last
	 * resolved BSSID and state are reused with the conflict text and a true flag instead of a
	 * fresh reading.
	 */
	BroadcastWiFiData getWiFiParams(SupplicantState supplicantState) {
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		Bssid currBssid = wifiCmds.getConnectedBSSID();
		Ssid lastConnectRequest = m_osCtx.lastConnectRequest();
		String lastKnownAttemptedMac = m_osCtx.lastKnownAttemptedMac();
		final WiFiState initialWiFiState = wifiCmds.getWiFiState();
		String dataMessage = BaseUtilExt.buildStr("getWiFiParams: SSID=", wifiCmds.getConnectedSSID(), ", supStt=", supplicantState, ", currBssid=", currBssid,
				", lastConnectRequest=", lastConnectRequest, ", lastKnownAttemptedMac=", lastKnownAttemptedMac, ", initialWiFiState=", initialWiFiState);

		BroadcastWiFiData wiFiParams;

		if (SupplicantState.DISCONNECTED.equals(supplicantState) && initialWiFiState == WiFiState.CONNECTED) {
			BroadcastWiFiData lastResolveData = m_osCtx.getLastResolvedWiFiData();
			wiFiParams = new BroadcastWiFiData(lastResolveData.bssid(), lastResolveData.wifiState(), "Conflict between supplicant and network! " + dataMessage,
					true);
		}
		else {
			wiFiParams = getWiFiParams(supplicantState, wifiCmds, currBssid, lastKnownAttemptedMac, initialWiFiState, dataMessage);
		}
		return wiFiParams;
	}

	/**
	 * A DISCONNECTED supplicant gives DISCONNECTED unless Wi-Fi is ENABLING. DORMANT re-queries
	 * the Wi-Fi state and keeps only DISABLED or DISABLING, otherwise DISCONNECTED. Both of these
	 * cases clear the BSSID. Other supplicant states go through extractWiFiResult and
	 * extractBssid.
	 */
	private BroadcastWiFiData getWiFiParams(SupplicantState supplicantState, WiFiCommands wifiCmds, Bssid currBssid, String lastKnownAttemptedMac,
			WiFiState initialWiFiState, String dataMessage) {
		WiFiState currWiFiState;
		Bssid wifiConnInfoBssid;

		if (SupplicantState.DISCONNECTED.equals(supplicantState)) {
			wifiConnInfoBssid = null;
			currWiFiState = initialWiFiState;
			if (!WiFiState.ENABLING.equals(currWiFiState)) {
				currWiFiState = WiFiState.DISCONNECTED;
			}
		}
		else if (SupplicantState.DORMANT.equals(supplicantState)) {
			wifiConnInfoBssid = null;
			WiFiState wifyResultState = wifiCmds.getWiFiState(null);
			if (WiFiState.DISABLED.equals(wifyResultState) || WiFiState.DISABLING.equals(wifyResultState)) {
				currWiFiState = wifyResultState;
			}
			else {
				currWiFiState = WiFiState.DISCONNECTED;
			}
		}
		else {
			currWiFiState = extractWiFiResult(supplicantState, initialWiFiState);
			wifiConnInfoBssid = extractBssid(wifiCmds, currBssid, lastKnownAttemptedMac, currWiFiState);
		}

		if (currWiFiState == WiFiState.ASSOCIATING || currWiFiState == WiFiState.OBTAINING_IPADDR) {
			// This is cleared after extractBssid has used it, so the MAC fallback serves this one
			// connecting event only.
			m_osCtx.setLastKnownAttemptedMac(null); // clear!!!
		}
		return new BroadcastWiFiData(wifiConnInfoBssid, currWiFiState, dataMessage);
	}

	/**
	 * Fallback order for connecting states is the connected BSSID, then the scan-list spot, then
	 * the last attempted MAC. Other states return whatever BSSID was passed in.
	 */
	private Bssid extractBssid(WiFiCommands wifiCmds, Bssid currBssid, String lastKnownAttemptedMac, WiFiState currWiFiState) {
		Bssid wifiConnInfoBssid = currBssid;
		if (wifiConnInfoBssid == null
				&& (currWiFiState == WiFiState.ASSOCIATING || currWiFiState == WiFiState.OBTAINING_IPADDR || currWiFiState == WiFiState.CONNECTED)) {
			ScanResult spotFromList = wifiCmds.resolveCurrentSpotByList();
			if (spotFromList != null) {
				wifiConnInfoBssid = Bssid.FromString(spotFromList.BSSID);
			}
		}
		if (wifiConnInfoBssid == null
				&& (currWiFiState == WiFiState.ASSOCIATING || currWiFiState == WiFiState.OBTAINING_IPADDR || currWiFiState == WiFiState.CONNECTED)
				&& lastKnownAttemptedMac != null) {
			wifiConnInfoBssid = Bssid.FromString(lastKnownAttemptedMac);
		}

		return wifiConnInfoBssid;
	}

	/**
	 * An associating supplicant, or CONNECTED right after a resolved DISCONNECTED, maps to
	 * ASSOCIATING, so a connection passes through association first. OBTAINING_IPADDR after a
	 * resolved CONNECTED also becomes ASSOCIATING.
	 */
	private WiFiState extractWiFiResult(SupplicantState supplicantState, WiFiState initialWiFiState) {
		WiFiState currWiFiState;
		if (SupplicantState.ASSOCIATING.equals(supplicantState) || SupplicantState.ASSOCIATED.equals(supplicantState)) {
			currWiFiState = WiFiState.ASSOCIATING;
		}
		else if (initialWiFiState == WiFiState.CONNECTED && m_osCtx.getLastResolvedWiFiData() != null
				&& m_osCtx.getLastResolvedWiFiData().wifiState() == WiFiState.DISCONNECTED) {
			currWiFiState = WiFiState.ASSOCIATING;
		}
		else {
			currWiFiState = initialWiFiState;
		}

		if (m_osCtx.getLastResolvedWiFiData() != null && WiFiState.CONNECTED.equals(m_osCtx.getLastResolvedWiFiData().wifiState()) && WiFiState.OBTAINING_IPADDR.equals(currWiFiState)) {
			currWiFiState = WiFiState.ASSOCIATING;
		}
		return currWiFiState;
	}
}
