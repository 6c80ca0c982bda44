/*
 * Shows a message whose title and text come from the WeFiOpaNotifData carried by the extended
 * state rather than from resources. It uses the OPA icon, the no-action action type and a type
 * value of -1. It also registers no state keys. setNotifData adjusts the inherited notification
 * flags, making the message clearable when the data asks for it.
 */
package com.bratenor.notifications.states;

import android.content.Intent;

import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiOpaNotifData;

public class OpaMessage extends NotificationExecuter {

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {
	}

	@Override
	public int getNotifTypeValue() {
		return -1; // default value
	}
	
	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_NO_ACTION.getValue();
	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	/**
	 * The ticker repeats the body text. A null OPA payload gives an empty string, but the state
	 * itself must be non-null.
	 */
	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) {
		WeFiOpaNotifData opaNotifData = weFiExtendedState.getWeFiOpaNotif();
		return (opaNotifData != null) ? opaNotifData.getText() : "";
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) {
		WeFiOpaNotifData opaNotifData = weFiExtendedState.getWeFiOpaNotif();
		return (opaNotifData != null) ? opaNotifData.getTitle() : "";
	}

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) {
		WeFiOpaNotifData opaNotifData = weFiExtendedState.getWeFiOpaNotif();
		return (opaNotifData != null) ? opaNotifData.getText() : "";
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}

	@Override
	public int getIconId() {
		return OPA;
	}

	@Override
	protected void setArrayKey() {
	}

	@Override
	protected Intent getDeleteIntent() {
		return super.getDeleteIntent();
	}

	/**
	 * The flags are reset to their defaults first and then cleared to 0 when the data is
	 * clearable. Because of this order, a non-clearable message shown after a clearable one does
	 * not keep the zeroed flags. The argument must be non-null.
	 */
	public void setNotifData(WeFiOpaNotifData weFiOpaNotifData) {
		this.setDefaultNotificationFlags();
		if(weFiOpaNotifData.getClearable())
			m_NotificationFlags = 0;
	}
}
