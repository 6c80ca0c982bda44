package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Sends the service one internal command.
 */
class internalCmdsCallable extends WeFiClientCallable {

    private WeFiInternalCmds m_cmd;

    internalCmdsCallable(WeFiBaseClient clnt, WeFiInternalCmds cmd) {
        super(clnt);
        reset(clnt, cmd);
    }

    void reset(WeFiBaseClient clnt, WeFiInternalCmds cmd) {
        super.reset(clnt);
        m_cmd = cmd;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.internalCmd(m_clnt.m_callback, m_clnt.m_id, m_cmd);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.INTERNAL_CMD, status);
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
