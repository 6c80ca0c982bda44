/*
 * Defines the notification for OPN availability while cell data is not connected, with the
 * save-account-credentials action type. Its keys, icon and user-action flag follow the same
 * pattern as CellNotConnectedCaptiveAvailable. Title and ticker are produced by
 * getOpnCaptiveAcceptTermsTitleSsidStr with OPN instead of CAPTIVE. The body is the same
 * connect2cpNotifContent resource the captive state uses.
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

public class CellNotConnectedOPNAvailable extends NotificationExecuter
{
    public CellNotConnectedOPNAvailable()
    {
        m_NotificationFlags = 0;
    }
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_AVAILABLE.getValue();
	}

    @Override
    protected void setArrayKey()
    {
    	// A fresh list is created on every call. For each cell data state except CONNECTED, two
    	// keys are added, one with SEARCHING and one with IDLE Wi-Fi, each with wake-up ON and
    	// OPN_AVAILABLE. The total is twice the number of non-connected cell states.
    	m_statesKey = new ArrayList<NotifManStatesKey>();
    	for (WeFiCellDataState cState : WeFiCellDataState.values())
    	{
    		if (cState != WeFiCellDataState.CONNECTED)
    		{   					
    			m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.SEARCHING,
    					cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_AVAILABLE));
    			m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.IDLE, 
    					cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_AVAILABLE));
    		}
    	}
    }


	@Override
	public void processBeforeShow(WeFiExtendedState extendedState) {
			
	}
	
	@Override
	public String getTickerText(WeFiExtendedState extendedState) {
		// Ticker and title are deliberately identical because both call the same helper with the
		// same OPN argument.
		return getOpnCaptiveAcceptTermsTitleSsidStr(OPN, extendedState);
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
		return getOpnCaptiveAcceptTermsTitleSsidStr(OPN, extendedState);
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
