/*
 * Not-connected variant of SPOCAvailable. It supplies its own click type, the spots-list action
 * type, the ACTION_REQUIRED icon and the state keys, and marks the notification as needing user
 * action. Texts and processBeforeShow are not overridden here, so they come from SPOCAvailable or
 * its ancestors.
 */
package com.bratenor.notifications.states;

import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class CellNotConnectedSPOCAvailable extends SPOCAvailable
{
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_SPOC_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}
	
    @Override
    protected void setArrayKey()
    {
		// Two keys for each cell data state except CONNECTED, SEARCHING and IDLE Wi-Fi, each with
		// wake-up ON and SPOC availability.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		for (WeFiCellDataState cState : WeFiCellDataState.values())
		{
			if (cState != WeFiCellDataState.CONNECTED)
			{					
				m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.SEARCHING,
						cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));
				m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.IDLE, 
						cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));
			}
		}
    }
	
	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}
	
	@Override
	public int getIconId() {
		return ACTION_REQUIRED;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}
}
