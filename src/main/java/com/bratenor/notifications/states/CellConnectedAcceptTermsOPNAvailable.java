/*
 * Defines the notification state for an accept-terms open network seen while mobile data is
 * connected and Wi-Fi wake-up is on. setArrayKey lists the exact state combinations this class
 * matches. The overrides return its click-type and action-type codes, the recommended icon, and
 * its texts. The title and ticker are built from the network's SSID, and the body comes from a
 * string resource. It adds nothing before showing and returns no action array.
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
 * When Cell is connected and OPN_ACCEPT_TERMS  is detected
 * 
 */
public class CellConnectedAcceptTermsOPNAvailable extends NotificationExecuter {

	public CellConnectedAcceptTermsOPNAvailable(){
		// No extra notification flags are set for this state.
		m_NotificationFlags = 0;
	}
	
	@Override
	public String getTickerText(WeFiExtendedState o) {
		// Ticker and title share one string, made by the inherited helper for the accept-terms
		// kind from the state passed in.
		return getOpnCaptiveAcceptTermsTitleSsidStr(ACCEPT_TERMS_OPN,o);
	}
	@Override
	public String getContent(WeFiExtendedState o) {
		Context appContext = SingleWeFiApp.getInstance().App();
		return appContext.getString(NOTIF_RES.connect2cpNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState o) {
		return getOpnCaptiveAcceptTermsTitleSsidStr(ACCEPT_TERMS_OPN,o);
	}

	@Override
	public int getIconId() {
		return NotificationExecuter.ACTION_RECOMMENDED;
	}

	@Override
	protected void setArrayKey() {
		m_statesKey = new ArrayList<NotifManStatesKey>();
		// Only two combinations match: Wi-Fi SEARCHING or IDLE, with cell CONNECTED, wake-up ON
		// and availability OPN_ACCEPT_TERMS. Any other value in any field falls outside this
		// class.
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_CONNECT_ACCEPT_TERMS_OPN.getValue();

	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		// Returns no action array for this state.
		return null;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState o) {
	}
}
