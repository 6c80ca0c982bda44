/*
 * Looks up network information for a single Wi-Fi request through the engine commands and reports
 * it to the SDK client as a search-response list.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.ArrayList;

public class RetrieveNetworkInfoAction extends BroadcastRunnable{
	private WeANDSFWifiInfoRequest m_wifiNetworkInfo;

	public RetrieveNetworkInfoAction(SdkClientsSmartCollection clntsToActOn, WeANDSFWifiInfoRequest wifiNetworkInfo) {
		super(clntsToActOn);
		m_wifiNetworkInfo = wifiNetworkInfo;
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException {
		SdkService.LOG.i("RetrieveNetworkInfoAction from SDK for: "+m_wifiNetworkInfo);
		// Capacity 1, since at most one result is ever added.
		ArrayList<WeANDSFSearchResponse> res = new ArrayList<WeANDSFSearchResponse>(1);
		WeANDSFSearchResponse netInfo = ((ServiceCmds)SingleServiceContext.getInstance().cmds()).retrieveNetworkInfo(m_wifiNetworkInfo);
		// A null lookup leaves the list empty, so the client still gets a response, with zero
		// entries.
		if(null!=netInfo)res.add(netInfo);
		// The response is always flagged fresh (true), whereas search results take their freshness
		// from the result type.
		clnt.callback().onWeANDSFSearchResponse(res,true);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onWeANDSFSearchResponse;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
