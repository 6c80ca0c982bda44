package com.bratenor.behave.notif;

/**
 * The foreground application changed. Behaviour notification EForegroundApplication.
 */
public class ForegroundApplication extends BaseNotif {

	private String mName;
	private String mApiAppName;

	public ForegroundApplication(long localTimeMsSince1970, String name, String apiAppName) {
		super(TCode.EForegroundApplication, localTimeMsSince1970);
		mName = name;
		mApiAppName = apiAppName;
	}

	public String Name() {
		return mName;
	}

	public String ApiAppName() {
		return mApiAppName;
	}

	@Override
	public String toString() {
		return new StringBuilder("ForegroundApplication: time=").append(LocalTimeMsSince1970())
				.append(", name=").append(mName)
				.append(", apiAppName=").append(mApiAppName).toString();
	}
}
