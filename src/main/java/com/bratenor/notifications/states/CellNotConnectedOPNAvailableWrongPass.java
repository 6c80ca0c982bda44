/*
 * Defines the notification for an OPN network whose credentials were rejected while cell data is
 * not connected. Its keys pair SEARCHING or IDLE Wi-Fi with each non-connected cell state, wake-up
 * ON and OPN_WRONG_CREDENTIALS. Title and ticker are one fixed string resource. The body is
 * assembled on every call from the recommended access point in the extended state. It requires
 * user action and shares the save-credentials action type with CellNotConnectedOPNAvailable.
 */
package com.bratenor.notifications.states;

import com.bratenor.Util;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class CellNotConnectedOPNAvailableWrongPass extends NotificationExecuter
{
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_AVAILABLE.getValue();
	}

    @Override
    protected void setArrayKey()
    {
		// Same shape as the other not-connected states: two keys per cell state other than
		// CONNECTED, here with OPN_WRONG_CREDENTIALS availability.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		for (WeFiCellDataState cState : WeFiCellDataState.values())
		{
			if (cState != WeFiCellDataState.CONNECTED)
			{					
				m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.SEARCHING,
						cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
				m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.IDLE, 
						cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
			}
		}
		       
    }


	@Override
	public void processBeforeShow(WeFiExtendedState extendedState) {
			
	}
	
	@Override
	public String getTickerText(WeFiExtendedState wCMObject) {
		return SingleWeFiApp.getInstance ().App().getString(NOTIF_RES.opnWrongCredsNotifTitle());		
	}
	
	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}


	@Override
	public String getContent(WeFiExtendedState extendedState) {		
		StringBuilder message = new StringBuilder();
		
		message.append("Select to update ");
		
		// The name comes from the availability's recommended access point.
		WeFiAPInfo mostAvailableAP = extendedState.getWiFiAvailability().RecommendedAccessPoint();
		// The display name is inserted only when that access point exists and is flagged OPN.
		// Otherwise an error is logged and nothing is inserted. A recommended OPN point shown as X
		// gives "Select to update X credentials". The null or non-OPN case gives "Select to update
		// credentials", with two spaces.
		if (mostAvailableAP != null) {
			if (mostAvailableAP.getIsOpn()==true) {
				message.append(Util.getDisplayName(mostAvailableAP));
			}
			else {
				LOG.e("CellConnectedOPNAvailableWrongPass:getMostAvailableAP returns AP that is not OPN, WeFiAPInfo=", mostAvailableAP);
			}
		}
		else {
			LOG.e("CellConnectedOPNAvailableWrongPass:getMostAvailableAP returns null");
		}

		message.append(" credentials");
		
		return message.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState wCMObject) {
		return SingleWeFiApp.getInstance ().App().getString(NOTIF_RES.opnWrongCredsNotifTitle());
	}

	@Override
	public int getIconId() {
		return NotificationExecuter.ACTION_REQUIRED;
	}
	
	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

}
