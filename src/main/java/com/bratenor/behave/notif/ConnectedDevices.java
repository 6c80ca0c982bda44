package com.bratenor.behave.notif;

/**
 * Number of devices connected to the device's hotspot. Behaviour notification EConnectedDevices.
 */
public class ConnectedDevices extends BaseNotif {

	private int mNumDevices;

	public ConnectedDevices(long localTimeMsSince1970, int numDevices) {
		super(TCode.EConnectedDevices, localTimeMsSince1970);
		mNumDevices = numDevices;
	}

	public int NumDevices() {
		return mNumDevices;
	}

	@Override
	public String toString() {
		return new StringBuilder("ConnectedDevices: time=").append(LocalTimeMsSince1970())
				.append(", numDevices=").append(mNumDevices).toString();
	}
}
