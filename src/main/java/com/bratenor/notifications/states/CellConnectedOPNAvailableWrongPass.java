/*
 * Defines the notification state for an OPN network whose stored credentials were rejected while
 * mobile data is connected and wake-up is on. It matches Wi-Fi SEARCHING or IDLE with availability
 * OPN_WRONG_CREDENTIALS and returns the wrong-credentials click code and the save-credentials
 * action code. The title is a fixed resource string. The body names the recommended access point
 * when that point is OPN. There is no constructor here, so m_NotificationFlags is left at whatever
 * the base class sets.
 */
package com.bratenor.notifications.states;

import android.content.Context;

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

/**
 * 
 * When Cell is connected and OPN_WRONG_CREDENTIALS is detected
 *
 */
public class CellConnectedOPNAvailableWrongPass extends NotificationExecuter {
	
	@Override
	protected void setArrayKey() {
		m_statesKey = new ArrayList<NotifManStatesKey>();
		// The two keys differ only in Wi-Fi state; cell must be CONNECTED and wake-up ON.
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
	}
	
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_AVAILABLE.getValue();
	}

	@Override
	public String getContent(WeFiExtendedState o) {
		// The text is built in three parts. For a recommended OPN point shown as "Net", the result
		// is "Select to update Net credentials".
		StringBuilder content = new StringBuilder("Select to update ");
		WeFiAPInfo mostAvailableAP = o.getWiFiAvailability().RecommendedAccessPoint();
		// If there is no recommended point, or it is not OPN, an error is logged and no name is
		// added. The result is then "Select to update  credentials", with two spaces.
		if (mostAvailableAP != null) {
			if (mostAvailableAP.getIsOpn()) {
				content.append(Util.getDisplayName(mostAvailableAP));
			} else {
				LOG.e("CellConnectedOPNAvailableWrongPass:getMostAvailableAP returns AP that is not OPN, WeFiAPInfo=", mostAvailableAP);
			}
		} else {
			LOG.e("CellConnectedOPNAvailableWrongPass:getMostAvailableAP returns null");
		}
		content.append(" credentials");
		return content.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState o) {
		Context appContext = SingleWeFiApp.getInstance().App();
		// Unlike the other OPN states, the title is a fixed resource string and does not use the
		// SSID helper.
		return appContext.getString(NOTIF_RES.opnWrongCredsNotifTitle());
	}

	@Override
	public int getIconId() {
		return NotificationExecuter.ACTION_RECOMMENDED;
	}
	
	@Override
	public String getTickerText(WeFiExtendedState o) {
		// No ticker text for this state.
		return null;
	}
	@Override
	public boolean getIsUserActionRequired() {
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
