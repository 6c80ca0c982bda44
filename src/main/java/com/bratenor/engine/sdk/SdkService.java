/*
 * Serves a remote Binder interface: each incoming client request is turned into a runnable action
 * and queued on a thread pool, and the call returns a result code at once. Most request methods go
 * through postAction, which looks the caller up in the client registry held by the shared
 * SdkEventsHandler, drops expired clients, reports rejections through the caller's
 * IWeANDSFCallback, and only then submits the action. A few methods skip postAction and do their
 * work inline on the calling thread, such as releaseInternetOverWiFi and weFiSdkServiceVersion.
 * State shared across calls is the handler, with its client registry and Wi-Fi state, a static map
 * of timed actions passed to the Wi-Fi and scan actions, and a flag noting that an internet
 * request switched Wi-Fi on. The constructor registers the handler for engine events on a pool
 * thread, so requests can arrive before that registration has run.
 */
package com.bratenor.engine.sdk;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.UpgradeManager;
import com.bratenor.engine.sdk.action.ConnectAction;
import com.bratenor.engine.sdk.action.ConnectWithPassAction;
import com.bratenor.engine.sdk.action.FilterWeFiScanListAction;
import com.bratenor.engine.sdk.action.ForceServerTalkAction;
import com.bratenor.engine.sdk.action.ForgetApAction;
import com.bratenor.engine.sdk.action.GetWeFiBasicStateAction;
import com.bratenor.engine.sdk.action.GetWeFiExtendedStateAction;
import com.bratenor.engine.sdk.action.InternalCmdAction;
import com.bratenor.engine.sdk.action.KillWeFiProcessAction;
import com.bratenor.engine.sdk.action.NotifyInternetSearchEndedCallback;
import com.bratenor.engine.sdk.action.NotifySpocClickedAction;
import com.bratenor.engine.sdk.action.OpenFileAction;
import com.bratenor.engine.sdk.action.QuitWeFiAction;
import com.bratenor.engine.sdk.action.RemoveProfilesAction;
import com.bratenor.engine.sdk.action.ResetWeFiCacheAction;
import com.bratenor.engine.sdk.action.SaveRealmCredentialsAction;
import com.bratenor.engine.sdk.action.ScanRefreshAction;
import com.bratenor.engine.sdk.action.SearchNetworksInVicinityAction;
import com.bratenor.engine.sdk.action.SendAllErrorsAction;
import com.bratenor.engine.sdk.action.SendLogFileAction;
import com.bratenor.engine.sdk.action.SetAcceptTermsAutoLoginAction;
import com.bratenor.engine.sdk.action.SetAdIdAction;
import com.bratenor.engine.sdk.action.SetClientPropertyAction;
import com.bratenor.engine.sdk.action.SetCollectEncryptedAction;
import com.bratenor.engine.sdk.action.SetDcLevelAction;
import com.bratenor.engine.sdk.action.SetMockCellLocationAction;
import com.bratenor.engine.sdk.action.SetSubscriberTypeAction;
import com.bratenor.engine.sdk.action.SetUserPreferenceAction;
import com.bratenor.engine.sdk.action.StatisticEventAction;
import com.bratenor.engine.sdk.action.TurnAutoOffAction;
import com.bratenor.engine.sdk.action.TurnAutoOnAction;
import com.bratenor.engine.sdk.action.TurnWiFiOffAction;
import com.bratenor.engine.sdk.action.TurnWiFiOnAction;
import com.bratenor.engine.sdk.action.UpdateDataCountAction;
import com.bratenor.engine.sdk.action.initAction;
import com.bratenor.engine.sdk.action.ugmWebVenueUpdateAction;
import com.bratenor.engine.sdk.action.unregAction;
import com.bratenor.engine.sdk.callback.GetFileListAction;
import com.bratenor.engine.sdk.callback.GetOperationModeResponseAction;
import com.bratenor.engine.sdk.callback.GetSessionsAction;
import com.bratenor.engine.sdk.callback.GetWeFiTechStateAction;
import com.bratenor.engine.sdk.callback.PrioritizeNetworksAction;
import com.bratenor.engine.sdk.callback.RetrieveNetworkInfoAction;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.IWeANDSFRemoteService;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkClientVersion;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;

