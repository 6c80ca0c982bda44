package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to open one of its files.
 */
class OpenFileCallable extends WeFiClientCallable {

    private String m_fileName;
    private boolean m_isOnSDCard;

    OpenFileCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, String fileName, boolean isOnSDCard) {
        super(clnt);
        reset(clnt, testLevelObserver, fileName, isOnSDCard);
    }

    void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, String fileName, boolean isOnSDCard) {
        super.reset(clnt);
        m_fileName = fileName;
        m_isOnSDCard = isOnSDCard;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.openFile(m_clnt.m_callback, m_clnt.m_id, m_fileName, m_isOnSDCard);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.OPEN_FILE, status);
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
