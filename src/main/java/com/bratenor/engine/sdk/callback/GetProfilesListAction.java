package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

/**
 * Sends the clients the Wi-Fi profiles list.
 */
public class GetProfilesListAction extends BroadcastRunnable {

	private final List<WeFiDetailedWiFiConf> m_profiles;

	public GetProfilesListAction(SdkClientsSmartCollection clntsToActOn, List<WeFiDetailedWiFiConf> profiles) {
		super(clntsToActOn);
		m_profiles = profiles;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onGetProfileList(new WeFiWifiConfiguration(m_profiles));
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onGetProfileListResponse;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
