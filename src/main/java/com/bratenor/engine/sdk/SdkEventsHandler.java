/*
 * Relays engine events to the SDK clients. Each handled callback builds an action object from the
 * client collection and submits it to a thread pool. Most state callbacks first store the incoming
 * extended state in m_state, so later actions and state() see the latest snapshot. Settings are
 * cached in m_weANDSFSetting: the cache is loaded from General.getWefiSettings, patched one
 * property at a time, and then sent whole to the clients. Connection-mode changes feed the auto-on
 * and auto-off paths. These paths may also close an open search for all clients, or a connect
 * request for the single connect observer. Callbacks with empty bodies send no notification.
 */
package com.bratenor.engine.sdk;

import com.bratenor.engine.EngineState;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.sdk.action.ConnectRequestEnded;
import com.bratenor.engine.sdk.callback.ApListRefreshedAction;
import com.bratenor.engine.sdk.callback.BehaviourRequestSentAction;
import com.bratenor.engine.sdk.callback.CommCacheFileDownloadedAction;
import com.bratenor.engine.sdk.callback.CommCacheStateChangedAction;
import com.bratenor.engine.sdk.callback.ExtendedStateChangedAction;
import com.bratenor.engine.sdk.callback.GetOperationModeResponseAction;
import com.bratenor.engine.sdk.callback.GetProfilesListAction;
import com.bratenor.engine.sdk.callback.InitReplyAction;
import com.bratenor.engine.sdk.callback.InitReplyExAction;
import com.bratenor.engine.sdk.callback.InternetSearchEndedBasicAction;
import com.bratenor.engine.sdk.callback.InternetSearchEndedExtendedAction;
import com.bratenor.engine.sdk.callback.PreferncesListUpdateAction;
import com.bratenor.engine.sdk.callback.RealmListUpdateAction;
import com.bratenor.engine.sdk.callback.ServerStateChangedAction;
import com.bratenor.engine.sdk.callback.ServiceDisconnectAction;
import com.bratenor.engine.sdk.callback.SettingsChangedAction;
import com.bratenor.engine.sdk.callback.UxtFileUploadedAction;
import com.bratenor.engine.sdk.callback.WeFiAutoModeChangedBasicAction;
import com.bratenor.engine.sdk.callback.WeFiAutoModeChangedExtendedAction;
import com.bratenor.engine.sdk.callback.WiFiStateChanged;
import com.bratenor.engine.util.General;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;

/**
 * Every instance reports the same listener type. Because equals and hashCode depend only on that
 * type, any two handlers compare equal and hash alike.
 */
