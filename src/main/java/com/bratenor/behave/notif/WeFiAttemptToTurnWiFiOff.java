package com.bratenor.behave.notif;

/**
 * The app asked to switch Wi-Fi off; carries the reason bits. Behaviour notification EWeFiAttemptToTurnWiFiOff.
 */
public class WeFiAttemptToTurnWiFiOff extends BaseNotif {

	private int mReasonBitField;

	public WeFiAttemptToTurnWiFiOff(long localTimeMsSince1970, int reasonBitField) {
		super(TCode.EWeFiAttemptToTurnWiFiOff, localTimeMsSince1970);
		mReasonBitField = reasonBitField;
	}

	public int ReasonBitField() {
		return mReasonBitField;
	}

	@Override
	public String toString() {
		return new StringBuilder("WeFiAttemptToTurnWiFiOff: time=").append(LocalTimeMsSince1970())
				.append(", reasonBitField=").append(mReasonBitField).toString();
	}
}
