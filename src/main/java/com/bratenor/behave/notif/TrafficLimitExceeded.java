package com.bratenor.behave.notif;

import com.bratenor.types.hes.TTrafficLimit;

/**
 * A traffic-reduction limit was reached. Behaviour notification ETrafficLimitExceeded.
 */
public class TrafficLimitExceeded extends BaseNotif {

	private TTrafficLimit mLimitType;

	public TrafficLimitExceeded(long localTimeMsSince1970, TTrafficLimit limitType) {
		super(TCode.ETrafficLimitExceeded, localTimeMsSince1970);
		mLimitType = limitType;
	}

	public TTrafficLimit GetLimitType() {
		return mLimitType;
	}

	@Override
	public String toString() {
		return new StringBuilder("TrafficLimitExceeded: time=").append(LocalTimeMsSince1970())
				.append(", limitType=").append(mLimitType).toString();
	}
}
