package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.util.types.Ssid;

/**
 * Base of the notifications about one network: its server id (cnr), BSSID and SSID. Either of
 * the last two may be null.
 */
public abstract class CnrEventBase extends BaseNotif {

	private long mCnr;
	private Bssid mBssid;
	private Ssid mSsid;

	protected CnrEventBase(TCode code, long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid) {
		super(code, localTimeMsSince1970);
		mCnr = cnr;
		mBssid = bssid;
		mSsid = ssid;
	}

	public long GetCnr() {
		return mCnr;
	}

	public Bssid GetBssid() {
		return mBssid;
	}

	public Ssid GetSsid() {
		return mSsid;
	}
}
