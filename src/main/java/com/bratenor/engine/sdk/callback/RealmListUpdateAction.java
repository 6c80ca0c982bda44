package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.List;

/**
 * Sends the clients the realm list.
 */
public class RealmListUpdateAction extends BroadcastRunnable {

	private final List<WeFiOpnRealmInfo> m_list;

	public RealmListUpdateAction(SdkClientsSmartCollection clntsToActOn, List<WeFiOpnRealmInfo> list) {
		super(clntsToActOn);
		m_list = list;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onRealmListUpdate(m_list);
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
