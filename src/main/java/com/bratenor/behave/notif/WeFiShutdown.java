package com.bratenor.behave.notif;

/**
 * The engine shuts down. Behaviour notification EWeFiShutdown.
 */
public class WeFiShutdown extends BaseNotif {

	public WeFiShutdown(long localTimeMsSince1970) {
		super(TCode.EWeFiShutdown, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("WeFiShutdown: time=").append(LocalTimeMsSince1970()).toString();
	}
}
