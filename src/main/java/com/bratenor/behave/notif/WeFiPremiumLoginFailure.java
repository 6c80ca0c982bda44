package com.bratenor.behave.notif;

/**
 * Login to a premium spot failed. Behaviour notification EPremiumLoginFailure.
 */
public class WeFiPremiumLoginFailure extends BaseNotif {

	private long mCnr;
	private String mSpotId;
	private int mFailReason;

	public WeFiPremiumLoginFailure(long localTimeMsSince1970, long cnr, String spotId, int failReason) {
		super(TCode.EPremiumLoginFailure, localTimeMsSince1970);
		mCnr = cnr;
		mSpotId = spotId;
		mFailReason = failReason;
	}

	public long Cnr() {
		return mCnr;
	}

	public String SpotId() {
		return mSpotId;
	}

	public int FailReason() {
		return mFailReason;
	}

	@Override
	public String toString() {
		return new StringBuilder("WeFiPremiumLoginFailure: time=").append(LocalTimeMsSince1970())
				.append(", cnr=").append(mCnr)
				.append(", spotId=").append(mSpotId)
				.append(", failReason=").append(mFailReason).toString();
	}
}
