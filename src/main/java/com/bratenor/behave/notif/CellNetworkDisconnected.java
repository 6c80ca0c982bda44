package com.bratenor.behave.notif;

/**
 * The cellular data network disconnected. Behaviour notification ECellNetworkDisconnected.
 */
public class CellNetworkDisconnected extends BaseNotif {

	public CellNetworkDisconnected(long localTimeMsSince1970) {
		super(TCode.ECellNetworkDisconnected, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("CellNetworkDisconnected: time=").append(LocalTimeMsSince1970()).toString();
	}
}
