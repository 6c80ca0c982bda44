package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to kill its process.
 */
class KillWeFiProcessCallable extends WeFiClientCallable {

    KillWeFiProcessCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver) {
        super(clnt);
        reset(clnt, testLevelObserver);
    }

    void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver) {
        super.reset(clnt);
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.killWeFiProcess(m_clnt.m_callback, m_clnt.m_id);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.KILL_WEFI_PROCESS, status);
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
