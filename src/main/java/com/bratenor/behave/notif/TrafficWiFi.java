package com.bratenor.behave.notif;

/**
 * Wi-Fi traffic counters. Behaviour notification ETrafficWiFi.
 */
public class TrafficWiFi extends BaseNotif {

	private long mReceivedBytes;
	private long mSentBytes;
	private int mUsedApi;

	public TrafficWiFi(long localTimeMsSince1970, long receivedBytes, long sentBytes, int usedApi) {
		super(TCode.ETrafficWiFi, localTimeMsSince1970);
		mReceivedBytes = receivedBytes;
		mSentBytes = sentBytes;
		mUsedApi = usedApi;
	}

	public long ReceivedBytes() {
		return mReceivedBytes;
	}

	public long SentBytes() {
		return mSentBytes;
	}

	public int UsedApi() {
		return mUsedApi;
	}

	@Override
	public String toString() {
		return new StringBuilder("TrafficWiFi: time=").append(LocalTimeMsSince1970())
				.append(", receivedBytes=").append(mReceivedBytes)
				.append(", sentBytes=").append(mSentBytes)
				.append(", usedApi=").append(mUsedApi).toString();
	}
}
