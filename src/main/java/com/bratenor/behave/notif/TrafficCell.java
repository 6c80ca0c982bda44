package com.bratenor.behave.notif;

/**
 * Cellular traffic counters. Behaviour notification ETrafficCell.
 */
public class TrafficCell extends BaseNotif {

	private long mReceivedBytes;
	private long mSentBytes;
	private int mUsedApi;

	public TrafficCell(long localTimeMsSince1970, long receivedBytes, long sentBytes, int usedApi) {
		super(TCode.ETrafficCell, localTimeMsSince1970);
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
		return new StringBuilder("TrafficCell: time=").append(LocalTimeMsSince1970())
				.append(", receivedBytes=").append(mReceivedBytes)
				.append(", sentBytes=").append(mSentBytes)
				.append(", usedApi=").append(mUsedApi).toString();
	}
}
