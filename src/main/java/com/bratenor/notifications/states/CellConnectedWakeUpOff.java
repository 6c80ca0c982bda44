/*
 * Defines the notification state shown when mobile data is connected and Wi-Fi wake-up is turned
 * off. Unlike the other states, its keys do not depend on availability. setArrayKey covers every
 * availability paired with every Wi-Fi state that is not INTERNET, NO_INTERNET or
 * CHECKING_INTERNET. The getters return the wake-up-disabled click code, an action code for
 * enabling auto Wi-Fi on the most available access point, the recommended icon, and fixed resource
 * texts. getIsWakeUpOff reports true.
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
 * When Cell is connected and WiFi wake up is off
 * 
 */
public class CellConnectedWakeUpOff extends NotificationExecuter  {
	
	@Override
	protected void setArrayKey() {
		m_statesKey = new ArrayList<NotifManStatesKey>();
		//NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED
		for (WeFiWiFiAvailabilities avaVal : WeFiWiFiAvailabilities.values()){
			for (WeFiWiFiState stateVal : WeFiWiFiState.values()){
				// Wi-Fi states that already have or are testing internet are left out, so this
				// notification is not matched while Wi-Fi itself is up.
				if (stateVal!=WeFiWiFiState.INTERNET &&
						stateVal!=WeFiWiFiState.NO_INTERNET &&
						stateVal!=WeFiWiFiState.CHECKING_INTERNET)
					m_statesKey.add(new NotifManStatesKey(stateVal,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.OFF,avaVal));
			}
		}
	}
	
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP.getValue();
	}
	
	@Override
	public String getContent(WeFiExtendedState o) {
		Context appContext = SingleWeFiApp.getInstance().App();
		return appContext.getString(NOTIF_RES.wakeUpWifiIsDisabledNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState o) {
		Context appContext = SingleWeFiApp.getInstance().App();
		return appContext.getString(NOTIF_RES.wakeUpWifiIsDisabledNotifTitle());
	}

	@Override
	public int getIconId() {
		return NotificationExecuter.ACTION_RECOMMENDED;
	}

	@Override
	public String getTickerText(WeFiExtendedState o) {
		return null;
	}
	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}
	
	/**
	 * Marks this as the wake-up-off state; the other states shown here do not override this flag.
	 */
	@Override
	public boolean getIsWakeUpOff() {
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
