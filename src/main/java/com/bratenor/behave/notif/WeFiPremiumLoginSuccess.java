package com.bratenor.behave.notif;

/**
 * Login to a premium spot succeeded. Behaviour notification EPremiumLoginSuccess.
 */
public class WeFiPremiumLoginSuccess extends BaseNotif {

	private long mCnr;
	private String mSpotId;

	public WeFiPremiumLoginSuccess(long localTimeMsSince1970, long cnr, String spotId) {
		super(TCode.EPremiumLoginSuccess, localTimeMsSince1970);
		mCnr = cnr;
		mSpotId = spotId;
	}

	public long Cnr() {
		return mCnr;
	}

	public String SpotId() {
		return mSpotId;
	}

	@Override
	public String toString() {
		return new StringBuilder("WeFiPremiumLoginSuccess: time=").append(LocalTimeMsSince1970())
				.append(", cnr=").append(mCnr)
				.append(", spotId=").append(mSpotId).toString();
	}
}
