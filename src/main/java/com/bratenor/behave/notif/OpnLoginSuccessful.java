package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.util.types.Ssid;

/**
 * Login to an operator hotspot succeeded. Behaviour notification EOpnLoginSuccessful.
 */
public class OpnLoginSuccessful extends BaseNotif {

	private Bssid mBssid;
	private Ssid mSsid;

	public OpnLoginSuccessful(long localTimeMsSince1970, Bssid bssid, Ssid ssid) {
		super(TCode.EOpnLoginSuccessful, localTimeMsSince1970);
		mBssid = bssid;
		mSsid = ssid;
	}

	public Bssid GetBssid() {
		return mBssid;
	}

	public Ssid GetSsid() {
		return mSsid;
	}

	@Override
	public String toString() {
		return new StringBuilder("OpnLoginSuccessful: time=").append(LocalTimeMsSince1970())
				.append(", bssid=").append(mBssid)
				.append(", ssid=").append(mSsid).toString();
	}
}
