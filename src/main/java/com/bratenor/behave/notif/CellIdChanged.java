package com.bratenor.behave.notif;

/**
 * The serving cell changed; carries the traffic at the change. Behaviour notification ECellIdChanged.
 */
public class CellIdChanged extends BaseNotif {

	private long mRx;
	private long mTx;

	public CellIdChanged(long localTimeMsSince1970, long rx, long tx) {
		super(TCode.ECellIdChanged, localTimeMsSince1970);
		mRx = rx;
		mTx = tx;
	}

	public long Rx() {
		return mRx;
	}

	public long Tx() {
		return mTx;
	}

	@Override
	public String toString() {
		return new StringBuilder("CellIdChanged: time=").append(LocalTimeMsSince1970())
				.append(", rx=").append(mRx)
				.append(", tx=").append(mTx).toString();
	}
}
