package com.bratenor.behave.notif;

/**
 * The WiMAX signal changed. Behaviour notification EWimaxRssiChanged.
 */
public class WimaxRssiChanged extends BaseNotif {

	private int mRssi_dBm;

	public WimaxRssiChanged(long localTimeMsSince1970, int rssi_dBm) {
		super(TCode.EWimaxRssiChanged, localTimeMsSince1970);
		mRssi_dBm = rssi_dBm;
	}

	public int GetRssi_dBm() {
		return mRssi_dBm;
	}

	@Override
	public String toString() {
		return new StringBuilder("WimaxRssiChanged: time=").append(LocalTimeMsSince1970())
				.append(", rssi_dBm=").append(mRssi_dBm).toString();
	}
}
