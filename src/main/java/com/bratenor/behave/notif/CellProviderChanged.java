package com.bratenor.behave.notif;

/**
 * The cellular provider changed. Behaviour notification ECellProviderChanged.
 */
public class CellProviderChanged extends BaseNotif {

	private boolean mRoamingTypeChanged;

	public CellProviderChanged(long localTimeMsSince1970, boolean roamingTypeChanged) {
		super(TCode.ECellProviderChanged, localTimeMsSince1970);
		mRoamingTypeChanged = roamingTypeChanged;
	}

	public boolean RoamingTypeChanged() {
		return mRoamingTypeChanged;
	}

	@Override
	public String toString() {
		return new StringBuilder("CellProviderChanged: time=").append(LocalTimeMsSince1970())
				.append(", roamingTypeChanged=").append(mRoamingTypeChanged).toString();
	}
}
