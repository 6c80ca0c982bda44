package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * SDK request: the basic state.
 */
public class GetWeFiBasicStateAction extends SdkDirectRunnable {



	public GetWeFiBasicStateAction(WeFiSdkClientIdentity clntId, SdkEventsHandler owner) {
		super(clntId, owner);

	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onWeFiBasicStateReceived(owner().state());
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
