package com.bratenor.behave.notif;

import com.bratenor.types.hes.TRecType;

/**
 * A plain event record (Event) of one type, with an optional int parameter and fail reason.
 * Behaviour notification ESimpleEvent.
 */
public class SimpleEvent extends BaseNotif {

	private TSimpleEventType mType;
	private int mIntParam1;
	private int mFailReason;

	public SimpleEvent(long localTimeMsSince1970, TSimpleEventType type) {
		super(TCode.ESimpleEvent, localTimeMsSince1970);
		mType = type;
	}

	public TSimpleEventType Type() {
		return mType;
	}

	/** The record type the event is stored under. */
	public TRecType RecType() {
		return mType.RecType();
	}

	public int IntParam1() {
		return mIntParam1;
	}

	public void SetIntParam1(int intParam1) {
		mIntParam1 = intParam1;
	}

	public int FailReason() {
		return mFailReason;
	}

	public void SetFailReason(int failReason) {
		mFailReason = failReason;
	}

	@Override
	public String toString() {
		return "SimpleEvent: time=" + LocalTimeMsSince1970() + ", type=" + mType + ", intParam1=" + mIntParam1
				+ ", failReason=" + mFailReason;
	}
}
