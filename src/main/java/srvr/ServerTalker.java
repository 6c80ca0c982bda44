/*
 * Runs the client's conversations with the server. Each conversation is a chain of Hessian
 * requests sent one at a time: Access, then Register if CoreFactory.IsRegistered() is false, then
 * Connect, then Behavior and/or Topology. StartTalking arms a zero-delay timer. timer_OnTime picks
 * the next packet with DecideHessianPacket, builds its handler, sends it and arms a one-minute
 * timeout. OnHessianResponse or that timeout then leads to HandleResponse or HandleFailure, which
 * either launches the next packet or ends the conversation and returns the state to idle. Every
 * new conversation must pass the traffic-reduction object's CanStartServerTalkerConversation
 * check. The state, packets, session id, handler context and timer are shared under the injected
 * CriticalLocker, and Create must be used so Load runs before traffic reduction is told whether
 * info and cache are ready.
 */
package srvr;

import cache.CommunityCacheItf;
import cache.CommunityCacheObserverItf;
import cache.WfCacheFileInfoItf;
import cache.type.TCommCacheDownloadResult;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.notif.ServerTalkStatus;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.impl.WfVolatileParams;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.core.net.trfc.TServerTalkerCompletion;
import com.bratenor.core.net.trfc.WfTrafficReduction;
import com.bratenor.core.net.trfc.WfTrafficReductionItf;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WriteFileItf;
import com.bratenor.hessian.THesResult;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.hessian.WfHesResponseHandlerItf;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TMapType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;
import conf.wrap.WfConfidentialConfigItf;
import conf.wrap.WfConfigWrapper;
import conf.wrap.WfDefaultServerConfigItf;
import conf.wrap.WfGlobalConfigItf;
import conf.wrap.WfRuntimeConfigItf;

import dtct.ServiceDetectorItf;

import java.util.ArrayList;

import srvr.hand.AccessHandler;
import srvr.hand.AccessHandlerClientItf;
import srvr.hand.BehaviorHandler;
import srvr.hand.BehaviorHandlerClientItf;
import srvr.hand.ConnectHandler;
import srvr.hand.ConnectHandlerClientItf;
import srvr.hand.HessianHandlerItf;
import srvr.hand.RegisterHandler;
import srvr.hand.RegisterHandlerClientItf;
import srvr.hand.TopologyHandler;
import srvr.hand.TopologyHandlerClientItf;

import wefi.cl.ApRes;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.LocationReq;
import wefi.cl.MobileNetwork;
import wefi.cl.PublicInfoRes;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.RssiLimit;

/**
 * ServerTalker is the part of the wefi core responsible for talking with the server
 * 
 */
