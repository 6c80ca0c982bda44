/*
 * Builds the connecting-to-Wi-Fi notification used when cellular data is in any state other than
 * CONNECTED. setArrayKey walks every WeFiCellDataState value except CONNECTED. For each one it
 * adds sixteen keys: ASSOCIATING and DHCP_PHASE, each paired with eight availability values, all
 * with wake-up ON. The title, content and ticker logic matches ConnectingToWiFICellWasConnected.
 * It differs only in the click-type value and the icon id of 0.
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

public class ConnectingToWiFICellWasNotConnected extends NotificationExecuter {

	/**
	 * Nothing is prepared before display; the getters work straight from the state they receive.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState weFiextendedState) {

	}

	@Override
	protected void setArrayKey() {
		// Recreated on each call so that keys never accumulate. The size is sixteen times the
		// number of non-CONNECTED cell states; with three such states, for example, the list would
		// hold 48 keys.
		m_statesKey = new ArrayList<NotifManStatesKey>();

		for( WeFiCellDataState curSpotsCellSt : WeFiCellDataState.values() ) {
			// Skipping CONNECTED leaves those combinations to ConnectingToWiFICellWasConnected, so
			// the two classes split the cell states between them without overlap.
			if(curSpotsCellSt != WeFiCellDataState.CONNECTED) {
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));

				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));

				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));

				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));

				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_AVAILABLE));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_AVAILABLE));

				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPEN));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPEN));

				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.CAPTIVE));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.CAPTIVE));

				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, curSpotsCellSt, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
			}
		}

	}

	@Override
	public int getNotifTypeValue() {
		// Differs from the cell-connected variant only here and in the icon; the action still
		// opens the spots list at the active AP.
		return WeFiNotifClickType.NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED.getValue();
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
	 * Returns the unknown-SSID string for a null state or a null active AP, and otherwise the
	 * display name of the active AP.
	 */
	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) {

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
	 * Unlike getContent, this does no null checks. A null state, or a null Wi-Fi state, throws
	 * NullPointerException when the switch runs.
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
		// Returns 0 rather than the CONNECTED icon that the cell-connected variant uses;
		// DoNotChangeNotif comments the same value as "don't show".
		return 0;
	}

	@Override
	public boolean getIsConnectingToWifi() {
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}
	
}
