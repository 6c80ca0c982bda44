package com.bratenor.behave.notif;

import com.bratenor.behave.TCallState;

/**
 * The phone call state changed. Behaviour notification ECallState.
 */
public class CallState extends BaseNotif {

	private TCallState mCallState;

	public CallState(long localTimeMsSince1970, TCallState callState) {
		super(TCode.ECallState, localTimeMsSince1970);
		mCallState = callState;
	}

	public TCallState GetCallState() {
		return mCallState;
	}

	@Override
	public String toString() {
		return new StringBuilder("CallState: time=").append(LocalTimeMsSince1970())
				.append(", callState=").append(mCallState).toString();
	}
}
