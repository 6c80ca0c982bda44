/*
 * Builds the prompt to save WISPr credentials while connected, on top of
 * WiFiConnectedInternetVerified. It overrides the type, action, text and icon, and leaves
 * setArrayKey to the parent. The title wraps the SSID, obtained through getSsidStr with
 * WISPR_OPN_NOTIF, between two resource strings. The ticker repeats that title.
 */
package com.bratenor.notifications.states;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class SaveCredentialsToWisprOpn extends WiFiConnectedInternetVerified {

	/**
	 * The empty body replaces the inherited hook, so nothing is run before showing this
	 * notification.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {

	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_SAVE_WISPR_CREDENTIALS.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_CONNECTED.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) {
		// Delegates to getTitleText, so the ticker and title always match.
		return getTitleText(weFiExtendedState);
	}

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.wisprOpnNotifContent());
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) {
		// The parts are joined with single spaces. For an SSID "Cafe", the title becomes start + "
		// Cafe " + end.
		String ssid = getSsidStr(WISPR_OPN_NOTIF, weFiExtendedState);
		return BaseUtilExt.buildStr(SingleWeFiApp.getInstance().App().getString(NOTIF_RES.wisprOpnNotifTitleStart()), " " ,
				ssid , " ", SingleWeFiApp.getInstance().App().getString(NOTIF_RES.wisprOpnNotifTitleEnd()));
	}

	@Override
	public int getIconId() {
		return ACTION_RECOMMENDED;
	}

	@Override
	public boolean getIsUserActionRequired() {
		// Returns true, unlike the connecting states, which need no action from the user.
		return true;
	}

}
