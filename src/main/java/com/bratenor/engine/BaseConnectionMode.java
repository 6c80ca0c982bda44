/*
 * Provides the shared base for the engine's connection modes, holding the engine context and
 * turning OS, cell and Wi-Fi state events into traffic readings, network enabling or disabling,
 * and mode switches. A user connect request goes from onConnectRequest through connect and the
 * WeFiAPInfo overload of connectToWiFi into innerConnectToWiFi, which checks the SSID and BSSID
 * and hands off to the OS Wi-Fi commands. The AccessPointItf overload of connectToWiFi takes the
 * same final step, but first tells the AP manager a connection is starting and records the BSSID
 * when the command succeeds. stayConnectedToCell disables Wi-Fi networks and, only on the first
 * decision in a row, stamps the wait time, notifies the bridge and sends an analytics event.
 * Subclasses supply the mode type, scan handling and mode switching through the abstract methods.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import cache.WfCacheFileInfoItf;
import cache.type.TCommCacheDownloadResult;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;

import srvr.TServerTalkerProgress;

/** Base class which implements most parts of the ConnectionMode interface, 
 * and allows implementation-specific ConnectionMode derivatives */
public abstract class BaseConnectionMode implements ConnectionMode
{
	/**
	 * Shared by every mode instance; logs under the CONN_MODE section.
	 */
	static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONN_MODE);

	/**
	 * Set once in the constructor; all handlers reach engine state, the AP manager and OS state
	 * through this context.
	 */
	EngineContext m_engnCtx;

	BaseConnectionMode(EngineContext engnCtx)
	{
		m_engnCtx = engnCtx;
		LOG.ds("Created ", getClass().getName(), " ");
	}

	/**
	 * A change from the AP manager is handed to the subclass's onNewScanArrived with the picked
	 * item, then completion is logged.
	 */
	@Override
	public void ApMgr_OnChange(ConnPickerItemItf connPickerItem)
	{
		onNewScanArrived(connPickerItem);
		LOG.i(getClass().getName(), ".nextConn finished");
	}

	@Override
	public String toString()
	{
		// Printing a mode shows its WeFiConnectionModeType, so log lines that include a mode name
		// its type.
		return type().toString();
	}

	@Override
	public void onConnectRequest(WeFiAPInfo ap, String password, boolean statusNotificationsEnable)
	{
		LOG.d("");
		// An empty BSSID string gives a null Bssid instead of being parsed.
		String bssidStr = ap.getBSSIDAsString();
		Bssid bssid = TextUtils.isEmpty(bssidStr) ? null : Bssid.FromString(bssidStr);
		// When status notifications are on, ForeignConnectionMode for the requested SSID/BSSID is
		// set as the next mode before the connect command is issued.
		if (statusNotificationsEnable)
			m_engnCtx.setNextConnMode(new ForeignConnectionMode(m_engnCtx, Ssid.FromString(ap.getSSID()), bssid));
		connect(ap, password, statusNotificationsEnable);
	}

	/**
	 * Hook for after a successful connect; the base version only logs the AP.
	 */
	void postSuccessConnect(AccessPointItf apInfo)
	{
		LOG.d("postSuccessConnect: apInfo is ", apInfo);
	}


//********* event handlers *********************************
	void onDisabling()
	{}

	/**
	 * The disabled, disconnected, associating and obtaining-IP handlers each take a fresh traffic
	 * reading; the other state handlers here do nothing.
	 */
	void onDisabled()
	{
		measurementCheck();
	}

	void onEnabling()
	{}

	void onUnknown()
	{}

	void onDisconnecting()
	{}

	void onDisconnected()
	{
		measurementCheck();
	}

	void onAssociating()
	{
		measurementCheck();
	}

	void onConnected()
	{
		// A new connection disables every other configured network, unless the Wi-Fi settings
		// screen is open.
		disableAllNetworksExceptCurrent();
	}

	void onObtainingIp()
	{
		measurementCheck();
	}

	@Override
	public void onEngineInitComplete()
	{}
	//********* event for Tests wrapper *********************
	@Override
	public void onInternetTestResults(AccessPointItf apItf, WeANDSFInternetStatus internetStatus)
	{}
	@Override
	public void onInternetTestStart(AccessPointItf apItf)
	{}
	//*******************************************************

