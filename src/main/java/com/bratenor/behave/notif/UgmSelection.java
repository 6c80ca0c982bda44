package com.bratenor.behave.notif;

import com.bratenor.types.hes.TUgmChoice;
import com.bratenor.types.hes.TUgmType;
import com.bratenor.util.types.Ssid;

/**
 * The user tagged a network. Behaviour notification EUgmSelection.
 */
public class UgmSelection extends BaseNotif {

	private long mCnr;
	private Ssid mSsid;
	private TUgmType mUgmType;
	private TUgmChoice mUgmChoice;

	public UgmSelection(long localTimeMsSince1970, long cnr, Ssid ssid, TUgmType ugmType, TUgmChoice ugmChoice) {
		super(TCode.EUgmSelection, localTimeMsSince1970);
		mCnr = cnr;
		mSsid = ssid;
		mUgmType = ugmType;
		mUgmChoice = ugmChoice;
	}

	public long Cnr() {
		return mCnr;
	}

	public Ssid GetSsid() {
		return mSsid;
	}

	public TUgmType UgmType() {
		return mUgmType;
	}

	public TUgmChoice UgmChoice() {
		return mUgmChoice;
	}

	@Override
	public String toString() {
		return new StringBuilder("UgmSelection: time=").append(LocalTimeMsSince1970())
				.append(", cnr=").append(mCnr)
				.append(", ssid=").append(mSsid)
				.append(", ugmType=").append(mUgmType)
				.append(", ugmChoice=").append(mUgmChoice).toString();
	}
}
