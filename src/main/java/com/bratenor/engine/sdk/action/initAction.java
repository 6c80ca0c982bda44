/*
 * Registers a new SDK client and answers its init request. activate first checks that the service
 * may run at all, and if not it replies with the mapped failure reason and kills its own process.
 * It then validates the key, and only on success creates an SdkClient, adds it to the client
 * collection, records the calling package and sends an OK reply with state.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.engine.Engine;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkCertificateInfo;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.util.General;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkClientVersion;

public class initAction extends SdkDirectRunnable {

	/**
	 * The client is not registered yet, so every reply goes straight to this callback.
	 */
	private IWeANDSFCallback m_callbackToAdd;
	private String m_key;
	private WeFiSdkClientVersion m_clntVer;
	private WeANDSFCallingAppInfo m_otherVer;

	public initAction(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, SdkEventsHandler clntsColl,String key, WeFiSdkClientVersion clntVer, WeANDSFCallingAppInfo otherVer) {
		super(clntId,clntsColl);
		m_callbackToAdd=callback;
		m_key=key;
		m_clntVer=clntVer;
		m_otherVer=otherVer;
		LOG.i("initAction Ctor finished: clntVer=",m_clntVer.toString()," otherVer=",m_otherVer.toString());
	}
	
	/**
	 * True only when the identity is set and its level flags hold the onInitReplyExtended bit; if
	 * that bit's value is 4, flags 6 give 6 & 4 = 4, so true. Any exception yields false, so a
	 * basic reply goes out.
	 */
	private boolean wantsExtendedStateCallback()
	{
		boolean yes = false;

		try 
		{
			yes = ((m_clntId != null) && ((m_clntId.levelFlags() & WeFiCallbackBitFlags.onInitReplyExtended.getValue()) > 0));
		} catch(Throwable ex) {
			LOG.e("exception in wantsExtendedStateCallback - probably initAction failed ", Log.getStackTraceString(ex));
		}
		
		return yes;
	}
	
	private void sendReply(WeFiSdkClientIdentity clntId,WeANDSFResults code,boolean sendState,String initFailDescription) throws RemoteException
	{
		// Failure replies pass false, so they never carry state.
		WeFiExtendedState state = sendState ? state() : null;
		
		// No reply is sent when the result is OK but there is no state
		if(state != null || !WeANDSFResults.OK.equals(code))
		{
			
			// The extended reply also carries the settings and failure text, plus engine context
			// JSON when a tech application is active and state exists.
			if (wantsExtendedStateCallback())
			{
	 			boolean isTechApplicationActive = EnginePrefs.getInstance().getIsTechApplicationActive();
	 			if (isTechApplicationActive && state != null)
	 			{
					String engineDataJSON = Engine.EngineContext.getEngineContext().toString();
					state.setEngineContextData(engineDataJSON);
	 			}
				
				m_callbackToAdd.onInitReplyExtended(clntId,code,state,General.getWefiSettings(),initFailDescription);
			}
			else
			{
				m_callbackToAdd.onInitReplyBasic(clntId,code,state);				
			}
		}
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException {
		//we will never get here with an initialized client object, just making sure:
		if (clnt != null)
			LOG.e("initAction got a none null callback on activate - this must be a mistake!");
		
		LOG.i("initAction: Checking if WeFiRunAllowed");	
		//Wefi check Start	
		if (!SingleServiceContext.getInstance().checkWeFiRunAllowed())
		{
			WeFiEventsInitFailedReason initFailReason = SingleServiceContext.getInstance().getInitFailReason();
			String initFailDesc = SingleServiceContext.getInstance().getInitFailDescription(initFailReason);
			LOG.w("Wefi init failed: ",initFailReason," initFailDesc=",initFailDesc);
			sendReply(null, fromWeFiEventsInitFailedReason(initFailReason), false,initFailDesc);
			android.os.Process.killProcess(android.os.Process.myPid());
			LOG.w("Wefi process did not die!!!!");
			return;	
		}
		
		LOG.i("initAction: Validating key");
		SdkCertificateInfo certificate = new SdkCertificateInfo(m_key);
		// A non-OK result is sent back unchanged as the reply code, with "Wrong Key" as the
		// failure text.
		WeANDSFResults res = certificate.isValid(m_clntId.levelFlags());
		if (res != WeANDSFResults.OK) {
			LOG.w("initAction: invalid key: ",res);
			sendReply(null, res, false,"Wrong Key");
			return;
		}
		
		LOG.i("initAction: Creating new client instance");
		SdkClient newClient = new SdkClient(m_callbackToAdd, certificate, m_clntVer,m_otherVer);
		
		LOG.i("initAction: Adding callback");
		// Added before the OK reply, so the client is already in the collection when it learns
		// that init succeeded.
		clntsColl().addCallback(m_clntId,newClient);			
		SingleServiceContext.getInstance().addPackage(m_otherVer);

		LOG.d("initAction: added new callback to list, version: " + m_clntVer.toString()," clntId=",m_clntId.toString());
		sendReply(m_clntId,WeANDSFResults.OK,true,null);
	}
	
	/**
	 * Maps each listed init-failure reason to its SDK result; any other reason is logged and
	 * becomes GENERAL_ERROR.
	 */
	private WeANDSFResults fromWeFiEventsInitFailedReason(WeFiEventsInitFailedReason reason)
	{
		WeANDSFResults res = WeANDSFResults.GENERAL_ERROR;
		
		switch(reason)
		{
		case BINDING_FAILED:
			res = WeANDSFResults.BINDING_FAILED;
			break;
		case NOT_ACCEPTED_EULA:
			res = WeANDSFResults.EULA_NOT_ACCEPTED;
			break;
		case NOT_ALLOWED_BY_CARRIER:
			res = WeANDSFResults.INIT_FAILED_NOT_ALLOWED_BY_CARRIER;
			break;
		case WEFI_ALREADY_INSTALLED:
			res = WeANDSFResults.INIT_FAILED_WEFI_ALREADY_INSTALLED;
			break;
		case NOT_MASTER_WEFI_APP:
			res = WeANDSFResults.INIT_FAILED_NOT_MASTER_WEFI_APP;
			break;
		case STAY_IN_DORMANT_MODE:
			res = WeANDSFResults.INIT_FAILED_DORMANT_MODE;
			break;
		default:
			LOG.e("initAction:fromWeFiEventsInitFailedReason - can't convert from ",reason);
		}
		
		return res;
	}

	/**
	 * Answers true because the init request arrives before any client exists, so activate runs
	 * without one.
	 */
	@Override
	public boolean nullCallbackAllowed() {
		return true;
	}

}
