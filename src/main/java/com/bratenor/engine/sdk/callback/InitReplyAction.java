package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Confirms a finished init to the clients that asked for the basic reply, with their id.
 */
public class InitReplyAction extends BroadcastRunnable {

	private final WeFiExtendedState m_state;

	public InitReplyAction(SdkClientsSmartCollection clntsToActOn, WeFiExtendedState state) {
		super(clntsToActOn);
		m_state = state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onInitReplyBasic(clntId, WeANDSFResults.OK, m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onInitReplyBasic;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
