package com.bratenor.behave.notif;

/**
 * The WiMAX network connected; carries the total and the app's own traffic at connection. Behaviour notification EWimaxNetworkConnected.
 */
public class WimaxNetworkConnected extends BaseNotif {

	private long mReceivedBytes;
	private long mSentBytes;
	private int mUsedApi;
	private long mWefiRx;
	private long mWefiTx;
	private int mWefiUsedApi;

	public WimaxNetworkConnected(long localTimeMsSince1970, long receivedBytes, long sentBytes, int usedApi, long wefiRx, long wefiTx, int wefiUsedApi) {
		super(TCode.EWimaxNetworkConnected, localTimeMsSince1970);
		mReceivedBytes = receivedBytes;
		mSentBytes = sentBytes;
		mUsedApi = usedApi;
		mWefiRx = wefiRx;
		mWefiTx = wefiTx;
		mWefiUsedApi = wefiUsedApi;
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

	public long WefiRx() {
		return mWefiRx;
	}

	public long WefiTx() {
		return mWefiTx;
	}

	public int WefiUsedApi() {
		return mWefiUsedApi;
	}

	@Override
	public String toString() {
		return new StringBuilder("WimaxNetworkConnected: time=").append(LocalTimeMsSince1970())
				.append(", receivedBytes=").append(mReceivedBytes)
				.append(", sentBytes=").append(mSentBytes)
				.append(", usedApi=").append(mUsedApi)
				.append(", wefiRx=").append(mWefiRx)
				.append(", wefiTx=").append(mWefiTx)
				.append(", wefiUsedApi=").append(mWefiUsedApi).toString();
	}
}
