/*
 * Shows the connected-to-WiFi-with-internet notification when the UGM conditions are not met. The
 * content is the SSID taken from the current state, the title is a string resource, and a click
 * goes to the home screen. It inherits the key set, the no-user-action flag and the lack of
 * buttons from WiFiConnectedInternetVerified.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class WiFiConnectedInternetVerifiedNonUgm extends WiFiConnectedInternetVerified
{
	/**
	 * This holds the last content returned and is overwritten on each getContent call.
	 */
	private String m_content;

	/**
	 * Replaces the parent's throwing processBeforeShow with a log line, so showing this variant is
	 * safe to call.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {
		LOG.d("WiFiConnectedInternetVerified.show: shown without UGM");
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIFI_WITH_INTERNET.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_HOME_SCREEN.getValue();
	}

	@Override
	public String getContent(WeFiExtendedState aState)
	{
		// The SSID is extracted from the current state on every call, so the content follows
		// the network currently connected.
		m_content = extractSsid(aState);
		return m_content;
	}

	@Override
	public String getTitleText(WeFiExtendedState aState)
	{
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.connectedToWifi());
	}

	@Override
	public int getIconId()
	{
		return CONNECTED;
	}

	@Override
	public String getTickerText(WeFiExtendedState aState)
	{
		return null;
	}
}
