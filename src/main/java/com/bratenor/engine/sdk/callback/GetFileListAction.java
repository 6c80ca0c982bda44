package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Sends the clients the list of the engine's files.
 */
public class GetFileListAction extends BroadcastRunnable {



	public GetFileListAction(SdkClientsSmartCollection clntsToActOn) {
		super(clntsToActOn);

	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onGetFileList(((ServiceCmds) SingleServiceContext.getInstance().cmds()).getFileList());
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onGetFileListResponse;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
