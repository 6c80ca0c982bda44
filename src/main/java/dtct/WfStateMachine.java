/*
 * Runs service detection as a state machine over a shared WfStateEnv, deciding whether the network
 * is captive, WISPr-capable, logged in or failed. Start binds the environment. DoStateTransitions
 * then walks states in memory until a step needs an HTTP request. That step is handed to a
 * WfStateTransitionViaHttp object, and the walk resumes in WisprStateTransition_OnComplete. Delays
 * the environment asks for are handled by a timer whose callback re-enters the same walk. Stop
 * reports an undetermined result and cancels, and Cancel clears mActive so any later resume exits
 * at once.
 */
package dtct;

import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.util.lang.xcpt.WfException;

import dtct.generic.trns.WfDisconnectedToDiscovery;
import dtct.generic.trns.WfDiscoveryToDiscovery;
import dtct.generic.trns.WfToDiscovery;
import dtct.html.trns.WfHtmlFormSubmitToDiscovery;
import dtct.wispr1.trns.WfLoginAvailableToLogin;
import dtct.wispr1.trns.WfPollWaitToPolling;

public class WfStateMachine implements WfStateTransitionObserverItf, WfTimerObserverItf {
	private final static String module = "SvcDtct";
	
	/**
	 * Shared detection state; every method reads or changes it, and most changes are made while
	 * holding its monitor. Null until Start runs, so Start must be called before any other method.
	 */
	private WfStateEnv mEnv;
	/**
	 * At most one delay timer is held; StartTimer cancels the previous one before creating a new
	 * one.
	 */
	private WfTimerItf mTimer;
	
	public static WfStateMachine Create() throws WfException{
		return new WfStateMachine();
	}
	
    private WfStateMachine(){
	}
	
	/**
	 * Locks env before mEnv is assigned; the second block locks the same object to register this
	 * machine as the transition observer and to stamp the total start time.
	 */
	public void Start(WfStateEnv env) throws WfException{
		synchronized(env){
			mEnv = env;
			mEnv.mActive = true;
		}
		
		synchronized(mEnv ){
			mEnv.mfWisprStateTransitionObserver = this;
			mEnv.mTotalStartTime  = WfStateEnv.GmtTime();
		}
	}
	
	/**
	 * Resets per-cycle data; both callers hold the mEnv lock. Resetting mCycleStartTime means
	 * ExecutionTooLong measures each cycle, not the whole run, and mRedirectCount restarts at
	 * zero.
	 */
	private void InitializeHttpConnectionData (){
		mEnv.mDetectionTimer = null;
		mEnv.mCycleStartTime = WfStateEnv.GmtTime();
		mEnv.mNoResponse = true;
		mEnv.mLoginFormSubmitted = false;
		mEnv.mLoginFormDecoded = false;
		mEnv.mRedirectCount = 0;
		mEnv.mStatus = InternetTesterStatus.IT_STATUS_OK;
		mEnv.SetInitialUrl();
		mEnv.mCookieStorage.Clear();
	}
		
	/**
	 * Log labels only; any state not listed maps to "Unknown".
	 */
	private static String StateName (TServiceDetectorState state){
		switch(state){
		case SDS_WSP_NONE: 					 return "None";
		case SDS_WSP_DISCONNECTED_INITIAL:   return "Disconnected Initial";
		case SDS_WSP_DISCOVERY:              return "Discovery";
		case SDS_WSP_VERSION_SELECTION:      return "Version";
		case SDS_WSP_PROXY:           		 return "Proxy";
		
		case SDS_WSP1_ACTIVE:                return "Active";
		case SDS_WSP1_LOGIN:                 return "Login";
		case SDS_WSP1_LOGIN_AVAILABLE:       return "Login available";
		case SDS_WSP1_POLLING:            	 return "Polling";
		case SDS_WSP1_POLL_WAIT:             return "Poll Wait";

		case SDS_WSP2_ACTIVE:                return "Active 2";
		case SDS_WSP2_ABORT_LOGIN:           return "Abort Login";
		case SDS_WSP2_EAP_CHALLENGE:         return "EAP Challenge";
		case SDS_WSP2_EAP_LOGIN:             return "EAP Login";
		case SDS_WSP2_EAP_LOGIN_AVAILABLE:   return "EAP Login Available";
		case SDS_WSP2_EAP_POLLING:           return "EAP Pilling";
		case SDS_WSP2_EAP_POLL_WAIT:         return "EAP Poll Wait";
		case SDS_WSP2_LOGOFF:                return "Logoff";
		case SDS_WSP2_PAP_LOGIN:             return "PAP login";
		case SDS_WSP2_PAP_LOGIN_AVAILABLE:   return "PAP login available";
		case SDS_WSP2_PAP_POLLING:           return "PAP Polling";
		case SDS_WSP2_PAP_POLL_WAIT:         return "PAP Poll Wait";
		case SDS_WSP2_STATUS_QUERY:          return "Status Query";

		case SDS_HTML_FORM_SUBMIT:   		 return "HTML form submit";
		
		case SDS_WSP_NO_WISPR_LOGGED_IN:     return "No WISPr logged in";
		case SDS_WSP_ERROR_TERMINATION:      return "Error Termination";
		case SDS_WSP_DISCONNECTED_TERMINAL:  return "Disconnected Terminal";
		default:       						 return "Unknown";
		}
	}
	
