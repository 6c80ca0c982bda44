package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * SDK request: send the saved error reports; the client hears whether that worked.
 */
public class SendAllErrorsAction extends SdkDirectRunnable {



	public SendAllErrorsAction(WeFiSdkClientIdentity clntId, SdkEventsHandler owner) {
		super(clntId, owner);

	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		boolean sent = ErrorReportsMngr.sendAllReports();
		clnt.callback().onRequestStatusChanged(WeFiRequests.SEND_ALL_ERRORS, sent ? WeANDSFResults.OK : WeANDSFResults.GENERAL_ERROR);
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
