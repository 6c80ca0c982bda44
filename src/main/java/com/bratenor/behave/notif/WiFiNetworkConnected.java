package com.bratenor.behave.notif;

import com.bratenor.behave.Traffic;
import com.bratenor.types.core.AccessPointItf;

/**
 * A Wi-Fi network connected; carries the traffic at connection. Behaviour notification EWiFiNetworkConnected.
 */
public class WiFiNetworkConnected extends BaseNotif {

	private AccessPointItf mAccessPoint;
	private Traffic mTraffic;
	private Traffic mWefiOwnTraffic;

	public WiFiNetworkConnected(long localTimeMsSince1970, AccessPointItf accessPoint, Traffic traffic, Traffic wefiOwnTraffic) {
		super(TCode.EWiFiNetworkConnected, localTimeMsSince1970);
		mAccessPoint = accessPoint;
		mTraffic = traffic;
		mWefiOwnTraffic = wefiOwnTraffic;
	}

	public AccessPointItf GetAccessPoint() {
		return mAccessPoint;
	}

	public Traffic GetTraffic() {
		return mTraffic;
	}

	public Traffic GetWefiOwnTraffic() {
		return mWefiOwnTraffic;
	}

	@Override
	public String toString() {
		return new StringBuilder("WiFiNetworkConnected: time=").append(LocalTimeMsSince1970())
				.append(", accessPoint=").append(mAccessPoint)
				.append(", traffic=").append(mTraffic)
				.append(", wefiOwnTraffic=").append(mWefiOwnTraffic).toString();
	}
}
