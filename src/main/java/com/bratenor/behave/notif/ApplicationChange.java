package com.bratenor.behave.notif;

/**
 * An application was installed, upgraded or removed. Behaviour notification EApplicationChange.
 */
public class ApplicationChange extends BaseNotif {

	private TAppChange mAppChange;
	private String mName;
	private String mVersion;

	public ApplicationChange(long localTimeMsSince1970, TAppChange appChange, String name, String version) {
		super(TCode.EApplicationChange, localTimeMsSince1970);
		mAppChange = appChange;
		mName = name;
		mVersion = version;
	}

	public TAppChange AppChange() {
		return mAppChange;
	}

	public String Name() {
		return mName;
	}

	public String Version() {
		return mVersion;
	}

	@Override
	public String toString() {
		return new StringBuilder("ApplicationChange: time=").append(LocalTimeMsSince1970())
				.append(", appChange=").append(mAppChange)
				.append(", name=").append(mName)
				.append(", version=").append(mVersion).toString();
	}
}
