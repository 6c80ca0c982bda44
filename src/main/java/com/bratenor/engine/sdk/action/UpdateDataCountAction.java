/*
 * Handles an SDK request to add to a named custom counter: the constructor keeps the API key,
 * counter name and amount, and activate forwards them to updateCustomCounter with the
 * COUNTER_INCREASE operation.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class UpdateDataCountAction extends SdkDirectRunnable {

	private String m_apiKey;
	private String m_counterName;
	private long m_countToAdd;
	
	public UpdateDataCountAction(WeFiSdkClientIdentity clntId, SdkEventsHandler clntsColl,String apiKey, String counterName, long countToAdd) {
		super(clntId,clntsColl);
		m_apiKey = apiKey;
		m_counterName = counterName;
		m_countToAdd = countToAdd;
	}

	/**
	 * Answers false to the base class's null-callback query; initAction is the one action here
	 * that answers true.
	 */
	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
	
	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException {
		// Every call is an increase; the amount is passed through as given, with no range check
		// here.
		SdkService.LOG.i("UpdateDataCountAction from SDK, name:"+m_counterName+",add:"+m_countToAdd);
		((ServiceCmds)SingleServiceContext.getInstance().cmds()).updateCustomCounter(m_apiKey, m_counterName, WeANDSFCounterOperation.COUNTER_INCREASE, m_countToAdd);
	}
}
