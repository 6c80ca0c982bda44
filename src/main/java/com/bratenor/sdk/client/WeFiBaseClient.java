/*
 * Manages the client side of a binding to a remote Wi-Fi engine service and the two-step start-up
 * of bind then init. init starts the engine service and submits a bind request to a single-thread
 * executor. When onServiceConnected arrives, the stored init callable is submitted the same way,
 * and callWeFiInit passes m_callback, the identity, the key and version data to the proxy's
 * wefiInit. Progress is tracked in m_bindState and m_initState, which validityCheck consults
 * before any request is queued. m_callback receives the service's events, records any reported
 * state in m_currState and forwards each event to an abstract hook that a subclass implements. A
 * disconnect reported by either the binding or the callback resets both states, unbinds and
 * notifies the subclass.
 */
package com.bratenor.sdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.bratenor.base.BaseLogger;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.IWeANDSFRemoteService;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkClientVersion;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;
import com.bratenor.util.base.LogChannel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The WiFi SDK operations are implemented here - internally.
 */
abstract class WeFiBaseClient {

	/**
	 * Shared logger used by the catch blocks below, which log failures instead of rethrowing them.
	 */
	static final LogChannel LOG = BaseLogger.getLogger();


	protected static WeFiBaseClient AlertInst = null;

	/**
	 * invoke remote action - local app side
	 *
	 */
	private ExecutorService m_executor = Executors.newSingleThreadExecutor();

	/**
	 * Identity the service returns in the init reply and that is sent back on each wefiInit; its
	 * unique id is set to 0 on disconnect and on an INVALID_CLIENT error.
	 */
	WeFiSdkClientIdentity m_id;

	/**
	 * Latest settings from the service, replaced as a whole by updateSettings on an extended init
	 * reply or a settings change.
	 */
	WeFiSettingsData m_settings;

	ClientSettingChanger m_clientSettingChanger;

	/**
	 * WeFi internal service implementation
	 */
	IWeANDSFRemoteService m_serviceProxy = null;
	/**
	 * App. context
	 */
	private Context m_appContext;

    /**
     * WeFi service connection (external WeFi service) - allocated in CreateConnection()
     */
    private ServiceConnection m_Connection = null;

	/**
	 * Bind progress: BIND_REQUEST_IN_CLIENT_QUEUE while queued, BIND_IN_PROGRESS after bindService
	 * accepts, then BINDING_SUCCESSFULL from onServiceConnected or BINDING_FAILED; init picks its
	 * branch from this value.
	 */
	private WeANDSFResults m_bindState=WeANDSFResults.NOT_INITIALIZED;
	/**
	 * Init progress, from INIT_IN_PROGRESS_ON_CLIENT through IN_CLIENT_QUEUE and
	 * INIT_IN_PROGRESS_ON_SERVICE to the result the service sends in its init reply; validateInit
	 * lets requests through only when this is OK.
	 */
	private WeANDSFResults m_initState=WeANDSFResults.NOT_INITIALIZED;
	/**
	 * Guards the wefiInit call, the init-reply handlers and the request-error handler, so their
	 * updates to m_initState, m_id and m_currState do not interleave.
	 */
	private final Object m_initLock = new Object();

	/**
	 * external app information
	 */
	private String m_3rdPartyPkgName;
	/**
	 * Filled by setContextMembers; if the package lookup fails, m_3rdPartyPkgInfo keeps its
	 * earlier value, which is null on the first call.
	 */
	private PackageManager m_3rdPartyPkgMngr;
	private PackageInfo m_3rdPartyPkgInfo;

	/**
	 * Init request saved by setInitStartState and submitted from onServiceConnected once the
	 * binding is up.
	 */
	private InitCallable m_baseInitCallable;

	/** observer for all except for init reply */
	private IWeFiBaseObserver m_baseObserver;

    /**
     * Last state the service reported; null before the first callback and again after
     * serviceDisconnect. validityCheck passes it to each request's checkActionByState.
     */
    WeFiBasicState m_currState = null;

    /**
     * Intent action used for both binding and stopping the service; when null, it is read from
     * WeFiPrefsDefaults on first use.
     */
    String m_serviceName = null;
    /**
     * Package that hosts the engine service; when null, init starts the engine in the calling
     * app's own package, and bindWeFiService fills it from that package.
     */
    String m_pkgName = null;
    
	/**
	 * Key handed to wefiInit; set by setInitStartState on each init.
	 */
	private String m_Key;
	private String pkgName()
	{
		return m_3rdPartyPkgName;
	}
	private PackageInfo pkgInfo() {
		return m_3rdPartyPkgInfo;
	}
	private PackageManager pkgMngr() {
		return m_3rdPartyPkgMngr;
	}

	/**
	 * force accept EULA flag
	 */
	private boolean m_forceAcceptEula;


