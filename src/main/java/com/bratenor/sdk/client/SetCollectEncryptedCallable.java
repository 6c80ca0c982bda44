package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Tells the service whether collected data is encrypted.
 */
class SetCollectEncryptedCallable extends WeFiClientCallable {

    private boolean m_isCollectEncrypted;

    SetCollectEncryptedCallable(WeFiBaseClient clnt, boolean isCollectEncrypted) {
        super(clnt);
        reset(clnt, isCollectEncrypted);
    }

    void reset(WeFiBaseClient clnt, boolean isCollectEncrypted) {
        super.reset(clnt);
        m_isCollectEncrypted = isCollectEncrypted;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.setIsCollectEncrypted(m_clnt.m_callback, m_clnt.m_id, m_isCollectEncrypted);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SET_IS_COLLECT, status);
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