	/**
	 * Only an HTTP error status overrides the state. The result is a terminal state, so the loop
	 * ends at once.
	 */
	private TServiceDetectorState ChangeToErrorStateOnErrorStatus(TServiceDetectorState state){
		if(mEnv.mStatus == InternetTesterStatus.IT_STATUS_HTTP_ERROR){	
			state = TServiceDetectorState.SDS_WSP_ERROR_TERMINATION;
		}
		return state;
	}
	
	/**
	 * Each external run advances to the next credentials and clears cycle data, then starts from
	 * the disconnected-initial state.
	 */
	public void DoStateTransitions() throws WfException{
		synchronized(mEnv){
		  mEnv.MoveToNextCredentials();
		  InitializeHttpConnectionData();
		}
		DoStateTransitions(TServiceDetectorState.SDS_WSP_DISCONNECTED_INITIAL);
	}
	
	/**
	 * Order of guards: an inactive machine returns silently, a timed-out cycle reports through
	 * Stop, and a requested delay parks pState for the timer. The delay check uses pState before
	 * the error override, so the override is still applied after the delay.
	 */
	private void DoStateTransitions(TServiceDetectorState pState) throws WfException{
		WfStateTransitionViaHttp nextStateViaHttp;
		TServiceDetectorState newState = TServiceDetectorState.SDS_WSP_NONE;
		TServiceDetectorState currentState = pState;
		WfLog.Debug(module, new StringBuilder("DoStateTransitions: initialState=" + StateName(pState)));
		try {
			// mActive is cleared by Cancel()
			if(!mEnv.mActive){
				return;
			}
			
			if(ExecutionTooLong()){
				Stop();
				return;
			}
			if(NextStateDelayed(pState)){
				return;
			}
			
			// Tracked separately from pState so the catch block can name the state that failed.
			currentState = ChangeToErrorStateOnErrorStatus(pState);
			
			nextStateViaHttp = null;
			
			// Each pass either returns or advances currentState; the only limit on looping is the
			// cycle cap in GoBackToInitialDisconnectedState. whileCounter is used only for
			// logging.
			for(int whileCounter=1 ; nextStateViaHttp == null ; ++whileCounter){
				if(WfLog.mLevel >= 4){
					String message = "DoStateTransitions: state=" + StateName(currentState) + ",tester=" + mEnv.GetTesterId()+
							", whileCounter=" + whileCounter;
					WfLog.Debug(module, message);
					mEnv.KeepInSpecialLogWithTimestamp(message);
				}
				// Terminal states end the walk with logging only; no result is sent from this
				// branch.
				if(IsTerminalState(currentState)){
					if(mEnv.mCycleCounter > 0){
						WfLog.Debug(module, new StringBuilder("DoStateTransitions: " + mEnv.CycleDurationLog()));
					}
					WfLog.Debug(module, new StringBuilder("DoStateTransitions: Terminal state " + StateName(currentState) + 
							". Total state transition time: " + mEnv.TotalDuration() +
							". Leaving state transition.  tester=" + mEnv.GetTesterId()));
					mEnv.KeepInSpecialLogWithTimestamp(TerminalStateSpecialLog(currentState));
					return;
				}
				// Example: DISCONNECTED_INITIAL yields DISCOVERY, and that pair maps to
				// WfDisconnectedToDiscovery. The first pass therefore leaves through HTTP, and the
				// walk continues later in the completion callback.
				newState = CalculateNextState(currentState);
				nextStateViaHttp = StateTransitionViaHttp(currentState, newState);

				if (nextStateViaHttp != null){
					DoStateTransitionViaHttp(nextStateViaHttp);
					return;
				} else {
					currentState = newState;
				}
	        }
		} catch (Throwable th)	{
			String msg = "Service detection state machine exception in state "+StateName(currentState);
	        WfLog.Err(module, msg);
			WfLog.CreateCrashReport(
						TCrashReportType.CRT_EXCEPTION,
		                msg,
		                th,
		                "");
			ReportResult();
		}		
	}

