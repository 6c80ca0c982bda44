/*
 * Covers WiFi state INTERNET while wake-up WiFi is off, asking the user to act. The title and
 * content are string resources, the click action enables auto WiFi on the active access point, the
 * icon is ACTION_RECOMMENDED and user action is required. Its keys mirror those of
 * WiFiConnectedInternetVerified, differing only in wake-up OFF, so the two classes split the
 * INTERNET states by the wake-up value.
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

public class WiFiConnectedInternetVerifiedWakeupOff extends NotificationExecuter
{

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {
		//do nothing
	}

	@Override
	protected void setArrayKey()
	{
		// A new list is assigned, so repeated calls do not accumulate keys.
		m_statesKey =new ArrayList<NotifManStatesKey>();
		// Every availability is crossed with every cell state, so the keys cover all of them for
		// INTERNET with wake-up OFF.
		for (WeFiWiFiAvailabilities availabilities : WeFiWiFiAvailabilities.values())
		{
			for (WeFiCellDataState state : WeFiCellDataState.values())
			{
				m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.INTERNET, state, WeFiWakeUpWiFi.OFF, availabilities));
			}
		}
		
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP.getValue();
	}

	@Override
	public String getContent(WeFiExtendedState aState)
	{
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.wakeUpWifiIsDisabledNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState aState)
	{
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.wakeUpWifiIsDisabledNotifTitle());
	}

	@Override
	public int getIconId()
	{
		return ACTION_RECOMMENDED;
	}

	/**
	 * Requiring action fits the click action, which changes a setting on the active access point.
	 */
	@Override
	public boolean getIsUserActionRequired()
	{
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	}

	@Override
	public String getTickerText(WeFiExtendedState aState)
	{
		return null;
	}

}
