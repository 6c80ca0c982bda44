package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Asks the service to tag a network (user tag of the venue) and send the tag to the server.
 */
class UgmVenueWebUpdateCallable extends WeFiClientCallable {

    private WeANDSFWifiInfoRequest m_request;
    private WeFiApAffinity m_affinity;
    private WeANDSFUgmCategory m_category;
    private UgmDialogType m_dialogType;

    UgmVenueWebUpdateCallable(WeFiBaseClient clnt, WeANDSFWifiInfoRequest request, WeFiApAffinity affinity, WeANDSFUgmCategory category, UgmDialogType dialogType) {
        super(clnt);
        reset(clnt, request, affinity, category, dialogType);
    }

    void reset(WeFiBaseClient clnt, WeANDSFWifiInfoRequest request, WeFiApAffinity affinity, WeANDSFUgmCategory category, UgmDialogType dialogType) {
        super.reset(clnt);
        m_request = request;
        m_affinity = affinity;
        m_category = category;
        m_dialogType = dialogType;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.ugmWebVenueUpdate(m_clnt.m_callback, m_clnt.m_id, m_request, m_affinity, m_category, m_dialogType);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.UGM_VENUE_WEB_UPDATE, status);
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
