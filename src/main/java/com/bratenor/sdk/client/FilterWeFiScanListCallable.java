package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

import java.util.List;

/**
 * Hands the service the scan list to filter.
 */
class FilterWeFiScanListCallable extends WeFiClientCallable {

    private List<WeFiAPInfo> m_apInfoList;

    FilterWeFiScanListCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, List<WeFiAPInfo> apInfoList) {
        super(clnt);
        reset(clnt, testLevelObserver, apInfoList);
    }

    void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, List<WeFiAPInfo> apInfoList) {
        super.reset(clnt);
        m_apInfoList = apInfoList;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.filterWeFiScanList(m_clnt.m_callback, m_clnt.m_id, m_apInfoList);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.FILTER_WEFI_SCAN_LIST, status);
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
