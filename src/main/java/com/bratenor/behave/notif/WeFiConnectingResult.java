package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.util.types.Ssid;

/**
 * The engine's connection search ended. Behaviour notification EWeFiConnectingResult.
 */
public class WeFiConnectingResult extends CnrEventBase {

	private TConnectingResult mResult;
	private int mRssi_dBm;

	public WeFiConnectingResult(long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid, TConnectingResult result, int rssi_dBm) {
		super(TCode.EWeFiConnectingResult, localTimeMsSince1970, cnr, bssid, ssid);
		mResult = result;
		mRssi_dBm = rssi_dBm;
	}

	public TConnectingResult Result() {
		return mResult;
	}

	public int GetRssi_dBm() {
		return mRssi_dBm;
	}

	@Override
	public String toString() {
		return new StringBuilder("WeFiConnectingResult: time=").append(LocalTimeMsSince1970())
				.append(", result=").append(mResult)
				.append(", rssi_dBm=").append(mRssi_dBm).toString();
	}
}