//********* CellInfo Changes handlers ***********************
	@Override
	public void onCellDataStateChanged(OSState os)
	{
		WeFiCellDataState cellDataState = os.cellInfo().getCellDataState();
		// Switches on the cell data state read from the OS state snapshot.
		switch (cellDataState)
		{
		case CONNECTED:
			// CONNECTED has no break, so it takes a traffic reading and then falls into
			// CONNECTING, meaning both states stamp the cell wait-for-scan time.
			measurementCheck();
		case CONNECTING:
			m_engnCtx.setCellWaitForScanTimeStamp(WeFiTimeType.currentTimeMillis());
			break;
		// DISCONNECTED and SUSPENDED change nothing; any other value is only logged as an error.
		case DISCONNECTED:
		case SUSPENDED:
			break;
		default:
			LOG.e("onCellDataStateChanged: unknown WeFiCellDataState given: ", cellDataState);
		}
	}

	@Override
	public void onDataAvailableChanged(OSState os)
	{
		// Data becoming available triggers a traffic reading; losing it clears the mobile traffic
		// data kept in engine state.
		if (os.cellInfo().isDataAvailable())
			measurementCheck();
		else
		{
			m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE).clear();
		}
	}
	@Override
	public void onAirplaneModeChanged(OSState os)
	{
		// Turning airplane mode on clears the mobile traffic data; turning it off does nothing
		// here.
		if (os.airplaneMode())
		{
			m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE).clear();
		}
	}


	@Override
	public void onCallStateChange(WeFiCallState state, WeFiCallState oldState)
	{}

	//********* WiMax state change handlers *********************
	@Override
	public void onWiMaxStateChanged(OSState os)
	{}

	//*********** Wi-Fi State change handler ********************
	@Override
	public void onWiFiStateChanged(OSState os)
	{}

	@Override
	public void onWiFiRssiChanged()
	{}

	@Override
	public void onLacOrNidChanged(OSState os)
	{}

	@Override
	public void onCellSidChanged(OSState os)
	{}

	@Override
	public void onCidOrBsidChanged(OSState os)
	{}

	@Override
	public void onCellSignalStrengthChanged(OSState os)
	{}
//********* Location Changes handlers ***********************
	public void onNewLocationFound(WeFiLocation location)
	{
		LOG.i("New location found: ", location);
	}

//********* Battery Changes handlers ***********************
	@Override
	public void onBatteryStateChanged(OSState os)
	{}

//********* ForeignAPMgr *********************************
	@Override
	public void onForeignConnectionAttemptDetected(Ssid ssid, Bssid bssid)
	{
		// Any foreign connection attempt makes ForeignConnectionMode for that SSID/BSSID the next
		// mode.
		m_engnCtx.setNextConnMode(new ForeignConnectionMode(m_engnCtx, ssid, bssid));
	}


//********* WeFi lifecycle *******************************
	@Override
	public void onWeFiQuit()
	{
		// On quit, all configured networks are enabled again, reversing the disabling done while
		// the app ran.
		OsObjects.factory().wifiCmds().enableAllNetworks();
	}

	/**
	 * Returns without action when there is no prohibited-SSID data, no active AP or no SSID on it;
	 * profiles are removed only when the current SSID is prohibited.
	 */
	void removeProhibitedProfiles()
	{
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		
		if (!wifiCmds.hasProhibitedSsidsData()) return;
		
		AccessPointItf connectedAp = m_engnCtx.apMan().activeAp();
		if (connectedAp == null || connectedAp.GetSsid() == null)
			return;
		String currentSsid = connectedAp.GetSsid().toString();
		if (wifiCmds.isProhibitedSsid(currentSsid))
		{
			LOG.d("current ssid ", currentSsid, " is Prohibited - call to removeProhibitedProfiles");
			wifiCmds.removeProhibitedProfiles();
		}
	}
//********* Profile Upload lifecycle ****************************
	@Override
	public void onWiFiProfilesChanged(WeFiApProfile[] profileList)
	{}
//********* ServerTalker Event handlers **************************
	@Override
	public boolean ServerTalker_IsInfoAvailable()
	{
		// The base version files an error report and still answers true.
		ErrorReportsMngr.errorReport(new Exception("ServerTalker_IsInfoAvailable should not be called from BaseConnectionMode"));
		return true;
	}

	@Override
	public void ServerTalker_OnProgress(TServerTalkerProgress crntOperation)
	{}

	@Override
	public void ServerTalker_OnConnectResult(boolean success, long timeConnected, long timeToConnect)
	{}
