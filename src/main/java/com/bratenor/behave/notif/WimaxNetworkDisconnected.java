package com.bratenor.behave.notif;

/**
 * The WiMAX network disconnected. Behaviour notification EWimaxNetworkDisconnected.
 */
public class WimaxNetworkDisconnected extends BaseNotif {

	public WimaxNetworkDisconnected(long localTimeMsSince1970) {
		super(TCode.EWimaxNetworkDisconnected, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("WimaxNetworkDisconnected: time=").append(LocalTimeMsSince1970()).toString();
	}
}
