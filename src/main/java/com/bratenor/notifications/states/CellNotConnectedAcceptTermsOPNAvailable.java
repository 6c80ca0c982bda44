/*
 * Defines the notification state for an accept-terms open network found while mobile data is not
 * connected and Wi-Fi wake-up is on. It mirrors the cell-connected variant, using the same action
 * code and SSID-based title and ticker. It differs in three ways: it covers every non-connected
 * cell state, it returns a not-connected click code, and it uses the required icon instead of the
 * recommended one.
 */
package com.bratenor.notifications.states;

import android.content.Context;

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

/**
 * 
 * When Cell is not connected, WiFi is searching or idle and the state is OPN_ACCEPT_TERMS
 *
 */
public class CellNotConnectedAcceptTermsOPNAvailable extends NotificationExecuter {
	
	public CellNotConnectedAcceptTermsOPNAvailable()
	{
		// No extra notification flags are set for this state.
		m_NotificationFlags = 0;
	}
	
	@Override
	protected void setArrayKey() {
		m_statesKey = new ArrayList<NotifManStatesKey>();
		// Adds two keys, for Wi-Fi SEARCHING and for IDLE, for each cell state except CONNECTED.
		// With four cell states this gives 3 × 2 = 6 keys.
		for (WeFiCellDataState cellState : WeFiCellDataState.values()) {
			if (cellState != WeFiCellDataState.CONNECTED) {
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
			}
		}
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_CONNECT_ACCEPT_TERMS_OPN.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState o) {
		// Ticker and title share the accept-terms SSID string from the inherited helper.
		return getOpnCaptiveAcceptTermsTitleSsidStr(ACCEPT_TERMS_OPN, o);
	}
	@Override
	public String getContent(WeFiExtendedState o) {
		Context appContext = SingleWeFiApp.getInstance().App();
		return appContext.getString(NOTIF_RES.connect2cpNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState o) {
		return getOpnCaptiveAcceptTermsTitleSsidStr(ACCEPT_TERMS_OPN, o);
	}

	@Override
	public int getIconId() {
		// ACTION_REQUIRED rather than ACTION_RECOMMENDED is the icon difference from the
		// cell-connected accept-terms state.
		return NotificationExecuter.ACTION_REQUIRED;
	}
	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}
	@Override
	public void processBeforeShow(WeFiExtendedState o) {
	}
	@Override
	public NotificationAction[] getNotificationActions() {
		// Returns no action array for this state.
		return null;
	}
}
