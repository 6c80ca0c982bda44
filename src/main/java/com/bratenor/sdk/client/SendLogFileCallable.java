package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to send its log file.
 */
class SendLogFileCallable extends WeFiClientCallable {

    SendLogFileCallable(WeFiBaseClient clnt) {
        super(clnt);
        reset(clnt);
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.sendLogFile(m_clnt.m_callback, m_clnt.m_id);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SEND_LOG_FILE, status);
    }

    @Override
    protected boolean checkActionByState(WeFiBasicState basicState) {
        return true;
    }

    @Override
    public boolean validateInitialization() {
        return true;
    }
}
