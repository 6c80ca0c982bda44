package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSearchEndReason;


/**
 * Tells the client its internet request ended, in the form it asked for (basic and/or extended).
 */
public class NotifyInternetSearchEndedCallback extends SdkDirectRunnable {

	private final WeFiSearchEndReason m_reason;

	public NotifyInternetSearchEndedCallback(WeFiSdkClientIdentity clntId, SdkEventsHandler owner, WeFiSearchEndReason reason) {
		super(clntId, owner);
		m_reason = reason;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		if ((clntId.levelFlags() & WeFiCallbackBitFlags.onInternetSearchEndedExtended.getValue()) != 0) {
			clnt.callback().onInternetSearchEndedExtended(m_reason, owner().state());
		}
		if ((clntId.levelFlags() & WeFiCallbackBitFlags.onInternetSearchEndedBasic.getValue()) != 0) {
			clnt.callback().onInternetSearchEndedBasic(m_reason, owner().state());
		}
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
