/*
 * Defines the notification for the Wi-Fi wake-up setting being OFF while cell data is connected.
 * Its keys cover every availability and every Wi-Fi state except INTERNET, NO_INTERNET and
 * CHECKING_INTERNET, all with cell CONNECTED and wake-up OFF. Title and body are the same wake-up
 * string resources used by CellWasNotConnectedWakeUpOff. The ticker is null, and getIsWakeUpOff
 * returns true.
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

public class CellWasConnectedWakeUpOff extends NotificationExecuter {
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP.getValue();
	}

    @Override
    protected void setArrayKey()
    {
		m_statesKey = new ArrayList <NotifManStatesKey> ();
		// The outer loop runs over availabilities and the inner one over Wi-Fi states. Skipping
		// the three internet-related Wi-Fi states gives A × (W − 3) keys, where A is the number of
		// availabilities and W the number of Wi-Fi states. The cell state is fixed to CONNECTED.
		for (WeFiWiFiAvailabilities wifiAvail : WeFiWiFiAvailabilities.values()) {
	    	for (WeFiWiFiState wState : WeFiWiFiState.values()) {
				if (wState != WeFiWiFiState.INTERNET &&
					wState != WeFiWiFiState.NO_INTERNET &&
					wState != WeFiWiFiState.CHECKING_INTERNET) {	    		
	    			m_statesKey.add(new NotifManStatesKey (wState,
	    					WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.OFF,
	    					wifiAvail));
				}
	    	}
	    }
    }

    @Override
	public void processBeforeShow(WeFiExtendedState extendedState) {
    	
    }

	@Override
	public String getTickerText(WeFiExtendedState wCMObject) {
		return null;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState wCMObject) {
		return SingleWeFiApp.getInstance ().App().getString(NOTIF_RES.wakeUpWifiIsDisabledNotifContent());		
	}

	@Override
	public String getTitleText(WeFiExtendedState wCMObject) {
		return SingleWeFiApp.getInstance ().App().getString(NOTIF_RES.wakeUpWifiIsDisabledNotifTitle());		
	}

	@Override
	public int getIconId() {
		// Apart from type value and keys, this icon is the only difference from
		// CellWasNotConnectedWakeUpOff, which uses ACTION_REQUIRED.
		return NotificationExecuter.ACTION_RECOMMENDED;
	}
	
	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	@Override
	public boolean getIsWakeUpOff() {
		return true;
	}

}
