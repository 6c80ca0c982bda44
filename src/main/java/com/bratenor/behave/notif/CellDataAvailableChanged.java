package com.bratenor.behave.notif;

/**
 * Mobile data became available or unavailable. Behaviour notification ECellDataAvailableChanged.
 */
public class CellDataAvailableChanged extends BaseNotif {

	public CellDataAvailableChanged(long localTimeMsSince1970) {
		super(TCode.ECellDataAvailableChanged, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("CellDataAvailableChanged: time=").append(LocalTimeMsSince1970()).toString();
	}
}
