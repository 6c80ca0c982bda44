package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service for the networks near the filter's location: the list comes back through
 * onWeANDSFSearchResponse, or only their number (countOnly) through onWeANDSFCountResponse.
 */
class SearchNetworksInVicinityCallable extends WeFiClientCallable {

    private WeANDSFSearchFilter m_filter;
    private boolean m_countOnly;

    SearchNetworksInVicinityCallable(WeFiBaseClient clnt, WeANDSFSearchFilter filter, boolean countOnly) {
        super(clnt);
        reset(clnt, filter, countOnly);
    }

    void reset(WeFiBaseClient clnt, WeANDSFSearchFilter filter, boolean countOnly) {
        super.reset(clnt);
        m_filter = filter;
        m_countOnly = countOnly;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.searchNetworksInVicinity(m_clnt.m_callback, m_clnt.m_id, m_filter, m_countOnly);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(m_countOnly ? WeFiRequests.COUNT_NETWORKS_IN_VICINITY : WeFiRequests.SEARCH_NETWORKS_IN_VICINITY, status);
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
