/*
 * Defines the notification for a captive network found while cell data is not connected.
 * setArrayKey lists the state keys it covers, and the getters supply its click type, action type,
 * icon and texts. Title and ticker are both built by the inherited
 * getOpnCaptiveAcceptTermsTitleSsidStr with CAPTIVE. The body is a fixed string resource read
 * through the application singleton. The notification requires user action and supplies no
 * NotificationAction array.
 */
package com.bratenor.notifications.states;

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

public class CellNotConnectedCaptiveAvailable extends NotificationExecuter
{
    public CellNotConnectedCaptiveAvailable()
    {
        m_NotificationFlags = 0;
    }
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_CONNECT_CAPTIVE.getValue();
	}

    @Override
    protected void setArrayKey()
    {
		// A new list is built on every call, so calling again replaces the keys instead of adding
		// to them. Each cell data state other than CONNECTED gets two keys, one for SEARCHING and
		// one for IDLE Wi-Fi, both with wake-up ON and CAPTIVE availability. With N cell states
		// this gives 2 × (N − 1) keys.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		for (WeFiCellDataState cState : WeFiCellDataState.values())
		{
			if (cState != WeFiCellDataState.CONNECTED)
			{					
				m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.SEARCHING,
						cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.CAPTIVE));
				m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.IDLE, 
						cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.CAPTIVE));
			}
		}
		
		
    }


	@Override
	public void processBeforeShow(WeFiExtendedState extendedState) {
			
	}
	
	@Override
	public String getTickerText(WeFiExtendedState extendedState) {
		return getOpnCaptiveAcceptTermsTitleSsidStr(CAPTIVE, extendedState);
	}
	
	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}


	@Override
	public String getContent(WeFiExtendedState extendedState) {		
		return SingleWeFiApp.getInstance ().App().getString(NOTIF_RES.connect2cpNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState extendedState) {
		return getOpnCaptiveAcceptTermsTitleSsidStr(CAPTIVE, extendedState);
	}

	@Override
	public int getIconId() {
		// Uses the same ACTION_REQUIRED icon as the other not-connected availability states.
		return NotificationExecuter.ACTION_REQUIRED;
	}
	
	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

}