//********* Engine Event handler for ConnectionMode Polling **************************
	@Override
	public void doPollingActionsOnEngineCore(long currentTimeStamp)
	{}
//****** UXT upload to server notification********
	@Override
	public void UxtUploader_OnUxtFileUploaded(String uxtFileName)
	{}
//********* CommCache Event handlers ******
	@Override
	public void CommCache_OnDowloadComplete(String url, String absoluteFilePath, TWfHttpResult downloadResult)
	{}
	@Override
	public void CommCache_OnLoadStart()
	{}
	@Override
	public void CommCache_OnLoadComplete()
	{}
	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheListChanges)
	{}
	@Override
	public void CommCache_OnDownloadStart()
	{}
	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult downloadResult)
	{}
	@Override
	public void ApMgr_OnDegradedService(AccessPointItf connectedApItf)
	{}
	@Override
	public void onScanReceived()
	{}

//********* end of event handlers **********************************
//********* UGM events *********************************************
	@Override
	public void onUGMUpdateFinished(boolean success, WeFiAPInfo ap, WeANDSFApCategories apCategories, WeFiApAffinity spotAffinity)
	{}

	@Override
	public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> preferences)
	{}

	@Override
	public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> realmsList)
	{}

	@Override
	public void onSetUserPreference(WeFiSpotPreference preference)
	{}

	@Override
	public void onFirstRunAfterCrash()
	{}

	@Override
	public void refreshScanByUser()
	{}

	@Override
	public void onConnectionModeChanged(BaseConnectionMode oldMode, BaseConnectionMode newMode)
	{}

	@Override
	public void setNewConnectionMode(boolean addConnModeToSchedule)
	{}

	void disableAllNetworksExceptCurrent()
	{
		// While the Wi-Fi settings activity is in the foreground nothing is disabled, so the user
		// can change networks there.
		if (m_engnCtx.isWiFiSettingActivityOpen())
		{
			LOG.i("Not disabling networks due to Wi-Fi settings activity in the foreground");
			return;
		}
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		wifiCmds.disableAllNetworksExceptCurrent();
	}

	void disableAllNetworks()
	{
		SingleWeFiApp singleWeFiApp = SingleWeFiApp.getInstance();
		// Networks are left enabled while the captive browser activity is current (with no
		// activity of this app on top there is none).
		String currentActivity = singleWeFiApp.getCurrentActivity();
		// A substring match is used, so any activity name containing WeFiCaptiveBrowser keeps
		// networks enabled.
		if (currentActivity == null || !currentActivity.contains("WeFiCaptiveBrowser"))
		{
			LOG.d("disableAllNetworks activated");
			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
			wifiCmds.disableAllNetworks();
		}
		else
		{
			LOG.d("disableAllNetworks disabled, WeFiCaptiveBrowser is open.");
		}
	}


	private void connect(WeFiAPInfo ap, String password, boolean statusNotificationsEnable)
	{
		// Uses the EAP config carried by the WeFiAPInfo itself; the boolean result of the connect
		// is dropped.
		connectToWiFi(ap, password, statusNotificationsEnable, ap.getEapConfig());
	}

	boolean connectToWiFi(AccessPointItf apItf, String passphrase, boolean statusNotificationsEnable, WeFiAPInfo.EapConfig eapConfig)
	{
		Ssid ssid = apItf.GetSsid();
		if (ssid == null)
		{
			LOG.w("connectToWiFi: given SSID is null, aborting");
			return false;
		}
		LOG.d("connectToWiFi: AccessPointItf = ", ssid);
		Bssid bssid = apItf.GetBssid();
		TEncMode encMode = apItf.GetEncMode();
		// The network counts as open only when the AP has OPN details.
		boolean isOpenNetwork = apItf.GetOpnDetails() == null ? false : true;
		// The AP manager is told about the attempt before the OS command runs, whether or not the
		// command succeeds.
		m_engnCtx.apMan().initiatingWifiConnection(apItf);
		boolean success = innerConnectToWiFi(ssid, bssid, encMode, passphrase, statusNotificationsEnable, eapConfig, isOpenNetwork);
		// The last connect-attempt BSSID is updated only when the connect command reports success.
		if (success)
			m_engnCtx.engineState().setLastConnectAttemptBssid(bssid);
		return success;
	}

	private boolean connectToWiFi(WeFiAPInfo apInfo, String passphrase, boolean statusNotificationsEnable, WeFiAPInfo.EapConfig eapConfig)
	{
		LOG.d("connectToWiFi: WeFiAPInfo = ", apInfo);
		// SSID and BSSID are parsed from their strings, encryption is mapped with CrossConversion,
		// and the open flag is taken directly from the AP info.
		return innerConnectToWiFi(Ssid.FromString(apInfo.getSSID()), Bssid.FromString(apInfo.getBSSIDAsString()),
				CrossConversion.fromWeANDSFEncryptionType(apInfo.getEncType()),
				passphrase, statusNotificationsEnable, eapConfig, apInfo.getIsOpn());
	}


	void measurementCheck()
	{
		// Every traffic reading in this class goes through this single call to the engine context.
		m_engnCtx.readInterfaceTrafficInfo();
	}

	/**
	 * Sends one analytics event describing the Wi-Fi spots around when the engine stays on cell;
	 * it does nothing when Wi-Fi is off, and any Throwable is reported rather than thrown.
	 */
	private void trackStayingOnCell()
	{
		try
		{
			if (! (m_engnCtx.osState().wifiIsOn()))
				return;
			
			String eventLabel = "StayingOnCellWiFiOn";
			
			WeFiCellInfoGetter ci = m_engnCtx.osState().cellInfo();
			if (ci != null)
			{
				String networkOperatorName = ci.getCurrentNetworkOperatorName();
				// The label becomes StayingOnCellWiFiOn/<operator> only when the operator name is
				// non-empty.
				if (!TextUtils.isEmpty(networkOperatorName))
					eventLabel += "/" + networkOperatorName;
			}
			
			ArrayList<AccessPointItf> foundFreeSpots = null;
			
			foundFreeSpots = m_engnCtx.apMan().apList();
			
			
			WeFiLocation lastLoc = WeFiLocationDetector.getLastLocation();
			boolean wfApNetworksAllowed = EnginePrefs.getInstance().getWfApproveOpenNetworksEnabled();
			String wfApOpenNetEnabled = wfApNetworksAllowed ? "AnyOpen" : "PublicOnly";
			
			IAnalyticsManager wfTracker = AnalyticsManager.getInstance();
			
			// With no APs in the list, the event's numeric value is the cell RSSI instead of a
			// spot count.
			if (foundFreeSpots == null || foundFreeSpots.size() <= 0)
			{
				long rssi = m_engnCtx.osState().cellInfo().getRssi();
				wfTracker.trackCnctvtyEvent(lastLoc, rssi, eventLabel, wfApOpenNetEnabled, "NoSpotsAround");
				return;
			}
			
			// usable spots: associated, premium or with a profile
			int wfProfileAround = 0, openAround = 0, encryptedOrBadAround = 0;
			boolean associateProfileAround = false, paidProfileAround = false;
			for(AccessPointItf wf : foundFreeSpots)
			{
				// A spot counts as bad when its last service test is neither internet nor
				// not-tested, or its internet status is no-internet.
				boolean badInternet = (wf.GetLastServiceDetectorResult() != TServiceDetectorResult.WF_SERVICE_INTERNET &&
						wf.GetLastServiceDetectorResult() != TServiceDetectorResult.WF_SERVICE_NOT_TESTED) ||
						wf.InternetStatus() == TInternetStatus.WF_NO_INTERNET;
				boolean encrypted = !wf.HasProfile() && wf.GetEncMode() != TEncMode.ENC_NONE && wf.GetEncMode() != TEncMode.ENC_UNKNOWN;
				boolean associate = wf.GetAffinity() == TAffinity.APA_HOME_OR_FRIEND || wf.GetAffinity() == TAffinity.APA_WORKPLACE;
				boolean paidSpot = wf.IsPremium();
				// Checks run in order, so a bad, locked or blacklisted spot is never counted as
				// home, work or premium; for example a blacklisted home AP adds 1 to
				// encryptedOrBadAround only.
				if (badInternet || encrypted || TUserPreference.UPRF_BLACKLIST == wf.GetUserPreference())
				{
					encryptedOrBadAround++;
				}
				else if (associate)
				{
					wfProfileAround++;
					associateProfileAround = true;
				}
				else if (paidSpot)
				{
					wfProfileAround++;
					paidProfileAround = true;
				}
				else if (wf.GetCategory() == TCategory.CTG_NONE && !wf.HasProfile())
					openAround++;
				else
				{
					wfProfileAround++;
				}
			}
			
			String label1, label2, label3;
			if (associateProfileAround)
				label1 = "HomeOrOfficeAround";
			else
				label1 = null;
			if (paidProfileAround)
				label2 = "PaidOrPremiumAround";
			else
				label2 = null;

			// When approval of any open network is enabled, open spots are added to the usable
			// count.
			if (wfApNetworksAllowed)
				wfProfileAround += openAround;

			int numberOfAvailaleWiFiSpots;
			// Example: a blacklisted AP, an open AP and a premium AP with open approval off give
			// usable 1, open 1 and bad 1, so the event is PublicOrProfileAround with count 1 and
			// PaidOrPremiumAround.
			if (wfProfileAround != 0)
			{
				numberOfAvailaleWiFiSpots = wfProfileAround;
				label3 = "PublicOrProfileAround";
				wfTracker.trackCnctvtyEvent(lastLoc, numberOfAvailaleWiFiSpots, eventLabel, wfApOpenNetEnabled, label3, label1, label2);
			}
			else
			{
				// Without usable spots, open spots are reported only when approval is off; with
				// approval on they were already counted above, so this branch falls back to the
				// encrypted-or-bad count.
				if (!wfApNetworksAllowed && openAround != 0)
				{
					numberOfAvailaleWiFiSpots = openAround;
					wfTracker.trackCnctvtyEvent(lastLoc, numberOfAvailaleWiFiSpots, eventLabel, wfApOpenNetEnabled, "Open", label1, label2);
				}
				else
				{
					numberOfAvailaleWiFiSpots = encryptedOrBadAround;
					label3 = "EncryptedOrBad";
					wfTracker.trackCnctvtyEvent(lastLoc, numberOfAvailaleWiFiSpots, eventLabel, wfApOpenNetEnabled, label3, label1, label2);
				}
			}
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	void stayConnectedToCell()
	{
		// True only when the engine was not already staying on cell, so repeated calls do the
		// one-time work once per run of cell decisions.
		boolean newToCellDecision = !m_engnCtx.engineState().stayingOnCell();
		m_engnCtx.engineState().setStayingOnCell(true);
		LOG.d("Staying connected to cell, m_cellWaitedForScan=" + m_engnCtx.cellWaitForScanTimeStamp(), " firstStayingOnCellDecision=" + newToCellDecision);
		// Networks are disabled on every call, not only on the first decision.
		disableAllNetworks();
		if (newToCellDecision)
		{
			// The first decision stamps the wait time, notifies the bridge, then sends the
			// analytics event, in that order.
			m_engnCtx.setCellWaitForScanTimeStamp(WeFiTimeType.currentTimeMillis());

			m_engnCtx.cpBridge().stayingConnectedToCell();
			trackStayingOnCell();
		}
		// A traffic reading is taken on every call, including repeated ones.
		measurementCheck();
	}


	private boolean innerConnectToWiFi(Ssid ssid, Bssid bssid, TEncMode encMode, String passphrase, boolean statusNotificationsEnable, WeFiAPInfo.EapConfig eapConfig, boolean isOpenNetwork)
	{
		if (GlobalExt.isEmpty(ssid))
		{
			LOG.w("innerConnectToWiFi: given SSID is null, aborting");
			return false;
		}
		// A null BSSID or one shorter than 6 stops the connect before any OS command is issued.
		if (bssid == null || bssid.Length() < 6)
		{
			LOG.w("innerConnectToWiFi: given BSSID is null, aborting");
			return false;
		}
		if (statusNotificationsEnable)
			m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.MANUAL_DISCONNECT);
		
		LOG.i("start connecting to ", ssid);
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		
		return wifiCmds.connect(ssid, bssid, encMode, passphrase, statusNotificationsEnable, eapConfig, isOpenNetwork);
	}

//********* abstract methods *******************************************
	public abstract WeFiConnectionModeType type();
	/**
	 * Receives each AP manager change forwarded by ApMgr_OnChange.
	 */
	protected abstract void onNewScanArrived(ConnPickerItemItf connPickerItem);
	protected abstract boolean doMeasurementsWhenNoInternet();
	protected abstract void doModeSwitch(EngineContext engnCtx);

}
