package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * SDK request: create (or empty) a file in the engine's home folder.
 */
public class OpenFileAction extends SdkDirectRunnable {

	private final String m_fileName;
	private final boolean m_append;

	public OpenFileAction(WeFiSdkClientIdentity clntId, SdkEventsHandler owner, String fileName, boolean append) {
		super(clntId, owner);
		m_fileName = fileName;
		m_append = append;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		((ServiceCmds) SingleServiceContext.getInstance().cmds()).openFile(m_fileName, m_append);
	}

	@Override
	public boolean nullCallbackAllowed() {
		return true;
	}
}
