package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;

/**
 * The server gave the connected spot a new network id (cnr). Behaviour notification ECnrChange.
 */
public class CnrChange extends BaseNotif {

	private Bssid mBssid;
	private long mCnr;

	public CnrChange(long localTimeMsSince1970, Bssid bssid, long cnr) {
		super(TCode.ECnrChange, localTimeMsSince1970);
		mBssid = bssid;
		mCnr = cnr;
	}

	public Bssid GetBssid() {
		return mBssid;
	}

	public long Cnr() {
		return mCnr;
	}

	@Override
	public String toString() {
		return new StringBuilder("CnrChange: time=").append(LocalTimeMsSince1970())
				.append(", bssid=").append(mBssid)
				.append(", cnr=").append(mCnr).toString();
	}
}
