package com.bratenor.behave.notif;

/**
 * The location changed. Behaviour notification ELocChange.
 */
public class LocChange extends BaseNotif {

	public LocChange(long localTimeMsSince1970) {
		super(TCode.ELocChange, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("LocChange: time=").append(LocalTimeMsSince1970()).toString();
	}
}
