package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Tells the clients a community cache file was downloaded.
 */
public class CommCacheFileDownloadedAction extends BroadcastRunnable {

	private final String m_fileName;
	private final String m_tmpName;
	private final String m_reservedName;

	public CommCacheFileDownloadedAction(SdkClientsSmartCollection clntsToActOn, String fileName, String tmpName, String reservedName) {
		super(clntsToActOn);
		m_fileName = fileName;
		m_tmpName = tmpName;
		m_reservedName = reservedName;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onCommCacheFileDownloaded(m_fileName, m_tmpName, m_reservedName);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onCommCacheFileDownloaded;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
