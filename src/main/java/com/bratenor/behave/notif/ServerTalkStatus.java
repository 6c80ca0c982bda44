package com.bratenor.behave.notif;

import com.bratenor.types.hes.TServerTalkStatus;

/**
 * Status of a talk with the server. Behaviour notification EServerTalkStatus.
 */
public class ServerTalkStatus extends BaseNotif {

	private TServerTalkStatus mStatus;

	public ServerTalkStatus(long localTimeMsSince1970, TServerTalkStatus status) {
		super(TCode.EServerTalkStatus, localTimeMsSince1970);
		mStatus = status;
	}

	public TServerTalkStatus Status() {
		return mStatus;
	}

	@Override
	public String toString() {
		return new StringBuilder("ServerTalkStatus: time=").append(LocalTimeMsSince1970())
				.append(", status=").append(mStatus).toString();
	}
}
