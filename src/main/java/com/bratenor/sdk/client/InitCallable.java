package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * Registers the client with the service (queued once the binding is up). The client's identity
 * carries the callback flags it registers for; the service gives it its unique id in the init
 * reply.
 */
class InitCallable extends WeFiClientCallable {

    private Long m_callbackFlags;

    InitCallable(WeFiBaseClient clnt, Long callbackFlags) {
        super(clnt);
        reset(clnt, callbackFlags);
    }

    void reset(WeFiBaseClient clnt, Long callbackFlags) {
        super.reset(clnt);
        m_callbackFlags = callbackFlags;
    }

    @Override
    protected void innerCall() throws RemoteException {
        long flags = (m_callbackFlags != null) ? m_callbackFlags : 0L;
        // A client that was never registered, or registers now for other callbacks, gets a new
        // identity; otherwise the old one goes again, so the service can tell it is known.
        if (m_clnt.m_id == null || m_clnt.m_id.levelFlags() != flags) {
            m_clnt.m_id = new WeFiSdkClientIdentity(flags, 0L);
        }
        WeANDSFResults res = m_clnt.callWeFiInit();
        if (res != WeANDSFResults.OK) {
            // No init reply follows a refused request: the init state takes the answer, so a later
            // init() can try again, and the observer hears of it. INVALID_CLIENT was already
            // reported by the service.
            LOG.e("InitCallable: service refused init - ", res);
            m_clnt.setInitState(getClass().getName() + ".innerCall", res);
            if (res != WeANDSFResults.INVALID_CLIENT) {
                m_clnt.m_callback.onRequestError(WeFiRequests.INIT, res);
            }
        }
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.INIT, status);
    }

    @Override
    protected boolean checkActionByState(WeFiBasicState basicState) {
        return true;
    }

    @Override
    public boolean validateInitialization() {
        return false; // queued from onServiceConnected while the init is still in progress
    }
}
