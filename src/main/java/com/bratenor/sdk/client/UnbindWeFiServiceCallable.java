/*
 * Detaches the client from the service as a queued callable. innerCall unbinds first and then
 * tries to stop the service through the stored application context. Only when stopWeFiService
 * returns true does it mark binding and init NOT_INITIALIZED. Progress is reported under
 * UNREGISTER, and the state check always passes.
 */
package com.bratenor.sdk.client;

import android.content.Context;
import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

class UnbindWeFiServiceCallable extends WeFiClientCallable {

    /**
     * Kept from construction. reset(clnt) does not touch it, so a reused instance stops the
     * service through the same context.
     */
    private Context m_appContext;

    public UnbindWeFiServiceCallable(WeFiBaseClient clnt, Context theAppContext) {
        super(clnt);
        m_appContext = theAppContext;
    }

    @Override
    public void reset(WeFiBaseClient clnt) {
        super.reset(clnt);
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.unBindWeFiService();

        if(m_clnt.stopWeFiService(m_appContext))
            m_clnt.setBindAndInit(getClass().getName() + ".innerCall", WeANDSFResults.NOT_INITIALIZED);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.UNREGISTER, status);
    }

    @Override
    protected boolean checkActionByState(WeFiBasicState basicState) {
        return true;
    }

    @Override
    public boolean validateInitialization() {
        return false; // Don't validate against initialization - we either didn't register yet or we already unregistered
    }

}
