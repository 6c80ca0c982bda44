/*
 * Shows the UGM notification when the active access point passes every UGM check in
 * WiFiConnectedInternetVerified. The content combines the SSID with a resource text, the click
 * type and action are both UGM, the icon is ACTION_RECOMMENDED, and a user action is required.
 * Keys and setParams come from the parent.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

/* Notification shown when connected to a UGM access point; requires a user action */
public class WiFiConnectedInternetVerifiedUgm extends WiFiConnectedInternetVerified
{
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {
		LOG.d("WiFiConnectedInternetVerified.show: shown with UGM");
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_UGM.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_UGM.getValue();
	}

	@Override
	public String getContent(WeFiExtendedState aState)
	{


		// This needs an active access point. getRealTimeNotif picks this variant only after
		// confirming the access point is present and its SSID is non-empty. An SSID of "Cafe"
		// gives "Cafe: " followed by the resource text.
		String ugmContent = new StringBuilder(aState.getActiveAP().getSSID())
				.append(": ")
				.append(SingleWeFiApp.getInstance().App().getString(NOTIF_RES.defaultUGMContent())).toString();
		
		
		return ugmContent;
	}

	@Override
	public String getTitleText(WeFiExtendedState aState)
	{
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.defaultUGMTitle());
	}

	@Override
	public int getIconId()
	{
		return ACTION_RECOMMENDED;
	}

	/**
	 * Overrides the parent's false, making this the only connected-with-internet variant that asks
	 * for user action.
	 */
	@Override
	public boolean getIsUserActionRequired()
	{
		return true;
	}

	@Override
	public String getTickerText(WeFiExtendedState aState)
	{
		return null;
	}
}
