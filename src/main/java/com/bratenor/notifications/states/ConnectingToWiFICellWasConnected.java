/*
 * Builds the notification for a Wi-Fi connection in progress (association or DHCP) while cellular
 * data is connected. setArrayKey fills m_statesKey with sixteen keys: ASSOCIATING and DHCP_PHASE
 * each paired with eight availability values, all with cell CONNECTED and wake-up ON. The text
 * getters read the WeFiExtendedState passed to them. The title follows its Wi-Fi state, the
 * content names its active access point, and the ticker stays null. Every string is fetched from
 * the application held by SingleWeFiApp, using the resource ids supplied by NOTIF_RES.
 */
package com.bratenor.notifications.states;

import com.bratenor.Util;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class ConnectingToWiFICellWasConnected extends NotificationExecuter {

	/**
	 * Left empty because nothing is prepared ahead of display; each getter reads the state it is
	 * given when it is called.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {

	}

	@Override
	protected void setArrayKey() {
		// A fresh list replaces any earlier one, so calling this again does not duplicate keys.
		// Each availability gets one ASSOCIATING key and one DHCP_PHASE key; the order within a
		// pair does not matter here.
		m_statesKey = new ArrayList<NotifManStatesKey>();

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.CAPTIVE));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.CAPTIVE));

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_AVAILABLE));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_AVAILABLE));

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPEN));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPEN));

	}

	@Override
	public int getNotifTypeValue() {
		// Identifies this notification as connecting-while-cell-connected, which keeps it apart
		// from the not-connected variant that otherwise shares the same text.
		return WeFiNotifClickType.NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED.getValue();
	}
	
	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_SPOTS_LIST_ACTIVE_AP.getValue();
	}



	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}

	/**
	 * Falls back to the unknown-SSID string when either the state or its active access point is
	 * null. For example, a state with no active AP yields that string rather than a display name.
	 */
	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) {

		// The fallback is fetched on every call, even when a display name is returned instead.
		final String NO_INFORMATION = SingleWeFiApp.getInstance().App().getString(NOTIF_RES.unknownSsid());
		if(weFiExtendedState == null || weFiExtendedState.getActiveAP() == null)
			return NO_INFORMATION;
		else
			return Util.getDisplayName(weFiExtendedState.getActiveAP());


	}
	
	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) {
		return null; //don't show
	}

	/**
	 * Requires a non-null state whose Wi-Fi state is also non-null, because switching on a null
	 * enum throws NullPointerException. CHECKING_INTERNET gets its own title; every other Wi-Fi
	 * state, including ASSOCIATING and DHCP_PHASE, gets the connecting title.
	 */
	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) {
		switch (weFiExtendedState.getWiFiState()) {

		case CHECKING_INTERNET:
			return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.checkingInternetOnWifi());
		default:
			return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.connectingToWifi());
	}
	}

	@Override
	public int getIconId() {
		// Uses the inherited CONNECTED icon, because cellular data is up in every key this class
		// registers.
		return CONNECTED;
	}

	@Override
	public boolean getIsConnectingToWifi() {
		// Marks this executer as one of the Wi-Fi connecting states, as does
		// ConnectingToWiFICellWasNotConnected.
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		// No action array is supplied; the notification offers no extra buttons.
		return null;
	}
	
}
