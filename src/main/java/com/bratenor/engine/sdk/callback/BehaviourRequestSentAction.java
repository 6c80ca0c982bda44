package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Tells the clients a behaviour report was sent (its JSON).
 */
public class BehaviourRequestSentAction extends BroadcastRunnable {

	private final String m_json;

	public BehaviourRequestSentAction(SdkClientsSmartCollection clntsToActOn, String json) {
		super(clntsToActOn);
		m_json = json;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onBehaviourRequestSent(m_json);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onExtendedStateChanged;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
