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

/**
 * SPOC notification while cellular data is connected: the mirror of CellNotConnectedSPOCAvailable.
 * Cellular data already gives internet, so the recommended network is only recommended.
 */
public class CellConnectedSPOCAvailable extends SPOCAvailable
{
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_SPOC_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}

    @Override
    protected void setArrayKey()
    {
		// Wi-Fi SEARCHING or IDLE, cell CONNECTED, wake-up ON and SPOC availability.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.SEARCHING,
				WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));
		m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.IDLE,
				WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));
    }

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}

	@Override
	public int getIconId() {
		return ACTION_RECOMMENDED;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}
}
