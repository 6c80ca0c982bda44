package com.bratenor.behave.notif;

/**
 * The app runs a new version for the first time. Behaviour notification EWeFiVersionUpdate.
 */
public class WeFiVersionUpdate extends BaseNotif {

	private long mVersion;

	public WeFiVersionUpdate(long localTimeMsSince1970, long version) {
		super(TCode.EWeFiVersionUpdate, localTimeMsSince1970);
		mVersion = version;
	}

	public long Version() {
		return mVersion;
	}

	@Override
	public String toString() {
		return new StringBuilder("WeFiVersionUpdate: time=").append(LocalTimeMsSince1970())
				.append(", version=").append(mVersion).toString();
	}
}
