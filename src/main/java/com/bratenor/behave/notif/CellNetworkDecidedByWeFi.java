package com.bratenor.behave.notif;

/**
 * The engine decided to stay on the cellular network. Behaviour notification ECellNetworkDecidedByWeFi.
 */
public class CellNetworkDecidedByWeFi extends BaseNotif {

	public CellNetworkDecidedByWeFi(long localTimeMsSince1970) {
		super(TCode.ECellNetworkDecidedByWeFi, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("CellNetworkDecidedByWeFi: time=").append(LocalTimeMsSince1970()).toString();
	}
}
