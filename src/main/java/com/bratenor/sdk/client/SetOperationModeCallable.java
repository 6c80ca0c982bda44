package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to change the client operation mode (active or monitor).
 */
class SetOperationModeCallable extends WeFiClientCallable {

    private ProvisionClientMode m_operationMode;

    SetOperationModeCallable(WeFiBaseClient clnt, ProvisionClientMode operationMode) {
        super(clnt);
        reset(clnt, operationMode);
    }

    void reset(WeFiBaseClient clnt, ProvisionClientMode operationMode) {
        super.reset(clnt);
        m_operationMode = operationMode;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.setOperationMode(m_clnt.m_callback, m_clnt.m_id, m_operationMode);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SET_WEFI_PROPERTY, status);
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
