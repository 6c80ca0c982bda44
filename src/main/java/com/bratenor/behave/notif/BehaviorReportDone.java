package com.bratenor.behave.notif;

/**
 * The behaviour report was sent (or failed). Behaviour notification EBehaviorReportDone.
 */
public class BehaviorReportDone extends BaseNotif {

	private boolean mSuccess;

	public BehaviorReportDone(long localTimeMsSince1970, boolean success) {
		super(TCode.EBehaviorReportDone, localTimeMsSince1970);
		mSuccess = success;
	}

	public boolean Success() {
		return mSuccess;
	}

	@Override
	public String toString() {
		return new StringBuilder("BehaviorReportDone: time=").append(LocalTimeMsSince1970())
				.append(", success=").append(mSuccess).toString();
	}
}
