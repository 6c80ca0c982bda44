package com.bratenor.behave.notif;

/**
 * The app's visibility changed. Behaviour notification EVisibilityChanged.
 */
public class VisibilityChanged extends BaseNotif {

	private TVisibilityState mNewState;

	public VisibilityChanged(long localTimeMsSince1970, TVisibilityState newState) {
		super(TCode.EVisibilityChanged, localTimeMsSince1970);
		mNewState = newState;
	}

	public TVisibilityState NewState() {
		return mNewState;
	}

	@Override
	public String toString() {
		return new StringBuilder("VisibilityChanged: time=").append(LocalTimeMsSince1970())
				.append(", newState=").append(mNewState).toString();
	}
}
