package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Sends the clients the engine tech state as JSON.
 */
public class GetWeFiTechStateAction extends BroadcastRunnable {



	public GetWeFiTechStateAction(SdkClientsSmartCollection clntsToActOn) {
		super(clntsToActOn);

	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onGetWeFiTechState(((ServiceCmds) SingleServiceContext.getInstance().cmds()).getWeFiTechStateAsJson());
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onGetTechInfo;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
