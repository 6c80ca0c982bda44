package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.util.types.Ssid;

/**
 * Login to an operator hotspot failed. Behaviour notification EOpnConnectFailed.
 */
public class OpnConnectFailed extends BaseNotif {

	private Bssid mBssid;
	private Ssid mSsid;
	private int mWisprStatus;
	private TOpnConnectFailReason mFailReason;

	public OpnConnectFailed(long localTimeMsSince1970, Bssid bssid, Ssid ssid, int wisprStatus, TOpnConnectFailReason failReason) {
		super(TCode.EOpnConnectFailed, localTimeMsSince1970);
		mBssid = bssid;
		mSsid = ssid;
		mWisprStatus = wisprStatus;
		mFailReason = failReason;
	}

	public Bssid GetBssid() {
		return mBssid;
	}

	public Ssid GetSsid() {
		return mSsid;
	}

	public int GetWisprStatus() {
		return mWisprStatus;
	}

	public TOpnConnectFailReason GetFailReason() {
		return mFailReason;
	}

	@Override
	public String toString() {
		return new StringBuilder("OpnConnectFailed: time=").append(LocalTimeMsSince1970())
				.append(", bssid=").append(mBssid)
				.append(", ssid=").append(mSsid)
				.append(", wisprStatus=").append(mWisprStatus)
				.append(", failReason=").append(mFailReason).toString();
	}
}
