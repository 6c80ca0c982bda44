package com.bratenor.behave.notif;

import com.bratenor.types.hes.TConnType;

/**
 * A latency probe result. Behaviour notification ELatency.
 */
public class Latency extends BaseNotif {

	private TConnType mConnType;
	private long mMilliSeconds;

	public Latency(long localTimeMsSince1970, TConnType connType, long milliSeconds) {
		super(TCode.ELatency, localTimeMsSince1970);
		mConnType = connType;
		mMilliSeconds = milliSeconds;
	}

	public TConnType ConnType() {
		return mConnType;
	}

	public long MilliSeconds() {
		return mMilliSeconds;
	}

	@Override
	public String toString() {
		return new StringBuilder("Latency: time=").append(LocalTimeMsSince1970())
				.append(", connType=").append(mConnType)
				.append(", milliSeconds=").append(mMilliSeconds).toString();
	}
}
