package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileCreator;
import com.bratenor.types.hes.TRecType;
import com.bratenor.util.types.Ssid;

/**
 * A Wi-Fi profile was created or removed. Behaviour notification EProfileChange.
 */
public class ProfileChange extends BaseNotif {

	private TRecType mRecType;
	private long mCnr;
	private Bssid mBssid;
	private Ssid mSsid;
	private TProfileCreator mCreator;
	private TProfileModifier mModifier;
	private TEncMode mEncMode;
	private long mConnectionId;

	public ProfileChange(long localTimeMsSince1970, TRecType recType, long cnr, Bssid bssid, Ssid ssid, TProfileCreator creator, TProfileModifier modifier, TEncMode encMode, long connectionId) {
		super(TCode.EProfileChange, localTimeMsSince1970);
		mRecType = recType;
		mCnr = cnr;
		mBssid = bssid;
		mSsid = ssid;
		mCreator = creator;
		mModifier = modifier;
		mEncMode = encMode;
		mConnectionId = connectionId;
	}

	public TRecType RecType() {
		return mRecType;
	}

	public long GetCnr() {
		return mCnr;
	}

	public Bssid GetBssid() {
		return mBssid;
	}

	public Ssid GetSsid() {
		return mSsid;
	}

	public TProfileCreator GetCreator() {
		return mCreator;
	}

	public TProfileModifier GetModifier() {
		return mModifier;
	}

	public TEncMode GetEncMode() {
		return mEncMode;
	}

	public long GetConnectionId() {
		return mConnectionId;
	}

	@Override
	public String toString() {
		return new StringBuilder("ProfileChange: time=").append(LocalTimeMsSince1970())
				.append(", recType=").append(mRecType)
				.append(", cnr=").append(mCnr)
				.append(", bssid=").append(mBssid)
				.append(", ssid=").append(mSsid)
				.append(", creator=").append(mCreator)
				.append(", modifier=").append(mModifier)
				.append(", encMode=").append(mEncMode)
				.append(", connectionId=").append(mConnectionId).toString();
	}
}