	private String TerminalStateSpecialLog(TServiceDetectorState  pState){
		return "Terminal state " + StateName(pState) + 
				". Total duration: " + mEnv.TotalDuration() +
				". cycle=" + mEnv.mCycleCounter + "," + mEnv.CycleDurationLog();
	}
	
	/**
	 * Unlike SendResultsOnStateMachineStopped, this passes null notification parameters and does
	 * not cancel.
	 */
	private void ReportResult (){
		// An exception happened, need to report it to the Internet Tester
		WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
		long detectionDuration = mEnv.TotalDurationMillis();

		observer.InternetTester_OnResults (TInternalServiceDetectorResult.ISDR_UNDETERMINED, 
				mEnv.GetTesterId(), null, mEnv.mIsCaptive, detectionDuration);
	}
	
	/**
	 * Exactly four states end the walk; CalculateNextState rejects them if they reach it.
	 */
	private boolean IsTerminalState(TServiceDetectorState  state){
		switch(state){
		case SDS_WSP1_ACTIVE:
		case SDS_WSP_DISCONNECTED_TERMINAL:
		case SDS_WSP_ERROR_TERMINATION:
		case SDS_WSP_NO_WISPR_LOGGED_IN:  return true;
		default: return false;
		}
	}
	
	/**
	 * Only entering Discovery (from Discovery, Initial or HTML form submit), Login or Polling
	 * needs HTTP; every other pair returns null and is stepped in memory. Example:
	 * VERSION_SELECTION to LOGIN_AVAILABLE is null, then LOGIN_AVAILABLE to LOGIN returns
	 * WfLoginAvailableToLogin.
	 */
	private WfStateTransitionViaHttp  StateTransitionViaHttp (TServiceDetectorState  currentState, 
							   TServiceDetectorState  newState) throws WfException{
		switch(newState){
		case SDS_WSP_DISCOVERY:
			switch(currentState){
			case SDS_WSP_DISCOVERY:            return WfDiscoveryToDiscovery.Create();
			case SDS_WSP_DISCONNECTED_INITIAL: return WfDisconnectedToDiscovery.Create();
			case SDS_HTML_FORM_SUBMIT:         return WfHtmlFormSubmitToDiscovery.Create();
			default:                           return null;
			}
		case SDS_WSP1_LOGIN:                   return WfLoginAvailableToLogin.Create();
		case SDS_WSP1_POLLING:                 return WfPollWaitToPolling.Create     ();
		default:								return null;
		}
	}

	private static String TransitionDebugName(WfStateTransitionViaHttp nextStateTransitionViaHttp){
		if(nextStateTransitionViaHttp == null){
			return "NULL";
		} else {
			return nextStateTransitionViaHttp.DebugName();
		}
	}
	
	/**
	 * The transition receives the environment, where Start registered this machine as the observer
	 * to call back.
	 */
	private void DoStateTransitionViaHttp (WfStateTransitionViaHttp transitionViaHttp) throws WfException{
		WfLog.Debug(module, new StringBuilder("DoStateTransitionViaHttp: trns=" + TransitionDebugName(transitionViaHttp)+",tester="+mEnv.GetTesterId()));
		mEnv.KeepInSpecialLogWithTimestamp("Transition=" +  TransitionDebugName(transitionViaHttp));
		transitionViaHttp.ChangeState(mEnv);
	}
	
	/**
	 * NONE means no rule matched; the thrown exception is caught by DoStateTransitions.
	 */
	private void VerifyNextStateFound(TServiceDetectorState  currentState, TServiceDetectorState  newState) throws WfException{
		if(newState == TServiceDetectorState.SDS_WSP_NONE){
			String s  = "State '" + StateName(currentState) + "': failed to calculate next state";
			WfLog.Warn(module, new StringBuilder(s));
			throw new WfException(s);
		}
	}
	
