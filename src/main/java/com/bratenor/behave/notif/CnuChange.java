package com.bratenor.behave.notif;

/**
 * The client number changed. Behaviour notification ECnuChange.
 */
public class CnuChange extends BaseNotif {

	private long mCnu;

	public CnuChange(long localTimeMsSince1970, long cnu) {
		super(TCode.ECnuChange, localTimeMsSince1970);
		mCnu = cnu;
	}

	public long Cnu() {
		return mCnu;
	}

	@Override
	public String toString() {
		return new StringBuilder("CnuChange: time=").append(LocalTimeMsSince1970())
				.append(", cnu=").append(mCnu).toString();
	}
}
