/*
 * Defines the notification shown while the Wi-Fi internet check is running, whatever the cell
 * state, wake-up setting or availability. The title is a fixed string resource and the body is the
 * SSID returned by the inherited extractSsid. There is no ticker, and the icon is
 * CHECKING_INTERNET. No user action is required, the action type is ACTION_HOME_SCREEN, and
 * processBeforeShow only writes a debug log.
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

public class CheckingInternet extends NotificationExecuter
{
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_CHECKING_INTERNET.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_HOME_SCREEN.getValue();
	}	
	
    @Override
    protected void setArrayKey()
    {
		m_statesKey = new ArrayList <NotifManStatesKey> ();
    	
		// Every cell state, wake-up value and availability is paired with CHECKING_INTERNET,
		// giving C × K × A keys. Both wake-up-off states exclude CHECKING_INTERNET, so their keys
		// never overlap these.
		for (WeFiCellDataState cState : WeFiCellDataState.values()) {
			for (WeFiWakeUpWiFi wakeUp : WeFiWakeUpWiFi.values()) {
				for (WeFiWiFiAvailabilities availibility : WeFiWiFiAvailabilities.values()) {					
					m_statesKey.add(new NotifManStatesKey (
						WeFiWiFiState.CHECKING_INTERNET,
						cState,
						wakeUp,
						availibility
						));
				}
			}
		}
    }
    
	@Override
	public void processBeforeShow(WeFiExtendedState extendedState) {
		LOG.d("processBeforeShow: notif is Checking Internet");
	}
	
	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}

	@Override
	public String getTickerText(WeFiExtendedState wCMObject) {
		return null;	
	}
	
	@Override
	public String getContent(WeFiExtendedState extendedState) {		
		// The body is the SSID from extractSsid alone, with no added wording.
		return extractSsid (extendedState);
	}

	@Override
	public String getTitleText(WeFiExtendedState extendedState) {
		return SingleWeFiApp.getInstance ().App().getString(NOTIF_RES.checkingInternetOnWifi());
		
	}

	@Override
	public int getIconId() {
		return NotificationExecuter.CHECKING_INTERNET;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}
}