/**
 * Extends the generated AIDL stub, so each override below runs on a Binder thread of the hosting
 * process. Several clients can therefore call in concurrently, and the lock in postAction orders
 * only the calls that pass through it.
 */
public class SdkService extends IWeANDSFRemoteService.Stub 
{
	public static final LoggerWrapper LOG  = LoggerWrapper.getLogger(LogSection.SDK); 
	/**
	 * Fixed version object handed to clients by weFiSdkServiceVersion. It is the same instance for
	 * every caller.
	 */
	private static final WeFiSdkServiceVersion SDK_SERVICE_VER = new WeFiSdkServiceVersion ("ServiceBeta4", 4L);

	/**
	 * Holds the client registry (sdkClnts) and the observed Wi-Fi state (state). Most actions
	 * receive it so they can reach those and the callers' callbacks. It is assigned once in the
	 * constructor.
	 */
	private SdkEventsHandler m_sdkHndlr;
	
	/**
	 * Static and package-private, so every instance of this service shares one map. It is handed
	 * only to the Wi-Fi on, Wi-Fi off and scan-refresh actions.
	 */
	static final RequiredDelayActionsMap TimedActions = new RequiredDelayActionsMap();

	public SdkService ()
	{
		LOG.i("SdkService created");

		m_sdkHndlr = new SdkEventsHandler ();
		// Registration is submitted to the ENGINE_CORE pool and not run inline, so the constructor
		// returns before the handler is listening. Engine events raised before this task runs are
		// not seen by m_sdkHndlr.
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, "EngineService.sdkRegisterListenerTask") 
		{
			@Override
			public void onRun() throws Exception
			{
				try
				{	
					// A failure here is reported through fatalCrashReport and not rethrown. The
					// service stays constructed and keeps accepting requests even though its
					// handler receives no engine events.
					SingleServiceContext.getInstance().engineEvntsLstnr().add(m_sdkHndlr);
					LOG.i("SdkService registered successfully");
				}
				catch (Throwable thr)
				{
					// Fatal: unable to register for Engine events!
					ErrorReportsMngr.fatalCrashReport(true, thr, "SdkService failed to register for events");
				}
			}
		}.submitOnThreadPool();
	}

	/**
	 * Serializes postAction, so that a client lookup, a possible expiry removal and the submission
	 * happen as one step relative to other postAction callers. Methods that touch sdkClnts
	 * directly, such as releaseInternetOverWiFi and getInternetOverWiFi, do not take this lock.
	 */
	private Object m_postActionSyncObj = new Object();
	/**
	 * Default overload that requires the caller to be a known client. Only wefiInit passes false.
	 */
	private WeANDSFResults postAction(IWeANDSFCallback callback, WeFiRequests request, WeFiSdkClientIdentity clientIdentity, WeFiRunnable action) {
		return postAction(callback,request,clientIdentity,action,true);
	}
	/**
	 * Checks run in this order. A null action gives GENERAL_ERROR. An unknown client, when one is
	 * required, gives INVALID_CLIENT. A known but expired client is removed and gives
	 * INVALID_CLIENT. Otherwise the action is queued and OK is returned. OK only means the action
	 * was queued, not that it has run.
	 */
	private WeANDSFResults postAction(IWeANDSFCallback callback, WeFiRequests request, WeFiSdkClientIdentity clientIdentity, WeFiRunnable action,boolean isMustBeValidClnt)
	{
		synchronized (m_postActionSyncObj)
		{
			try {
				if (null != action)
				{
					// The identity may be null, so the log text falls back to a literal string
					// rather than dereferencing it.
					final String clientIdentityString = (clientIdentity!=null) ? clientIdentity.toString(): "null";
					LOG.i("postAction: action=", action, " clntId=", clientIdentityString,
							" checkClntValidity=", isMustBeValidClnt);
					SdkClient sdkClnt = m_sdkHndlr.sdkClnts().getClient(clientIdentity);
					// When isMustBeValidClnt is false, an unknown client (sdkClnt null) skips both
					// branches and its action is queued.
					if (null==sdkClnt && isMustBeValidClnt) {
						LOG.e("Invalid client - clntId could not be found!");
						try {
							// Any exception from the callback, including a NullPointerException
							// when callback is null, is caught and logged. The INVALID_CLIENT code
							// is still returned to the caller.
							callback.onRequestError(request, WeANDSFResults.INVALID_CLIENT);
						}
						catch (Exception e) {
							LOG.e(Log.getStackTraceString(e));
						}
						return WeANDSFResults.INVALID_CLIENT;
					}
					else if (null!=sdkClnt && sdkClnt.isExpired()) {
						LOG.w("Sdk Key expired - removing client from list");
						try {
							// The client is removed before the callback is notified, so a callback
							// that throws cannot leave the expired entry in the registry.
							m_sdkHndlr.sdkClnts().removeClient(clientIdentity);
							callback.onRequestError(request, WeANDSFResults.INVALID_CLIENT);
						}
						catch (Exception e) {
							LOG.e(Log.getStackTraceString(e));
						}
						return WeANDSFResults.INVALID_CLIENT;
					}
					action.submitOnThreadPool();
					return WeANDSFResults.OK;
				}
				else {
					LOG.e("postAction: got null action, aborting!");
					try {
						callback.onRequestError(request, WeANDSFResults.GENERAL_ERROR);
					}
					catch (Exception e) {
						LOG.e(Log.getStackTraceString(e));
					}
					return WeANDSFResults.GENERAL_ERROR;
				}
			} catch (Exception e) {
				LOG.e(Log.getStackTraceString(e));
				try {
					callback.onRequestError(request, WeANDSFResults.GENERAL_ERROR);
				}
				catch (Exception ex) {
					LOG.e(Log.getStackTraceString(ex));
				}
				return WeANDSFResults.GENERAL_ERROR;
			}
		}
	}
	
	@Override
	public WeANDSFResults wefiInit(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, 
	        String sdkKey, WeFiSdkClientVersion sdkClientVer, WeANDSFCallingAppInfo appInfo, boolean acceptEula) 
	{
		// appInfo is dereferenced here, outside postAction's exception handling.
		LOG.i("init started, package is: ", appInfo.packageName(), " forceAcceptEula=", acceptEula);
		// The EULA is accepted synchronously on the Binder thread before the request is validated.
		// It stays accepted even if postAction then rejects the client.
		if (acceptEula)
			UpgradeManager.getInstance().acceptEula();

		// Passes false so that an identity not yet in the registry is still queued. No other call
		// here relaxes the validity check.
		return postAction(callback, WeFiRequests.INIT, clientIdentity,
	        new initAction(callback, clientIdentity, m_sdkHndlr, sdkKey, sdkClientVer, appInfo),false);
	}

	@Override
	public WeANDSFResults unregisterCallback(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		// Unregistering still requires a registered, unexpired client. An unknown identity gets
		// INVALID_CLIENT.
		return postAction(callback, WeFiRequests.UNREGISTER, clientIdentity, new unregAction(clientIdentity, m_sdkHndlr));
	}

	@Override
	public WeANDSFResults turnWiFiOn(IWeANDSFCallback callback,	WeFiSdkClientIdentity clientIdentity) 
	{
		return postAction(callback, WeFiRequests.TURN_WIFI_ON, clientIdentity, 
		        new TurnWiFiOnAction(TimedActions));
	}

	@Override
	public WeANDSFResults turnWiFiOff(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		return postAction(callback, WeFiRequests.TURN_WIFI_OFF, clientIdentity, 
		        new TurnWiFiOffAction(TimedActions));
	}

	@Override
    public WeANDSFResults connect(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, WeFiAPInfo spot) 
	{
		// The connect observer is set before postAction validates the client, so it changes even
		// when the request is then rejected.
		m_sdkHndlr.setConnectObserver(clientIdentity);
		return postAction(callback, WeFiRequests.CONNECT, clientIdentity, 
		        new ConnectAction(clientIdentity, m_sdkHndlr, spot));
	}

	@Override
    public WeANDSFResults connectWithPassword(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, WeFiAPInfo spot, String password) 
	{
		m_sdkHndlr.setConnectObserver(clientIdentity);
		return postAction(callback, WeFiRequests.CONNECT_WITH_PASSWORD, clientIdentity, 
		        new ConnectWithPassAction(clientIdentity, m_sdkHndlr, spot, password));
	}

	/**
	 * Set only when getInternetOverWiFi itself switches Wi-Fi on. It is cleared by SetWiFiOffState
	 * and when releaseInternetOverWiFi finds no client still requiring internet.
	 */
	private boolean m_WeFiTurnedInetOn = false;
	/**
	 * Public, not part of the remote interface, and only resets the flag. It issues no Wi-Fi
	 * command.
	 */
	public void SetWiFiOffState()
	{
		m_WeFiTurnedInetOn = false;
	}
	
	@Override
    public WeANDSFResults getInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, boolean forceWiFiOn) 
	{
	    boolean alreadyHadInet = false;
    
	    // INTERNET and NO_INTERNET both count as already connected. Every other state, including
	    // Wi-Fi on but not associated, counts as not connected.
	    WeFiWiFiState wstt = m_sdkHndlr.state().getWiFiState();
	    if (WeFiWiFiState.INTERNET.equals(wstt) || WeFiWiFiState.NO_INTERNET.equals(wstt))
	    {    
	        alreadyHadInet = true;
	    }
	    else 
	    {
	        alreadyHadInet = false;
	    }
	    
	    LOG.w("getInternetOverWiFi: before set - state=", wstt, ", alreadyConnected=", alreadyHadInet, ", Inte Count=",
	            m_sdkHndlr.sdkClnts().numOfInetRequiring());
	    
	    // Add to clients list
	    m_sdkHndlr.sdkClnts().setRequiredInternet(clientIdentity, true);
	    
	    LOG.w("getInternetOverWiFi: after set - Inte Count=",m_sdkHndlr.sdkClnts().numOfInetRequiring());

	    // Example: with state INTERNET and forceWiFiOn true, Wi-Fi is not touched. The queued
	    // action reports the search as ended with SUCCESS, and the flag is left unchanged.
	    if (alreadyHadInet)
	    {
	        // immediate return with RequestSuccess to client because inet is already connected!
            WeFiSearchEndReason endReason = WeFiSearchEndReason.SUCCESS;
            return postAction(callback, WeFiRequests.GET_INTERNET_OVER_WIFI, clientIdentity,
                    new NotifyInternetSearchEndedCallback(clientIdentity, m_sdkHndlr, endReason));
	    }
	    
	    // no internet so either turn on Wi-Fi (if flag is "true" and we are not already on)
	    // or just return basic-state to client so that GUI will be updated
	    if (!m_sdkHndlr.state().isWiFiOn() && forceWiFiOn)
	    {
	        SingleServiceContext.getInstance().cmds().setWiFi(true);
	        m_WeFiTurnedInetOn = true;
	    }	    

	    // Both non-connected cases queue a basic-state report rather than a search-ended result.
	    return postAction(callback, WeFiRequests.GET_INTERNET_OVER_WIFI, clientIdentity, 
	            new GetWeFiBasicStateAction(clientIdentity, m_sdkHndlr));
	}

	@Override
    public WeANDSFResults releaseInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, boolean forceWiFiOff)
	{
	    // If client isn't registered then:
	    // 1. either it wasn't registered at all and this request is not sensible.
	    // 2. or it was registered but the key was expired
	    // For both possibilities we fail the request.
	    SdkClient sdkClntObj = m_sdkHndlr.sdkClnts().getClient(clientIdentity);
	    if (null==sdkClntObj) {
            LOG.e("Invalid client - clntId could not be found!");
            try {
                callback.onRequestError(WeFiRequests.RELEASE_INTERNET_OVER_WIFI, WeANDSFResults.INVALID_CLIENT);
            }
            catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
            return WeANDSFResults.INVALID_CLIENT;   	                        
	    }	    	    
	    
	    // The client object is updated in place and nothing is queued. The counts below are read
	    // right after this change.
	    sdkClntObj.setRequiresInternet(false);
	    LOG.w("releaseInet: m_WeFiTurnedInetOn=" + m_WeFiTurnedInetOn, ", requestWifiOff="+forceWiFiOff,
	            ", removed, m_inetCallbacks size=" + m_sdkHndlr.sdkClnts().numOfInetRequiring());
	        // Wi-Fi is switched off only when no client still requires internet. Example: with two
	        // requiring clients, the first release leaves a count of 1 and takes the else branch
	        // even with forceWiFiOff true. The second release reaches 0 and turns Wi-Fi off if
	        // forced. Whether this service had turned Wi-Fi on (the flag) is not consulted.
	        if (m_sdkHndlr.sdkClnts().numOfInetRequiring() <= 0)
	        {
	            LOG.w("releaseInet: inside if");
	            if (forceWiFiOff) 
	            {	            
	                LOG.i("turn Wi-Fi off from SdkService:releaseInternetOverWiFi");
	                SingleServiceContext.getInstance().cmds().setWiFi(false);
	            }
		        m_WeFiTurnedInetOn = false;
	        } else LOG.w("releaseInet: inside else");
		// OK is returned for any known client, even when Wi-Fi is left on because other clients
		// still need it.
		return WeANDSFResults.OK;
	}

	@Override
    public WeANDSFResults getWeFiBasicState(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		return postAction(callback, WeFiRequests.GET_WEFI_BASIC_STATE, clientIdentity, 
		        new GetWeFiBasicStateAction(clientIdentity, m_sdkHndlr));
	}

	@Override
    public WeANDSFResults getWeFiExtendedState(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		return postAction(callback, WeFiRequests.GET_WEFI_EXTENDED_STATE, clientIdentity, 
		        new GetWeFiExtendedStateAction(clientIdentity, m_sdkHndlr));					
	}

	@Override
    public WeANDSFResults forceServerTalk(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		return postAction(callback, WeFiRequests.FORCE_SERVER_TALK, clientIdentity,
		        new ForceServerTalkAction());
	}

	@Override
    public WeANDSFResults scanRefresh(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		return postAction(callback, WeFiRequests.SCAN_REFRESH, clientIdentity, 
		        new ScanRefreshAction(TimedActions));
	}

	@Override
    public WeANDSFResults turnAutoModeOff(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		return postAction(callback, WeFiRequests.TURN_AUTO_MODE_OFF, clientIdentity, 
		        new TurnAutoOffAction());		
	}

	@Override
    public WeANDSFResults turnAutoModeOn(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		return postAction(callback, WeFiRequests.TURN_AUTO_MODE_ON, clientIdentity, 
		        new TurnAutoOnAction());		
	}

	@Override
    public WeANDSFResults weFiSdkServiceVersion(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity) 
	{
		// Stays GENERAL_ERROR when the callback throws, since the catch below only logs.
		WeANDSFResults res = WeANDSFResults.GENERAL_ERROR;
		
		try {
			// This method bypasses postAction, so it has no lock and no expiry check. The version
			// is delivered synchronously on the Binder thread. An unknown client gets
			// INVALID_CLIENT as the return value only, with no onRequestError callback.
			SdkClient sdkCient = m_sdkHndlr.sdkClnts().getClient(clientIdentity);
			if (null != sdkCient) {
				callback.onWeFiSdkServiceVersionReceived(SDK_SERVICE_VER);
				res = WeANDSFResults.OK;
			}
			else {
				res = WeANDSFResults.INVALID_CLIENT;
			}
		}
		catch (Exception ex) {
			LOG.w("Exception caught during weFiSdkServiceVersion. Message: "+ex.getMessage());
		}
		
		return res;
	}

	@Override
	public WeANDSFResults removeProfiles(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, 
	        RemoveProfilesType provider) 
	{
		// As with connect, removeProfiles, forgetAp and openFile set the connect observer before
		// validation. They also pass the handler so the action can reach the registry.
		m_sdkHndlr.setConnectObserver(clientIdentity);
		return postAction(callback, WeFiRequests.REMOVE_PROFILES, clientIdentity, 
				new RemoveProfilesAction(clientIdentity, m_sdkHndlr, provider));		
	}

	@Override
	public WeANDSFResults forgetAp(IWeANDSFCallback clientCb,
			WeFiSdkClientIdentity clientIdentity, WeFiAPInfo apInfo) 
	{
		m_sdkHndlr.setConnectObserver(clientIdentity);
		return postAction(clientCb, WeFiRequests.FORGET_AP, clientIdentity, 
				new ForgetApAction(clientIdentity, m_sdkHndlr, apInfo));		
	}

	@Override
	public WeANDSFResults openFile(IWeANDSFCallback clientCb,
			WeFiSdkClientIdentity clientIdentity, String fileName, boolean isWeFiExcl) 
	{
		m_sdkHndlr.setConnectObserver(clientIdentity);
		return postAction(clientCb, WeFiRequests.OPEN_FILE, clientIdentity, 
		        new OpenFileAction(clientIdentity, m_sdkHndlr, fileName, isWeFiExcl));
	}

	@Override
	public WeANDSFResults sendAllErrors(IWeANDSFCallback clientCb,
			WeFiSdkClientIdentity clientIdentity) throws RemoteException 
	{
		return postAction(clientCb, WeFiRequests.SEND_ALL_ERRORS, clientIdentity, 
				new SendAllErrorsAction(clientIdentity, m_sdkHndlr));
	}

	@Override
	public WeANDSFResults quitWeFi(IWeANDSFCallback clientCb,
			WeFiSdkClientIdentity clientIdentity) throws RemoteException 
	{
		return postAction(clientCb, WeFiRequests.QUIT_WEFI, clientIdentity, 
		        new QuitWeFiAction());
	}
	

	@Override
	public WeANDSFResults killWeFiProcess(IWeANDSFCallback clientCb,
			WeFiSdkClientIdentity clientIdentity) throws RemoteException 
	{
		return postAction(clientCb, WeFiRequests.KILL_WEFI_PROCESS, clientIdentity, 
		        new KillWeFiProcessAction());
	}

	@Override
	public WeANDSFResults internalCmd(IWeANDSFCallback clientCb,
			WeFiSdkClientIdentity clientIdentity, WeFiInternalCmds cmd)	throws RemoteException 
	{
		// Four commands are answered by callback actions built from the registry, and any other
		// command goes to InternalCmdAction together with the caller's callback. Every branch
		// reports errors as INTERNAL_CMD, not as the specific command.
		switch (cmd)
		{
			case GET_OPERATION_MODE:
			    return postAction(clientCb, WeFiRequests.INTERNAL_CMD, clientIdentity,
			            new GetOperationModeResponseAction (m_sdkHndlr.sdkClnts(), m_sdkHndlr.state()));
			case GET_WEFI_TECH_STATE:
			    return postAction(clientCb, WeFiRequests.INTERNAL_CMD, clientIdentity,
			            new GetWeFiTechStateAction (m_sdkHndlr.sdkClnts()));
			case GET_SESSIONS:
			    return postAction(clientCb, WeFiRequests.INTERNAL_CMD, clientIdentity,
			            new GetSessionsAction (m_sdkHndlr.sdkClnts()));
			case GET_FILE_LIST:
			    return postAction(clientCb, WeFiRequests.INTERNAL_CMD, clientIdentity,
			            new GetFileListAction (m_sdkHndlr.sdkClnts()));
	
			default:
			    return postAction(clientCb, WeFiRequests.INTERNAL_CMD, clientIdentity,
			            new InternalCmdAction (cmd, clientCb));
		}
	}

	@Override
	public WeANDSFResults ugmWebVenueUpdate (IWeANDSFCallback clientCb,
            WeFiSdkClientIdentity clientIdentity, WeANDSFWifiInfoRequest requestInfo,
            WeFiApAffinity affinity, WeANDSFUgmCategory ugmCategory, UgmDialogType dialogType)
			throws RemoteException 
	{
		// This and the similar requests below build their action only from the request data. The
		// action is not given the client identity or the handler.
		return postAction(clientCb, WeFiRequests.UGM_VENUE_WEB_UPDATE, clientIdentity, 
				new ugmWebVenueUpdateAction (requestInfo, affinity, ugmCategory, dialogType));		
	}

	@Override
	public WeANDSFResults sendStatisticsEvent (IWeANDSFCallback clientCb,
			WeFiSdkClientIdentity clientIdentity, WeFiStatEventsITF spocData) 
	throws RemoteException 
	{
		return postAction(clientCb, WeFiRequests.STATISTICS_EVENT, clientIdentity, 
		        new StatisticEventAction(spocData));

	}

	@Override
	public WeANDSFResults resetWefiCache(IWeANDSFCallback clientCb,	WeFiSdkClientIdentity clientIdentity, boolean resetData	) throws RemoteException 
	{
		return postAction(clientCb, WeFiRequests.RESET_WEFI_CACHE, clientIdentity, 
		        new ResetWeFiCacheAction(resetData));

	}
	
	@Override
    public WeANDSFResults filterWeFiScanList(IWeANDSFCallback clientCb,	WeFiSdkClientIdentity clientIdentity, List<WeFiAPInfo> wefiScanResults	) 
        throws RemoteException
    {
        return postAction(clientCb, WeFiRequests.FILTER_WEFI_SCAN_LIST, clientIdentity, 
                new FilterWeFiScanListAction(wefiScanResults));
    }

	@Override
    public WeANDSFResults saveRealmCredentials(IWeANDSFCallback clientCb, WeFiSdkClientIdentity clientIdentity, String realmName, 
                                               String userId, String password, boolean storePw) throws RemoteException 
    {
        return postAction(clientCb, WeFiRequests.SAVE_REALM_CREDENTIALS, clientIdentity, 
                new SaveRealmCredentialsAction (realmName, userId, password, storePw));
    }

	@Override
	public WeANDSFResults setAcceptTermsAutoLoginCallable(
			IWeANDSFCallback clientCb, WeFiSdkClientIdentity clientIdentity,
			String realmName, boolean callable) throws RemoteException {
        return postAction(clientCb, WeFiRequests.SET_ACCEPT_TERMS_AUTO_LOGIN,
                clientIdentity, new SetAcceptTermsAutoLoginAction(realmName,
                        callable));
	}
	
	@Override
    public WeANDSFResults setClientProperty(IWeANDSFCallback clientCb, WeFiSdkClientIdentity clientIdentity, 
                                           SettingsProperties property, WeFiSettingsData val) throws RemoteException
    {
        return postAction(clientCb, WeFiRequests.SET_WEFI_PROPERTY, clientIdentity, 
                                          new SetClientPropertyAction (property, val));
    }

	@Override
	public WeANDSFResults measurementRequest(IWeANDSFCallback clientCb,
			WeFiSdkClientIdentity clientIdentity) throws RemoteException {
		// not implemented! not available for this service
		return null; 
	}

	@Override
	public WeANDSFResults sendLogFile(IWeANDSFCallback callback,
			WeFiSdkClientIdentity clientIdentity) throws RemoteException {
		return postAction(callback, WeFiRequests.SEND_LOG_FILE, clientIdentity, 
                new SendLogFileAction ());
	}

	@Override
	public WeANDSFResults setOperationMode(IWeANDSFCallback callback,
			WeFiSdkClientIdentity clientIdentity, ProvisionClientMode mode) throws RemoteException {
		// A specialized method to set the operation mode - re-use the set-client-property action
		WeFiSettingsData clientMode = new WeFiSettingsData();
		clientMode.setClientMode(mode);
		return postAction(callback, WeFiRequests.SET_WEFI_PROPERTY, clientIdentity, 
                                  new SetClientPropertyAction(SettingsProperties.CLIENT_MODE, clientMode));
	}

	@Override
	public WeANDSFResults retrieveNetworkInfo(IWeANDSFCallback callback, 
			WeFiSdkClientIdentity clientIdentity, WeANDSFWifiInfoRequest requestInfo) 
			throws RemoteException 
	{
		// Actions from the callback package, such as this one and PrioritizeNetworksAction below,
		// receive the client registry itself rather than the whole handler.
		return postAction(callback, WeFiRequests.RETRIEVE_NETWORK_INFO, clientIdentity, 
		        new RetrieveNetworkInfoAction(m_sdkHndlr.sdkClnts(), requestInfo));
	}

	@Override
	public WeANDSFResults searchNetworksInVicinity(IWeANDSFCallback callback, 
			WeFiSdkClientIdentity clientIdentity, WeANDSFSearchFilter filter, boolean perform) 
	throws RemoteException 
	{
		// The client identity and handler are passed along with the filter and the perform flag,
		// so the action can address the requesting client.
		return postAction(callback, WeFiRequests.SEARCH_NETWORKS_IN_VICINITY, clientIdentity, 
                new SearchNetworksInVicinityAction(clientIdentity, m_sdkHndlr, filter, perform));
	}

	@Override
	public WeANDSFResults prioritizeNetworks(IWeANDSFCallback callback,
			WeFiSdkClientIdentity clientIdentity,
			List<WeANDSFNetworkInfo> listOfNwk) throws RemoteException 
	{
		return postAction(callback, WeFiRequests.PRIORITIZE_NETWORKS, clientIdentity, 
				new PrioritizeNetworksAction(m_sdkHndlr.sdkClnts(), listOfNwk));
	}

	@Override
	public WeANDSFResults updateDataCount(IWeANDSFCallback callback,
			WeFiSdkClientIdentity clientIdentity, String realmName,
			String providerId, long countBytes) throws RemoteException 
	{
		// One of the few setters whose action gets the identity and handler. The data count is
		// therefore tied to the requesting client, while the following setters pass only their
		// value.
		return postAction(callback, WeFiRequests.UPDATE_DATA_COUNT, clientIdentity, 
                new UpdateDataCountAction(clientIdentity, m_sdkHndlr, realmName, providerId, countBytes));
	}

    @Override
    public WeANDSFResults setMockCellLocation(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, 
            WeFiLocation location) throws RemoteException 
    {
        return postAction(callback, WeFiRequests.SET_MOCK_CELL_LOCATION, clientIdentity, 
                new SetMockCellLocationAction(location));
    }

    @Override
    public WeANDSFResults setUserPreference(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, 
            WeFiSpotPreference pref) throws RemoteException 
    {
        // Like setMockCellLocation, notifySpocClicked, setAdId, setDcLevel and
        // setIsCollectEncrypted, this passes the value straight into its action. Validation
        // happens only in postAction, and the value itself is not checked.
        return postAction(callback, WeFiRequests.SET_USER_PREFERENCE, clientIdentity, 
                new SetUserPreferenceAction(pref));
    }

    @Override
    public WeANDSFResults notifySpocClicked(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, 
            WeFiSpocButton button) throws RemoteException 
    {
        return postAction(callback, WeFiRequests.NOTIFY_SPOC_CLICKED, clientIdentity, 
                new NotifySpocClickedAction(button));
    }

    @Override
    public WeANDSFResults setAdId(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, 
            String adId) throws RemoteException 
    {
        return postAction(callback, WeFiRequests.SET_AD_ID, clientIdentity, 
                new SetAdIdAction(adId));
    }

    @Override
    public WeANDSFResults setDcLevel(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, 
            int dcLevel) throws RemoteException 
    {
        return postAction(callback, WeFiRequests.SET_DC_LEVEL, clientIdentity, 
                new SetDcLevelAction(dcLevel));
    }

	@Override
	public WeANDSFResults setIsCollectEncrypted(IWeANDSFCallback callback,
			WeFiSdkClientIdentity clientIdentity, boolean isCollectEncrypted)
			throws RemoteException 
	{
	    return postAction(callback, WeFiRequests.SET_IS_COLLECT, clientIdentity, 
                new SetCollectEncryptedAction(isCollectEncrypted));
	}

    @Override
    public WeANDSFResults setStayConnectedStatus(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity,
            boolean isStayConnected) throws RemoteException 
    {
        // Example: true maps to STAY_CONNECTED_START and false to STAY_CONNECTED_END. This follows
        // the same InternalCmdAction path as the default branch of internalCmd, but rejections are
        // reported as SET_STAY_CONNECTED_STATUS.
        final WeFiInternalCmds cmd = isStayConnected ? (WeFiInternalCmds.STAY_CONNECTED_START) :
                (WeFiInternalCmds.STAY_CONNECTED_END);

        return postAction(callback, WeFiRequests.SET_STAY_CONNECTED_STATUS, clientIdentity,
                new InternalCmdAction (cmd, callback));
    }

    @Override
    public WeANDSFResults setSubscriberType(IWeANDSFCallback callback, WeFiSdkClientIdentity clientIdentity, String subscriberType) 
        throws RemoteException
    {
        // The subscriber type string is passed as received. A null or empty value reaches the
        // action unchanged.
        return postAction(callback, WeFiRequests.SET_SUBSCRIBER_TYPE, clientIdentity, new SetSubscriberTypeAction(subscriberType));
    }
}
