package com.bratenor.behave.notif;

/**
 * A barometer sample. Behaviour notification EBarPressure.
 */
public class BarPressure extends BaseNotif {

	private int mBarPressure;

	public BarPressure(long localTimeMsSince1970, int barPressure) {
		super(TCode.EBarPressure, localTimeMsSince1970);
		mBarPressure = barPressure;
	}

	public int GetBarPressure() {
		return mBarPressure;
	}

	@Override
	public String toString() {
		return new StringBuilder("BarPressure: time=").append(LocalTimeMsSince1970())
				.append(", barPressure=").append(mBarPressure).toString();
	}
}
