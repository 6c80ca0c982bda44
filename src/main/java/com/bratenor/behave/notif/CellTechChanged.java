package com.bratenor.behave.notif;

/**
 * The cellular technology changed; carries the traffic at the change. Behaviour notification ECellTechChanged.
 */
public class CellTechChanged extends BaseNotif {

	private long mRx;
	private long mTx;
	private int mUsedApi;

	public CellTechChanged(long localTimeMsSince1970, long rx, long tx, int usedApi) {
		super(TCode.ECellTechChanged, localTimeMsSince1970);
		mRx = rx;
		mTx = tx;
		mUsedApi = usedApi;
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

	@Override
	public String toString() {
		return new StringBuilder("CellTechChanged: time=").append(LocalTimeMsSince1970())
				.append(", rx=").append(mRx)
				.append(", tx=").append(mTx)
				.append(", usedApi=").append(mUsedApi).toString();
	}
}
