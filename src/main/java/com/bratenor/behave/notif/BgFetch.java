package com.bratenor.behave.notif;

/**
 * A background fetch ran. Behaviour notification EBgFetch.
 */
public class BgFetch extends BaseNotif {

	public BgFetch(long localTimeMsSince1970) {
		super(TCode.EBgFetch, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("BgFetch: time=").append(LocalTimeMsSince1970()).toString();
	}
}
