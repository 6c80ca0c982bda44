package com.bratenor.behave.notif;

/**
 * Times reported by the server. Behaviour notification ESyncTime.
 */
public class SyncTime extends BaseNotif {

	private long mGmtTimeMsSince1970;
	private long mServerTimeMsSince1970;

	public SyncTime(long localTimeMsSince1970, long gmtTimeMsSince1970, long serverTimeMsSince1970) {
		super(TCode.ESyncTime, localTimeMsSince1970);
		mGmtTimeMsSince1970 = gmtTimeMsSince1970;
		mServerTimeMsSince1970 = serverTimeMsSince1970;
	}

	public long GmtTimeMsSince1970() {
		return mGmtTimeMsSince1970;
	}

	public long ServerTimeMsSince1970() {
		return mServerTimeMsSince1970;
	}

	@Override
	public String toString() {
		return new StringBuilder("SyncTime: time=").append(LocalTimeMsSince1970())
				.append(", gmtTimeMsSince1970=").append(mGmtTimeMsSince1970)
				.append(", serverTimeMsSince1970=").append(mServerTimeMsSince1970).toString();
	}
}
