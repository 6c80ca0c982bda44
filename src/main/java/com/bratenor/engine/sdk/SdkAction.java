package com.bratenor.engine.sdk;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * Work done for one SDK client (a direct request, or one client's share of a broadcast). A
 * RemoteException means the client is gone; the collection then drops it.
 */
public interface SdkAction
{
	void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Whether the action may run for a client without a callback (or no client at all).
	 */
	boolean nullCallbackAllowed();
}
