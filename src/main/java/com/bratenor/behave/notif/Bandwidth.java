package com.bratenor.behave.notif;

import com.bratenor.types.hes.TConnType;

/**
 * A bandwidth probe result. Behaviour notification EBandwidth.
 */
public class Bandwidth extends BaseNotif {

	private TBandwidthType mType;
	private TConnType mConnType;
	private int mBitsPerSecond;

	public Bandwidth(long localTimeMsSince1970, TBandwidthType type, TConnType connType, int bitsPerSecond) {
		super(TCode.EBandwidth, localTimeMsSince1970);
		mType = type;
		mConnType = connType;
		mBitsPerSecond = bitsPerSecond;
	}

	public TBandwidthType GetBandwidthType() {
		return mType;
	}

	public TConnType ConnType() {
		return mConnType;
	}

	public int BitsPerSecond() {
		return mBitsPerSecond;
	}

	@Override
	public String toString() {
		return new StringBuilder("Bandwidth: time=").append(LocalTimeMsSince1970())
				.append(", type=").append(mType)
				.append(", connType=").append(mConnType)
				.append(", bitsPerSecond=").append(mBitsPerSecond).toString();
	}
}
