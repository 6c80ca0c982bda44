package com.bratenor.behave.notif;

import com.bratenor.behave.TVirtualSession;

/**
 * Base of every behaviour notification: its code (BehaviorMgr.Notify switches on it), the local
 * time it happened and whether it belongs to a virtual session (a session the manager opens and
 * closes itself, e.g. to split a long connection).
 */
public abstract class BaseNotif {

	private final TCode mCode;
	private long mLocalTimeMsSince1970;
	private TVirtualSession mVirtualSession = TVirtualSession.VS_NON_VIRTUAL_SESSION;

	protected BaseNotif(TCode code) {
		mCode = code;
	}

	protected BaseNotif(TCode code, long localTimeMsSince1970) {
		mCode = code;
		mLocalTimeMsSince1970 = localTimeMsSince1970;
	}

	public TCode Code() {
		return mCode;
	}

	public long LocalTimeMsSince1970() {
		return mLocalTimeMsSince1970;
	}

	protected void SetLocalTimeMsSince1970(long localTimeMsSince1970) {
		mLocalTimeMsSince1970 = localTimeMsSince1970;
	}

	public TVirtualSession VirtualSession() {
		return mVirtualSession;
	}

	public boolean IsVirtualSession() {
		return mVirtualSession == TVirtualSession.VS_VIRTUAL_SESSION;
	}

	public void SetVirtualSession(TVirtualSession virtualSession) {
		mVirtualSession = virtualSession;
	}

	@Override
	public String toString() {
		return mCode + ": time=" + mLocalTimeMsSince1970;
	}
}