    /**
     * Validates the client state (if required by the request) and checks whether the request may run in the current state.
     * @param rc request to check
     * @throws WeFiNotInitializedException
     * @throws WeFiInvalidClientException
     */
	private boolean validityCheck(WeFiClientCallable rc) throws WeFiNotInitializedException, WeFiInvalidClientException {
        // Only requests that ask for it are checked here; validateInit reports problems by
        // throwing, not by returning false.
        if (rc.validateInitialization()) {
            validateInit();
        }
        // A false result makes executeRemoteRequest drop the request without notice; m_currState
        // may still be null at this point.
        return rc.checkActionByState(m_currState);
	}
	void validateInit() throws WeFiNotInitializedException, WeFiInvalidClientException {
		// Checks run in order: bind state, then init state, then the proxy, so the first unmet
		// condition decides which message the exception carries.
		if ((m_bindState != WeANDSFResults.BINDING_SUCCESSFULL) ){
			throw new WeFiNotInitializedException("Not binded to service - bind status="+m_bindState.toString());
		}
		if (m_initState != WeANDSFResults.OK) {
			throw new WeFiNotInitializedException("Client not initialized - init status="+m_initState.toString());
		}
		// Both states can read as successful while the proxy is null, for example after
		// serviceDisconnect cleared it; both are reset to NOT_INITIALIZED so the next init goes
		// through a fresh bind.
		if (m_serviceProxy == null) {
			setBindAndInit("validityCheck", WeANDSFResults.NOT_INITIALIZED);
			throw new WeFiNotInitializedException("Client not initialized or not binded or WeANDSF service not found - proxy is null");
		}
		if (m_initState == WeANDSFResults.INVALID_CLIENT) {
			throw new WeFiInvalidClientException();
		}

	}



