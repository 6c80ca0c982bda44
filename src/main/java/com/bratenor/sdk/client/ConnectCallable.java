package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to connect to the given access point.
 */
class ConnectCallable extends WeFiClientCallable {

    private WeFiAPInfo m_apInfo;

    ConnectCallable(WeFiBaseClient clnt, WeFiAPInfo apInfo) {
        super(clnt);
        reset(clnt, apInfo);
    }

    void reset(WeFiBaseClient clnt, WeFiAPInfo apInfo) {
        super.reset(clnt);
        m_apInfo = apInfo;
    }

    @Override
    protected void innerCall() throws RemoteException {
        if (m_clnt.m_serviceProxy.connect(m_clnt.m_callback, m_clnt.m_id, m_apInfo) != WeANDSFResults.OK) {
            // No connect-ended callback follows a refused request, so a null one is sent to release
            // whoever waits for it.
            m_clnt.m_callback.onConnectRequestEnded(null, null);
        }
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.CONNECT, status);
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
