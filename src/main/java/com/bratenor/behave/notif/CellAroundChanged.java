package com.bratenor.behave.notif;

/**
 * The cells seen around changed. Behaviour notification ECellAroundChanged.
 */
public class CellAroundChanged extends BaseNotif {

	public CellAroundChanged(long localTimeMsSince1970) {
		super(TCode.ECellAroundChanged, localTimeMsSince1970);
	}

	@Override
	public String toString() {
		return new StringBuilder("CellAroundChanged: time=").append(LocalTimeMsSince1970()).toString();
	}
}
