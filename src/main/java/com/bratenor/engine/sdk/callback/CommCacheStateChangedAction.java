package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * Tells the clients the community cache changed state (a download started), or how the last
 * cache update ended.
 */
public class CommCacheStateChangedAction extends BroadcastRunnable {

	private final CommCacheState m_state;
	private final WeANDSFCacheDownloadResult m_result;

	public CommCacheStateChangedAction(SdkClientsSmartCollection clntsToActOn, CommCacheState state) {
		super(clntsToActOn);
		m_state = state;
		m_result = null;
	}

	public CommCacheStateChangedAction(SdkClientsSmartCollection clntsToActOn, WeANDSFCacheDownloadResult result) {
		super(clntsToActOn);
		m_state = null;
		m_result = result;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		if (m_result != null) {
			clnt.callback().onCacheUpdateComplete(m_result);
		} else {
			clnt.callback().onCommCacheStateChanged(m_state);
		}
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onCommCacheStateChanged;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
