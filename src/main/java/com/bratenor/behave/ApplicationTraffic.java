/*
 * Holds one application's received and transmitted byte counts, an int kept as UsedApi, and a
 * timestamp. Objects are built only through the static Create factory because the constructor is
 * private, and no field has a setter.
 */
package com.bratenor.behave;

public class ApplicationTraffic {
	private String mApplicationName;
	private long mRx;
	private long mTx;
	private int mUsedApi;
	private long mTimestamp;

	public static ApplicationTraffic Create(String app, long rx, long tx,
			int usedApi, long timestamp) {
		return new ApplicationTraffic(app, rx, tx, usedApi, timestamp);
	}

	private ApplicationTraffic(String app, long rx, long tx, int usedApi,
			long timestamp) {
		mApplicationName = app;
		mRx = rx;
		mTx = tx;
		mUsedApi = usedApi;
		mTimestamp = timestamp;
	}

	public String ApplicationName() {
		return mApplicationName;
	}

	public long Rx() {
		return mRx;
	}

	public long Tx() {
		return mTx;
	}

	public int UsedApi() {
		return mUsedApi;
	}

	public long Timestamp() {
		return mTimestamp;
	}
}
