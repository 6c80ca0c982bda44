package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Tells the clients a UXT file was uploaded.
 */
public class UxtFileUploadedAction extends BroadcastRunnable {

	private final String m_fileName;

	public UxtFileUploadedAction(SdkClientsSmartCollection clntsToActOn, String fileName) {
		super(clntsToActOn);
		m_fileName = fileName;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onUxtFileUploaded(m_fileName);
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
