/*
 * Defines the notification state for an available OPN network while mobile data is connected and
 * Wi-Fi wake-up is on. Its keys cover Wi-Fi SEARCHING or IDLE with availability OPN_AVAILABLE. The
 * getters return the OPN-available click code, the save-account-credentials action code, and the
 * recommended icon. The title is built from the SSID by the OPN kind of the inherited helper, and
 * the body text comes from a resource.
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
 * When Cell is connected and OPN is detected
 * 
 *
 */
public class CellConnectedOPNAvailable extends NotificationExecuter {
	
	public CellConnectedOPNAvailable(){
		// No extra notification flags are set for this state.
		m_NotificationFlags = 0;
	}
	
	@Override
	protected void setArrayKey() {
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_AVAILABLE));
		// Same cell, wake-up and Wi-Fi constraints as the captive and accept-terms variants; only
		// the availability value OPN_AVAILABLE differs.
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_AVAILABLE));
	}
	
	@Override
	public int getNotifTypeValue() {	
		return WeFiNotifClickType.NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		// The same action code is returned by the wrong-credentials state, so both lead to one
		// action type.
		return WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_AVAILABLE.getValue();
	}

	@Override
	public String getContent(WeFiExtendedState o) {
		Context appContext = SingleWeFiApp.getInstance().App();
		return appContext.getString(NOTIF_RES.connect2cpNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState o) {
		return getOpnCaptiveAcceptTermsTitleSsidStr(OPN,o);
	}

	@Override
	public int getIconId() {
		return NotificationExecuter.ACTION_RECOMMENDED;
	}
	
	@Override
	public String getTickerText(WeFiExtendedState o) {
		// No ticker text for this state.
		return null;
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
		return null;
	}
}