	/**
	 * Builds the calling app's version info for wefiInit from the package data cached by
	 * setContextMembers; any exception, such as a null package info, is logged and the method
	 * returns null, which is then passed on to the service.
	 */
	private WeANDSFCallingAppInfo extract3rdPartyVer()
	{
		WeANDSFCallingAppInfo retVer = null;

		try{
			retVer = new WeANDSFCallingAppInfo(pkgInfo().versionName, pkgInfo().versionCode, pkgName());
			
			// The engine version is attached to the same object, so the service receives both the
			// app version and the engine version.
			retVer.setWefiEngineVersion(WeFiVersionManager.weFiVer());
		}
		catch(Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
		return retVer;
	}
	
	
	/** 
	 * Version of this WeFi SDK client.
	 */
	final WeFiSdkClientVersion CLIENT_VER = new WeFiSdkClientVersion("Beta5", 5L);


	/**
	 * Sends the init request to the bound service; it dereferences m_serviceProxy, so it is only
	 * usable after onServiceConnected has set the proxy. The value returned is the call's
	 * immediate result; the final init outcome arrives later through onInitReplyBasic or
	 * onInitReplyExtended.
	 */
	WeANDSFResults callWeFiInit() throws RemoteException	{		    
	    WeANDSFResults bRet;

	    synchronized(m_initLock) {
	    	WeANDSFCallingAppInfo appInfo = extract3rdPartyVer();
	    	// While init is in this state, a call to init on the bound path throws
	    	// WeFiInitInProgressException.
	    	setInitState("callWeFiInit", WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE);
	    	bRet = m_serviceProxy.wefiInit(m_callback, m_id, m_Key, CLIENT_VER, appInfo, m_forceAcceptEula);
        }

	    return bRet;
	}
	
		
	 /**
	  * Creates the single ServiceConnection that every later bindService and unbindService call
	  * reuses.
	  */
	 private void CreateConnection()
	 {
		 	LOG.ds("Started ");
	        m_Connection = new ServiceConnection()	        
	                                { 
	        							@Override
	        						 	public void onServiceConnected(ComponentName className, IBinder service)
	        								{
	            								m_serviceProxy=(IWeANDSFRemoteService.Stub.asInterface(service));
	            								// Bind state is set before updateRequestStatus, so
	            								// the BIND report carries BINDING_SUCCESSFULL.
	            								setBindState("CreateConnection#B", WeANDSFResults.BINDING_SUCCESSFULL);
	            								try {
	            									updateRequestStatus(WeFiRequests.BIND, m_bindState);
	            								}
	            								catch(Exception ex){
	            									LOG.e(Log.getStackTraceString(ex));
	            								}
	            								
	            								setInitState("CreateConnection#1", WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT);
	            								
	            								// after binding done, continue init...
	            								try {            									
	            									// Init moves to IN_CLIENT_QUEUE just before the
	            									// saved init callable is submitted to the executor.
	            									setInitState("CreateConnection#2", WeANDSFResults.IN_CLIENT_QUEUE);
	            									executeRemoteRequest(m_baseInitCallable);
	            								}
	            								catch(Exception ex){
	            									LOG.e(Log.getStackTraceString(ex));
	            									// Bind state stays BINDING_SUCCESSFULL here, so a
	            									// later init takes the bound path: INIT_ERROR is
	            									// neither OK nor in progress, and only the init step
	            									// is retried.
	            									setInitState("CreateConnection#Err", WeANDSFResults.INIT_ERROR);
	            								}
	        								}

	        								/**
	        								 * WeFiServer service has been disconnected, notify client app.
	        								 */
	        							        @Override
	        							        public void onServiceDisconnected(ComponentName className)
	        							        {
	        							        	LOG.d("ServiceConnection:onServiceDisconnected");
	        							        	// Same reset as when the service reports a
	        							        	// disconnect through m_callback.
	        							        	serviceDisconnect();

	        							        }};	    	            	    	  		
	    	}

	/**
	 * Resets the client after losing the service: it clears m_currState, zeroes the identity's id,
	 * resets both states to NOT_INITIALIZED, unbinds, notifies the subclass and drops the proxy.
	 * m_Connection is kept, so a later init binds again with the same connection object. Any
	 * Throwable from these steps is logged.
	 */
	private void serviceDisconnect() {
	        	LOG.i("Started serviceDisconnect");
                m_currState = null;

                // A local copy is checked and used, so a concurrent reassignment of m_id between
                // the null check and the call cannot cause a NullPointerException.
                WeFiSdkClientIdentity id = m_id;
		    	if(id != null)
		    		id.setUniqueId(0L);	

	        	try{
					setBindAndInit("onServiceDisconnected", WeANDSFResults.NOT_INITIALIZED);
		    	
					unBindWeFiService();
		    	
					notifyOnServiceDisconnected();			
		    	
					// Cleared only after unBindWeFiService, which needs the proxy's binder to
					// decide whether to unbind.
					m_serviceProxy = null;

	        	}
	        	catch (Throwable e) {
	        		LOG.e(Log.getStackTraceString(e));
	        	}
	        	
	}
	
	/**
	 * Stores the application context rather than the context passed in, so the reference outlives
	 * any Activity given to init. The package name and package manager are cached for later
	 * version and bind lookups.
	 */
	private void setContextMembers(Context ApplicationContext)
	{
		/** 
		 * App. context
		 */
		m_appContext = ApplicationContext.getApplicationContext();

		/*  external app */
			m_3rdPartyPkgName = m_appContext.getPackageName();
			m_3rdPartyPkgMngr = m_appContext.getPackageManager();

		try {
			// Flags 0 request only the basic package info; versionName and versionCode are all
			// that extract3rdPartyVer reads.
			m_3rdPartyPkgInfo = pkgMngr().getPackageInfo(pkgName(), 0);

		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
		
	}
	
	/**
	 * Saves the context data, key and init callable that bindWeFiService, callWeFiInit and
	 * onServiceConnected rely on; it must run before the bind request or the init callable
	 * executes.
	 */
	private void setInitStartState(Context ApplicationContext, String wifiKey, InitCallable initCallable) throws WeFiServiceNotInstalledException 
	{
		setContextMembers(ApplicationContext);

		m_Key = wifiKey;
		m_baseInitCallable = initCallable;
		// Create connection for service once; a later bind reuses it, as it may still be bound
		if (m_Connection == null)
			CreateConnection();

        LOG.i("bind=" + m_bindState + " init=" + m_initState);
	}
	
	/**
	 * Overload that always forces EULA acceptance by passing true.
	 */
	void init(Context ApplicationContext,
			   String wifiKey,   
			   InitCallable initCallable,
			   IWeFiBaseObserver baseObserver
			)throws WeFiInitInProgressException, WeFiAlreadyInitializedException, WeFiServiceNotInstalledException
	{
		init(ApplicationContext,wifiKey, initCallable, baseObserver,true);
	}
	  
	/**
	 * Starts or resumes set-up depending on the bind state. Example: on a first call both states
	 * are NOT_INITIALIZED, so init becomes INIT_IN_PROGRESS_ON_CLIENT and bind becomes
	 * BIND_REQUEST_IN_CLIENT_QUEUE, and a second call before the service connects throws
	 * WeFiInitInProgressException. Once bound, a call throws if init is OK or in progress;
	 * otherwise it resubmits the init callable directly.
	 */
	void init(Context ApplicationContext,
			   String wifiKey,   
			   InitCallable initCallable,
			   IWeFiBaseObserver baseObserver,
			   boolean forceAcceptEula
			)throws WeFiInitInProgressException, WeFiAlreadyInitializedException, WeFiServiceNotInstalledException
	{
		LOG.ds("WeFiBaseClient.init called: forceAcceptEula=", forceAcceptEula);

			// Must come before any WeFiPrefsDefaults.getInstance() use, such as the service-name
			// lookup in bindWeFiService.
			WeFiPrefsDefaults.setContext(ApplicationContext);

	            m_forceAcceptEula = forceAcceptEula;
	            if (m_forceAcceptEula) {
	                SingleWeFiApp.createEulaFile(ApplicationContext);
	            }

				// Init is marked in progress up front only on the unbound path; on the bound path
				// the state is set just before the init callable is submitted.
				if (getInitState() == WeANDSFResults.NOT_INITIALIZED)
					if (m_bindState != WeANDSFResults.BINDING_SUCCESSFULL)
						setInitState("init", WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT);
				
				// The observer is replaced on every call, including calls that then throw.
				m_baseObserver = baseObserver;
				if(m_bindState != WeANDSFResults.BINDING_SUCCESSFULL){ // bind state different from bind success
					if( (m_bindState == WeANDSFResults.BIND_IN_PROGRESS) ||
							(m_bindState == WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE))
					throw new WeFiInitInProgressException("Can't do more than one init at a time, current init stage: bind="+m_bindState.toString());

					/** start Engine service*/
					String targetPackage = ((m_pkgName == null) ? (m_3rdPartyPkgName) : (m_pkgName));
					LOG.d("WeFiBaseClient.init - forceAcceptEula:", m_forceAcceptEula, ", pkgName=", targetPackage);
					SingleWeFiApp.startEngineService(m_forceAcceptEula, ApplicationContext, targetPackage);

					setInitStartState(ApplicationContext, wifiKey, initCallable);
					try {
						setBindState("init#1", WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE);
						executeRemoteRequest(new BindWeFiServiceCallable(this));  // bind request should be handled in executor
					}
					catch(Exception ex){
						LOG.e(Log.getStackTraceString(ex));
					}
					
					
				}
				else {// bind success - check if init is pending/done
					// Reaching this branch means the proxy is bound, so only the init step remains
					// to be checked and repeated.
					if (m_initState == WeANDSFResults.OK)
						throw new WeFiAlreadyInitializedException("WeFi client already initialized - unregister in order to reinit.");
					if ((m_initState == WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT) ||
							(m_initState == WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE))
						throw new WeFiInitInProgressException("Can't do more than one init at a time, current init stage: init="+m_initState.toString());
					
						setInitStartState(ApplicationContext, wifiKey,initCallable);	
						try {
							setInitState("init#2", WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT);
							executeRemoteRequest(initCallable);
						}
						catch(Exception ex){
							LOG.e(Log.getStackTraceString(ex));
							setInitState("init#Err", WeANDSFResults.INIT_ERROR);
						}
						
				}
}
		
/**
 * Binds to the engine service with BIND_AUTO_CREATE, which creates the service if it is not
 * running. When bindService accepts, the state becomes BIND_IN_PROGRESS and the outcome arrives in
 * onServiceConnected. When it refuses, the observer gets BINDING_FAILED with a null state. It
 * needs m_appContext, m_Connection and m_baseObserver, which init sets before queueing the bind.
 */
WeANDSFResults bindWeFiService() 
{ 
	    if(m_serviceName == null)
			m_serviceName = WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();

		if(m_pkgName == null)
			m_pkgName = pkgName();
		
		// Encoding and then decoding with the same flags gives back the bytes of m_serviceName, so
		// the intent action is that name read back in the default charset.
		String b64Str = Base64.encodeToString(m_serviceName.getBytes(), Base64.DEFAULT);
		b64Str = new String(Base64.decode(b64Str, Base64.DEFAULT));

		// Setting the package limits the intent to the service in m_pkgName.
		Intent serviceIntent = new Intent(b64Str).setPackage(m_pkgName);

		if (m_appContext.bindService(serviceIntent, m_Connection, Context.BIND_AUTO_CREATE))
	    {
			setBindState("bindWeFiService#S", WeANDSFResults.BIND_IN_PROGRESS);
	    }
	    else
    	{
			setBindState("bindWeFiService#F", WeANDSFResults.BINDING_FAILED);
			m_baseObserver.onInitReply(WeANDSFResults.BINDING_FAILED, null, "fail to bind service");		
    	}
	    return m_bindState;
}

void unBindWeFiService()
{	
	try
	{
		// Unbinds only when a proxy exists and its binder is still alive; a Throwable from any
		// step is logged at info level and not rethrown.
		if ((m_serviceProxy != null) && (m_serviceProxy.asBinder() != null)) {
			boolean alive = m_serviceProxy.asBinder().isBinderAlive(); 
				LOG.d("unBindWeFiService called, alive=", alive);
			if (alive)
				m_appContext.unbindService(m_Connection);
		}
		}
	catch(Throwable ex) {
		LOG.i("Unbind failed: ",ex);
}

}


    /**
     * Stop the engine service
     * @return result of stopService
     */
    boolean stopWeFiService(Context ApplicationContext)    {
        // Stops the engine service using the context passed in rather than m_appContext, so it
        // also works when init never ran; it returns false if the stop fails or throws.
        LOG.d("stopWeFiService()");
        // Sets the prefs context first, because the service name may be needed before init has
        // ever set it.
        if(m_serviceName == null){
            WeFiPrefsDefaults.setContext(ApplicationContext);
            m_serviceName = WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
        }
        if(m_pkgName == null)
            m_pkgName = ApplicationContext.getPackageName();

        boolean stopServiceResult =false;
        try
            {
            LOG.d("stopWeFiService, m_serviceName=", m_serviceName, ", m_pkgName=",
                m_pkgName);
            String b64Str = Base64.encodeToString(m_serviceName.getBytes(), Base64.DEFAULT);
            b64Str = new String(Base64.decode(b64Str, Base64.DEFAULT));
            Intent serviceIntent = new Intent(b64Str).setPackage(m_pkgName);
            stopServiceResult = ApplicationContext.stopService(serviceIntent);
            LOG.d("stopWeFiService, stopServiceResult: ", stopServiceResult);
        }
        catch (Throwable ex) {
        	LOG.i("stopWeFiService, failed: ",ex);
        }
        return stopServiceResult;
    }

	/**
	 * The executor has one thread, so queued requests run one at a time in submission order.
	 * Validation exceptions reach the caller, while a false state check silently drops the
	 * request.
	 */
	void executeRemoteRequest(WeFiClientCallable requestCall) throws WeFiNotInitializedException, WeFiInvalidClientException {
		if (validityCheck(requestCall) == true) {
			requestCall.setStateInClientQ();
			m_executor.submit(requestCall);
		}
	}

	/**
	 * Called from onServiceConnected with BIND and the new bind state.
	 */
	abstract void updateRequestStatus(WeFiRequests request,WeANDSFResults requestSt);

	public WeANDSFResults getInitState() {
		return m_initState;
	}

	/**
	 * Logs each change as old -> new with a caller tag, which lets the bind and init sequence be
	 * traced in the log.
	 */
	void setInitState(String dbgStr, WeANDSFResults initState){
		LOG.i(dbgStr+" m_initState: " + m_initState + " -> " + initState);
		m_initState = initState; 
	}    
		
	private void setBindState(String dbgStr, WeANDSFResults bindState)	{		
		LOG.i(dbgStr+" m_bindState: " + m_bindState + " -> " + bindState);
        m_bindState = bindState;
	}

	/**
	 * Sets both states to the same value; this is used for resets to NOT_INITIALIZED.
	 */
	void setBindAndInit(String dbgStr, WeANDSFResults state) {
		setBindAndInit(dbgStr, state, state);
	}

	/**
	 * Bind state is written before init state, so the log shows the bind change first.
	 */
	private void setBindAndInit(String dbgStr, WeANDSFResults bind, WeANDSFResults init) {
		setBindState(dbgStr, bind);
		setInitState(dbgStr, init);
	}


	/**
	 * callback used by the WeFi service to notify back the client app.
	 */
    IWeANDSFCallback m_callback = new IWeANDSFCallback.Stub() {
        // The callback object handed to wefiInit. Its methods run on binder threads of this
        // process. Where the event carries a state, it is stored in m_currState before the
        // matching hook is called. Most handlers wrap the hook in try/catch so that an exception
        // is logged rather than thrown back into the callback.
        @Override
        public void onWiFiStateChanged(WeFiExtendedState sState)
                throws RemoteException {
            try {
                m_currState = sState;

                notifyOnWiFiStateChanged(sState);
            }
            catch (Exception ex){
                LOG.e(Log.getStackTraceString(ex));
            }
        }

        @Override
        public void onRequestError(WeFiRequests requestType,
                                   WeANDSFResults requestStatus) {
            try {

                synchronized (m_initLock) {

                    // Only INVALID_CLIENT changes local state, marking init INVALID_CLIENT and
                    // zeroing the identity's id; other errors are only forwarded.
                    if (requestStatus == WeANDSFResults.INVALID_CLIENT) {
                        setInitState("onRequestError", WeANDSFResults.INVALID_CLIENT);
                        if (m_id != null) {
                            m_id.setUniqueId(0L);
                        }
                    }
                    notifyOnRequestError(requestType, requestStatus);
                }
            } catch (Exception ex) {
                LOG.e(Log.getStackTraceString(ex));
            }
        }

        @Override
        public void onRequestStatusChanged(WeFiRequests requestType,
                                           WeANDSFResults requestStatus) {
            try {
                notifyOnRequestStatusChanged(requestType, requestStatus);
            }
            catch (Exception ex){
                LOG.e(Log.getStackTraceString(ex));
            }
        }

    @Override
	public void onInternetSearchEndedBasic(WeFiSearchEndReason sReason,
			WeFiBasicState sState) {
		try {
            m_currState = sState;

            notifyOnInternetSearchEndedBasic(sReason,sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onInternetSearchEndedExtended(
			WeFiSearchEndReason sReason, WeFiExtendedState sState) {
		try {
            m_currState = sState;

            notifyOnInternetSearchEndedExtended(sReason,sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onInitReplyBasic(WeFiSdkClientIdentity id,
			WeANDSFResults initResult, WeFiBasicState sState) {
		try {
		 	synchronized(m_initLock) {
                m_currState = sState;

                // Bind is forced to BINDING_SUCCESSFULL and init takes the service's result; m_id
                // is replaced even when the reply's id is null.
                setBindAndInit("onInitReplyBasic", WeANDSFResults.BINDING_SUCCESSFULL, initResult);
                m_id = id;
			    notifyOnInitReplyBasic(initResult,sState);
            }
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onInitReplyExtended(WeFiSdkClientIdentity id,
			WeANDSFResults initResult, WeFiExtendedState sState, WeFiSettingsData settings, String extraData) {
		try {
	    	 synchronized(m_initLock) {
                m_currState = sState;

	    		 LOG.d("OnInitReply - settings:",  settings);

                // Settings are stored before the state update and the hook, so the hook already
                // sees the new m_settings.
                updateSettings(settings);

				setBindAndInit("onInitReplyExtended", WeANDSFResults.BINDING_SUCCESSFULL, initResult);

	    		 // Unlike the basic reply, a null id keeps the previous identity.
	    		 if(id != null)
					 m_id = id;

		    	notifyOnInitReplyExtended(initResult,sState, extraData);
            }
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

        /**
        * When new settings arrive from the server.
        * @param newSettings Settings received from server.
        */
        private void updateSettings(WeFiSettingsData newSettings)
        {
            m_settings = newSettings;
        }


	@Override
	public void onWeFiAutoModeChangedBasic(WeFiBasicState sState) {
		try {
            m_currState = sState;

            notifyOnWeFiAutoModeChangedBasic(sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onWeFiAutoModeChangedExtended(WeFiExtendedState sState) {
			try {
                m_currState = sState;

                notifyOnWeFiAutoModeChangedExtended(sState);
			}
			catch (Exception ex){
				LOG.e(Log.getStackTraceString(ex));
			}
	}

	@Override
	public void onWeFiBasicStateReceived(WeFiBasicState sState) {
		try {
            m_currState = sState;

            notifyOnWeFiBasicStateReceived(sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onWeFiExtendedStateReceived(WeFiExtendedState sState) {
		try {
            m_currState = sState;
                
            notifyOnWeFiExtendedStateReceived(sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	// Events without a state argument, like this one, leave m_currState unchanged.
	@Override
	public void onApAffinityChanged(String bssid, String ssid, WeFiApAffinity affinity) {
		try {
            notifyOnApAffinityChanged(bssid, ssid, affinity);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion ver) {
		try {
            notifyOnWeFiSdkServiceVersionReceived(ver);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onApListRefreshed(WeFiExtendedState sState) {
		try {
            m_currState = sState;

            notifyOnApListRefreshed(sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onApListRefreshedNoChange() {
		try {
                    
            notifyOnApListRefreshedNoChange();
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult pwdSetStatus) {
		try {
            notifyOnPasswordSet(apInfo, pwdSetStatus);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onConnectRequestEnded(WeFiConnectEndReason cReason,
			WeFiExtendedState sState) {
		try {
            m_currState = sState;

            notifyOnConnectRequestEnded(cReason,sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onMeasurementRequest(WeFiExtendedState sState)
			throws RemoteException {
		try {
            m_currState = sState;

            notifyOnMeasurementRequest(sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

    // Only forwards the event; bind state, init state and the proxy are left as they are.
    @Override
    public void onUnregister() throws RemoteException {
        try {
            notifyOnUnregister();
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    @Override
	public void onServerStateChanged(WeFiExtendedState sState)
			throws RemoteException {
		try {
            m_currState = sState;

	    	notifyOnServerStateChanged(sState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName comp)
			throws RemoteException {
		LOG.i("callback:onServiceDisconnected");
		// Runs the same reset as a binding-level disconnect, including unbinding and clearing the
		// proxy.
		serviceDisconnect();		
	}

	@Override
	public void onWeFiSettingsChanged(WeFiExtendedState state,
			SettingsProperties property, WeFiSettingsData settings) throws RemoteException {

        // This handler has no try/catch, so an exception from updateSettings or the hook
        // propagates out of the callback.
        m_currState = state;

        updateSettings(settings);
        notifyOnSettingsChanged(state, property, settings);
	}

	@Override
	public void onCommCacheStateChanged(CommCacheState commCacheState)
			throws RemoteException {
		try
		{
			notifyOnCommCacheStateChanged(commCacheState);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}		
	}

	@Override
	public void onCommCacheFileDownloaded(String fileName, String filePath,
			String result) throws RemoteException {
		try
		{
			notifyOnCommCacheFileDownloaded(fileName, filePath, result);
		}
		catch (Exception ex){
			LOG.e(Log.getStackTraceString(ex));
		}		
	}

    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmsList)
            throws RemoteException {
        try {

            notifyOnRealmListUpdate(realmsList);
        } catch (Exception ex) {
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    // The state is recorded before the hook runs, so the hook and later validity checks see the
    // same value.
    @Override
    public void onExtendedStateChanged(WeFiExtendedState state,
            WeFiSdkStateChangedEvents eventType) throws RemoteException {
        try {
        	m_currState = state;
            notifyOnExtendedStateChanged(state, eventType);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    @Override
    public void onGetOperationModeResponse( WeANDSFOperationModeResponse response)
            throws RemoteException{
        try {
            notifyOnGetOperationModeResponse(response);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    @Override
    public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> prioritizedNetworks)
        throws RemoteException{
        try {
            notifyOnPrioritizeNetworksResponse( prioritizedNetworks);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    // partialResponse is passed through unchanged; the hook decides how to treat partial result
    // sets.
    @Override
    public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> results, boolean partialResponse)
        throws RemoteException {
        try {
            notifyOnWeANDSFSearchResponse( results,  partialResponse);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }

    }

    @Override
    public void onGetWeFiTechState(String techState)
            throws RemoteException {
        try {
            notifyOnGetWeFiTechStateResponse( techState);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    @Override
    public void onGetSessions(String sessions)
            throws RemoteException {
        try {
            notifyOnGetSessionsResponse(sessions);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }

    }

    @Override
    public void onGetFileList(List<String> files)
            throws RemoteException {
        try {
            notifyOnGetFileListResponse(files);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }

    }

    // Count and partial flag are forwarded as given.
    @Override
    public void onWeANDSFCountResponse(int count, boolean partialResponse)
            throws RemoteException {
        try {
            notifyOnWeANDSFCountResponse(count,  partialResponse);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }

    }

    @Override
    public void onUpdateDataCountResponse(String dataCount, long updateTimestamp)
            throws RemoteException {
        try {
            notifyOnUpdateDataCountResponse(dataCount,  updateTimestamp);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }

    }


    @Override
    public void onCacheUpdateComplete(WeANDSFCacheDownloadResult result)
            throws RemoteException {
        try {
            notifyOnCacheUpdateCompleteResponse(result);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }

    }

    @Override
    public void onBehaviourRequestSent(String requestJson)
            throws RemoteException {
        try {
            notifyBehaviourRequestSent(requestJson);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }

    }

    @Override
    public void onGetProfileList(WeFiWifiConfiguration configurationList)
        throws RemoteException {
        try {
            notifyOnGetProfileListResponse(configurationList);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    @Override
    public void onPrefListUpdate(List<WeFiSpotPreference> prefList) throws RemoteException {
        try {
            notifyOnPrefListUpdate(prefList);
        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    @Override
    public void setStayConnectedStatus(boolean staconnect) {
        try {
            // The WeFiBaseClient.this qualifier is needed: an unqualified call inside the stub
            // would resolve to the stub's own method of the same name and recurse.
            WeFiBaseClient.this.setStayConnectedStatus(staconnect);

        }
        catch (Exception ex){
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    @Override
    public void onUxtFileUploaded(String fileName)
        {
            try {
                // Qualified like the setters nearby, so the call reaches the outer client's hook.
                WeFiBaseClient.this.notifyOnUxtFileUploaded(fileName);
            }
            catch (Exception ex){
                LOG.e(Log.getStackTraceString(ex));
            }
        }

        @Override
        public void setIsCollectEncrypted(boolean enable) {

            try {
                // Same qualification reason as setStayConnectedStatus: the stub has a method with
                // this name.
                WeFiBaseClient.this.setIsCollectEncrypted(enable);

            }
            catch (Exception ex){
                LOG.e(Log.getStackTraceString(ex));
            }
        }

        @Override
        public void setAdId(String adId) {

            try {
                WeFiBaseClient.this.setAdId(adId);

            }
            catch (Exception ex){
                LOG.e(Log.getStackTraceString(ex));
            }
        }

        @Override
        public void setDcLevel(int dcLevel) {

            try {
                WeFiBaseClient.this.setDcLevel(dcLevel);

            }
            catch (Exception ex){
                LOG.e(Log.getStackTraceString(ex));
            }
        }


};  

	/**
	 * internal client callbacks - common to all clients - basic or extended
	 */
	
	protected abstract void notifyOnInternetSearchEndedBasic(WeFiSearchEndReason sReason, WeFiBasicState sState);
	/**
	 * Hooks implemented by subclasses; each is called from the matching m_callback handler on a
	 * binder thread, after m_currState has been updated where the event carries a state.
	 */
	protected abstract void notifyOnInternetSearchEndedExtended(WeFiSearchEndReason sReason, WeFiExtendedState sState);
	protected abstract void notifyOnInitReplyBasic(WeANDSFResults initResult, WeFiBasicState wifiState);
	protected abstract void notifyOnInitReplyExtended(WeANDSFResults initResult, WeFiExtendedState wifiState, String extraData);
	protected abstract void notifyOnWeFiAutoModeChangedBasic(WeFiBasicState wifiState);
	protected abstract void notifyOnWeFiAutoModeChangedExtended(WeFiExtendedState wifiState);
	protected abstract void notifyOnWeFiBasicStateReceived(WeFiBasicState wifiState);
	protected abstract void notifyOnWeFiExtendedStateReceived(WeFiExtendedState wifiState);
	protected abstract void notifyOnApListRefreshed(WeFiExtendedState wifiState);
	protected abstract void notifyOnApListRefreshedNoChange();
	protected abstract void notifyOnPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult pwdSetStatus);
	/**
	 * Called from serviceDisconnect after the states are reset and the unbind is attempted, but
	 * before m_serviceProxy is cleared.
	 */
	protected abstract void notifyOnServiceDisconnected();
	protected abstract void notifyOnConnectRequestEnded(WeFiConnectEndReason cReason, WeFiExtendedState sState);
	protected abstract void notifyOnMeasurementRequest(WeFiExtendedState sState);
	protected abstract void notifyOnServerStateChanged(WeFiExtendedState sState);
	protected abstract void notifyOnWiFiStateChanged(WeFiBasicState sState);
	protected abstract void notifyOnRequestError(WeFiRequests request, WeANDSFResults res);
	protected abstract void notifyOnRequestStatusChanged(WeFiRequests request, WeANDSFResults res);
	protected abstract void notifyOnApAffinityChanged(String BSSID, String SSID, WeFiApAffinity affinity);
	protected abstract void notifyOnWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion ver);
    protected abstract void notifyOnSettingsChanged(WeFiExtendedState sState, SettingsProperties property, WeFiSettingsData settings);
    protected abstract void notifyOnCommCacheStateChanged(CommCacheState commCacheState);
    protected abstract void notifyOnCommCacheFileDownloaded(String fileName, String filePath, String result);
	protected abstract void notifyOnExtendedStateChanged(WeFiExtendedState state,
			WeFiSdkStateChangedEvents eventType);
	protected abstract void notifyOnGetOperationModeResponse( WeANDSFOperationModeResponse response);
	protected abstract void notifyOnPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> prioritizedNetworks);
	protected abstract void notifyOnWeANDSFSearchResponse(List<WeANDSFSearchResponse> results, boolean partialResponse);
	protected abstract void notifyOnGetWeFiTechStateResponse( String techState);
	protected abstract void notifyOnGetSessionsResponse(String sessions);
	protected abstract void notifyOnGetFileListResponse(List<String> files);
	protected abstract void notifyOnWeANDSFCountResponse( int count, boolean partialResponse);
	protected abstract void notifyOnUpdateDataCountResponse( String dataCount, long updateTimestamp);
	protected abstract void notifyOnCacheUpdateCompleteResponse( WeANDSFCacheDownloadResult result);
	protected abstract void notifyOnRealmListUpdate(List<WeFiOpnRealmInfo> realmsList);
	protected abstract void notifyOnUnregister();
	protected abstract void notifyBehaviourRequestSent(String requestJson);
	protected abstract void notifyOnGetProfileListResponse(WeFiWifiConfiguration configurationList);
	protected abstract void notifyOnPrefListUpdate(List<WeFiSpotPreference> prefList);
	/**
	 * These setters receive values the service pushes through m_callback; the subclass decides how
	 * to apply them.
	 */
	protected abstract void setStayConnectedStatus(boolean isStayConnected);
	protected abstract void setIsCollectEncrypted(boolean enable);
	protected abstract void setAdId(String adId);
	protected abstract void setDcLevel(int dcLevel);
	/**
	 * Called with the uploaded file's name as reported by the service.
	 */
	protected abstract void notifyOnUxtFileUploaded(String fileName);
}
