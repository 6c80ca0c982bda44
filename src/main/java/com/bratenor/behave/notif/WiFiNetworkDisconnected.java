package com.bratenor.behave.notif;

/**
 * The Wi-Fi network disconnected. Behaviour notification EWiFiNetworkDisconnected.
 */
public class WiFiNetworkDisconnected extends BaseNotif {

	public WiFiNetworkDisconnected(long localTimeMsSince1970) {
		super(TCode.EWiFiNetworkDisconnected, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("WiFiNetworkDisconnected: time=").append(LocalTimeMsSince1970()).toString();
	}
}
