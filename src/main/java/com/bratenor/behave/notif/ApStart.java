package com.bratenor.behave.notif;

import com.bratenor.types.hes.TProfileStatus;

/**
 * An access point session starts. Behaviour notification EApStart.
 */
public class ApStart extends BaseNotif {

	private TProfileStatus mProfileStatus;

	public ApStart(long localTimeMsSince1970, TProfileStatus profileStatus) {
		super(TCode.EApStart, localTimeMsSince1970);
		mProfileStatus = profileStatus;
	}

	public TProfileStatus ProfileStatus() {
		return mProfileStatus;
	}

	@Override
	public String toString() {
		return new StringBuilder("ApStart: time=").append(LocalTimeMsSince1970())
				.append(", profileStatus=").append(mProfileStatus).toString();
	}
}
