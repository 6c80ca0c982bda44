package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Hands the service the data-collection level.
 */
class SetDcLevelCallable extends WeFiClientCallable {

    private int m_level;

    SetDcLevelCallable(WeFiBaseClient clnt, int level) {
        super(clnt);
        reset(clnt, level);
    }

    void reset(WeFiBaseClient clnt, int level) {
        super.reset(clnt);
        m_level = level;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.setDcLevel(m_clnt.m_callback, m_clnt.m_id, m_level);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SET_DC_LEVEL, status);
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
