package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSettingsData;


/**
 * Confirms a finished init to the clients that asked for the extended reply, with their id and the settings.
 */
public class InitReplyExAction extends BroadcastRunnable {

	private final WeFiSettingsData m_settings;
	private final WeFiExtendedState m_state;

	public InitReplyExAction(SdkClientsSmartCollection clntsToActOn, WeFiSettingsData settings, WeFiExtendedState state) {
		super(clntsToActOn);
		m_settings = settings;
		m_state = state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onInitReplyExtended(clntId, WeANDSFResults.OK, m_state, m_settings, null);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onInitReplyExtended;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
