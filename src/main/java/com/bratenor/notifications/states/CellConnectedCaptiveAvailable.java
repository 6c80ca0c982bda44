/*
 * Defines the notification state for a captive-portal network found while mobile data is connected
 * and Wi-Fi wake-up is on. The keys list the matching combinations, and the getters return the
 * captive click and action codes and the recommended icon. The title is built from the network's
 * SSID by the inherited helper, and the body comes from a string resource. Unlike the accept-terms
 * variant, it has no ticker text.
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
 * When Cell is connected and Captive SSID is detected
 * 
 */
public class CellConnectedCaptiveAvailable extends NotificationExecuter  {

	
	public CellConnectedCaptiveAvailable(){
		// No extra notification flags are set for this state.
		m_NotificationFlags = 0;
	}
	
	@Override
	protected void setArrayKey() {
		m_statesKey = new ArrayList<NotifManStatesKey>();
		//NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.CAPTIVE));
		// The two keys differ only in Wi-Fi state (SEARCHING or IDLE). Cell must be CONNECTED,
		// wake-up ON and availability CAPTIVE.
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.CAPTIVE));
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_CONNECT_CAPTIVE.getValue();
	}

	@Override
	public String getContent(WeFiExtendedState o) {
		Context appContext = SingleWeFiApp.getInstance().App();
		return appContext.getString(NOTIF_RES.connect2cpNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState o) {
		// Uses the CAPTIVE kind of the shared SSID title helper.
		return getOpnCaptiveAcceptTermsTitleSsidStr(CAPTIVE,o);
	}

	@Override
	public int getIconId() {
		return NotificationExecuter.ACTION_RECOMMENDED;
	}

	@Override
	public String getTickerText(WeFiExtendedState o) {
		// No ticker here, while the accept-terms variant reuses its title as the ticker.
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
