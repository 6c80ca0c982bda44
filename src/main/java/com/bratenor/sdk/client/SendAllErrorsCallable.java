package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to send all its error reports.
 */
class SendAllErrorsCallable extends WeFiClientCallable {

    SendAllErrorsCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver) {
        super(clnt);
        reset(clnt, testLevelObserver);
    }

    void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver) {
        super.reset(clnt);
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.sendAllErrors(m_clnt.m_callback, m_clnt.m_id);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SEND_ALL_ERRORS, status);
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
