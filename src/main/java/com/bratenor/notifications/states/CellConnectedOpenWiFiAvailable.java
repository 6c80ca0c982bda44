/*
 * Defines the notification state for unencrypted open Wi-Fi networks in range while mobile data is
 * connected and wake-up is on. The keys cover Wi-Fi SEARCHING or IDLE with availability OPEN. The
 * getters return the open-Wi-Fi click code, an action code for the most available access point,
 * and the recommended icon. The title comes from a resource. getContent filters the visible access
 * point list down to plain open networks. It names at most two of them and summarises the rest as
 * a count.
 */
package com.bratenor.notifications.states;

import android.content.Context;

import com.bratenor.Util;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

/**
 * 
 * When Cell is connected and an open WiFi SSID is detected
 * 
 */
public class CellConnectedOpenWiFiAvailable extends NotificationExecuter {

	
	public CellConnectedOpenWiFiAvailable(){
		// No extra notification flags are set for this state.
		m_NotificationFlags = 0;
	}
	
	@Override
	protected void setArrayKey() {
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPEN));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPEN));
	}
	@Override
	public int getNotifTypeValue() {	
		return WeFiNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED.getValue();
	}
	
	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}
	
	@Override
	public String getContent(WeFiExtendedState o) {
		StringBuilder builder = new StringBuilder();
		StringBuilder networksForDebug = new StringBuilder();
		WeFiAPInfo[] visibleAPList = o.getVisibleAPList();
		
		int counter = 0;
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		boolean isProhibited;
		// The platform's prohibited-SSID data is checked once. Per-network prohibited lookups
		// happen only when that data is present; otherwise no network counts as prohibited.
		boolean isProhibitedRetreived = wifiCmds.hasProhibitedSsidsData();
		for (WeFiAPInfo apInfo : visibleAPList) {
			isProhibited = false;
			if (isProhibitedRetreived)
				isProhibited = wifiCmds.isProhibitedSsid(apInfo.getSSID());
			// A network is listed only if it is not OPN, not captive, not open-captive, has no
			// encryption, is not prohibited, and is not blacklisted by the user.
			if ((!apInfo.getIsOpn()) && 
				(!apInfo.getIsCaptivePortal()) &&
				(!apInfo.getIsOpenCaptive()) &&
				(apInfo.getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED) &&
				(!isProhibited) &&
				(!apInfo.getUserPreference().equals(WeFiUserPreference.UPRF_BLACKLIST))) {
				networksForDebug.append(apInfo.getSSID());
				networksForDebug.append(",");
				// counter counts every matching network, but only the first two display names go
				// into the text; each name is followed by ", ".
				counter++;
				if (counter <= 2) {
					builder.append(Util.getDisplayName(apInfo));
					builder.append(", ");
				}
			}
		}
		
		// Removes the trailing ", " left by the last name. With no matches the builder is empty,
		// this is skipped, and the content is an empty string.
		if (builder.length() > 1) {
			builder.setLength(builder.length() - 2);
		}
		
		// Only networks beyond the first two are counted here. For five matches A to E the text is
		// "A, B and 3 more"; for two it is just "A, B".
		if (counter > 2) {
			builder.append(" and ");
			builder.append(counter - 2);
			builder.append(" more");
		}
		// The debug list holds raw SSIDs of every match, each followed by a comma, not the capped
		// display text.
		LOG.d("CellConnectedOpenWiFiAvailable:networks=", networksForDebug.toString());
		return builder.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState o) {
		Context appContext = SingleWeFiApp.getInstance().App();
		return appContext.getString(NOTIF_RES.openWiFiNotifTitle());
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

	@Override
	public void processBeforeShow(WeFiExtendedState o) {
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}

}
