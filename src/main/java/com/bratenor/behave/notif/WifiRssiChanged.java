package com.bratenor.behave.notif;

/**
 * The connected Wi-Fi signal changed. Behaviour notification EWiFiRssiChanged.
 */
public class WifiRssiChanged extends BaseNotif {

	private int mRssi_dBm;
	private int mLinkSpeed;

	public WifiRssiChanged(long localTimeMsSince1970, int rssi_dBm, int linkSpeed) {
		super(TCode.EWiFiRssiChanged, localTimeMsSince1970);
		mRssi_dBm = rssi_dBm;
		mLinkSpeed = linkSpeed;
	}

	public int GetRssi_dBm() {
		return mRssi_dBm;
	}

	public int GetLinkSpeed() {
		return mLinkSpeed;
	}

	@Override
	public String toString() {
		return new StringBuilder("WifiRssiChanged: time=").append(LocalTimeMsSince1970())
				.append(", rssi_dBm=").append(mRssi_dBm)
				.append(", linkSpeed=").append(mLinkSpeed).toString();
	}
}
