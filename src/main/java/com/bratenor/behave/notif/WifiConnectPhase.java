package com.bratenor.behave.notif;

import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;

/**
 * A phase of a Wi-Fi connection started. Behaviour notification EWifiConnectPhase.
 */
public class WifiConnectPhase extends BaseNotif {

	private AccessPointItf mAp;
	private TWifiConnectPhase mConnectPhase;

	public WifiConnectPhase(long localTimeMsSince1970, AccessPointItf ap, TWifiConnectPhase connectPhase) {
		super(TCode.EWifiConnectPhase, localTimeMsSince1970);
		mAp = ap;
		mConnectPhase = connectPhase;
	}

	public AccessPointItf GetAp() {
		return mAp;
	}

	public TWifiConnectPhase ConnectPhase() {
		return mConnectPhase;
	}

	@Override
	public String toString() {
		return new StringBuilder("WifiConnectPhase: time=").append(LocalTimeMsSince1970())
				.append(", ap=").append(mAp)
				.append(", connectPhase=").append(mConnectPhase).toString();
	}
}