	/**
	 * Rules are checked in priority order, and the first match wins.
	 */
	private TServiceDetectorState DiscoveryNextState() throws WfException{
		TServiceDetectorState  newState = TServiceDetectorState.SDS_WSP_NONE;
		// Under this test flag, each pending external source gets its own Discovery round before
		// the normal rules. The relative source is resolved against the login form URL.
		if(mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES)){
			String externalSource = mEnv.mHtmlExternalSourceLoadMgr.NextExternalSource();
			if(externalSource != null) {
				WfLog.Debug(module, new StringBuilder("Load HTML external source: " + externalSource));
				synchronized(mEnv){
					mEnv.mHtmlExternalSourceUrl = WfToDiscovery.AddRelativeUrlToAbsoluteFolderUrl(mEnv.mLoginFormUrl, externalSource); 
					mEnv.mHtmlExternalSource = true;
					return TServiceDetectorState.SDS_WSP_DISCOVERY;
				}
			}
		}
		
		WfLog.Debug(module, new StringBuilder("DiscoveryNextState: HasAjaxRequests="+mEnv.HasAjaxRequests()+" mEnv.mStatus="+
					mEnv.mStatus + " mEnv.mIsWispr=" + mEnv.mIsWispr +
					" mEnv.mMessageType=" + mEnv.mMessageType));
		// Pending AJAX requests win over every other rule and are sent as a form submission.
		if(mEnv.HasAjaxRequests())
			newState = TServiceDetectorState.SDS_HTML_FORM_SUBMIT;
		else if(mEnv.mStatus == InternetTesterStatus.IT_STATUS_OK && mEnv.mIsWispr){
			// WISPr message types: 100 leads to version selection, 110 to proxy
			if(mEnv.mMessageType == 100){
				newState =TServiceDetectorState.SDS_WSP_VERSION_SELECTION;
			} else if(mEnv.mMessageType == 110){
				newState =TServiceDetectorState.SDS_WSP_PROXY;
			} else {
				String s = "State 'Discovery': unexpected WISPr message type: " + mEnv.mMessageType;
				WfLog.Warn(module, new StringBuilder(s));
				throw new WfException(s);
			}
		} else if(WfToDiscovery.RedirectionRequired(mEnv)){
			// The redirect target becomes the URL for the next Discovery round. The count is reset
			// on each new cycle.
			mEnv.mUrl = mEnv.mRedirectUrl;
			++mEnv.mRedirectCount;
			newState =TServiceDetectorState.SDS_WSP_DISCOVERY;
		} else if(mEnv.mLoginFormDecoded && 
				 (!mEnv.mLoginFormSubmitted ||
				   mEnv.mImmediateSubmit ||
		 		   mEnv.mAnotherHttpRequestRequiredAfterLogin)
				 ) {
			newState =TServiceDetectorState.SDS_HTML_FORM_SUBMIT;
		} else if(mEnv.mRedirectUrl == null && 
				  (mEnv.mAcceptTermsEitherDoneOrNotAvailable || 
				   mEnv.mLoginFormSubmitted))  {
			newState = GoBackToInitialDisconnectedState();
		} else if(mEnv.mStatus == InternetTesterStatus.IT_STATUS_OK && !mEnv.mIsWispr){
			synchronized(mEnv){
				if (mEnv.mIsCaptive)
					newState = TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
				else   
					newState = TServiceDetectorState.SDS_WSP_NO_WISPR_LOGGED_IN;
			}
		} else {
			newState = TServiceDetectorState.SDS_WSP_ERROR_TERMINATION;
		}
		VerifyNextStateFound(TServiceDetectorState.SDS_WSP_DISCOVERY, newState);
		return newState;
	}
	
	/**
	 * Applies only to WISPr message type 120. Any other type or unlisted response code returns
	 * NONE. The loop then steps to NONE, and CalculateNextState's default branch reports and
	 * throws.
	 */
	private TServiceDetectorState LoginNextState() throws WfException{
		TServiceDetectorState  newState = TServiceDetectorState.SDS_WSP_NONE;
		if(mEnv.mIsWispr){
			if(mEnv.mMessageType == 120) {
				// next state by WISPr response code
				switch(mEnv.mResponseCode){
				// Response code 100 retries with untried credentials or ends.
				case 100:
					newState = IfMoreCredentialsTryAnotherLoginOtherwiseEnd();
					break;
				// Response code 50 restarts the cycle.
				case 50:
					newState = GoBackToInitialDisconnectedState();
					break;
				// Codes 102 and 255 end as disconnected.
				case 102:
				case 255:
					newState = TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
					break;
				// Code 201 moves to poll wait.
				case 201:
					newState = TServiceDetectorState.SDS_WSP1_POLL_WAIT;
					break;
					default: break;
				}
			}
		}
		return newState;
	}
	
	/**
	 * Caps restarts at the credential count plus 10. Example: with 2 credentials the 13th call
	 * throws, because 13 > 12. That exception ends the walk through the catch in
	 * DoStateTransitions.
	 */
	private TServiceDetectorState GoBackToInitialDisconnectedState() throws WfException{
		WfLog.Debug(module, new StringBuilder("====== GoBackToInitialDisconnectedState: " + mEnv.CycleDurationLog()));
		synchronized(mEnv){
			++mEnv.mCycleCounter;
			if(mEnv.mCycleCounter > mEnv.NumberOfCredentials() + 10){
				throw new WfException("Too many state machine cycles");
			}
			InitializeHttpConnectionData();
		}
		return TServiceDetectorState.SDS_WSP_DISCONNECTED_INITIAL;
	}
	
 	private TServiceDetectorState IfMoreCredentialsTryAnotherLoginOtherwiseEnd () throws WfException{
 		if(mEnv.HasCredentialsNotTriedYet()){
 			return GoBackToInitialDisconnectedState();
 		} else {
 			return  TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
 		}
 	}
	
	/**
	 * Same response-code mapping as LoginNextState but for message type 140. An HTTP timeout is
	 * checked first and always restarts the cycle.
	 */
	private TServiceDetectorState PollingNextState() throws WfException{
		TServiceDetectorState  newState= TServiceDetectorState.SDS_WSP_NONE;

		if(mEnv.mIsWispr){
			if(mEnv.mHttpTimeout){
				WfLog.Debug(module, "Polling state: Due to HTTP response timeout we restart the state sequence using different credentials");
				return GoBackToInitialDisconnectedState();				
			}
			if(mEnv.mMessageType == 140) {
				// next state by WISPr response code
				switch(mEnv.mResponseCode){
				case 100:
					newState = IfMoreCredentialsTryAnotherLoginOtherwiseEnd();
					break;
				case 50:
					newState = GoBackToInitialDisconnectedState();
					break;
				case 102:
				case 255:
					newState = TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
					break;
				case 201:
					newState = TServiceDetectorState.SDS_WSP1_POLL_WAIT;
					break;
					default: break;
				}
			}
		}
		return newState;
	}
	
	/**
	 * Once a result has been reported, any state jumps to disconnected-terminal, which ends the
	 * loop on the next pass.
	 */
	private TServiceDetectorState CalculateNextState(TServiceDetectorState  currentState) throws WfException{
		if(mEnv.mResultReported){
			return TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
		}
		
		switch(currentState){
		case SDS_WSP_DISCONNECTED_INITIAL:  return TServiceDetectorState.SDS_WSP_DISCOVERY; 
		case SDS_WSP_DISCOVERY:				return DiscoveryNextState();
			
		case SDS_WSP1_POLL_WAIT:  		    return TServiceDetectorState.SDS_WSP1_POLLING;
		case SDS_WSP1_POLLING: 		 	    return PollingNextState();
		case SDS_WSP_VERSION_SELECTION:     return TServiceDetectorState.SDS_WSP1_LOGIN_AVAILABLE;
		case SDS_WSP1_LOGIN_AVAILABLE:      return TServiceDetectorState.SDS_WSP1_LOGIN;
		case SDS_WSP1_LOGIN:             	return LoginNextState();
			
		case SDS_HTML_FORM_SUBMIT:          return TServiceDetectorState.SDS_WSP_DISCOVERY;
		// Reached by terminal states and by every state not listed, such as NONE or PROXY; these
		// produce a crash report and an exception.
		default:
            String s = "CalculateNextState: "+
	        	((IsTerminalState(currentState)? "illegal terminal state ":"unsupported state ")+
	        	StateName(currentState));
            WfLog.CreateCrashReport(
                    TCrashReportType.CRT_EXCEPTION,
                    s,
                    new CrossDevException(s),
                    "Invalid state parameter. Probably programming error."); 
            throw new WfException(s);
		}
	}
	
	/**
	 * Example: with a 30000 ms timeout and a cycle started 31000 ms ago, this sets mWisprTimeout
	 * and returns true.
	 */
	private boolean ExecutionTooLong(){
		synchronized(mEnv ){
			long dur = WfStateEnv.GmtTime()  - mEnv.mCycleStartTime;
			if(dur > mEnv.mWisprTimeoutMilli){
				mEnv.mWisprTimeout = true;
				WfLog.Debug(module, new StringBuilder("ExecutionTooLong: dur="+dur+", timeout=" + mEnv.mWisprTimeoutMilli));
				return true;
			}
			return false;
		}
	}
	
	/**
	 * The delay is in seconds; 3 gives a 3000 ms timer. The target state is saved for
	 * timer_OnTime, and zero or negative clears it.
	 */
	private boolean NextStateDelayed(TServiceDetectorState toState) throws WfException{
		int delay = mEnv.NextStateDelay();
		if(delay > 0){
			mEnv.mDelayedState = toState;
			StartTimer(delay*1000/*millisec*/); 
			WfLog.Debug(module, new StringBuilder("Delaying state " + StateName(toState) + " by " + delay + " seconds."));
			return true;
		} else {
			mEnv.mDelayedState = TServiceDetectorState.SDS_WSP_NONE;
			return false;
		}
	}

	/**
	 * Releases the fired timer first. A saved state of NONE means there is nothing to resume.
	 * Resuming re-runs the delay check, so it proceeds only if NextStateDelay no longer returns a
	 * positive value.
	 */
	@Override
	public void timer_OnTime(Object userData) {
		CancelTimer();
		
		if(mEnv.mDelayedState == TServiceDetectorState.SDS_WSP_NONE){
			WfLog.Err(module, "Timer_OnTime: delayed state unknown. State machine stopped.");
			Stop();
			return;
		}
		
		try {
			DoStateTransitions(mEnv.mDelayedState);
		} catch (Exception e) {
			String errMsg = "Timer_OnTime: exception " + e.getMessage() 
							+ " while activating delayed state " + StateName(mEnv.mDelayedState);
			WfLog.Warn(module, new StringBuilder(errMsg));
			Stop();
		}
	}
	
	/**
	 * The millisecond timeout is narrowed to int. This object receives the callback, with null
	 * user data.
	 */
	private void StartTimer(long timeout) throws WfException{
    	CancelTimer();
    	mTimer = TimeGlobals.GetFactory().CreateTimer();     // Create a timer 
    	mTimer.Start((int)timeout,this,null);  	
	}

 	private void CancelTimer(){
    	if(mTimer != null){
    		mTimer.Cancel();      
    		mTimer = null;
    	}	
	}

	// Callback when a state transition has completed
	@Override
	public void WisprStateTransition_OnComplete(TServiceDetectorState fromState) {
		try {
			DoStateTransitions(fromState);
		} catch (WfException e) {
			String errMsg = "WisprStateTransition_OnComplete: exception " + e.getMessage()
							+ " while calling DoStateTransitions(" + StateName(fromState)+")";
			WfLog.Warn(module, new StringBuilder(errMsg));
			Stop();
		}
	}

	
	/**
	 * Always reports undetermined, with notification parameters built from the current
	 * environment.
	 */
	private void SendResultsOnStateMachineStopped(){
		WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
		TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_UNDETERMINED;
		WfOpnConnectNotificationParams  netParams = WfOpnConnectNotificationParams.Create(
				result,
				mEnv);

		long detectionDuration = mEnv.TotalDurationMillis();
		
		observer.InternetTester_OnResults (result, 
										   mEnv.GetTesterId(),
										   netParams,
										   mEnv.mIsCaptive,
										   detectionDuration);
	}

	/// Called when can not continue state transitions or forced to stop them
	private void Stop(){
		SendResultsOnStateMachineStopped();
		Cancel();
	}
	
	
	/**
	 * Under the lock, cancels the HTTP client only if it is active, then the detection timer, and
	 * drops the client. The delay timer in mTimer is left running.
	 */
	public void Cancel() {
		synchronized(mEnv ){
			WfHttpClientItf httpClient = mEnv.mHttpClient;
			WfLog.Debug (module, new StringBuilder("WISPr state machine: Cancel, http client: "+ 
										(httpClient == null ? "null" : (httpClient.IsActive() ? "active"  : "not active"))));
			if(httpClient != null ){
				if(httpClient.IsActive()){
					httpClient.Cancel();
				}
			}
			mEnv.CancelDetectionTimer();
			mEnv.mHttpClient = null;
			mEnv.mActive = false;
		}
	}
}
