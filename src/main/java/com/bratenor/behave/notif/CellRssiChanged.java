package com.bratenor.behave.notif;

/**
 * The cellular signal changed. Behaviour notification ECellRssiChanged.
 */
public class CellRssiChanged extends BaseNotif {

	private int mRssi_dBm;
	private int mEcio;
	private int mBer;

	public CellRssiChanged(long localTimeMsSince1970, int rssi_dBm, int ecio, int ber) {
		super(TCode.ECellRssiChanged, localTimeMsSince1970);
		mRssi_dBm = rssi_dBm;
		mEcio = ecio;
		mBer = ber;
	}

	public int GetRssi_dBm() {
		return mRssi_dBm;
	}

	public int GetEcio() {
		return mEcio;
	}

	public int GetBer() {
		return mBer;
	}

	@Override
	public String toString() {
		return new StringBuilder("CellRssiChanged: time=").append(LocalTimeMsSince1970())
				.append(", rssi_dBm=").append(mRssi_dBm)
				.append(", ecio=").append(mEcio)
				.append(", ber=").append(mBer).toString();
	}
}
