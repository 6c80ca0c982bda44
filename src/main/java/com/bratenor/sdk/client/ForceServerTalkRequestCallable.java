package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service for a talk with the server now (this also updates the cache files).
 */
class ForceServerTalkRequestCallable extends WeFiClientCallable {

    ForceServerTalkRequestCallable(WeFiBaseClient clnt) {
        super(clnt);
        reset(clnt);
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.forceServerTalk(m_clnt.m_callback, m_clnt.m_id);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.FORCE_SERVER_TALK, status);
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
