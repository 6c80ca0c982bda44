package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSpotPreference;

import java.util.List;

/**
 * Sends the clients the network preferences list.
 */
public class PreferncesListUpdateAction extends BroadcastRunnable {

	private final List<WeFiSpotPreference> m_list;

	public PreferncesListUpdateAction(SdkClientsSmartCollection clntsToActOn, List<WeFiSpotPreference> list) {
		super(clntsToActOn);
		m_list = list;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onPrefListUpdate(m_list);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onRealmListUpdate;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
