package com.bratenor.behave.notif;

/**
 * The engine starts looking for a connection. Behaviour notification EWeFiStartsConnecting.
 */
public class WeFiStartsConnecting extends BaseNotif {

	public WeFiStartsConnecting(long localTimeMsSince1970) {
		super(TCode.EWeFiStartsConnecting, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("WeFiStartsConnecting: time=").append(LocalTimeMsSince1970()).toString();
	}
}
