/*
 * Forwards a list of network descriptions to the engine commands for prioritization and returns
 * the engine's resulting list to the SDK client through onPrioritizeNetworksResponse.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.ArrayList;
import java.util.List;

public class PrioritizeNetworksAction extends BroadcastRunnable{

	/**
	 * Networks to prioritize, passed unchanged to prioritizeNetworks on each activation.
	 */
	private List<WeANDSFNetworkInfo> m_networks;

	public PrioritizeNetworksAction(SdkClientsSmartCollection clntsToActOn, List<WeANDSFNetworkInfo> networks) {
		super(clntsToActOn);
		m_networks = networks;
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException {
		SdkService.LOG.i("PrioritizeNetworksAction from SDK for: "+m_networks);
		// The cast requires prioritizeNetworks to return an ArrayList at run time; any other List
		// type throws ClassCastException here.
		ArrayList<WeANDSFNetworkInfo> res = (ArrayList<WeANDSFNetworkInfo>) ((ServiceCmds)SingleServiceContext.getInstance().cmds()).prioritizeNetworks(m_networks);
		clnt.callback().onPrioritizeNetworksResponse(res);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onPrioritizeNetworksResponse;
	}
	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
