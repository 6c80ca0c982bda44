package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Binds to the engine service; the init continues in onServiceConnected.
 */
class BindWeFiServiceCallable extends WeFiClientCallable {

    BindWeFiServiceCallable(WeFiBaseClient clnt) {
        super(clnt);
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.bindWeFiService();
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.BIND, status);
    }

    @Override
    protected boolean checkActionByState(WeFiBasicState basicState) {
        return true;
    }

    @Override
    public boolean validateInitialization() {
        return false; // there is no binding yet
    }
}
