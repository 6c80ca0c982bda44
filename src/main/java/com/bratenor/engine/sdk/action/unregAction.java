/*
 * Removes the client identified by the action's own client id from the shared client collection.
 * When no such client was registered, it reports an INVALID_CLIENT error for the UNREGISTER
 * request through the callback of the client passed to activate.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class unregAction extends SdkDirectRunnable{

	public unregAction(WeFiSdkClientIdentity clntId, SdkEventsHandler owner) {
		super(clntId, owner);
		
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException {
		//unregister client from client collection
		SdkClient sdkClient = clntsColl().removeClient(m_clntId);
		// A null result means the id was not in the collection, so nothing was removed.
		if(null==sdkClient)
		{
			LOG.w("Could not unregsiter client - id=",m_clntId.toString());
			// Any exception from the callback is logged here rather than thrown out of activate.
			try{
				clnt.callback().onRequestError(WeFiRequests.UNREGISTER, WeANDSFResults.INVALID_CLIENT);
			}catch(Exception e){
				LOG.e(Log.getStackTraceString(e));
			}
		}
	}
	@Override
	public boolean nullCallbackAllowed() {
		return true;
	}

}
