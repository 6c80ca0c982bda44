/*
 * Marks the state combinations where the current notification is left unchanged. It registers four
 * keys: SEARCHING or IDLE Wi-Fi, each paired with APPROVED or NONE availability, all with cell
 * CONNECTING and wake-up ON. Its type and action values are -1, every text getter returns null and
 * the icon id is 0. processBeforeShow only writes a log line.
 */
package com.bratenor.notifications.states;

import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class DoNotChangeNotif extends NotificationExecuter {

	/**
	 * The only work done for these states is an info log line; nothing is built or changed.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {

		LOG.i("notification not needed to be show, key = " , "WeFiCellDataState.DISCONNECTED/Connecting,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.APPROVED");
	}

	@Override
	public int getNotifTypeValue() {
		return -1; // default value
	}
	
	@Override
	public int getNotifActionValue()
	{
		return -1; // default value
	}

	@Override
	protected void setArrayKey() {
		// Replaced on each call. All four keys share the CONNECTING cell state and wake-up ON;
		// they differ only in Wi-Fi state and availability.
		m_statesKey = new ArrayList<NotifManStatesKey>();

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.CONNECTING, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTING, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));

		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.CONNECTING, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTING, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));

	}

	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) {
		return null; // don't show
	}

	@Override
	public int getIconId() {
		return 0; // don't show
	}

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) {
		return null; // don't show
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null; // don't show
	}
	
	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) {
		return null; //don't show
	}

}
