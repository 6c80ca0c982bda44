package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Hands the service the credentials of a realm (an empty password removes them).
 */
class SaveCredentialsCallable extends WeFiClientCallable {

    private String m_realm;
    private String m_user;
    private String m_password;
    private boolean m_rememberMe;

    SaveCredentialsCallable(WeFiBaseClient clnt, String realm, String user, String password, boolean rememberMe) {
        super(clnt);
        reset(clnt, realm, user, password, rememberMe);
    }

    void reset(WeFiBaseClient clnt, String realm, String user, String password, boolean rememberMe) {
        super.reset(clnt);
        m_realm = realm;
        m_user = user;
        m_password = password;
        m_rememberMe = rememberMe;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.saveRealmCredentials(m_clnt.m_callback, m_clnt.m_id, m_realm, m_user, m_password, m_rememberMe);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SAVE_REALM_CREDENTIALS, status);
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
