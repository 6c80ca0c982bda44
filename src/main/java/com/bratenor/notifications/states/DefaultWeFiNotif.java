/*
 * Supplies a fixed, state-independent notification: a resource title, an empty content string and
 * no ticker. It is tagged with the connected-with-internet click type and the home-screen action.
 * It registers no state keys, so m_statesKey is left as the superclass sets it.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class DefaultWeFiNotif extends NotificationExecuter {

	/**
	 * Empty, so unlike the state classes no NotifManStatesKey entries are created here.
	 */
	@Override
	protected void setArrayKey() {
	}

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIFI_WITH_INTERNET.getValue();
	}
	
	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_HOME_SCREEN.getValue();
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.defaultWeFiNotifTitle());
	}

	@Override
	public int getIconId() {
		return CONNECTED;
	}

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) {
		// Returns an empty string rather than null, whereas the ticker below stays null.
		return "";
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
	public String getTickerText(WeFiExtendedState weFiExtendedState) {
		return null; // don't show
	}

}
