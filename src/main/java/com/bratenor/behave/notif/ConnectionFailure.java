package com.bratenor.behave.notif;

/**
 * A connection attempt failed. Behaviour notification EConnectionFailure.
 */
public class ConnectionFailure extends BaseNotif {

	public ConnectionFailure(long localTimeMsSince1970) {
		super(TCode.EConnectionFailure, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("ConnectionFailure: time=").append(LocalTimeMsSince1970()).toString();
	}
}
