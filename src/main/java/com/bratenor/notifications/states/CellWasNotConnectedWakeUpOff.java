/*
 * Defines the notification for the Wi-Fi wake-up setting being OFF while cell data is not
 * connected. Keys are generated for every combination of availability, Wi-Fi state and cell state,
 * except cell CONNECTED and the three internet-related Wi-Fi states, and all use wake-up OFF. It
 * shows the same title and body resources as CellWasConnectedWakeUpOff, has no ticker, uses the
 * ACTION_REQUIRED icon and reports getIsWakeUpOff as true.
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

public class CellWasNotConnectedWakeUpOff extends NotificationExecuter {
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP.getValue();
	}

    @Override
    protected void setArrayKey()
    {
		m_statesKey = new ArrayList <NotifManStatesKey> ();
		// The triple loop adds A × (W − 3) × (C − 1) keys for A availabilities, W Wi-Fi states and
		// C cell states. For instance, 5, 7 and 3 values would give 5 × 4 × 2 = 40 keys.
		for (WeFiWiFiAvailabilities wifiAvail : WeFiWiFiAvailabilities.values()) {
	    	for (WeFiWiFiState wState : WeFiWiFiState.values()) {
	    		for (WeFiCellDataState cState : WeFiCellDataState.values()) {
	    			// All exclusions are tested in the innermost loop. An excluded Wi-Fi state
	    			// still runs through every cell state but adds nothing.
	    			if (cState != WeFiCellDataState.CONNECTED &&
	    					wState != WeFiWiFiState.INTERNET &&
	    					wState != WeFiWiFiState.NO_INTERNET &&
	    					wState != WeFiWiFiState.CHECKING_INTERNET) {	    		
	    				m_statesKey.add(new NotifManStatesKey (wState,
	    						cState, WeFiWakeUpWiFi.OFF, wifiAvail));
	    			}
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
		return NotificationExecuter.ACTION_REQUIRED;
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
