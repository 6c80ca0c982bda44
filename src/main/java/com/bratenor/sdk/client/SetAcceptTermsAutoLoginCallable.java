package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Turns the automatic accept-terms login of a realm on or off.
 */
class SetAcceptTermsAutoLoginCallable extends WeFiClientCallable {

    private String m_realm;
    private boolean m_enabled;

    SetAcceptTermsAutoLoginCallable(WeFiBaseClient clnt, String realm, boolean enabled) {
        super(clnt);
        reset(clnt, realm, enabled);
    }

    void reset(WeFiBaseClient clnt, String realm, boolean enabled) {
        super.reset(clnt);
        m_realm = realm;
        m_enabled = enabled;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.setAcceptTermsAutoLoginCallable(m_clnt.m_callback, m_clnt.m_id, m_realm, m_enabled);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SET_ACCEPT_TERMS_AUTO_LOGIN, status);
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
