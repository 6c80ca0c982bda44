/*
 * Shows a fixed no-internet notification: the title and content are string resources, the click
 * type is not-connected and the click action opens the spots list. It registers no state keys.
 * WiFiAndCellNotConnected.getRealTimeNotif returns it when no WiMax connection is up.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class WeFiRunningNoInternetWakeUpOn extends NotificationExecuter
{

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState ) {
		//do nothing
	}
	
	/**
	 * m_statesKey is left as it is, so this class contributes no keys.
	 */
	@Override
	protected void setArrayKey() { 
		// no state keys of its own
	}

	@Override
	public int getNotifTypeValue() {
	 
		return WeFiNotifClickType.NCT_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}

	@Override
	public String getContent(WeFiExtendedState aState) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.defaultWeFiNoInternetNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState aState) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.defaultWeFiNotifTitle());
	}

	/**
	 * The icon id is 0 here, rather than the CONNECTED or ACTION_RECOMMENDED constants the other
	 * notifications use.
	 */
	@Override
	public int getIconId() {
		return 0;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}

	@Override
	public String getTickerText(WeFiExtendedState aState) {
		return null;
	}
}