public class SdkEventsHandler implements WeFiEventsLstnr
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);
	
	/**
	 * Created with the handler and never replaced. The same collection is passed into every
	 * action, and its size decides whether doAction submits anything at all.
	 */
	private SdkClientsSmartCollection m_sdkClnts = new SdkClientsSmartCollection();
	/**
	 * Null until init or the first state callback stores a snapshot. autoIsOn and autoIsOff read
	 * it, and onConnectionModeChanged assigns it just before calling them.
	 */
	private WeFiExtendedState         m_state;
	/**
	 * The one client told when a connect request ends. When it is null, connect-end events are
	 * only logged, even if other clients are registered.
	 */
	private WeFiSdkClientIdentity     m_connectObserver;
	/**
	 * Only stored and returned through its accessors. No event path in this class reads it.
	 */
	private WeFiSdkClientIdentity     m_currentFindWifiClient;
	/**
	 * Cached settings sent to clients with each settings notification. init always reloads it.
	 * onConnectionModeChanged and onSettingsChange load it only if it is still null. An
	 * ALL_SETTINGS change swaps it for the caller's object.
	 */
	private WeFiSettingsData          m_weANDSFSetting;

	/**
	 * Returns the last snapshot stored by a callback, or null if no callback has run yet.
	 * onSettingsChange uses it to build the operation-mode response.
	 */
	public WeFiExtendedState state()
	{
		return m_state;
	}

	/**
	 * Returns the live collection itself, so clients added through it become visible to doAction
	 * at once.
	 */
	public SdkClientsSmartCollection sdkClnts()
	{
		return m_sdkClnts;
	}
	
	/**
	 * Replaces any previous observer. Passing null turns later connect-end notifications into log
	 * lines only.
	 */
	public void setConnectObserver(WeFiSdkClientIdentity id)
	{
		m_connectObserver = id;
	}
	
	private WeFiSdkClientIdentity connectObserver()
	{
		return m_connectObserver;
	}
	
	public void setCurrentFindWifiClient(WeFiSdkClientIdentity id)
	{
		m_currentFindWifiClient = id;
	}
	
	public WeFiSdkClientIdentity currentFindWifiClient()
	{
		return m_currentFindWifiClient;
	}

	/**
	 * A fixed value. equals and hashCode rely on it never changing between calls.
	 */
	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.SDK;
	}

	/**
	 * Runs when the connection mode is anything other than the two auto modes, MONITOR included.
	 * The mode-change actions are submitted first. If Wi-Fi is neither INTERNET nor NO_INTERNET,
	 * all clients then get a search end with SWITCHED_TO_MANUAL. With a connected result, no
	 * search end is sent.
	 */
	private void autoIsOff()
	{
		autoModeChanged();
		// find wifi : in case we had internet - it won't be reported so map it to said reason
		if (m_state.getWiFiState() == WeFiWiFiState.INTERNET || 
			m_state.getWiFiState() == WeFiWiFiState.NO_INTERNET )
		{
			// either internet or no_internet report as it (no end of search) makes sense here 
		}
		else
		{
			// otherwise report end of search with switched to manual			
			internetSearchEnded(WeFiSearchEndReason.SWITCHED_TO_MANUAL);
		}
	}

	/**
	 * Runs for AUTO_ON_SCRN_ON and AUTO_ON_SCRN_OFF. The mode-change actions go to all clients.
	 * Then, unless Wi-Fi is INTERNET or NO_INTERNET, the connect observer alone is told the
	 * request ended with FOUND_BETTER_QUALITY.
	 */
	private void autoIsOn()
	{
		autoModeChanged();
		// find wifi : in case we had internet - it won't be reported so map it to said reason
		if (m_state.getWiFiState() == WeFiWiFiState.INTERNET || 
			m_state.getWiFiState() == WeFiWiFiState.NO_INTERNET )
		{
			// either internet or no_internet report as it (no end of connect attempt) makes sense here 
		}
		else
		{
			// otherwise report end of connect request with found better quality
			connectRequestEnded(WeFiConnectEndReason.FOUND_BETTER_QUALITY);
		}
	}
	
	/**
	 * Forwards the caller's reason to the connect observer. Nothing is sent when there is no
	 * observer or no registered client.
	 */
	public void manualConFailed(WeFiConnectEndReason reason)
	{
		connectRequestEnded(reason);
	}

	@Override
	public boolean equals(Object obj)
	{
		// The identity check answers quickly for the common case of comparing a handler with
		// itself.
		boolean res = (this == obj);
		if (res)
			return true;
		
		// Also returns false for null, because instanceof is false for null.
		if (!(obj instanceof SdkEventsHandler))
			return false;
		
		SdkEventsHandler other = (SdkEventsHandler)obj;
		// getType is constant, so this is true for any two handlers.
		return this.getType().equals(other.getType());
	}

	@Override
	public int hashCode()
	{
		int prime = 31;
		// Gives 31 * 17 + ordinal, that is 527 plus the ordinal of SDK. It is the same for every
		// instance, which matches equals.
		int res = prime * 17 + getType().ordinal();
		return res;
	}

	/**
	 * Single gate for all notifications. An action is submitted only while at least one client is
	 * registered. Otherwise its class name is logged and the action is dropped, and it is not kept
	 * for later.
	 */
	private void doAction(WeFiRunnable action)
	{
		if (m_sdkClnts.size() > 0)
		{
			// Runs asynchronously, so the engine callback returns before any client is notified.
			// Two actions submitted back to back are not guaranteed by this code to finish in that
			// order.
			action.submitOnThreadPool();
		}
		else
			LOG.d("No SDK clients - will not execute command: ", action.getClass().getName());
	}

	/**
	 * Sends both the extended and the basic form of the auto-mode change, each built from the
	 * current m_state.
	 */
	private void autoModeChanged()
	{
		LOG.d(getClass().getName(), ".autoModeChanged started");
		doAction(new WeFiAutoModeChangedExtendedAction(m_sdkClnts, m_state));
		doAction(new WeFiAutoModeChangedBasicAction(m_sdkClnts, m_state));
	}
	
	private void apListRefreshed()
	{
		LOG.d(getClass().getName(), ".apListRefreshed started");
		// Also hands over SdkService.TimedActions, which the plain state broadcasts do not
		// receive.
		doAction(new ApListRefreshedAction(m_sdkClnts, m_state, SdkService.TimedActions));
	}

	/**
	 * Broadcasts the same reason in both the extended and the basic form, so both kinds of clients
	 * learn that the search ended.
	 */
	private void internetSearchEnded(WeFiSearchEndReason reason)
	{
		LOG.d(getClass().getName(), ".internetSearchEnded started");
		doAction(new InternetSearchEndedExtendedAction(m_sdkClnts, reason, m_state));
		doAction(new InternetSearchEndedBasicAction(m_sdkClnts, reason, m_state));
	}
	
	/**
	 * Unlike the other helpers, this builds its action around the single observer and passes this
	 * handler in, not the whole client collection.
	 */
	private void connectRequestEnded(WeFiConnectEndReason reason)
	{
		LOG.d(getClass().getName(), ".connectRequestEnded started");
		if (connectObserver() != null)
			doAction(new ConnectRequestEnded(connectObserver(), this, reason));
		else
			LOG.d("SendConnectRequestEnd: m_connectObserver is null - will not execute");
	}
	
	/********************** Override WeFiEventsLstnr ********************/

	@Override
	public void init(WeFiExtendedState state)
	{
		// The snapshot is stored before the replies are built, so both replies carry it.
		m_state = state;
		// Always reloads the settings, replacing any cache that an earlier settings callback had
		// patched.
		m_weANDSFSetting = General.getWefiSettings();
		// The plain reply carries only the state. The extended reply also carries the settings
		// just loaded. If no client is registered yet, both replies are dropped by doAction.
		doAction(new InitReplyAction(m_sdkClnts, m_state));
		doAction(new InitReplyExAction(m_sdkClnts, m_weANDSFSetting, m_state));
	}
	
	@Override
	public void onQuit(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onQuit started");
		// Neither the passed state nor m_state is used. Every client is simply told that the
		// service disconnected.
		doAction(new ServiceDisconnectAction(m_sdkClnts));
	}


	@Override
	public void onScanReceived(WeFiExtendedState state)
	{
		// Stored first so apListRefreshed builds its action from this scan's snapshot.
		m_state = state;
		apListRefreshed();
	}

	@Override
	public void onWiFiStateChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".wifiStateChanged started");
		m_state = state;		
		// Wi-Fi state actions get the timed-actions object too, like the AP list refresh.
		doAction(new WiFiStateChanged(m_sdkClnts, m_state, SdkService.TimedActions));
	}

	@Override
	public void onInternetResult(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), "onInternetResult started");
		m_state = state;
		// Only the extended search-end form is sent here, with reason NOT_SUPPORTED. Clients of
		// the basic form get no notification from this callback.
		doAction(new InternetSearchEndedExtendedAction(m_sdkClnts, WeFiSearchEndReason.NOT_SUPPORTED, m_state));
	}

	@Override
	public void onServerStateChanged(WeFiExtendedState state)
	{
		m_state = state;
		// The state change goes to clients first. A last-packet failure is then also reported as a
		// comm-cache download failure.
		doAction(new ServerStateChangedAction(m_sdkClnts, state));	

		// Only LAST_PACKET_FAILED adds the second notification. Any other server state leads to
		// the state change alone.
		if (state.getServerState().equals(WeFiServerState.LAST_PACKET_FAILED))
			doAction(new CommCacheStateChangedAction(m_sdkClnts, WeANDSFCacheDownloadResult.GENERAL_FAILURE));
	}

	@Override
	public void onConnectionModeChanged(WeFiExtendedState state)
	{
		m_state = state;

		// May run before init. In that case the settings are loaded here so the setters below have
		// an object to write into.
		if (m_weANDSFSetting == null)
			m_weANDSFSetting = General.getWefiSettings();

		// Two-way mapping: MONITOR becomes MONITOR_MODE, and every other connection mode becomes
		// ACTIVE_MODE. For example, AUTO_ON_SCRN_OFF yields ACTIVE_MODE.
		if (state.getConnectionMode().equals(WeFiConnectionModeType.MONITOR))
			m_weANDSFSetting.setClientMode(ProvisionClientMode.MONITOR_MODE);
		else
			m_weANDSFSetting.setClientMode(ProvisionClientMode.ACTIVE_MODE);
		// The server provision mode always comes from EnginePrefs, never from the incoming state.
		// The CLIENT_MODE branch of onSettingsChange takes it from the same place.
		m_weANDSFSetting.setServerProvisionClientMode(EnginePrefs.getInstance().getServerProvisionClientMode());
		// Clients are told about the client-mode change before the auto-mode actions that follow.
		doAction(new SettingsChangedAction(m_sdkClnts, state, SettingsProperties.CLIENT_MODE, m_weANDSFSetting));

		// Worked case: MONITOR mode matches neither auto value, so it sets MONITOR_MODE above and
		// then takes the autoIsOff path. This may broadcast a search end with SWITCHED_TO_MANUAL.
		if (state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON) || state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF))
			autoIsOn();
		else
			autoIsOff();
	}

	public void automaticConFailed(EngineState engine)
	{
		
	}

	@Override
	public void onRequestError(WeFiRequests request, WeANDSFResults error)
	{
		
	}

	@Override
	public void onServerConnectResult(WeFiExtendedState state, boolean success)
	{
		
	}

	@Override
	public void onCellDataStateChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onCellDataStateChanged started");
		m_state = state;		
		// Every cell, airplane, data and WiMax callback follows this pattern. It stores the
		// snapshot and then broadcasts the matching WeFiSdkStateChangedEvents value with it.
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.CellDataStateChanged, state));
	}

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onCellPhoneTypeChanged started");
		m_state = state;		
		// The event constant matches the callback, so clients can tell which part of the snapshot
		// changed.
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.CellPhoneTypeChanged, state));
	}

	@Override
	public void onCellTypeChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onCellTypeChanged started");
		m_state = state;		
		// Same pattern with the cell-type constant.
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.CellTypeChanged, state));
	}

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onCellServiceStateChanged started");
		m_state = state;		
		// Same pattern with the service-state constant.
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.CellServiceStateChanged, state));
	}

	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onAirplaneModeChanged started");
		m_state = state;		
		// Airplane mode is reported as an extended-state change like the cell events.
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.AirplaneModeChanged, state));
	}

	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onCellSignalStrengthChanged started");
		m_state = state;		
		// Signal-strength changes go through the same broadcast, carrying the full snapshot.
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.CellSignalStrengthChanged, state));
	}

	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState state)
	{
		
	}

	@Override
	public void onSettingsChange(WeFiExtendedState state,SettingsProperties prop, WeFiSettingsData data)
	{
		// Stored before the switch, so the settings action and any operation-mode response carry
		// this snapshot.
		m_state = state;
		// Guards against a call before init, so the per-property setters never write into a null
		// cache.
		if (m_weANDSFSetting == null)
			m_weANDSFSetting = General.getWefiSettings();
		
		LOG.d("SdkEventHandler:onSettingsChange,prop=",prop);
		// Each case copies only the changed property from data into the cache, leaving the other
		// cached values alone. Data must therefore be non-null for every listed property.
		switch (prop)
		{
		case ALL_SETTINGS:
			// Replaces the cache with the caller's object itself, not a copy of it. Later
			// single-property updates then write into that same object.
			m_weANDSFSetting = data;
			break;
		case CLIENT_MODE:
			m_weANDSFSetting.setClientMode(data.getClientMode());
			// As in onConnectionModeChanged, the server provision mode comes from EnginePrefs and
			// not from data.
			m_weANDSFSetting.setServerProvisionClientMode(EnginePrefs.getInstance().getServerProvisionClientMode());
			break;
		// Case names and setter names do not always match, for example this one writes
		// setApproveOpenNetwrorks. Keep each case paired with its setter when adding properties.
		case CROSS_WfApproveOpenNetworksEnabled:
			m_weANDSFSetting.setApproveOpenNetwrorks(data.isApproveOpenNetwrorks());
			break;
		case WATCHDOG_ENABLED:
			m_weANDSFSetting.setWatchdogEnable(data.isWatchdogEnable());
			break;

		case LOG_LEVEL:
			m_weANDSFSetting.setLogLevel(data.getLogLevel());
			break;
		case CROSS_LOG_LEVEL:
			m_weANDSFSetting.setCrossLogLevel(data.getCrossLogLevel());
			break;	
		case CP_USE_EXTERNAL_STORAGE:
			m_weANDSFSetting.setCpUseExternalStorage(data.isCpUseExternalStorage());
			break;	
		case MAX_PROFILES:
			m_weANDSFSetting.setMaxProfiles(data.getMaxProfiles());
			break;
		case USE_ZIPPED_FILE_LOGGER:
			m_weANDSFSetting.setUseZipedFileLogger(data.isUseZipedFileLogger());
			break;
		case TURN_WIFI_ON_STARTUP:
			m_weANDSFSetting.setTurnWifiOn(data.getTurnWifiOn());
			break;
		case CONNECTIVITY_SERVER_URL:
			m_weANDSFSetting.setConnectivityServerUrl(data.getConnectivityServerUrl());
			break;
		case SOCIAL_SERVER_URL:
			m_weANDSFSetting.setSocialServerUrl(data.getSocialServerUrl());
			break;
		case CRASH_SERVER_URL:
			m_weANDSFSetting.setCrashServerUrl(data.getCrashServerUrl());
			break;
		// ENABLE_TOAST writes the toasts level value, not a plain flag.
		case ENABLE_TOAST:
			m_weANDSFSetting.setToastsLevel(data.getToastsLevel());
			break;
		case DIAGNOSTIC_MODE_ENABLE:
			m_weANDSFSetting.setDiagnosticModeEnable(data.isDiagnosticModeEnable());
			break;
		case DIAGNOSTIC_DURATION_IN_MINUTES:
			m_weANDSFSetting.setDiagnosticDurationInMinutes(data.getDiagnosticDurationInMinutes());
			break;
		case CUR_INET_NOTIF:
			m_weANDSFSetting.setCurInetNotif(data.getCurInetNotif());
			break;
		case CROSS_WfAutomaticWiFiOnEnabled:
			m_weANDSFSetting.setWfAutomaticWiFiOnEnabled(data.getWfAutomaticWiFiOnEnabled());
			break;
		case CROSS_WfSwitchWiFiFavoriteLocation:
			m_weANDSFSetting.setWfSwitchWiFiFavoriteLocation(data.getWfSwitchWiFiFavoriteLocation());
			break;
		case CROSS_WfSwitchWiFiPluggedIn:
			m_weANDSFSetting.setWfSwitchWiFiPluggedIn(data.getWfSwitchWiFiPluggedIn());
			break;
		case CROSS_WfSwitchWiFiSuspendMinutes:
			m_weANDSFSetting.setWfSwitchWiFiSuspendMinutes(data.getWfSwitchWiFiSuspendMinutes());
			break;
		case CROSS_WfSwitchWiFiOnSuspendMinutesAuto:
			m_weANDSFSetting.setWfSwitchWiFiOnSuspendMinutesAuto(data.getWfSwitchWiFiOnSuspendMinutesAuto());
			break;
		case CROSS_WfSPOCSettingEnabled:
			m_weANDSFSetting.setWfSPOCSettingEnabled(data.getWfSPOCSettingEnabled());
			break;
		case CROSS_WfBehaviorFileMaxItems:
			m_weANDSFSetting.setWfBehaviorFileMaxItems(data.getWfBehaviorFileMaxItems());
			break;
		case CROSS_WfBehaviorFileAlmostFullPercent:
			m_weANDSFSetting.setWfBehaviorFileAlmostFullPercent(data.getWfBehaviorFileAlmostFullPercent());
			break;
		case SHOW_CREDENTIAL_DIALOG:
			m_weANDSFSetting.setshowCredentialsDialog(data.getShowCredentialsDialog());
			break;
		case ENABLE_QUIT_MENU:
			m_weANDSFSetting.setEnableQuitMenu(data.getEnableQuitMenu());
			break;
		case SHOW_WAKEUP_WIFI_DISABLED_NOTIF:
			m_weANDSFSetting.setShowWakeupWifiDisabledNotif(data.getShowWakeupWifiDisabledNotif());
			break;
		case WEFI_ON_STARTUP:
			m_weANDSFSetting.setWeFiOnStartup(data.getWeFiOnStartup());
			break;
		case PLAY_SOUND:
			m_weANDSFSetting.setPlaySound(data.getPlaySound());
			break;
		case QUIT_BUTTON_WAS_PRESSED:
			m_weANDSFSetting.setQuitButtonWasPressed(data.isQuitButtonWasPressed());
			break;
		case CROSS_WfSwitchWiFiOffSuspendMinutesAuto:
			m_weANDSFSetting.setWfSwitchWiFiOffSuspendMinutesAuto(data.getWfSwitchWiFiOffSuspendMinutesAuto());
			break; 
		case CROSS_WfWifiNotMovingSeconds:
			m_weANDSFSetting.setWfWifiNotMovingSeconds(data.getWfWifiNotMovingSeconds()); 
			break; 
		case CROSS_WfWifiNotMovingMeters:
			m_weANDSFSetting.setWfWifiNotMovingMeters(data.getWfWifiNotMovingMeters()); 
			break; 
		case CROSS_WfWifiSecondsAfterExhausted:
			m_weANDSFSetting.setWfWifiSecondsAfterExhausted(data.getWfWifiSecondsAfterExhausted()); 
			break; 
		case CROSS_WfWifiMinBatteryWhileCharging:
			m_weANDSFSetting.setWfWifiMinBatteryWhileCharging(data.getWfWifiMinBatteryWhileCharging()); 
			break; 
		case CROSS_WfWifiMinBatteryWhileNotCharging:
			m_weANDSFSetting.setWfWifiMinBatteryWhileNotCharging(data.getWfWifiMinBatteryWhileNotCharging()); 
			break; 
		case CROSS_WfWifiMetersFromAutoOff:
			m_weANDSFSetting.setWfWifiMetersFromAutoOff(data.getWfWifiMetersFromAutoOff()); 
			break; 
		case TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON:
			m_weANDSFSetting.setTrafficMeasureTimeoutScreenOn(data.getTrafficMeasureTimeoutScreenOn()); 
			break; 
		case TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF:
			m_weANDSFSetting.setTrafficMeasureTimeoutScreenOff(data.getTrafficMeasureTimeoutScreenOff()); 
			break; 
		// SHOW_OPEN_NETWORK_NOTIF and SHOW_OPN_NETWORK_NOTIF below are separate properties with
		// separate setters.
		case SHOW_OPEN_NETWORK_NOTIF:
			m_weANDSFSetting.setWfShowOpenNetworkNotif(data.getWfShowOpenNetworkNotif());
			break;
		case SHOW_OPN_NETWORK_NOTIF:
			m_weANDSFSetting.setWfShowOpnNetworkNotif(data.getWfShowOpnNetworkNotif());
			break;
		case SHOW_CAPTIVE_NETWORK_NOTIF:
			m_weANDSFSetting.setWfShowCaptiveNetworkNotif(data.getWfShowCaptiveNetworkNotif());
			break;
		case SHOW_CONNECTED_WIFI_NOTIF:
			m_weANDSFSetting.setWfShowConnectedWiFiNotif(data.getWfShowConnectedWiFiNotif());
			break;
		case UXT_CREATION_INTERVAL:
			m_weANDSFSetting.setWfUxtCreationInterval(data.getWfUxtCreationInterval());
			break;
		case CLEAR_NOTIFICATION_INTERVAL:
			m_weANDSFSetting.setWfClearNotificationInterval(data.getWfClearNotificationInterval());
			break;
		case CROSS_WfServerTalkAlwaysTalk:
			m_weANDSFSetting.setWfServerTalkAlwaysTalk(data.getWfServerTalkAlwaysTalk());
			break;
		case CROSS_WfServerTalkOnLocationChange:
			m_weANDSFSetting.setWfServerTalkOnLocationChange(data.getWfServerTalkOnLocationChange());
			break;
		case CROSS_WfServerTalkOnFirstLocation:
			m_weANDSFSetting.setWfServerTalkOnFirstLocation(data.getWfServerTalkOnFirstLocation());
			break;
		case CROSS_WfBehaviorMaxSeesionMinutes:
			m_weANDSFSetting.setWfBehaviorMaxSeesionMinutes(data.getWfBehaviorMaxSeesionMinutes());
			break;
		case FIND_WIFI_SERVER_URL:
			m_weANDSFSetting.setFindWifiServerUrl(data.getFindWifiServerUrl());
			break;
		case CROSS_WfServiceDetactionExtraLogs:
			m_weANDSFSetting.setWfServiceDetactionExtraLogs(data.isWfServiceDetactionExtraLogs());
			break;
		case SEND_CROSS_INTERNAL_LOGS:
			m_weANDSFSetting.setSendCrossInternalLogs(data.getSendCrossInternalLogs());
			break;
		case SHOW_UGM_NOTIF:
			m_weANDSFSetting.setWfShowUgmNotif(data.getWfShowUgmNotif());
			break;
		// Besides updating the cache, this property also triggers the operation-mode response
		// after the switch.
		case LAST_CLIENT_MODE_REQUESTED_BY_API:
			m_weANDSFSetting.setLastClientModeRequestedByApi(data.getLastClientModeRequestedByApi());
			break;
		case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
			m_weANDSFSetting.setLastBatteryOptRequestedByApi(data.getLastBatteryOptRequestedByApi());
			break;
		case WELCOME_MESSAGE_SSIDS:
			m_weANDSFSetting.setWelcomeMessageSsids(data.getWelcomeMessageSsids());
			break;
		case CROSS_WfWifiWorseLookupAccuracyMeters:
			m_weANDSFSetting.setWfWifiWorseLookupAccuracyMeters(data.getWfWifiWorseLookupAccuracyMeters());
			break;
		case CROSS_WfWifiMarkingRadiusMeters:
			m_weANDSFSetting.setWfWifiMarkingRadiusMeters(data.getWfWifiMarkingRadiusMeters());
			break;
		case CROSS_WfWifiLookupRadiusMode:
			m_weANDSFSetting.setWfWifiLookupRadiusMode(data.getWfWifiLookupRadiusMode());
			break;
		case CROSS_WfWifiLookupRadiusMeters:
			m_weANDSFSetting.setWfWifiLookupRadiusMeters(data.getWfWifiLookupRadiusMeters());
			break;
		case CROSS_WfWifiSupportPredefined:
			m_weANDSFSetting.setWfWifiSupportPredefined(data.getWfWifiSupportPredefined());
			break;
		case CROSS_WfBandwidthRssi:
			m_weANDSFSetting.setWfBandwidthRssi(data.getWfBandwidthRssi());
			break;
		case CROSS_WfWifiWorseMarkAccuracyMeters:
			m_weANDSFSetting.setWfWifiWorseMarkAccuracyMeters(data.getWfWifiWorseMarkAccuracyMeters());
			break;
		case CROSS_WfWifiMaxMinutesWiFiOff:
			m_weANDSFSetting.setWfWifiMaxMinutesWiFiOff(data.getWfWifiMaxMinutesWiFiOff());
			break;
		case CROSS_WfApSelectCarrierCustomization:
			m_weANDSFSetting.setWfApSelectCarrierCustomization(data.getWfApSelectCarrierCustomization());
			break;
		case CROSS_WfApSelectCarrierProhibitedSsids:
			m_weANDSFSetting.setWfApSelectCarrierProhibitedSsids(data.getWfApSelectCarrierProhibitedSsids());
			break;
		case CROSS_WfForceTalkMinTimeSecs:
			m_weANDSFSetting.setWfForceTalkMinTimeSecs(data.getWfForceTalkMinTimeSecs());
			break;
		case CROSS_MinRssiForConnecting:
			m_weANDSFSetting.setMinRssiForConnecting(data.getMinRssiForConnecting());
			break;
		case CROSS_MinRssiToRemainConnected:
			m_weANDSFSetting.setMinRssiToRemainConnected(data.getMinRssiToRemainConnected());
			break;
		case CROSS_WfCarrierCustomization:
			m_weANDSFSetting.setWfCarrierCustomization(data.getWfCarrierCustomization());
			break;
		case CROSS_WfCarrierCustomizationPlmn:
			m_weANDSFSetting.setWfCarrierCustomizationPlmn(data.getWfCarrierCustomizationPlmn());
			break;
		case CROSS_WfCarrierCustomizationCellIdMin:
			m_weANDSFSetting.setWfCarrierCustomizationCellIdMin(data.getWfCarrierCustomizationCellIdMin());
			break;
		case CROSS_WfCarrierCustomizationCellIdMax:
			m_weANDSFSetting.setWfCarrierCustomizationCellIdMax(data.getWfCarrierCustomizationCellIdMax());
			break;
		case CROSS_WfServerTalkPermittedCells:
			m_weANDSFSetting.setWfServerTalkPermittedCells(data.getWfServerTalkPermittedCells());
			break;
		case CROSS_WfNotifBehaviorRequestSent:
			m_weANDSFSetting.setWfNotifBehaviorRequestSent(data.getWfNotifBehaviorRequestSent());
			break;
		case CROSS_WfUxtExternalStoragePath:
			m_weANDSFSetting.setWfUxtExternalStoragePath(data.getWfUxtExternalStoragePath());
			break;
		case SEND_BEHAVIOR_FTP:
			m_weANDSFSetting.setSendBehaviorFtp(data.getSendBehaviorFtp());
			break;
		case CROSS_WfNotifUxtFileUploaded:
			m_weANDSFSetting.setWfNotifUxtFileUploaded(data.getWfNotifUxtFileUploaded());
			break;
		case DEBUG_INFO_STATUS:
			m_weANDSFSetting.setDebugInfoStatus(data.getDebugInfoStatus());
			break;
		case DEBUG_INFO_INTERVAL:
			m_weANDSFSetting.setDebugInfoInterval(data.getDebugInfoInterval());
			break;
		case DEBUG_INFO_SAVE_EXT_STORAGE:
			m_weANDSFSetting.setDebugInfoSaveExtStorage(data.getDebugInfoSaveExtStorage());
			break;
		// An unlisted property leaves the cache unchanged, yet the settings notification below is
		// still sent for it.
		default:
			break;
		}
		
		// Sent for every property and carries the whole cached settings object, so clients always
		// receive a full picture, not only the changed field.
		doAction(new SettingsChangedAction(m_sdkClnts, state, prop, m_weANDSFSetting));

		// A second action follows only for this property. It answers with the current operation
		// mode taken from state().
		if (prop.equals(SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API))
			doAction(new GetOperationModeResponseAction(m_sdkClnts, this.state()));
	}

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onDataAvailableChanged started");
		m_state = state;		
		// Data availability is reported as an extended-state change with its own constant.
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.DataAvailableChanged, state));
	}

	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state)
	{
		LOG.d(getClass().getName(), ".onWiMaxtateChanged started");
		m_state = state;		
		// Stores the snapshot and reports it with the WiMax constant as spelled in the event enum.
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.WiMaxtateChanged, state));
	}

	@Override
	public void onCommCacheDowloadStart()
	{
		LOG.d(getClass().getName(), ".onCommCacheDowloadStart started");
		
		// Carries no state. This overload of the comm-cache action takes a CommCacheState value.
		doAction(new CommCacheStateChangedAction(m_sdkClnts, CommCacheState.DOWNLOAD_START));
	}

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res)
	{
		LOG.d(getClass().getName(), ".onCommCacheAllDowloadComplete started, res=",res);
		
		// Passes the overall download result through unchanged. The same action type is used by
		// onServerStateChanged for GENERAL_FAILURE.
		doAction(new CommCacheStateChangedAction(m_sdkClnts, res));
	}

	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResult)
	{
		LOG.d(getClass().getName(), ".CommCache_OnDowloadComplete started");
		
		// Per-file completion. The name, path and HTTP result strings are passed to clients as
		// received.
		doAction(new CommCacheFileDownloadedAction(m_sdkClnts, fileName, fullPath, httpResult));
	}

	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] profiles)
	{
		
	}

	@Override
	public void onNewConnectionSelected(WeFiExtendedState state, WefiReconnectReason reconRes)
	{
		
	}

	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state)
	{
	}

	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state)
	{
	}

	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state)
	{
		
	}
	
	@Override
	public void onCellDataActivityChanged(WeFiExtendedState state)
	{
		
	}

	@Override
	public void onOpaNotificationChanged(WeFiExtendedState state)
	{
		
	}
	
	@Override
	public void onForeignConnectionAttemptDetected(WeFiExtendedState state,	String bssid, String ssid)
	{
		
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState state)
	{
		// The only callback in this group that stores the snapshot without logging first. It then
		// broadcasts the UGM-finished event.
		m_state = state;
		doAction(new ExtendedStateChangedAction(m_sdkClnts, WeFiSdkStateChangedEvents.UGMUpdateFinished, state));
	}

	@Override
	public void onDegradedService(WeFiExtendedState state)
	{
		
	}
	
	@Override
	public void onMeasurement(WeFiExtendedState state, WeFiDataConnectionType dataType)
	{
		
	}
	
	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state)
	{
		
	}
	
	@Override
	public void onGetFileList(List<String> fileList)
	{
		
	}

	@Override
	public void onGetSessions(String SessionText)
	{
		
	}

	@Override
	public void onGetWeFiTechState(String techState)
	{
		
	}
	
	@Override
	public void onStatisticEventSent(WeFiStatEventsITF event, WeFiExtendedState state)
	{
		
	}
	
	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> list)
	{
		LOG.d(getClass().getName(), ".onRealmListUpdate started");		
		// The list is passed straight into the action. m_state is not touched.
		doAction(new RealmListUpdateAction(m_sdkClnts, list));
	}
	
	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> list)
	{
		LOG.d(getClass().getName(), ".onPreferncesListUpdate started");
		// Same pass-through for the preference list. The cached state and settings are left alone.
		doAction(new PreferncesListUpdateAction(m_sdkClnts, list));
	}
	
	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
	{
		LOG.d(getClass().getName(), ".onGetProfilesList started");
		// Profile lists reach clients here. onProfilesChanged, by contrast, sends nothing.
		doAction(new GetProfilesListAction(m_sdkClnts, profiles));
	}
	
	/**
	 * Only the request JSON is put into the action.
	 */
	@Override
	public void onBehaviourRequestSent(String jsonRequest, boolean sendFtpEnabled)
	{
		LOG.d(getClass().getName(), ".onBehaviourRequestSent started");
		doAction(new BehaviourRequestSentAction(m_sdkClnts, jsonRequest));
	}
	
	@Override
	public void onUxtFileUploaded(String fileName)
	{
		LOG.d(getClass().getName(), ".onUxtFileUploaded started");
		// Forwards only the uploaded file name to all clients.
		doAction(new UxtFileUploadedAction(m_sdkClnts, fileName));
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason reason, String message)
	{
		
	}

	@Override
	public void onAppChangeAction(WeFiAppChange change, String packageName, String packageVersion)
	{
		
	}

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState state)
	{
		
	}

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state)
	{
		
	}

	@Override
	public void onScreenStateChanged(WeFiExtendedState state)
	{
		
	}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> list, boolean full)
	{
		
	}

	@Override
	public void onSoftwareUpdateReady(String fullFilePath, WeFiUpdateImportance importance, long version, String title, String details, int fullSize)
	{
		
	}
	
	/********************** End Override WeFiEventsLstnr ********************/
}
