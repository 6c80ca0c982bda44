package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to reset its cache (all of it when clearAll).
 */
class ResetCacheCallable extends WeFiClientCallable {

    private boolean m_clearAll;

    ResetCacheCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, boolean clearAll) {
        super(clnt);
        reset(clnt, testLevelObserver, clearAll);
    }

    void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, boolean clearAll) {
        super.reset(clnt);
        m_clearAll = clearAll;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.resetWefiCache(m_clnt.m_callback, m_clnt.m_id, m_clearAll);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.RESET_WEFI_CACHE, status);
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
