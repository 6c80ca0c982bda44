/*
 * Shows the 4G notification that WiFiAndCellNotConnected.getRealTimeNotif returns when a WiMax
 * network is connected. It extends that class, so it inherits the state keys, the -1 action value,
 * the true user-action flag, no buttons, and getRealTimeNotif itself. It overrides only the click
 * type, title, icon, empty content and null ticker.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class WiMaxConnected extends WiFiAndCellNotConnected
{
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState ) {
		//do nothing
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIMAX.getValue();
	}

	@Override
	public String getTitleText(WeFiExtendedState aState)
	{
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.connectedTo4G());
	}

	@Override
	public int getIconId()
	{
		return CONNECTED;
	}

	@Override
	public String getContent(WeFiExtendedState aState)
	{
		// The content is an empty string rather than null, unlike the parent's null content.
		return "";
	}

	@Override
	public String getTickerText(WeFiExtendedState aState)
	{
		return null;
	}
}
