/*
 * Notifies an SDK client that the service is disconnecting by calling its onServiceDisconnected
 * callback with a component name built from this app's package and this action class's name.
 */
package com.bratenor.engine.sdk.callback;

import android.content.ComponentName;
import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class ServiceDisconnectAction extends BroadcastRunnable {

	public ServiceDisconnectAction(SdkClientsSmartCollection clntsToActOn) {
		super(clntsToActOn);
	}
  
	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException {
		// Class.getName gives the fully qualified class name.
		String className = ServiceDisconnectAction.class.getName();
		String packageName = SingleWeFiApp.getInstance().App().getPackageName();
		ComponentName componentName = new ComponentName(packageName, className); 
		SdkService.LOG.i("ServiceDisconnectAction:activate: ",clnt.otherPartyVer()," clntId:",clntId);
		clnt.callback().onServiceDisconnected(componentName);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onServiceDisconnected;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
