package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to connect to the given access point with the given password.
 */
class ConnectWithPasswordCallable extends WeFiClientCallable {

    private WeFiAPInfo m_apInfo;
    private String m_password;

    ConnectWithPasswordCallable(WeFiBaseClient clnt, WeFiAPInfo apInfo, String password) {
        super(clnt);
        reset(clnt, apInfo, password);
    }

    void reset(WeFiBaseClient clnt, WeFiAPInfo apInfo, String password) {
        super.reset(clnt);
        m_apInfo = apInfo;
        m_password = password;
    }

    @Override
    protected void innerCall() throws RemoteException {
        if (m_clnt.m_serviceProxy.connectWithPassword(m_clnt.m_callback, m_clnt.m_id, m_apInfo, m_password) != WeANDSFResults.OK) {
            m_clnt.m_callback.onConnectRequestEnded(null, null);
        }
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.CONNECT_WITH_PASSWORD, status);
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