public class ServerTalker implements ServerTalkerItf, WfHesResponseHandlerItf, WfTimerObserverItf, AccessHandlerClientItf,
								ConnectHandlerClientItf, RegisterHandlerClientItf, BehaviorHandlerClientItf,
								TopologyHandlerClientItf, WfConfigObserverItf, WfConnectionChangeNotifierItf,
								WfSystemStateMgrObserverItf, BehaviorMgrObserverItf,
								WfLocationMgrObserverItf, CommunityCacheObserverItf
{
	/**
	 * Per-packet watchdog of 60,000 ms, armed after each send by LaunchRequest. The Hessian client
	 * is given 72,000 ms, so this timer normally fires first and timer_OnTime turns the timeout
	 * into a failure.
	 */
	private static final long SINGLE_PACKET_TIMEOUT_MILLI = 1 * 60 * 1000; // 1 minute
	private static final String mModule = "ServerTalker"; //$NON-NLS-1$
	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. GetTalkerDelay clamps any server-supplied delay to
	 * this ceiling before it is stored.
	 */
	private static final long MAX_DELAY_TIME = 7L * 24 * 60 * 60 * 1000; // 7 days
	/**
	 * IncreaseFailoresCounter writes a failure-delay timestamp once this many failures accumulate,
	 * then restarts counting from zero.
	 */
	private static final int MAX_FAILURES = 2;
    private ServerTalkerObserverItf mObserver; // ServerTalkerObserverItf
    private WfUnknownItf mPlatformSpecific; // Platform globals, passed directly to Hessian Client
    private ServerTalkerDataSupplierItf mDataSupplier; // Platform specific info provider
    private WfPackageSupplierItf mPackageSupplier; // Full package name provider
    private WfConfigItf mConfig; // Configuration
    private ApMgrInternalItf mApMgr; // Wifi Manager
    private CommunityCacheItf mCommunityCache; // Community cache
    private ScannerItf mScanner;
	private WfLocationMgrItf mLocationMgr;
    /**
     * Session id returned by the server through HandlerBase_OnNewSessionId and passed to each
     * handler's InitRequest. InvalidateSession replaces it, and a non-null value before that is
     * what makes an expiration worth reporting.
     */
    private String mHessianSessionId;
    /**
     * BSSID seen at the previous packet decision, or null when the device was on cell.
     * DecideHessianPacket compares it with the current one to detect a connection change.
     */
    private Bssid mLastBssid; 
    /**
     * Server host taken from the Access results. The Access case clears it, so BuildUrl sends
     * Access to the default URL and later packets to the host the server returned.
     */
    private String mHost; // Currently set server host
    private int mPort; // Currently set server port.
    private int mEncryptedPort; // Currently set server port for encrypted (HTTPS) communication.
    private String mPath; // Currently set server path
    /**
     * URL built from the global default-server configuration. It is rebuilt whenever a key under
     * the default-server path changes.
     */
    private String mDefaultUrl;
    private BehaviorMgrItf mBehaviorMgr;
    private ServiceDetectorItf mServiceDetector;
    // Session 
    private HessianHandlerContext mHandlerContext;
    private WfHesClientItf mHessianClient; // current async request, if any
    /**
     * Only one timer exists at a time, because StartTimer cancels the previous one. A null timer
     * context means "send the next packet", and a non-null context means "this packet timed out".
     */
    private WfTimerItf mTimer; // For controlling retries, using (1) timeout of packet send, and (2) delay between packet retries
    // State
    private THessianPacket mCurrentPacket;
    /**
     * Last packet the server answered without error. NextInConnectingSequence uses it to pick the
     * next step, and resetting it to HPT_NONE makes the next conversation begin with Access.
     */
    private THessianPacket mLastSuccessPacket;
    private CriticalLocker mLocker;
    
    /**
     * True while a forced talk is active. SetForce mirrors it into both traffic-reduction objects,
     * and it is passed to the Topology handler and checked when deciding whether a Behavior reply
     * ends the conversation.
     */
    private boolean mForce;
    /**
     * State recorded when force was switched on. Only a force that began from STS_IDLE is
     * cancelled and cleared again when the forced conversation ends.
     */
    private TServerTalkerState mStateBeforeForce = TServerTalkerState.STS_IDLE;
    /**
     * Most recent progress reported to the observer. OnInternetTestResult retries only when this
     * is not STP_CONVERSATION_SUCCEEDED.
     */
    private TServerTalkerProgress mLastProgress = TServerTalkerProgress.STP_NONE;
    
    /**
     * Becomes true once the community cache has finished its first load, or at once when there is
     * no cache. Talking on info-initialised requires it.
     */
    private boolean mCommunityCacheLoaded = false;
    /**
     * Failures counted since the last success or since the last failure-delay timestamp was
     * written.
     */
    private int mNumFailures;
    /**
     * Indicator of the last server reported by Access, in the form "host/port/httpsPort". It is
     * persisted under "last_server" so that a restart with the same server does not reset the CNC.
     */
    private String mLastServerIndicator;
    /**
     * When true, LaunchRequest hands each outgoing Behavior request to the observer. It is loaded
     * at start and updated through the config observer.
     */
    private boolean mNotifBehaviorRequestSent = false;
    
    // Handling (re) transmit states
    private TServerTalkerState mState;
    
    // triggers server talker
    private boolean mTalkOnChange;
    /**
     * Latest location wrapped as a request object, read and written under mLocker. It is dropped
     * once it is older than ten minutes when Topology is built.
     */
    private LocationReq mLocationReport;
	/**
	 * Local time at which mLocationReport was stored. UpdateLocationReportAge measures age from
	 * this value.
	 */
	private long mLocationReportTimestamp;

    /**
     * Set when a conversation was started by the behavior-limit trigger. A successful Behavior
     * reply then ends the conversation instead of going on to Topology, unless the talk is forced.
     */
    private boolean mStartedForSendingBehavior;

    /**
     * Persisted through an indicator file so the first-location forced talk happens once across
     * restarts. ForceTalkOnFirst clears it again if the forced talk did not start.
     */
    private boolean mAlreadyTalkedOnFirst;

    /**
     * Read from "talk_on_first_location", default 0 (disabled).
     */
    private boolean mTalkOnFirst;

    /**
     * Location timestamp of the last first-location force talk that failed to start. The next
     * attempt waits until 30,000 ms of location time have passed since then.
     */
    private long mFirstTalkFailureTime;

	/**
	 * Traffic-reduction gate consulted before every conversation start and during it. It also
	 * receives the talk-always, force, info-ready and last-force-time settings.
	 */
	private WfServerTalkerTrafficReductionItf mSrvrTlkrTrfcRdctn;
	/**
	 * Receives the AP list results stamped with local time, plus the topology freshness period
	 * sent by the server.
	 */
	private WfServerTalkerReportedApsSetterItf mReportedAps;
	
    // Factory uses Create() (constructor private, creation allowed through factory only).
    public static ServerTalker Create(ServerTalkerObserverItf observer, ServerTalkerDataSupplierItf dataSupplier, 
    								  WfPackageSupplierItf packageSupplier,
    								  WfConfigItf config, ApMgrInternalItf apMgr, 
                                      BehaviorMgrItf behaviorMgr, ServiceDetectorItf serviceDetector,
                                      CommunityCacheItf communityCache, ScannerItf scanner,
                                      WfLocationMgrItf locationMgr, CriticalLocker locker,
                                      WfServerTalkerTrafficReductionItf srvrTlkrTrfcRdctn,
                                      WfServerTalkerReportedApsSetterItf reportedAps) throws WfException
    {
        // Construction only stores references. Load then registers observers and reads
        // configuration, which may throw WfException, and only after that is traffic reduction
        // told whether both info and cache are ready, because Load sets mCommunityCacheLoaded.
        ServerTalker me = new ServerTalker(observer, dataSupplier, packageSupplier, config, 
                                           apMgr, behaviorMgr, serviceDetector, communityCache, 
                                           scanner, locationMgr, locker, srvrTlkrTrfcRdctn, 
                                           reportedAps);
        me.Load();
        me.startServerTalkerTrafficReduction();
        
        return me;
    }
    
    // Ctor is private (use factory for creation)
    private ServerTalker(ServerTalkerObserverItf observer, ServerTalkerDataSupplierItf dataSupplier, 
    					 WfPackageSupplierItf packageSupplier,
    					 WfConfigItf config, ApMgrInternalItf apMgr, 
                         BehaviorMgrItf behaviorMgr, ServiceDetectorItf serviceDetector,
                         CommunityCacheItf communityCache, ScannerItf scanner,
                         WfLocationMgrItf locationMgr, CriticalLocker locker,
                         WfServerTalkerTrafficReductionItf srvrTlkrTrfcRdctn,
                         WfServerTalkerReportedApsSetterItf reportedAps)
    {
        // No observers are registered and no configuration is read here. Creating the object
        // without Create leaves it without location, config or cache callbacks and without a
        // default URL.
        mObserver = observer;
        mPlatformSpecific = null;
        mDataSupplier = dataSupplier;
        mPackageSupplier = packageSupplier;
        mConfig = config;
        mApMgr = apMgr;
        mCommunityCache = communityCache;
        mScanner = scanner;
        mLocationMgr = locationMgr;
        
        mHessianSessionId = null; // Invalid
        mLastBssid = null;
        mHost = null;
        mPort = 0;
        mEncryptedPort = 0;
        mPath = null;
        mDefaultUrl = null;
        mBehaviorMgr = behaviorMgr;
        mServiceDetector = serviceDetector;
        
        mHandlerContext = null;
        mHessianClient = null;
        mTimer = null;
        mCurrentPacket = THessianPacket.HPT_NONE;
        mLastSuccessPacket = THessianPacket.HPT_NONE;
        mLocker = locker;
        mNumFailures = 0;
        mState = TServerTalkerState.STS_IDLE;
        mSrvrTlkrTrfcRdctn = srvrTlkrTrfcRdctn;
        mReportedAps = reportedAps;
    }

	public void HandleUpgrade() {
		// An install or upgrade resets the CNC held in the volatile parameters, the same way a
		// server change does.
		ResetCnc("Installation/upgrade");
	}

	public void ResetCnc(String where) 
	{
		// If the volatile-params instance cannot be obtained, a warning is logged and nothing is
		// reset. The call never throws to the caller.
		WfVolatileParams volatileParams = null;
		try {
			volatileParams = WfVolatileParams.GetInstance();
			WfLog.Info(mModule, "CNC has been reset: " + where);
		} catch (WfException e) {
			WfLog.Warn(mModule, "Failed to get volatile params for resetting CNC: " + e.toString());
		}
		if (volatileParams != null)
			volatileParams.ResetCnc();
	}
	
	public void OnInfoInitialized()
	{
		// Talking starts here only if the community cache has already loaded. Otherwise
		// CommCache_OnChange starts it later, since it checks ServerTalker_IsInfoAvailable, so
		// whichever of the two events comes second triggers the talk.
		boolean bStart = false;
	    synchronized (mLocker)
	    {
	    	WfLog.Debug(mModule, "All information initialized");
	    	if (mCommunityCacheLoaded)
	    	{
	    	    SetInfoAndCacheInitialized(true);
	    	    bStart = true;
	    	}
	    }
	    if (bStart)
	    	StartTalkingIfPossible(TSrvrTalkReqTrigger.INFO_INITILIZED);
	}
	
    /**
     * The public forced talk uses the FORCE_TALK trigger. The location-driven paths use the
     * private overload with their own triggers.
     */
    public TForceTalkResult ForceTalking(WfUnknownItf platformSpecific)
    {
    	return ForceTalking(platformSpecific, TSrvrTalkReqTrigger.FORCE_TALK);
    }
    
    /**
     * Forced talk refuses without a WiFi IP or cell connection, while a packet is awaiting reply,
     * or while the community cache is updating. Otherwise it turns force on under the lock and
     * starts a conversation.
     */
    private TForceTalkResult ForceTalking(WfUnknownItf platformSpecific, TSrvrTalkReqTrigger trigger)
    {
    	// Check connection
    	if (!IsConnected())
    		return TForceTalkResult.FTR_NO_CONNECTION;
    	
    	// Check if already talking    	
        boolean bOldForce;
        // Saved so that force and the pre-force state can be rolled back if StartTalking does not
        // start a conversation.
        TServerTalkerState oldStateBeforeForce;
        synchronized (mLocker) {
        	// Protect against race condition!
        	if (IsSending())
        	{
        	    WfLog.Warn(mModule, "ForceTalking refused: Already sending, state="+mState);
        	    return TForceTalkResult.FTR_ALREADY_IN_PROGRESS;
        	}
        	
        	if (mCommunityCache.IsUpdating())
        	{
        		WfLog.Warn(mModule, "ForceTalking refused: Cache is updating"); 
        		return TForceTalkResult.FTR_ALREADY_IN_PROGRESS;
        	}
        	
        	oldStateBeforeForce = mStateBeforeForce;
        	bOldForce = SetForce(true);
        }
        
        // StartTalking returns false when a conversation is already in progress, including one
        // waiting on its start timer, when traffic reduction declines, or when the timer cannot be
        // started. In each of these cases the force flags are restored.
        if (!StartTalking(platformSpecific, trigger))
        {
        	synchronized (mLocker) {
	        	// Clears the behavior-conversation flag before force is restored. SetForce pushes
	        	// the restored value back into traffic reduction as well.
	        	OnConversationEnd();
	        	SetForce(bOldForce);
	        	mStateBeforeForce = oldStateBeforeForce;
			}
        	return TForceTalkResult.FTR_GENERAL_ERROR;
        }
        
        return TForceTalkResult.FTR_OK;
    }
    
	public void Cancel(String trigger) {
		// An external cancel reports STR_CANCELLED to the observer. Internal cancels pass false so
		// no final result is reported.
		DoCancel(true, trigger);
	}
	
    public void OnInternetTestResult(boolean bInet)
    {
    	// Retries only when Internet is found, nothing is in progress, and the last reported
    	// progress was anything other than a successful conversation, for example after
    	// STP_LAST_PACKET_FAILED.
    	if (bInet && !IsInProgress() && (mLastProgress != TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED))
    	{
    	    WfLog.Debug(mModule, "Previous talk failed and now Internet found. Talk again.");
    		StartTalking(null, TSrvrTalkReqTrigger.INTERNET_TEST_RESULT);
    	}
    }
    
	public void OnScanReceived() 
	{
		WfLog.Noise(mModule, "New scan received, try to initiate ServerTalk");
		// Every scan is offered as a trigger, and StartTalking ignores it when a conversation is
		// running or traffic reduction declines.
		StartTalking(null, TSrvrTalkReqTrigger.SCAN);
	}
	
    /** WfSystemStateMgrObserverItf - 
     * 
     */
	public void SystemStateMgr_OnNewScreenState(TScreenState newState) 
	{
		    WfLog.Noise(mModule, "Got new screen state:" + newState);
		    // Every state except SST_SCREEN_OFF is a trigger.
		    boolean bStart = (newState != TScreenState.SST_SCREEN_OFF);
		    if (bStart)
		        StartTalking(null, TSrvrTalkReqTrigger.SCREEN_STATE);
		
	}
    
    /**
     * Does nothing when the state is idle. Otherwise it stops the timer, and in STS_SENDING also
     * cancels the Hessian client, so no later response or timeout is processed for this
     * conversation.
     */
    private void DoCancel(boolean bReport, String trigger)
    {
        synchronized (mLocker)
        {
            if (!IsInProgress())
                return;
            
            WfLog.Info(mModule, "Cancelling talking with server: "+trigger);
            CancelTimer();
            if (mState == TServerTalkerState.STS_SENDING)
            {
                if (mHessianClient != null)
                {
                	mHessianClient.Cancel();
                    mHessianClient = null;
                }
            }
        }
        
        // Runs outside the lock so that the observer callback in HandleFinalResult is not made
        // while holding mLocker. It ends the conversation, invalidates the session and returns to
        // idle.
        HandleFinalResult(TServerTalkerResult.STR_CANCELLED, bReport);
    }
    
    private void Load() throws WfException
    {
        // The runtime config stays open only for the reads below and is closed in finally, even
        // when an observer registration throws.
        WfConfigWrapper wrap = WfConfigWrapper.Create(mConfig);
        WfRuntimeConfigItf runtimeCfg = null;
        try
        {
        	runtimeCfg = wrap.GetRuntimeConfig();
        	runtimeCfg.Open();
        	
        	String cncPath = ServerTalkerIntervalPath();
        	String defaultServerpath = DefaultServerPath();
        	String notifPath = NotifBehaviorRequestSentPath();
			// Registers for the interval, default-server and notification keys. Changes arrive in
			// WfConfig_OnValueChanged and WfConfig_OnValueCreated and are dispatched by
			// HandlePreferenceValue using prefix matching.
			mConfig.AddObserver(cncPath, this);
			mConfig.AddObserver(defaultServerpath, this);
			mConfig.AddObserver(notifPath, this);
			
			RegisterForLocation();
	        
			// set the traffic reduction parameter of always talk
			boolean talkAlways = runtimeCfg.GetServerTalkAlways();
	        // The runtime "talk always" setting is pushed into traffic reduction before any
	        // conversation can start.
	        mSrvrTlkrTrfcRdctn.SetTalkAlways(talkAlways);
	        
	        mLastServerIndicator = mConfig.GetString(ServerTalkerPath(), "last_server", "");
	        mNotifBehaviorRequestSent = mConfig.GetBoolean(BehaviorNotifPath(), "notif_behavior_request_sent", mNotifBehaviorRequestSent);
	        WfLog.Debug(mModule, "Set new Behavior nptification parameter to " + mNotifBehaviorRequestSent);
        }
        finally {
        	Close(runtimeCfg);
        }
        
        // With no community cache there is nothing to wait for, so it counts as loaded. With a
        // cache, the observer is registered first and the loaded state is then taken from
        // IsUpdating, so a load that finishes in between is still seen through CommCache_OnChange.
        if(mCommunityCache == null)
        {
            mCommunityCacheLoaded = true;
        }
        else
        {
        	if (!mCommunityCacheLoaded)
        		mCommunityCache.RegisterObserver(this);
        	mCommunityCacheLoaded = !mCommunityCache.IsUpdating();
        	WfLog.Debug(mModule, "At start, comm cache loaded="+mCommunityCacheLoaded);
        }
        
        // Must run after config setup. Any Access packet needs mDefaultUrl, because BuildUrl falls
        // back to it whenever mHost is empty.
        BuildDefaultUrl(); 
    }

	/**
	 * "talk_on_location_change" defaults to 1 and "talk_on_first_location" defaults to 0. Any
	 * non-zero value enables a trigger. The already-talked flag comes from an indicator file, not
	 * from config.
	 */
	private void RegisterForLocation() 
	{
    	// Load parameters for force talking on location
        mTalkOnChange = mConfig.GetInt32(ServerTalkerPath(), "talk_on_location_change", 1) != 0; // default enabled
        mTalkOnFirst = mConfig.GetInt32(ServerTalkerPath(), "talk_on_first_location", 0) != 0; // default disabled
        mAlreadyTalkedOnFirst = LoadAlreadyTalked();
        WfLog.Debug(mModule, "Location: onFirst="+mTalkOnFirst+",alreadyTalked="+mAlreadyTalkedOnFirst+",onChange="+mTalkOnChange);
            	
    	// Register for location events (mandatory)
    	WfLog.Debug(mModule, "Registering for location");
    	mLocationMgr.AddObserver(this);
	}
	
	/**
	 * The flag is simply whether the indicator file exists. Any error while checking counts as
	 * "not talked yet", so a broken file manager can lead to another first-location talk.
	 */
	private static boolean LoadAlreadyTalked()
	{
        FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
        boolean bAlreadyTalked = false;
        String indicatorFile = AlreadyTalkedIndicatorFile();
		try {
			// Determine from file
			fileMgr.Open();
			bAlreadyTalked = fileMgr.FileExists(indicatorFile);
		}
		catch(Throwable t)
		{
			WfLog.Warn(mModule, "Could not determine whether already talked or not: "+t.toString());
			bAlreadyTalked = false;
		}
		finally
		{
			fileMgr.Close();
		}
		return bAlreadyTalked;
	}
	/**
	 * Records the first talk by opening a writer on the indicator path, which is the file
	 * LoadAlreadyTalked checks. Failures are swallowed, and the in-memory flag stays set for this
	 * run either way.
	 */
	private static void MarkAlreadyTalked()
	{
        FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
        WriteFileItf writer = null;
        String indicatorFile = AlreadyTalkedIndicatorFile();
		try {
			fileMgr.Open();
			writer = fileMgr.AllocateWriteFile();
			writer.Open(indicatorFile);
		}
		catch (Throwable t)
		{
			// ignore
		}
		finally
		{
			Close(writer, fileMgr);
		}
	}
	/**
	 * Closing the writer may throw and is ignored, so the file manager is still closed.
	 */
	private static void Close(WriteFileItf writer, FileMgrItf fileMgr)
	{
		try
		{
			if (writer!=null)
				writer.Close();
		}
		catch(Throwable t) {
			// ignore
		}
		
		if (fileMgr!=null)
			fileMgr.Close();
	}
	private static String AlreadyTalkedIndicatorFile() {
		return CoreFactory.GetWeFiRootDir() + "already_talked.ind";
	}
	
    /**
     * Config paths are formed by joining fixed segments. For example, this one yields
     * "/wefi/runtime/server_talk_interval", which begins with the ServerTalkerPath prefix
     * "/wefi/runtime/server_talk".
     */
    private static String ServerTalkerIntervalPath()
    {
    	return "/wefi/runtime" + "/" + "server_talk_interval";
    }
    
    private static String ServerTalkerPath()
    {
    	return "/wefi/runtime" + "/" + "server_talk";
    }
    
    private static String DefaultServerPath()
    {
    	return "/wefi/general" + "/" + "default_server";
    }
    
    /**
     * Yields "/wefi/runtime/behavior_notif/notif_behavior_request_sent". HandlePreferenceValue
     * compares keys with it for exact equality.
     */
    private static String NotifBehaviorRequestSentPath()
    {
    	return BehaviorNotifPath() + "/" + "notif_behavior_request_sent";
    }
    
    private static String BehaviorNotifPath()
    {
    	return "/wefi/runtime" + "/" + "behavior_notif";
    }
    
//Enums!!!
    enum TServerTalkerState
    {
    	STS_CHECKING,	// Doing connection and info packets, testing results
    	STS_IDLE,		// Waiting for triggering
    	STS_SENDING,	// Waiting for results
    	STS_RETRANSMIT	// Waiting for timer expiration
    }
    
	private THessianPacket DecidePacketAfterAccess()
	{
		// After Access, an unregistered device sends Register next, and a registered one goes
		// straight to Connect.
		return (!CoreFactory.IsRegistered()) ? THessianPacket.HPT_REGISTER : THessianPacket.HPT_CONNECT;
	}
	
    /**
     * Returns the packet that follows mLastSuccessPacket, or HPT_NONE when the connecting part is
     * done. After a connection change, anything except Access or Register becomes Connect. For
     * example, a last success of HPT_TOPOLOGY gives HPT_NONE, but with a changed BSSID it gives
     * HPT_CONNECT. Throws for an unexpected packet value.
     */
    private THessianPacket NextInConnectingSequence(boolean connectionChanged) throws WfException
    {
    	THessianPacket result = THessianPacket.HPT_NONE;
		// When first getting connected, we send Access, then register (if needed), then 'Connect'. 
		// Whenever connections change, we skip Access, and send registration (if needed), then 'Connect'
    	
    	switch (mLastSuccessPacket)
    	{
    	case HPT_NONE: 
    		// First time in new connection
    		result = THessianPacket.HPT_ACCESS;
    		break;
    	case HPT_ACCESS:
    		result = DecidePacketAfterAccess();
    		break;
    	case HPT_REGISTER:
    		result = THessianPacket.HPT_CONNECT; // Next step
    		break;
    	case HPT_BEHAVIOR:
    		result = THessianPacket.HPT_TOPOLOGY; // Next step
    		break;
    	case HPT_CONNECT:
    		result = THessianPacket.HPT_NONE; // All done for Connection
    		break;
    	case HPT_TOPOLOGY:
    		result = THessianPacket.HPT_NONE; // All done, start next round	
    		break;
    	default: 
    		throw new WfException("Unknown last request: " + mLastSuccessPacket); // bug
    	}
		
		// If we changed connection, and we have more to send, we shall skip that, and go directly to 'connect'
		// (registration won't happen unless CoreFactory.IsRegistered() returns false) 
		if (connectionChanged)
		{
			// if searching, we have a packet to send
		    if (result != THessianPacket.HPT_ACCESS && result != THessianPacket.HPT_REGISTER)
		        result = THessianPacket.HPT_CONNECT;
		}
		
		return result;
    }
    
	/**
	 * Sends Behavior only when a behavior manager exists and HasReport is true. Each refusal is
	 * written to the debug info log.
	 */
	private boolean ShouldSendBehavior() 
	{
		WfDebugInfoItf debug = WfDebugInfoMgr.GetInstance();
		
		if(mBehaviorMgr == null) 
		{
			debug.AddDebugInfoLine("behavior manager is null - not sending behavior");
			return false;
		}
		if(!mBehaviorMgr.HasReport())
		{
			debug.AddDebugInfoLine("behavior manager has no report - not sending behavior");
			return false;
		}
		
		return true;
	}
    
    
	/**
	 * Throws when neither WiFi nor cell is connected. InitializeRequest turns this into
	 * STP_LAST_PACKET_FAILED. Once the connecting sequence is finished, Behavior is chosen while
	 * reports are pending and Topology otherwise, so the cycle after Connect is Behavior, then
	 * Topology.
	 */
	private THessianPacket DecideHessianPacket() throws WfException 
	{
        Bssid bssid = null;
        WfCellItf cell = null;
		
        Bssid lastBssid = mLastBssid;
        AccessPointItf accessPoint = mApMgr.GetConnectedAccessPoint();
        if (accessPoint == null) 
        {	// Not connected to WiFi
            cell = CoreFactory.GetCellMgr().GetConnectedCell();
            if (cell == null)
            {	// no connection to anything - return indication that there is no connection.
                WfLog.Warn(mModule, "Hessian requested while not connected");
                throw new WfException("No connection is available");
            }
        }
        else
            bssid = accessPoint.GetBssid();
        
        // Updated before the sequence is chosen, so the next decision compares against this
        // connection. On cell it becomes null.
        mLastBssid = bssid;
        
		THessianPacket nextPacketType = NextInConnectingSequence(IsConnectionChanged(lastBssid, bssid, cell));
        WfDebugInfoMgr.GetInstance().AddDebugInfoLine(""+nextPacketType);
        if (nextPacketType != THessianPacket.HPT_NONE) // We have more packets to send
            return nextPacketType;
        
        // after a sequence of Access, Register and Connect, send behavior and then just topology
        if(ShouldSendBehavior())
            return THessianPacket.HPT_BEHAVIOR;
        // Topology is also chosen after a Behavior success, through NextInConnectingSequence, and
        // repeats whenever the sequence is done and there is no behavior report.
        return THessianPacket.HPT_TOPOLOGY; // Default (repeat)
	}
	
    /**
     * Examine connection, decide if it has changed since previous calling
     * @param previousBssid The BSSID of the previous connection, or null if not connected
     * @param currentBssid The current connection, or null if not connected
     * @param cell The connected cell, or null if not connected to cell
     * @return true if the connection has changed
     */
    private boolean IsConnectionChanged(Bssid previousBssid, Bssid currentBssid, WfCellItf cell)
    {
    	// On cell, the connection counts as changed only if the previous decision was on WiFi.
    	// Cell-to-cell moves are not detected.
    	if (cell != null) // We're connected to Cell, somehow
    	{
    		return previousBssid != null; // if we previously were connected to WiFi, now it has been changed
    	}
    	// Using WiFi
    	if (previousBssid == null) 
    	{
    		return false; // had no previous connection.
    	}
    	else
    	{
    		// Here accessPoint was non-null, so currentBssid comes from the connected access
    		// point. A different BSSID counts as a change.
    		return !currentBssid.equals(previousBssid);
    	}
    }

    private void InvalidateSessionAndNotifyExpiration()
    {
    	InvalidateSession(true);
    }
    
    private void InvalidateSessionWithoutNotifying()
    {
    	InvalidateSession(false);
    }
    
    /**
     * Always restarts the packet sequence at Access. The expiration progress is reported only if a
     * session id existed and the caller asked for it.
     */
    private void InvalidateSession(boolean reportExpiration)
    {
    	boolean bWasValid = mHessianSessionId != null;
    	mLastSuccessPacket = THessianPacket.HPT_NONE;
    	mHessianSessionId = WfStringUtils.NullString();
    	if (bWasValid && reportExpiration)
    		ReportProgress(TServerTalkerProgress.STP_SESSION_EXPIRED);
    }
    
    /**
     * Builds and sends one packet. If launching fails, the handler's OnResponseFailure is told
     * first so it can react, and then the error is rethrown as a WfException for
     * StartNextRequestNoThrow to handle.
     */
    private void StartNextRequest(TConnType connectionType, TSrvrTalkReqTrigger trigger) throws WfException
    {
        HessianHandlerContext context = InitializeRequest();
        if (context == null)
        	return; // All done, no more packets to send.
        
    	try {
    		WfLog.Noise(mModule, "Start next request");
			LaunchRequest(context, connectionType);
		} catch (WfException e) {
			HessianHandlerItf handler = context.Handler();
			String msg = "Launch request failed: "+e.toString();
			handler.OnResponseFailure(msg);
			WfLog.Err(mModule,msg);
            throw e;
		}
		catch(Throwable t2) {
			HessianHandlerItf handler = context.Handler();
			String msg = "Launch request failed: "+t2.toString();
			handler.OnResponseFailure(msg);
			WfLog.Err(mModule, msg);
			throw new WfException(t2.toString());
		}
    }
    
    /**
     * Wraps StartNextRequest for callbacks that cannot throw. Any throwable ends the conversation
     * through OnConversationFailure, which reports failure, counts it and returns to idle.
     */
    private void StartNextRequestNoThrow(TConnType connectionType, TSrvrTalkReqTrigger trigger) 
    {
        boolean bSuccess = false;
		try {
			
			// During a forced talk, the time of each packet launch is handed to traffic reduction
			// as the last force-talk trigger time.
			if(mForce)
			{
			    long lastForceTalkTriggerTime = LocalTime();
			    mSrvrTlkrTrfcRdctn.SetLastForceTalkTriggerTime(lastForceTalkTriggerTime);
			}

			StartNextRequest(connectionType, trigger);
			bSuccess = true;
		} catch (Throwable e) {
			bSuccess = false;
		}
		
		if (!bSuccess)
			OnConversationFailure("Failed to start next packet");
    }
        
    /**
     * Sets mCurrentPacket, creates the matching handler with its dependencies, initialises it with
     * the current session id, and stores a fresh handler context whose id later matches the
     * response or timeout.
     */
    private HessianHandlerContext InitializeRequest() throws WfException 
    {
        try
        {
            mCurrentPacket = DecideHessianPacket();
        }
        catch(WfException e)
        {
            WfLog.Warn(mModule, "Cannot decide next packet: " + e.toString());
            this.ReportProgress(TServerTalkerProgress.STP_LAST_PACKET_FAILED);
            throw e; //nothing to do
        }
        
        WfLog.Debug(mModule, "=== Initializing server request: " + mCurrentPacket);
        
        HessianHandlerItf hessianHandler;
        switch(mCurrentPacket)
        {
        	case HPT_ACCESS:
        		// Clearing the host makes BuildUrl use mDefaultUrl. Access therefore goes to the
        		// default server, and its results set the host for the rest of the conversation.
        		mHost = ""; // Force to use default server
                // The stored location, if any, is converted for Access. For example, a report at
                // (32.1, 34.8) with accuracy 20 and 5,000 ms age becomes LocationAndAccuracy(32.1,
                // 34.8, 20, 5000). Without a report, null is passed.
                LocationReq req = SafeLocationReq();
                LocationAndAccuracy locAcc = null;
        		if (req != null)
        		{
        			double lat = req.getLat();
        			double lng = req.getLongt();
        			int acc = req.getAccuracy();
        			int msSince = req.getMsSince();
        			locAcc = new LocationAndAccuracy(lat, lng, acc, msSince);
        		}
        		
        		hessianHandler = AccessHandler.Create(mDataSupplier, this, mPackageSupplier, mConfig, CoreFactory.GetCnc(), locAcc);
        		break;
                
            case HPT_REGISTER:
                hessianHandler = RegisterHandler.Create(mDataSupplier, mPackageSupplier, this, mBehaviorMgr);
                break;
            case HPT_BEHAVIOR:
                hessianHandler = BehaviorHandler.Create(mBehaviorMgr, this);
                break;
            case HPT_CONNECT:
                hessianHandler = ConnectHandler.Create(mDataSupplier, mPackageSupplier, mObserver, mApMgr, this, mServiceDetector, 
                						mConfig, mBehaviorMgr, CoreFactory.GetCnc());
                break;
            case HPT_TOPOLOGY:
    			// The location age is refreshed first, so Topology either carries an age no older
    			// than ten minutes or no location at all.
    			UpdateLocationReportAge();
                LocationReq locationReq = SafeLocationReq();
                hessianHandler = TopologyHandler.Create(mDataSupplier, mApMgr, mBehaviorMgr, this, mCommunityCache, mConfig, mForce, locationReq);
                break;
                
            case HPT_NONE:
            default:
                WfLog.Err(mModule,"Unknown Hessian packet: " + mCurrentPacket);
                // HPT_NONE should not reach here, because DecideHessianPacket never returns it.
                // Invalidating the session makes the next attempt restart at Access.
                InvalidateSessionWithoutNotifying();
                throw new WfException("Unknown Hessian packet");
        }
        
        hessianHandler.InitRequest(mDataSupplier, mHessianSessionId);
        
		return CreateHandlerContext(hessianHandler);
    }

	/**
	 * Reads the shared location report under mLocker. The same object stays referenced and may
	 * later have its age changed by UpdateLocationReportAge.
	 */
	private LocationReq SafeLocationReq() 
	{
		synchronized (mLocker) 
		{
			return mLocationReport;
		}
	}

	/*
     * WfHesResponseHandlerItf interface methods
     */
    public void OnHessianResponse(WfHesClientItf hesClient, THesResult result, Object response, WfUnknownItf toNativeContext)
    {
    	// Any successful Hessian envelope proves the server is reachable, so the service detector
    	// is told Internet exists even if the payload later fails to parse.
    	if (result == THesResult.WF_HES_OK)
    	{
	    	// Server is verified, so we might be connected
	        if(mServiceDetector != null)
	            mServiceDetector.OnInternetExternallyDetected();
    	}
        
        // Read before taking the lock. It is passed on so the next packet is checked against the
        // floodgate for this connection type.
        TConnType connType = mDataSupplier.GetConnectionType();
	    synchronized (mLocker)
	    {
			// A null handler means the context was cleared by a timeout or cancel, or belongs to
			// an older request. The response is then dropped without changing state.
			HessianHandlerItf hessianHandler = GetHandler(toNativeContext);
	    	
	    	// Release context
			if (hessianHandler == null) // If not, we lost the context (or we're no longer in process). 
				return;
			// Clearing the context and timer first means a timer that fires afterwards sees
			// GotResultBefore as true and ignores itself.
			NullifyHandlerContext();
            CancelTimer();      
            mHessianClient = null;

            // Process response
            if (result != THesResult.WF_HES_OK) // Detected failure in Hessian layer
            {
            	HandleHessianFailure(result, hessianHandler);
            }
            else
            {
            	HandleResponse(hessianHandler, connType, response);
            }
	    }
    }
    
    /**
     * Handle a Hessian response that was received from server. Interpret the response and start next request or 
     * terminate the conversation. Within a WF_HES_OK envelope (means that no http/hessian error) errors might 
     * still happen, e.g. the session id may have expired.
     * @param hessianHandler The handler for the type of message sent/received
     * @param connectionType The connection type used for sent message 
     * @param response Response obtained from server
     */
	private void HandleResponse(HessianHandlerItf hessianHandler, TConnType connectionType, Object response) 
	{
		// Starts by assuming the packet failed and is overwritten only for a session expiry. A
		// null response, a handler exception or an unexpected response type all lead to
		// HandleFailure.
		TServerTalkerProgress progressReport = TServerTalkerProgress.STP_LAST_PACKET_FAILED; // Guess the worst
		
		String error = null;
        try
        {
        	if (response == null)
        	{
        	    error = "Server returned NULL";
        	}
        	else
        	{
        	    hessianHandler.HandleResponse(response);
        	}
        }
        catch(WfException e)
        {
        	WfLog.Err(mModule, e.getMessage());
        	error = e.getMessage();
        	// Only the exact message "Session expired" is treated as expiry. HandleFailure then
        	// invalidates the session with notification instead of reporting a plain packet
        	// failure.
        	if ("Session expired".equals(e.getMessage()))
        	{
        		progressReport = TServerTalkerProgress.STP_SESSION_EXPIRED; // Probably outdated session
        	}
        }
        catch(ClassCastException e)
        {
        	WfLog.Err(mModule, "Got unexpected response from server: Cast exception says:" + e.toString());
            error = "Unexpected server response";
        }
        
        if (error == null) // No failure detected
        {
        	// Recording the success advances the sequence, so the next DecideHessianPacket call
        	// moves one step further.
        	mLastSuccessPacket = mCurrentPacket;
            
            NotifyStatusToBehaviorMgr(SuccessPacketToServerTalkStatus(mLastSuccessPacket));
            
            // The conversation ends after Topology, or after Behavior when it was started by the
            // behavior limit and is not forced. Ending triggers a scan, reports success to traffic
            // reduction and clears the failure count.
            if (mCurrentPacket == THessianPacket.HPT_TOPOLOGY || (mCurrentPacket == THessianPacket.HPT_BEHAVIOR && mStartedForSendingBehavior && !mForce))
            {
                boolean forceStopped = OnConversationEnd(); // Was it force?
                ReportProgress(TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED); 
                WfLog.Debug(mModule, "Triggering scan because server talker completed");
                if (mScanner != null)
                	mScanner.Scan();
                
                WfTrafficReductionItf trfRed = WfTrafficReduction.GetInstance(); 
                boolean onCellFlag = mSrvrTlkrTrfcRdctn.GetWasConnectedToCell();
				trfRed.ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_SUCCESS,onCellFlag);
                
                mNumFailures = 0;
                // A force that began from idle is cancelled without a report and switched off. A
                // force layered on an already running conversation leaves mForce set.
                if (forceStopped && mStateBeforeForce == TServerTalkerState.STS_IDLE)
                {
                    DoCancel(false, "Force talk done successfully");
                    SetForce(false);
                }
                SetNotInProgress();
            }
            else if (!mSrvrTlkrTrfcRdctn.IsServerDelayOn())
            {
                StartNextRequestNoThrow(connectionType, TSrvrTalkReqTrigger.HESSIAN_RESPONSE);
            }
        }
        else // Failure detected
        {
        	// The handler's error text is prefixed, logged and passed to HandleFailure as the
        	// reason given to the handler.
        	error = "Hessian response has a problem: " + error;
        	WfLog.Warn(mModule, error);
        	HandleFailure(false, progressReport, hessianHandler, error);
        }
    }

    /**
     * Start Server talking on a platform decision, unless a conversation is already in progress.
     * @return TRUE if a conversation was started, FALSE otherwise
     */
    public boolean StartTalking(WfUnknownItf platformSpecific, String trigger)
    {
    	WfLog.Debug(mModule, "Start Talking, platform decision: " + trigger);
    	
    	return StartTalking(platformSpecific, TSrvrTalkReqTrigger.PLATFORM_DECISION);	
    }
    
    /**
     * Under the lock, an idle talker asks traffic reduction for permission. If allowed, the talker
     * records whether this is a behavior-only conversation, stores the platform object for the
     * Hessian client, resets the session and enters STS_RETRANSMIT. The first packet is sent from
     * timer_OnTime.
     */
    private boolean StartTalking(WfUnknownItf platformSpecific, TSrvrTalkReqTrigger trigger)
    {
    	boolean retval = false;
    	
        synchronized (mLocker)
        {
            boolean bInProgress = IsInProgress();
            WfLog.Noise(mModule, "Server Talk Trigger: " + ", isInProgress = " + bInProgress + ", State = " + mState);
            boolean bStart = false;
            if (!bInProgress)
            {
            	String strTrigger = WfTypeStr.TSrvrTalkReqTrigger_(trigger);
            	bStart = mSrvrTlkrTrfcRdctn.CanStartServerTalkerConversation(strTrigger);
            	if(bStart)
            	{
            		boolean bSendBehaviorEvent = (trigger == TSrvrTalkReqTrigger.BEHAVIOR_LIMIT);
            		WfLog.Info(mModule, "**Start Server Talk**" + ", trigger = " + strTrigger);
            		SetNextConversationForBehavior(bSendBehaviorEvent);
                    mPlatformSpecific = platformSpecific;
                    // Resetting the session makes mLastSuccessPacket HPT_NONE, so every
                    // conversation begins with Access.
                    InvalidateSessionWithoutNotifying(); // To create Access event
                    // Entering a non-idle state here blocks other triggers from starting a second
                    // conversation before the timer fires.
                    mState = TServerTalkerState.STS_RETRANSMIT;
            	}
            }
            
            if (bStart)
            {
                try
                {
                    // Start a retransmit timer to call NextRequest
                    StartTimer(0 /* now! */, null, trigger); // Will call 'retransmit' code on timer
                    retval = true;
                }
                catch(Throwable t)
                {
                    WfLog.Warn(mModule, "Start talking failed: " + t.toString());
                    // If the timer could not be started, the conversation just marked in progress
                    // is ended so the state does not stay in STS_RETRANSMIT.
                    OnConversationFailure("Force talk failed to start");
                }
            }
            
            return retval;
        }
    }

    private void HandleHessianFailure(THesResult result, HessianHandlerItf hessianHandler)
    {
    	WfLog.Warn(mModule, "Hessian failure. Packet=" + mCurrentPacket+",result=" + result);
        // Only WF_HES_TIMEOUT counts as a timeout. A Connect that fails by timeout keeps the
        // session, while any other Connect failure invalidates it.
        boolean isTimeout = result == THesResult.WF_HES_TIMEOUT;
        HandleFailure(isTimeout, TServerTalkerProgress.STP_LAST_PACKET_FAILED, hessianHandler, "HandleHessianFailure - isTimeout="+isTimeout); 
    }
    
    /**
     * Common failure path: the handler is told, the failure is counted, traffic reduction gets
     * STC_FAILURE, progress or session expiry is reported, and a Connect failure clears the
     * session and reports a failed connect. A force that began from idle is cancelled, and the
     * state then returns to idle.
     */
    private void HandleFailure(boolean isTimeout, TServerTalkerProgress progressNotification, 
    						   HessianHandlerItf hessianHandler, String error)
    {
        // Stop handlers and signal progress   
        if (hessianHandler != null)
            hessianHandler.OnResponseFailure(error);
                 
        boolean forceStopped = OnConversationEnd(); 
        IncreaseFailoresCounter();
        boolean onCellFlag = mSrvrTlkrTrfcRdctn.GetWasConnectedToCell();
        WfTrafficReduction.GetInstance().ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_FAILURE,onCellFlag);
        
        boolean expired = progressNotification == TServerTalkerProgress.STP_SESSION_EXPIRED;
        if (expired)
        {
        	// Session expired
        	InvalidateSessionAndNotifyExpiration();
        }
        else
        {
        	ReportProgress(progressNotification);
        }
        
        // A Connect failure reports success=false and delay 0 to the observer. A timed-out Connect
        // keeps the session id, so the next conversation can still use it.
        if (mCurrentPacket == THessianPacket.HPT_CONNECT)
        {
        	if (!isTimeout)
        	{
                InvalidateSessionWithoutNotifying(); // If it was a timeout, then not really a session expired issue. 
                ReportConnectResult(false, 0);
        	}
        }

        // DoCancel still sees a non-idle state here, so it cancels the timer and client and calls
        // HandleFinalResult without reporting.
        if (forceStopped && mStateBeforeForce == TServerTalkerState.STS_IDLE)
        {
        	DoCancel(false, "Force talk terminated");
        }

            SetNotInProgress();
    }

	private void IncreaseFailoresCounter() 
	{
		// With MAX_FAILURES = 2, the first failure only counts. The second stores the local time
		// under "failure_delay_timestamp" and resets the count, so the fourth failure writes the
		// timestamp again.
		mNumFailures++;
		if (mNumFailures >= MAX_FAILURES)
		{
			WfLog.Debug(mModule, "Failure Counter: Start Delay");
			long now = LocalTime();
			SetFailureDelayTimestampConf(now);
			mNumFailures = 0;
		}
	}
    
    /**
     * Used when a packet could not be started, as opposed to failing on the wire. No handler
     * exists to notify, and the session is left as it was.
     */
    private void OnConversationFailure(String message) 
    {
    	// Called for failures after conversation start
    	boolean wasForce = OnConversationEnd();
        if (wasForce && mStateBeforeForce == TServerTalkerState.STS_IDLE)
    		DoCancel(false, message);

        ReportProgress(TServerTalkerProgress.STP_LAST_PACKET_FAILED);
		IncreaseFailoresCounter();
		SetNotInProgress();
	}

	// Returns whether the conversation was a forced one
	private boolean OnConversationEnd() 
	{
        // Clears the behavior-only flag, which also informs traffic reduction. Callers use the
        // returned force flag to decide whether a forced talk must be cancelled.
        SetNextConversationForBehavior(false);
		return mForce;
	}

	private void LaunchRequest(HessianHandlerContext context, TConnType connectionType) throws WfException 
    {
		// A closed floodgate in either direction for this connection type raises WfException.
		// StartNextRequest then notifies the handler and the conversation fails.
		ThrowIfFloodgateClosed(connectionType);
		
        // Create a new request 
        mHessianClient = WfHesGlobals.GetFactory().AllocateHessianClient();
        
        // Get request parameters
        HessianHandlerItf handler = context.Handler();
        String serviceMethod = handler.GetMethodName();
        Object request = handler.GetGenericRequest();
        WfUnknownItf sentContext = context.ToContext();
        // 72,000 ms, longer than SINGLE_PACKET_TIMEOUT_MILLI (60,000 ms), so the talker's own
        // timer normally decides the timeout.
        long timeoutStart = 72000L; // Hessian client timeout, longer than the packet timer	
        
        // Send it!        
        String url = BuildUrl();
       
        WfLog.Info(mModule, "Sending " + handler.GetMethodName() + "(" +url+ ")");
        mHessianClient.Send(url, serviceMethod, request, this, timeoutStart, mPlatformSpecific, sentContext);
        // The state becomes STS_SENDING only after Send returns. A reply delivered synchronously
        // inside Send has already moved the conversation on, which the check below detects.
        mState = TServerTalkerState.STS_SENDING;
        WfLog.Info(mModule, "Sent " + handler.GetMethodName());
        
        TServerTalkerProgress progressCode = handler.ProgressReportCode();
        ReportProgress(progressCode);
        // Sending Access marks the start of a conversation for the behavior manager, with status
        // STS_STARTED_NO_RESPONSE_YET.
        if (progressCode == TServerTalkerProgress.STP_SEND_ACCESS)
        {
        	// start a behavior report
        	NotifyStartToBehaviorMgr();
        }
        else if(progressCode == TServerTalkerProgress.STP_SEND_BEHAVIOR)
        {
        	if (mNotifBehaviorRequestSent)
        	{
        		// The request object is cast to ReqBehaviorV10, so the Behavior handler is
        		// expected to build that type. The observer sees it only when the notification
        		// flag is on.
        		ReqBehaviorV10 reqBehavior = (ReqBehaviorV10)handler.GetGenericRequest();
        		mObserver.ServerTalker_OnBehaviourRequestSent(reqBehavior);
        	}
        }
        // Check if we already called onReplyHandler synchronously, without setting timer first (we need this to support such cases,
        // to allow non-thread Hessian sending and replies.
        if (!IsInProgress())
        	return;
        
        //Start timer for timeout
        StartTimer(SINGLE_PACKET_TIMEOUT_MILLI, context, TSrvrTalkReqTrigger.FAILURE_HANDLER); // Will call 'onTimeout' method
    }
    
	/**
	 * Without a floodgate instance, sending is allowed.
	 */
	private static void ThrowIfFloodgateClosed(TConnType connectionType) throws WfException
	{
		WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate == null)
			return;
		
		if (floodgate.IsDownloadClosed(connectionType) || floodgate.IsUploadClosed(connectionType))
			throw new WfException("Floodgate is closed"); // Cannot send packet
	}

	/**
	 * A null or empty host selects mDefaultUrl. Otherwise the URL is assembled from host, path and
	 * the plain and encrypted ports by the HTTP utility.
	 */
	private String BuildUrl()
	{
		// Build URL, considering default server
		String url = null;
		if (mHost == null || mHost.length()==0)
		{
			url = mDefaultUrl;
		}
		else
		{
			url = WfHttpUtils.ReplaceHostAndBuildUrlBySecurity(mHost,mPath, mPort, mEncryptedPort);
		}

		return url;
	}
    
    /**
     * Reads the host and path from the global default-server config and builds the URL. Both
     * configs are closed in finally, and the assignment is made under mLocker.
     */
    private void BuildDefaultUrl() throws WfException 
    {
        WfConfigWrapper wrap = WfConfigWrapper.Create(mConfig);
        WfGlobalConfigItf globalCfg = null;
        WfDefaultServerConfigItf defaultCfg = null;
        
        try
        {
        	globalCfg = wrap.GetGlobalConfig();
        	globalCfg.Open();
            defaultCfg = globalCfg.GetDefaultServer();
            defaultCfg.Open();
            String host = defaultCfg.GetHost(); 
            String path = defaultCfg.GetPath();
            synchronized (mLocker){	
                mDefaultUrl = WfHttpUtils.BuildUrlBySecurity(host, path);
            }
        }
        finally {
        	Close(defaultCfg, globalCfg);
        }
    }
    
	private void StartTimer(long time, HessianHandlerContext context, TSrvrTalkReqTrigger trigger) throws WfException
    {
        // Only one timer is kept at a time. A pending start or timeout timer is dropped whenever a
        // new one is scheduled.
        CancelTimer();
        mTimer = TimeGlobals.GetFactory().CreateTimer();
		String strTrigger = WfTypeStr.TSrvrTalkReqTrigger_(trigger);
		WfLog.Debug(mModule, "Server Talk schedule new Timer" + ", time = " + time + ", trigger = " + strTrigger);
        // The delay is narrowed to int, which is enough for the values used here (0 and 60,000
        // ms).
        mTimer.Start(  (int)time, this, context);
    }
    
    private void CancelTimer()
    {
        if(mTimer != null)
        {
            mTimer.Cancel();
            mTimer = null;
        }
    }

    /** WfTimerObserverItf
     */
	public void timer_OnTime(Object context) 
	{
		// Read before locking. It is used only on the null-context path to launch the next packet.
		TConnType connectionType = mDataSupplier.GetConnectionType();
		
		synchronized (mLocker)
		{
            // A null context is the start timer from StartTalking. A non-null context is the
            // per-packet timeout armed by LaunchRequest.
            if(context == null)
            {
                WfLog.Noise(mModule, "Retransmission timer fired");
                StartNextRequestNoThrow(connectionType, TSrvrTalkReqTrigger.TIMER);
            }
            else
            {
                // If the response already arrived, the handler context was cleared or replaced, so
                // this timeout is stale and is ignored.
                if (GotResultBefore(context)) {
                	WfLog.Noise(mModule, "Request timer: already got result. Ignoring event.");
                	return; // It's too late
                }
        		WfLog.Warn(mModule, "Timeout on Hessian request");
            	HessianHandlerItf hessianHandler = GetHandler(context); // Release context
        		NullifyHandlerContext();
        		if (mHessianClient != null)
        		{
                    mHessianClient.Cancel();
                    mHessianClient = null;
        		}
        		// A timeout is handled as a failure with isTimeout true. A timed-out Connect
        		// therefore keeps the session id.
        		HandleFailure(true, TServerTalkerProgress.STP_LAST_PACKET_FAILED, hessianHandler, "Timeout on Hessian request");
            }
		}
	}

	
	
    /*
     * Handler client methods
     */

	public void HandlerBase_OnNewSessionId(String sessionId) 
	{
		synchronized (mLocker) {
			// A repeated id is ignored, so the observer is notified once per distinct session id.
			// The observer call is made outside the lock.
			if (sessionId.equals(mHessianSessionId)) // already got and reported
				return;
		
			mHessianSessionId = sessionId;
		}

		if(mObserver != null)
			mObserver.ServerTalker_OnNewSessionId(sessionId);
	}

	public void HandlerBase_OnNewApListRes(ArrayList<ApRes> reportedApsForBssidAndSsids) 
	{
		// Results are stamped with the current local time so the reported-AP list can age them.
		long now = LocalTime();
		mReportedAps.UpdateReportedList(reportedApsForBssidAndSsids, now);
	}

	public void AccessHandler_OnResults(String host, int port, int encryptedPort, String path, long delay) 
	{
		// The indicator is compared with the last stored one under the lock. Only a different
		// server resets the CNC and persists the new indicator. A failure to save is logged, and
		// the in-memory value is still updated.
		String indicator = BuildServerIndicator(host, port, encryptedPort, path);
		boolean bServerChanged = false;
		synchronized (mLocker)
		{
			mHost = host;
			mPort = port;
			mEncryptedPort = encryptedPort;
			mPath = path;
			
			if (mLastServerIndicator != null && mLastServerIndicator.equals(indicator))
			{
				bServerChanged = false;
			}
			else
			{
				bServerChanged = true;
				mLastServerIndicator = indicator;
			}
		}
		
		if (bServerChanged)
		{
			ResetCnc("Server changed");
			// Make sure it's kept in persistent place
    		try
    		{
    			mConfig.SetString(ServerTalkerPath(), "last_server", indicator );
    
    		}
    		catch(Throwable t)
    		{
    			WfLog.Warn(mModule, "Failed to save last server indicator");
    		}
		}

		// Any positive delay from the server puts the talker on hold and cancels the current
		// conversation.
		HandleDelayValue(delay);
	}

	private static String BuildServerIndicator(String host, int port, int httpsport, String path) 
	{
		// For example, host "h", port 80 and HTTPS port 443 give "h/80/443". The path argument
		// does not take part in the result.
		return new StringBuilder(host).append("/").append(port).append("/").append(httpsport).toString();
	}

	private void HandleDelayValue(long delayValue) 
	{
		// Zero or negative delays are ignored. A positive delay is clamped, stored with the
		// current time as "delay" and "delay_timestamp", and then the conversation is cancelled
		// with a reported STR_CANCELLED.
		if (delayValue > 0) {
			long timeStamp = LocalTime();
			long delay = GetTalkerDelay(delayValue);
			SetServerDelayConf(delay);
			SetServerDelayTimestampConf(timeStamp);			
			Cancel("Delay value is bigger then 0");
		}
	}

	/**
	 * For example, 3,600,000 ms passes through unchanged, while 10 days (864,000,000 ms) is
	 * clamped to 604,800,000 ms. Non-positive values give 0.
	 */
	private long GetTalkerDelay(long delayValue) 
	{
		long talkerDelay = 0;
		
		if (delayValue > 0)
		{
			if (delayValue > MAX_DELAY_TIME) {
				WfLog.Debug(mModule, "GetTalkerDelay, received value is bigger then MAX_DELAY_TIME: " +
									"MAX_DELAY_TIME=" + MAX_DELAY_TIME + " delay=" + delayValue);
	
				talkerDelay = MAX_DELAY_TIME;
			}
			else {
				WfLog.Debug(mModule, "GetTalkerDelay: " + delayValue);
				talkerDelay = delayValue;				
			}
		}
		
		return talkerDelay;
	}

	public void ConnectHandler_OnNetworkConfig(RssiLimit netConf) {
		// A null limit leaves the WiFi policy untouched. Otherwise rssi_min and rssi_max are
		// written under "/wefi/runtime/policy/wifi", and the key is closed even after a failure.
		if (netConf != null)
		{
			WfConfigKeyItf wifiPolicy = null;
			int rssiMin = netConf.getMin();
			int rssiMax = netConf.getMax();
			try {
				wifiPolicy = mConfig.CreateByAbsolutePath(WiFiPolicyPath());
				wifiPolicy.Open();
				wifiPolicy.SetInt32("rssi_min", rssiMin);
				wifiPolicy.SetInt32("rssi_max", rssiMax);
				
			} catch (WfException e) {
				WfLog.Warn(mModule, "OnNetworkConfig failed: " + e.toString());
			}
			finally {
				Close(wifiPolicy);
			}
		}
	}
	
	public void ConnectHandler_OnSuccessfulConnect(TConnType connType,
			long delay, PublicInfoRes pubInfo, String groups) {
		mApMgr.OnConnectResponse(connType, delay, pubInfo, groups);
		// The access-point manager gets the connect response first, and then the observer is told
		// the connect succeeded, with the server's delay.
		ReportConnectResult(true, delay);
	}
	
	public void ConnectHandler_OnTopologyInterval(int intervalMilli) 
	{
        WfConfigWrapper wrap = WfConfigWrapper.Create(mConfig);
        WfRuntimeConfigItf runtimeCfg = null;
        try
        {
        	runtimeCfg = wrap.GetRuntimeConfig();
        	runtimeCfg.Open();
        	long old_interval = runtimeCfg.GetServerTalkIntervalMilli();
			long newInterval = intervalMilli;
        	// The interval is written only when it differs and auto-update is enabled. For
        	// example, an old value of 3,600,000 and a new one of 1,800,000 are stored only if
        	// GetServerTalkerIntervalAutoUpdate is true.
        	if ((old_interval != newInterval) && (runtimeCfg.GetServerTalkerIntervalAutoUpdate())) {
				runtimeCfg.SetServerTalkIntervalMilli(newInterval);
			}

        } 
        catch (WfException e) {
			WfLog.Warn(mModule, "OnTopologyInterval failed: " + e.toString());
		}
        finally {
        	Close(runtimeCfg);
        }
	}
	
	/**
	 * Writes three groups of server-provided traffic-reduction settings, each in its own try
	 * block, so a failure in one group does not stop the others. The updated flag only controls
	 * the final debug log.
	 */
	public void ConnectHandler_OnTrafficReductionParameters(	MobileNetwork netResponse) {
		WfConfigItf config = CoreFactory.GetConfig();
		boolean updated = false;
		WfConfigKeyItf limitsCfg = null;
		WfConfigKeyItf intervalsCfg = null;
		WfConfigKeyItf tplgyFreshCfg = null;
		try
		{
			limitsCfg = config.CreateByAbsolutePath("/wefi/runtime/traffic_reduction/limits");
			limitsCfg.Open();
			limitsCfg.SetInt32("packet_limit_cell" , netResponse.getPacketLimitCell());
			limitsCfg.SetInt32("cache_limit_cell" , netResponse.getCacheFilesLimitCell());
			limitsCfg.SetInt32("packet_limit_wifi" , netResponse.getPacketLimitWiFi());
			limitsCfg.SetInt32("cache_limit_wifi", netResponse.getCacheFilesLimitWiFi());
			updated = true;
		}
		catch(WfException e)
		{
			updated = false;
			WfLog.Err(mModule,"save config TrfcRdct limits: " + e.toString());
		}
		finally {
			Close(limitsCfg);
		}
		
		try
		{
			intervalsCfg = config.CreateByAbsolutePath("/wefi/runtime/traffic_reduction/intervals");
			intervalsCfg.Open();
			intervalsCfg.SetInt32("bw_interval_cell" , netResponse.getBwIntervalOnCell());
			intervalsCfg.SetInt32("bw_interval_wifi" , netResponse.getBwIntervalOnWifi());
			intervalsCfg.SetInt32("bw_interval_ap" , netResponse.getBwIntervalOnAp());
			
			int maxDstMin = netResponse.getMaxDstSncLstTalk();
			// A zero from the server leaves the stored distance and time bounds unchanged and is
			// only logged. This applies to each of the four bounds below.
			if (maxDstMin != 0)
				intervalsCfg.SetInt32("srvr_interval_max_location" , maxDstMin);
			else
				WfLog.Warn(mModule, "MaxDstSncLstTalk received 0 from server" );

			int maxTimeCell = netResponse.getMaxTmSncLstTalkCell();
			if (maxTimeCell != 0)
				intervalsCfg.SetInt32("srvr_interval_max_time_cell" , maxTimeCell);
			else
				WfLog.Warn(mModule, "MaxTmSncLstTalkCell received 0 from server" );
			
			int maxTimeWifi = netResponse.getMaxTmSncLstTalkWifi();
			if (maxTimeWifi != 0)
				intervalsCfg.SetInt32("srvr_interval_max_time_wifi" , maxTimeWifi );
			else
				WfLog.Warn(mModule, "MaxTmSncLstTalkWifi received 0 from server" );

			int minTime = netResponse.getMinTmPassSncLstTalk();
			if (minTime != 0)
				intervalsCfg.SetInt32("srvr_interval_min_time" , minTime );
			else
				WfLog.Warn(mModule, "MinTmPassSncLstTalk received 0 from server" );

			// The interval group counts as updated only if the limits group also succeeded.
			updated = true && updated;
		}
		catch(WfException e1)
		{
			updated = false;
			WfLog.Err(mModule,"save config TrfcRdct intervals: " + e1.toString());
		}
		finally {
			Close(intervalsCfg);
		}
		
		try
		{
			tplgyFreshCfg = config.CreateByAbsolutePath("/wefi/runtime/traffic_reduction/tplgyFresh");
			tplgyFreshCfg.Open();
			
			int tplgyFreshPeriodMins = netResponse.getTplgyFreshPeriod();
			// A non-zero freshness period is applied to the reported-AP list and also persisted.
			// Zero is logged and ignored.
			if (tplgyFreshPeriodMins!=0)
			{
				mReportedAps.SetTplgyFreshPeriodMins(tplgyFreshPeriodMins);
				tplgyFreshCfg.SetInt32("tplgy_fresh_period" , tplgyFreshPeriodMins );
			}
			else
			{
				WfLog.Warn(mModule, "TplgyFreshPeriodMins received 0 from server" );
			}
		}
		catch(WfException e2)
		{
			updated = false; // Fail
			WfLog.Err(mModule,"save config TrfcRdct intervals: " + e2.toString());
		}
		finally {
			Close(tplgyFreshCfg);
		}
		
		if(updated)
		    WfLog.Debug(mModule, "update TrfcRdct params from connect res");
	}

	public void RegisterHandler_OnResults(int cnc, String uuid,
				String serverKey, String mobileServerKey, String serverId) 
    {
		// Registration results go to the volatile params. Any failure, including obtaining the
		// instance, is logged at debug level and swallowed.
		try {
			WfVolatileParams volatileParams = WfVolatileParams.GetInstance();
			volatileParams.SetRegisterResults(cnc, uuid, serverKey, mobileServerKey, serverId);
		} catch (Throwable e) {
			WfLog.Debug(mModule, "Failed to get WfVolatileParams");
		}
	}
    
    /** WfConfigObserverItf
     */
	public void WfConfig_OnValueChanged(String key, WfConfigValueItf prevValue,
			WfConfigValueItf newValue) 
	{
	    // Created and changed values are handled the same way. The return value is not used
	    // further.
	    if (HandlePreferenceValue(key, newValue))
	        return;
	}

	public void WfConfig_OnValueCreated(String key, WfConfigValueItf newValue) 
	{
	    if (HandlePreferenceValue(key, newValue))
            return;
	}

	public void WfConfig_OnValueRemoved(String key, WfConfigValueItf oldValue) 
	{
		// We ignore removed callbacks.
	}

    public void ConnectionChange_OnConnectionChange()
    {
    	// Any connection change cancels the running conversation and may start a new one on the
    	// new link.
    	StartTalkingIfPossible(TSrvrTalkReqTrigger.CONNECTION_CHANGE);
    }

    // Cancels any talk in progress, then starts a new one if exactly one of WiFi and cell is connected
    private void StartTalkingIfPossible(TSrvrTalkReqTrigger trigger)
    {
        // Uses inequality of the two booleans. Both connected or both disconnected gives false.
        boolean bStart = (mApMgr.HasWiFiIpConnection() != CoreFactory.GetCellMgr().IsCellConnected()); 

        String strTrigger = WfTypeStr.TSrvrTalkReqTrigger_(trigger);
        WfLog.Debug(mModule, "Server Talk stop previouse talk"+ ", State = " + mState + ", trigger = " + strTrigger);
    	// The cancel happens even when bStart is false. A talk running on a connection that just
    	// went away is therefore reported cancelled.
    	Cancel(strTrigger);
    	if (bStart)
    		StartTalking(null, trigger);
    }
    
    /** Start sending behavior when the behavior manager is almost full
     */
    public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress) 
    {
		// Nothing starts while a sending is in progress. A talk starts only once the behavior store is almost full
		// and no packet is in flight.
		if(isSendingInProgress)
			return;
		if (!mBehaviorMgr.IsAlmostFull())
			return;
		
		// The lock makes this check consistent with DoCancel and StartTalking. An active send
		// rejects the trigger, and a conversation still waiting for its start timer is rejected
		// later inside StartTalking.
		synchronized (mLocker) // prevent from sending while cancelling
		{
			if (mState == TServerTalkerState.STS_SENDING) 
				return;
		}
		
		// The BEHAVIOR_LIMIT trigger marks the conversation as behavior-only, so it ends after a
		// successful Behavior reply.
		StartTalking(null, TSrvrTalkReqTrigger.BEHAVIOR_LIMIT);
	}

    public void BehaviorMgr_OnForegroundChange(long timeStamp,
    		String newPackageName) {
        
    }
    
	public void LocationMgr_OnLocationReportReceived(long timeStamp,double latitude, double longitude, 
					int accuracy, TLocationSource source, boolean isFinal, float speed, float speedAccuracy)
	{
		// The report is stored first, so a forced talk started by either check below can carry
		// this location.
		UpdateLocationReport(latitude, longitude, accuracy, timeStamp, speed, source);
		ForceTalkOnFirst(timeStamp);
		ForceTalkOnNewLocation(timeStamp, latitude, longitude);
	}

	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result) {
		// ignored
	}

	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> changedItems) 
	{
		boolean bStartTalking = false;
		synchronized (mLocker)
		{
			// Got cache update event. It can be, among other, the first time (right after initialization)
			if (!mCommunityCacheLoaded)
			{
				// ONLY at the first time. From this point on we ignore this. This is ok.
				// To really get to capable of talking we must have ALSO received internal-info 
				WfLog.Debug(mModule, "Community cache completed loading"); 
				mCommunityCacheLoaded = true;
				// Info readiness is checked when the first cache event arrives. If info comes
				// later, OnInfoInitialized starts the talk instead.
				if (mObserver.ServerTalker_IsInfoAvailable())
				{
					SetInfoAndCacheInitialized(true);
					bStartTalking = true;
				}
			}
		}
		
		if (bStartTalking)
		{
			// Like a connection change, this cancels any running talk before starting one, if
			// exactly one link is up.
			StartTalkingIfPossible(TSrvrTalkReqTrigger.COMMCACHE_CHANGE);
		}
	}

	public void CommCache_OnDowloadComplete(String fileName, String urlUsed,
			TWfHttpResult result) {
		// ignored
		
	}

	public void CommCache_OnDownloadStart() {
		// ignored
	}

	public void CommCache_OnLoadComplete() {
		// ignored		
	}

	public void CommCache_OnLoadStart() {
		// ignored		
	}
	
	/**
	 * Forces a talk when the location-change trigger is enabled, enough time has passed since the
	 * last talk, a link is up, nothing is sending or updating, and traffic reduction judges the
	 * distance from the last reported location large enough.
	 */
	private void ForceTalkOnNewLocation(long timeStamp, double latitude,
			double longitude) 
	{
		// Sanity check - make sure sufficient time has passed since last talk
		if (!mTalkOnChange || !mSrvrTlkrTrfcRdctn.MinTimeSinceLastTalkPassed(timeStamp) || !IsConnected())
			return;
		boolean needForceTalk = false;
		
		// Making sure no talk in progress (we may still have the same time check above passed, if preivous
		// talking completed qucikly, within a timeframe of last time check)
		synchronized (mLocker)
		{
			// The elapsed-time check is repeated under the lock, because a talk may have completed
			// between the first check and this point.
			if (!mSrvrTlkrTrfcRdctn.MinTimeSinceLastTalkPassed(timeStamp))
				return;
			
			boolean bInProgress = IsSending() || mCommunityCache.IsUpdating();
			WfLog.Debug(mModule, "SrvrTalkLoc: Received location changed, "+ (bInProgress ? "but SrvrTalk or comcache already in progress - cancel" : "SrvrTalk and comcache not in progress - continue"));	
			if (bInProgress)
				return;
			// The distance decision is made under the lock, but the forced talk itself starts
			// after releasing it, since ForceTalking takes the lock itself.
			needForceTalk = mSrvrTlkrTrfcRdctn.LargeDistFromLastReportedLocation(latitude, longitude);
		}
		
		WfLog.Debug(mModule, "SrvrTalkLoc: ForceTalkOnNewLocation - largeMovementDetected = " + needForceTalk +", new location = (" + latitude + "," + longitude + ")");
		
		// Detected large movement since last report. Do a force-talk
    	if (needForceTalk)
    	{
        	WfLog.Debug(mModule, "SrvrTalkLoc: Large distance travelled since last update (or this is the first location report)");
            // The result is only logged. A refused force talk does not change any location state
            // here.
            TForceTalkResult ftr = ForceTalking(null, TSrvrTalkReqTrigger.NEW_LOCATION);
            WfLog.Debug(mModule, "Force talk result = " + ftr);
    	}
    }
    
    /**
     * Does a single forced talk on the first location report when enabled and not yet done. The
     * flag is claimed under the lock so that only one caller proceeds, and it is restored if the
     * talk did not start.
     */
    private void ForceTalkOnFirst(long timeStamp) 
	{
		// Sanity check - make sure this is the first talk
    	if (!mTalkOnFirst || mAlreadyTalkedOnFirst)
    		return;
    	
		// Continue with sanity, but not protected by lock because it's mostly serial - if location called more than once in parallel, we don't care
		if (!IsConnected())
			return;
		boolean doForceTalk = false;
		
		// Making sure no talk in progress
		synchronized (mLocker)
		{
			if (mAlreadyTalkedOnFirst) // Have already talked, since no lock outside 
				return;
			
			// 30 second up
			if (timeStamp-mFirstTalkFailureTime < 30000)
				return;
			
			// The 30-second gap is measured in location timestamps. For example, after a failed
			// attempt at 100,000 ms, a report at 120,000 returns early (20,000 < 30,000), and one
			// at 131,000 tries again.
			mAlreadyTalkedOnFirst = true;
			doForceTalk = true;
		}
		
    	if (doForceTalk)
    	{
    		WfLog.Debug(mModule, "Force talking: First force talk with location");
            TForceTalkResult ftr = ForceTalking(null, TSrvrTalkReqTrigger.FIRST_LOCATION_FORCE); 
            WfLog.Debug(mModule, "Force talk result = " + ftr);
            // Any result other than FTR_OK, such as no connection or already in progress, re-arms
            // the first-location trigger and records this timestamp for the 30-second gap.
            if (ftr != TForceTalkResult.FTR_OK)
            {
            	synchronized (mLocker)
            	{
            		mFirstTalkFailureTime = timeStamp;
            		mAlreadyTalkedOnFirst = false;
            		doForceTalk = false;
            	}
            }
            if (doForceTalk)
            {
            	// Only a successfully started talk is persisted, so later restarts skip the
            	// first-location talk.
            	MarkAlreadyTalked();
            }
    	}
	}

	private static String WiFiPolicyPath()
	{
		// Yields "/wefi/runtime/policy/wifi", where ConnectHandler_OnNetworkConfig stores the RSSI
		// limits.
		return "/wefi/runtime" + '/' + "policy" + '/' + "wifi";		
	}
	
	/**
	 * called whenever a preferences value changes.
	 * @param key preferences path to question
	 * @param newValue
	 * @return true if handled, false otherwise
	 */
    private boolean HandlePreferenceValue(String key, WfConfigValueItf newValue)
	{
    	// Keys are matched by prefix for the default server and the server-talk path, and by exact
    	// match for the notification flag. Keys under "/wefi/runtime/server_talk_interval" also
    	// begin with the server-talk prefix, so they take the talk-always branch and trigger a
    	// talk with the PREFERENCE trigger.
    	try
    	{
    		String defServ = DefaultServerPath();
    		String serverTalkPath = ServerTalkerPath();
    		String notifBeh = NotifBehaviorRequestSentPath();
    		
    		if (key.startsWith(defServ))
    			HandleDefaultUrlChange();
			else if (key.startsWith(serverTalkPath))
			{
				// The new value is read as an integer, and any non-zero value means talk always. A
				// value that cannot be read falls to the catch and is only logged.
				boolean talkAlways = ValueToBoolean(newValue);
	            mSrvrTlkrTrfcRdctn.SetTalkAlways(talkAlways);			    
			    StartTalking(null, TSrvrTalkReqTrigger.PREFERENCE);
			}	    
    		else if (key.equals(notifBeh))
    		{
    			mNotifBehaviorRequestSent = ValueToBoolean(newValue);
    			WfLog.Debug(mModule, "Set new Behavior nptification parameter to "+mNotifBehaviorRequestSent);
    		}
			else
				return false;
	
    		return true;
    	}
    	catch(WfException e)
    	{
    		// After a bad value the method still returns true, so the key counts as handled.
    		WfLog.Err(mModule, "Bad new value for " + key + ": "+e.toString());
    	}
    	
    	return true;
	}

	/**
	 * A new default server invalidates the session and zeroes the CNC in confidential config, then
	 * rebuilds the URL. The running conversation is cancelled only if all of that succeeded.
	 */
	private void HandleDefaultUrlChange() 
	{
		InvalidateSessionWithoutNotifying();
		WfConfidentialConfigItf confidential = null;
		boolean bOK = false;
		try
		{
            confidential = mConfig.GetWrapper().GetConfidentialConfig();
            confidential.Open();
            // Zeroing the CNC here parallels ResetCnc, which the Access path uses when the server
            // changes.
            confidential.SetCnc(0L);
            BuildDefaultUrl();
            bOK=true;
		}
		catch(WfException e)
		{
			WfLog.Err(mModule, "Failed to update default url: "+e.toString());
		}
		finally
		{
			Close(confidential);
		}
		
		if (bOK)
		{
			WfLog.Info(mModule, "Default server URL changed to: " + mDefaultUrl);
			Cancel("Default server URL changed"); // This must be executed *after* the new default URL is ready
		}
	}
    
    private static void Close(WfConfidentialConfigItf confidential) 
    {
    	if (confidential!=null)
    	{
    		confidential.Close();
    	}
	}

	private boolean ValueToBoolean(WfConfigValueItf newValue) throws WfException 
    {
		// A missing integer counts as false, and any non-zero value counts as true. For example, 2
		// gives true and 0 gives false.
		Integer i = newValue.GetInt32();
        if ( i==null)
            return false;
        
        return i.intValue()!=0;	    
	}

	private static long LocalTime() 
    {
		// All timestamps here use the time factory's local clock. That includes delay, failure,
		// AP-list and location-age values.
		return TimeGlobals.GetFactory().LocalTime();
    }
    
    /**
     * These connection and system-state callbacks are required by the implemented interfaces and
     * deliberately do nothing.
     */
    public void ConnectionChange_OnCredentialsChanged() {}

    public void SystemStateMgr_OnBatteryChargeRate(int chargePercent) {}

    public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState state) {}

    public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState state) {}

    public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rxBytes, long txBytes, int usedApi) {}

    public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode mode) {}

    public void SystemStateMgr_OnNewPowerSupply(TPowerSupply supply) {}

    public void SystemStateMgr_OnNewScreenLock(TScreenLock lock) {}

    public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rxBytes, long txBytes, int usedApi) {}
	

	//
	// Tools
	//

	private static void Close(WfDefaultServerConfigItf defaultCfg, WfGlobalConfigItf globalCfg) 
	{
    	if (defaultCfg != null)
    		defaultCfg.Close();
    	if (globalCfg != null)
    		globalCfg.Close();
	}

	private static void Close(WfRuntimeConfigItf runtimeCfg) 
	{
		if (runtimeCfg != null)
			runtimeCfg.Close();
	}
	
	private boolean GotResultBefore(Object context) 
	{
		return GetHandler(context) == null;
	}
	
	private void SetNotInProgress()
	{
		// Returning to idle also clears the current packet. Triggers are accepted again after this
		// point.
		mCurrentPacket = THessianPacket.HPT_NONE;
		mState = TServerTalkerState.STS_IDLE;
	}
	
	private boolean IsInProgress() // Conversation in progress. Wait for event before canceling or doing anything
	{
		// Includes STS_RETRANSMIT, so a conversation waiting for its start timer already blocks
		// new starts and is subject to cancel.
		return (mState != TServerTalkerState.STS_IDLE); 
	}
	
	private boolean IsSending() // A Packet has been sent, now awaiting reply
	{
		boolean retVal = false;
		// Only STS_SENDING counts as sending. Any other value, such as STS_CHECKING, logs a
		// warning and returns false.
		switch(mState)
		{
			case STS_SENDING:
				retVal = true;
				break;
			case STS_IDLE:
			case STS_RETRANSMIT:
				retVal = false;
				break;
			default:
				WfLog.Warn(mModule, "Cannot determine if sending, state is unknown: "+mState);
		}
		return retVal;
	}
	
	public boolean IsCurrentlyTalking() {
		synchronized (mLocker)
		{
			// Reports a talk only while a packet awaits its reply, not while a conversation waits
			// on its start timer.
			return IsSending();
		}
	}
	
    private void NullifyHandlerContext() {
		mHandlerContext = null;
	}

	private HessianHandlerContext CreateHandlerContext(HessianHandlerItf handler) {
		mHandlerContext = HessianHandlerContext.Create(handler);
		return mHandlerContext;
	}

	/**
	 * Decodes the id carried by the timer or Hessian context and returns the handler only if it
	 * equals the current context's id. Otherwise, or when no context exists, it logs and returns
	 * null.
	 */
	private HessianHandlerItf GetHandler(Object context) 
	{
		if (mHandlerContext == null) {
    		WfLog.Warn(mModule, "Trying to get handler while handler context is null");
			return null;		
		}
		
		HessianHandlerContext sentContext = HessianHandlerContext.FromContext(context);
		long sentId = sentContext.Id();
		if (sentId != mHandlerContext.Id())
		{
    		WfLog.Warn(mModule, "Trying to get an out-of context handler");
			return null;
		}
		return mHandlerContext.Handler();
	}

	private static void Close(WfConfigKeyItf wifiPolicy) {
		if (wifiPolicy != null)
			wifiPolicy.Close();
	}
	
    private void SetNextConversationForBehavior(boolean bSendBehavior)
    {
    	// Traffic reduction is updated only when the flag actually changes. Repeated calls with
    	// the same value do nothing.
    	if (mStartedForSendingBehavior != bSendBehavior)
    	{
		    WfLog.Debug(mModule, "SetNextConversationForBehavior: " + bSendBehavior);
		    mStartedForSendingBehavior = bSendBehavior;
		    WfTrafficReductionItf trfRed = WfTrafficReduction.GetInstance();
		    trfRed.SetIsForBehavior(bSendBehavior);
    	}
    }
    
    // Return previous force state
	private boolean SetForce(boolean bForce)
	{
		// Both traffic-reduction objects get the new value. Turning force on also records the
		// current state, which decides later whether the forced talk is cancelled at its end.
		boolean oldForce = mForce;
		mForce = bForce;
		
		WfTrafficReductionItf trfRed = WfTrafficReduction.GetInstance();
		trfRed.SetForceTalk(bForce);
		mSrvrTlkrTrfcRdctn.SetIsForceTalk(bForce);
		
		if (bForce)
			mStateBeforeForce = mState; // We might be IN MIDDLE of normal talking, so when we're done and finally also getting a 
		// forced-talk request, we need to remember to return from 'forced' once normal server-talker is done.
		
		return oldForce;
	}

    /*
     * Utility and translation functions
     */
    
    private void ReportProgress(TServerTalkerProgress progress)
    {
        WfLog.Info(mModule, "Server Talker progress: "+progress);
        // Stored before the observer is called. Even without an observer, the last progress still
        // gates Internet-result retries.
        mLastProgress = progress;
    	if(mObserver != null)
    		mObserver.ServerTalker_OnProgress(progress);
    }
    
    private void ReportConnectResult(boolean success, long delay) {
        if(mObserver != null)
            mObserver.ServerTalker_OnConnectResult(success, delay, -1L);
    }
    

    // Report final result.
    private void HandleFinalResult(TServerTalkerResult result, boolean report)
    {
        WfLog.Info(mModule, "HandleFinalResult: result=" + result+",report="+report);
        synchronized (mLocker)
        {
            // Ends the conversation, clears the session so the next one begins with Access, and
            // goes idle, all under the lock. The observer is called outside it, and only when
            // reporting was asked for.
            OnConversationEnd();
            InvalidateSessionWithoutNotifying(); // In case of any condition that triggers result, we invalidate session.
            SetNotInProgress();
        }
        if (report && mObserver != null)
            mObserver.ServerTalker_OnFinalResult(result);
    }
    
    private void NotifyStatusToBehaviorMgr(TServerTalkStatus status)
	{
		// Each status sent to the behavior manager is stamped with the local time of the
		// notification.
		long time = LocalTime();
		
		ServerTalkStatus sts = new ServerTalkStatus(time, status);
		mBehaviorMgr.Notify(sts);
	}
   
    private void NotifyStartToBehaviorMgr()
    {
    	TServerTalkStatus status = TServerTalkStatus.STS_STARTED_NO_RESPONSE_YET;
    	NotifyStatusToBehaviorMgr(status);
    }
    
	/**
	 * Traffic reduction learns that the talker is ready only when the observer reports info
	 * available and the community cache has loaded. Otherwise it is told false until one of the
	 * two events completes the pair.
	 */
	private void startServerTalkerTrafficReduction() 
	{
		// Set the information status for traffic reduction
		boolean infoAvailable = mObserver.ServerTalker_IsInfoAvailable();
		if (infoAvailable)
			infoAvailable = mCommunityCacheLoaded;
		SetInfoAndCacheInitialized(infoAvailable);
	}

	private void SetInfoAndCacheInitialized(boolean mInfoAndCacheInitialized) 
	{
		mSrvrTlkrTrfcRdctn.SetInfoAndCacheInitialized(mInfoAndCacheInitialized);
	}

	/**
	 * Clears the old report first, then builds the new one outside the lock. The age is clamped to
	 * the int range. For example, a fix 5,000 ms old gives 5000, and a timestamp in the future
	 * gives 0.
	 */
	private void UpdateLocationReport(double latitude, double longitude, int accuracy,
							long timeStamp, float speed, TLocationSource source) 
	{
		synchronized (mLocker) 
		{
			mLocationReport = null;
		}
		
		long locationTime = timeStamp;
		long now = LocalTime();
		long msSince = now - locationTime;
		if (msSince > Integer.MAX_VALUE)
			msSince = Integer.MAX_VALUE;
		else if (msSince < 0)
			msSince = 0;
		
		// Create location request object
		LocationReq newReq = new LocationReq();
		
		// The location source is reduced to a map type. WiFi, cellular and generic network sources
		// count as network location, GPS counts as GPS, and anything else becomes not mapped.
		int mapType = LocationSourceToMapType(source).FromEnumToInt();
		newReq.setLat(latitude);
		newReq.setLongt(longitude);
		newReq.setAccuracy(accuracy);
		newReq.setMapType(mapType);
		newReq.setMsSince((int)msSince);
		newReq.setSpeed(speed);
		
		// Set for latest location
		synchronized (mLocker) {
			// The stored time is the local receive time, which UpdateLocationReportAge measures
			// from later.
			mLocationReport = newReq;	
			mLocationReportTimestamp = now;
			LogLocationReq(mLocationReport);
		}
	}

	private static void LogLocationReq(LocationReq req)
	{
		if (req==null)
		{
			WfLog.Noise(mModule, "Location request is null");
		}
		else
		{
			WfLog.Noise(mModule, "loc: "+
					"lat=" + req.getLat() +
					", lng=" + req.getLongt() + 
					", acrcy=" + req.getAccuracy() + 
					", speed=" + req.getSpeed() + 
					", since=" + req.getMsSince() +
					", type=" + req.getMapType());
		}
	}

	/**
	 * Returns MPT_NOT_MAPPED for any unrecognised source and logs a warning instead of throwing.
	 */
	private TMapType LocationSourceToMapType(TLocationSource source) 
	{
		TMapType type;

		switch (source) 
		{
			case LSC_SOME_NETWORK:
			case LSC_WIFI:
			case LSC_CELLULAR:
				type = TMapType.MPT_NETWORK_LOCATION;
				break;
			case LSC_GPS:
				type = TMapType.MPT_GPS_LOCATION;
				break;
			default:
				WfLog.Warn(mModule, "unsupported location source: "+source);
				type = TMapType.MPT_NOT_MAPPED;
		}
		return type;
	}

	private void UpdateLocationReportAge() 
	{
		// Ages the stored report from the time it was stored. For example, a report stored 120,000
		// ms ago gets msSince 120000, while one older than 600,000 ms (ten minutes) is discarded.
		long now = LocalTime();
		
		synchronized (mLocker) {
			if (mLocationReport != null) {
				int msSince = (int) (now - mLocationReportTimestamp);
				if (msSince > 10 * 60 * 1000) // if the location report is older then 10 mins don't send it
				{
					WfLog.Noise(mModule, "UpdateLocationReportAge : location report is set to null, " +
										 "last location report is more then 10 minutes");
					mLocationReport = null;
				} 
				else
					mLocationReport.setMsSince(msSince);
			}
		}
	}

	private boolean IsConnected() 
	{
		// Connected means a WiFi IP connection or a connected cell. Either one is enough.
		if(mApMgr.HasWiFiIpConnection())
			return true; // WiFi test
		if(CoreFactory.GetCellMgr().IsCellConnected())
			return true; // Cell test
		return false;
	}
	/**
	 * Maps the packet that just succeeded to the status sent to the behavior manager. An
	 * unexpected type logs an error, files a developer crash report and returns STS_UNKNOWN.
	 */
	private static TServerTalkStatus SuccessPacketToServerTalkStatus(THessianPacket packetType)
	{
		TServerTalkStatus status = TServerTalkStatus.STS_UNKNOWN;
		// Translate
		switch (packetType)
		{
			case HPT_ACCESS:
				status = TServerTalkStatus.STS_ACCESS_RECEIVED;
				break;
			case HPT_REGISTER:
				status = TServerTalkStatus.STS_REGISTRATION_RECEIVED;
				break;
			case HPT_BEHAVIOR:
				status = TServerTalkStatus.STS_BEHAVIOR_RECEIVED;
				break;
			case HPT_CONNECT:
				status = TServerTalkStatus.STS_CONNECT_RECEIVED;
				break;
			case HPT_TOPOLOGY:
				status = TServerTalkStatus.STS_TOPLOGY_RECEIVED;
				break;
			default:
				String msg = "Unexpected server talker packet type";
				WfLog.Err(mModule, msg);
				CrossDevException bad = new CrossDevException(msg);
				WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, msg, bad, "");
				return status;
		}
		return status;
	}
	
	private String ServerTalkerConfigPath()
	{
		// Same path as ServerTalkerPath, "/wefi/runtime/server_talk", under which the delay values
		// and "last_server" are kept.
		return "/wefi/runtime" + "/" + "server_talk";
	}
	
	private void SetServerDelayConf(long delay)
	{
		String path = ServerTalkerConfigPath(); 
		
		try {
			// The clamped server delay in ms is stored under "delay". Write errors are only
			// logged.
			mConfig.SetInt64(path, "delay", delay);
		} catch (WfException e) {
			WfLog.Err(mModule, "Failed to set server talker delay value to conf file: " + e.getMessage());
		} 
	}
	
	private void SetServerDelayTimestampConf(long timeStamp)
	{
		SetDelayTimestampConf(timeStamp, "delay_timestamp");
	}
	
	/**
	 * Stores when the failure limit was reached, under "failure_delay_timestamp".
	 */
	private void SetFailureDelayTimestampConf(long timeStamp)
	{
		SetDelayTimestampConf(timeStamp, "failure_delay_timestamp");
	}
	
	private void SetDelayTimestampConf(long timeStamp, String delayKey)
	{
		String path = ServerTalkerConfigPath(); 
		
		try {
			// Errors are logged and not rethrown, so a config write failure never interrupts the
			// conversation flow.
			mConfig.SetInt64(path, delayKey, timeStamp);
		} catch (WfException e) {
			WfLog.Err(mModule, "Failed to set server talker delay timestamp to conf file: " + e.getMessage());
		} 
	}

}
