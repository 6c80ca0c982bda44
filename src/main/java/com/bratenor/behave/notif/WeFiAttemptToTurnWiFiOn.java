package com.bratenor.behave.notif;

/**
 * The app asked to switch Wi-Fi on; carries the reason bits. Behaviour notification EWeFiAttemptToTurnWiFiOn.
 */
public class WeFiAttemptToTurnWiFiOn extends BaseNotif {

	private int mReasonBitField;

	public WeFiAttemptToTurnWiFiOn(long localTimeMsSince1970, int reasonBitField) {
		super(TCode.EWeFiAttemptToTurnWiFiOn, localTimeMsSince1970);
		mReasonBitField = reasonBitField;
	}

	public int ReasonBitField() {
		return mReasonBitField;
	}

	@Override
	public String toString() {
		return new StringBuilder("WeFiAttemptToTurnWiFiOn: time=").append(LocalTimeMsSince1970())
				.append(", reasonBitField=").append(mReasonBitField).toString();
	}
}
