package com.bratenor.behave.notif;

/**
 * A topology talk with the server succeeded. Behaviour notification ETopologySucceeded.
 */
public class TopologySucceeded extends BaseNotif {

	public TopologySucceeded(long localTimeMsSince1970) {
		super(TCode.ETopologySucceeded, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("TopologySucceeded: time=").append(LocalTimeMsSince1970()).toString();
	}
}
