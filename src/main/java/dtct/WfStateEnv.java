package dtct;

import com.bratenor.behave.notif.TOpnConnectFailReason;
import com.bratenor.core.CoreFactory;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.util.WfCookieMgr;
import com.bratenor.net.util.WfCookieStorageItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.wrap.WfVerificationSiteItf;

import dtct.html.THtmlLoginCredsUseStatus;
import dtct.html.WfHtmlLoginDataSupplierItf;
import dtct.html.WfHtmlLoginPageDecoder;
import dtct.html.WfHttpRequestItf;
import dtct.wispr.WfWisprCredentialsIteratorItf;
import dtct.wispr.WfWisprCredentialsItf;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/** Data passed between states */
public class WfStateEnv
{
	private static final String module = "SvcDtct";
	/** Tester ID */
	private			int mTesterId		= 0;
	/** Timeout for internet tester (in milliseconds) */
	public 			int mTimeoutMilli;
	/** Separate timeout for WISPr */
	public			int mWisprTimeoutMilli;
	/** Site this environment is related to */
	public			WfVerificationSiteItf										mSite;
	/** Initial URL for this environment */
	public			String														mUrl;
	/** If an observer is supplied, its StateTransition method must be 
	 * called when the machine state is changed */
	public			WfStateTransitionObserverItf								mfWisprStateTransitionObserver;
	/** Used to send results of InternetTester to external client */
	public			WfInternetTesterObserverItf									mInternetTesterObserver;
	/** OPN / WISPr data */
	public			WfLoginData													mLoginData;
	/** Current http url or path to send to http client */
	public			String 														mCurrentHttpPath;
	/** Set false to stop handler execution */
	public			boolean														mActive;
	/** Body of the http response */
	public 			String														mLoginBody;
	/** Indicates this is a foreign connection: URL redirect is expected */
	public 			boolean														mIsForeignConnection;
	/** No response for screen request from http tester */
	public			boolean														mNoResponse;
	/** Indicates proxy encountered */
	private 		boolean														mProxy;
	/** Indicates captive portal exists */
	public 			boolean														mIsCaptive;
	/** InternetTester returned status */
	public	InternetTesterStatus												mStatus					= InternetTesterStatus.IT_STATUS_OK;
	/** Saves Location header to construct full URL from partial */
	private	String																mLocationHeader; 
	/** Indicates completion of detection, result reported to the observer */
	public			boolean														mResultReported;
	private	String																mTerminationException;
	/** Re-directing URL (values and additional flags are extracted by a state) */
	public String																mRedirectUrl;
	/** Number of re-directs encountered */
	public			int															mRedirectCount;
	public String 																mRedirectLinkDomain;
	/** Parameter with link in re-directing URL */
	public String 																mRedirectLinkParam;
	/** Used to restore re-redirect if another internet tester is started and
	 * updates the fields */
	public String																mSavedRedirectLinkDomain;
	public String																mSavedRedirectLinkParam;
	public int																	mSavedRedirectTesterId;
	/** OPN connect failure reason code */
	public TOpnConnectFailReason												mOpnConnectFailReason      = TOpnConnectFailReason.OCFR_NO_RESPONSE;
	/** Indicates WISPr was encountered */
	public 			boolean														mIsWispr;
	/** WISPr message type encountered */
	public 			int															mMessageType;
	/** HTTP response code */
	public 			int															mResponseCode;
	/** URL for user login */
	public 			String														mLoginUrl;
	/** URL for user logoff */
	public 			String														mLogoffUrl;
	/** URL for login results */
	public 			String														mLoginResultsUrl;
	/** Reply message in WISPr communication */
	public 			String														mReplyMessage;
	/** Indicates timeout encountered on WISPr request */
	public 			boolean														mWisprTimeout;
	/** Indicates HTML login form has been decoded */
	public			boolean														mLoginFormDecoded;
	/** Indicates HTML from is to be submitted with http POST */
	public			boolean
					mLoginFormSubmitByHttpPost;
	/** Indicates login form has been submitted */
	public			boolean														mLoginFormSubmitted;
	/** Base HTML URL, result of redirect */
	public			String														mHtmlBaseUrl;
	/** Url of HTML form to submit */
	public 			String														mLoginFormUrl;
	/** Url of HTML form to submit (for log) */
	public 			String														mLoginFormUrlLog;
	/** Body of HTML form to submit */
	public 			String 														mLoginFormBody;
	/** Body of HTML form to submit (for log) */
	public 			String 														mLoginFormBodyLog;
	/** Cookies to send with http request */
	public 			ArrayList<String>											mCookies;
	/** Indicates that "accept terms" was found on HTML login page */
	public			boolean														mAcceptTermsFound;
	/** Indicates that HTML form should be submitted at the same time as topmost
	 * page is shown, without user interaction */
	public			boolean														mImmediateSubmit;
	/** Contains URLs of redirects following initial redirect, given by script */
	public			ArrayList<String>											mAdditionalRedirectUrls;
	/** Index of next additional redirect URL to follow */
	public			int															mAdditionalRedirectUrlIndex;
	/** Signals that normal access to resources can be done automatically
	 * without attempting to find button on the page. */
	public			boolean 													mAutomaticAccessAfterFirstPageDisplay;
	/** Load manager for external HTML sources */
	public			WfHtmlExternalSourceLoadMgrItf								mHtmlExternalSourceLoadMgr;
	/** Flag for loading external sources */
	public			boolean 													mHtmlExternalSource;
	/** URL of external HTML source */
	public		String															mHtmlExternalSourceUrl;
	/** Indicates that accept terms is either done or not available */
	public boolean																mAcceptTermsEitherDoneOrNotAvailable;
	/** Delay time in seconds before proceeding to next state */
	public int																	mNextStateDelay;
	/** The state to be started after delay */
	public TServiceDetectorState												mDelayedState		= 
																							TServiceDetectorState.SDS_WSP_NONE;
	/** Timer for cancelation (or other purposes) */
	public WfTimerItf															mDetectionTimer;
	/** Start time of current cycle of login and content retrieval */
	public long																	mCycleStartTime;
	/** Start time of whole internet detection */
	public long																	mTotalStartTime;
	/** Indicates number of cycle currently performed */
	public int																	mCycleCounter;
	/** Time when infinite polling started (after done with credentials) */
	public long																	mPollingStartTime;
	/** Service to execute http calls */
	public WfHttpClientItf														mHttpClient;
	/** Indicates timeout of HttpTester */
	public boolean																mHttpTimeout;
	/** Cookie storage for session.  Not new cookies on each cycle */
	public WfCookieStorageItf													mCookieStorage;
	/** Test flags used for testing support */
	private long																mTestFlags;
	/** Interface to create special log */
	public WfSpecialLogItf														mSpecialLog;
	/** Indicates special log should be kept */
	private boolean																mShouldKeepSpecialLog;
	/** Indicates special log is initialized */
	private boolean																mLogInitialized;
	/** Last full http request */
	private String																mLastHttpGet;
	/** Sequence of ajax requests, extracted from HTML*/
	private ArrayList<WfHttpRequestItf>											mAjaxRequests;
	/** Index of ajax request currently being executed */
	private int																	mAjaxRequestsIndex;
	/** Index of ajax request completed now.  Used to go back to this request */
	private int																	mCurrentAjaxRequestsIndex;
	/** Indicates that ajax requests are being gone through */
	public boolean																mExecutingAjax;
	/** Decoder of ajax login form */
	private WfHtmlLoginPageDecoder												mAjaxLoginFormDecoder;
	/** Indicates credentials are in use (or will be used when other unfinished 
	 * states complete, or something is done on HTML form */
	public THtmlLoginCredsUseStatus												mCredsUseStatus		= THtmlLoginCredsUseStatus.CUS_NO_CREDS;
	/** Indicates a second InternetTester was started to continue captive connection */
	private boolean																mCaptiveSecondInetTest;
	/** Original environment this one was cloned from */
	private WfStateEnv mOriginalEnvForClone;
	/** Indicates that another http request is required after login */
	public boolean																mAnotherHttpRequestRequiredAfterLogin;
	/** Indicates login data is available for the current page */
	public boolean																mLoginDataForPageAvailable;

	/** Static creator */
	public static WfStateEnv Create(int testerId, boolean captiveSecondInetTest) throws WfException
	{
		WfStateEnv env;

		// Two-phase creation: the constructor stores the tester ID, and Construct creates the
		// cookie storage and may throw.
		env = new WfStateEnv(testerId);
		env.Construct(captiveSecondInetTest);
		return env;
	}

	public int GetTesterId()
	{
		return mTesterId;
	}

	public String TotalDuration()
	{
		return Duration();
	}

	public long TotalDurationMillis()
	{
		long endTime = GmtTime();
		return endTime - mTotalStartTime;
	}

	public String CycleDurationLog()
	{
		return "Cycle " + mCycleCounter + " took " + Duration(mCycleStartTime);
	}

	private String Duration()
	{
		return Duration(mTotalStartTime);
	}

	private String Duration(long startTime)
	{
		long endTime = GmtTime();
		// Measured from startTime. For 125007 ms: 2 minutes, 5 seconds and 7 ms, giving "2
		// minutes and 5.007 seconds"; for 45 ms, "45 milliseconds"; for 1000 ms, "1.000 second".
		long time = endTime - startTime;
		// 3600000 ms is one hour; longer durations are not broken down.
		if (time >= 3600000)
			return "over an hour";
		long minutes = time / 60000;
		time %= 60000;
		long seconds = time / 1000;
		long milliseconds = time % 1000;
		StringBuilder durationLog = new StringBuilder("");
		boolean secondsNeeded = false;
		if (minutes > 0)
		{
			durationLog.append(minutes);
			durationLog.append(PluralSuffix(" minute", minutes));
			durationLog.append(" and ");
			secondsNeeded = true;
		}
		if (secondsNeeded || seconds > 0)
		{
			durationLog.append(seconds);
			durationLog.append('.');
			secondsNeeded = true;
		}
		if (secondsNeeded)
		{
			// Pads the milliseconds to three digits after the decimal point, e.g. 7 becomes "007".
			if (milliseconds < 100)
			{
				durationLog.append('0');
				if (milliseconds < 10)
					durationLog.append('0');
			}
		}
		durationLog.append(milliseconds);
		// The plural follows the whole seconds, so 1.500 reads "1.500 second".
		String suffix = secondsNeeded? PluralSuffix(" second", 
									seconds): PluralSuffix(" millisecond", 
																milliseconds);
		durationLog.append(suffix);
		return durationLog.toString();
	}

	public static long GmtTime()
	{
		return TimeGlobals.GetFactory().GmtTime();
	}

	private static String PluralSuffix(String text, long number)
	{
		StringBuilder sb = new StringBuilder(text);
		// Adds "s" for any count other than 1, including 0.
		if (number != 1)
			sb.append('s');
		return sb.toString();
	}
	/**
	 * Tells whether logged in via WISPr 
	 */
	public boolean IsLoggedInViaWispr()
	{
		return mLoginData != null ? mLoginData.mIsLoggedInViaWispr : false;
	}
	/**
	 * Has the login form been submitted?
	 */
	public boolean LoginFormSubmitted()
	{
		return mLoginFormSubmitted;
	}
	/** Create initial url for test: add parameters 'break1' and 'break2'.*/
	public void SetInitialUrl()
	{
		String siteUrl = mSite.GetUrl();
		
		StringBuilder urlB = new StringBuilder(siteUrl);
		TimeFactoryItf tf = TimeGlobals.GetFactory();
		
		int qmark = siteUrl.indexOf('?');
		char urlSeparator = qmark >= 0? '&': '?';
		urlB.append(urlSeparator);	//append to query in the current url

		urlB.append("break1=");
		urlB.append(GetTesterId());
		urlB.append("&break2=");
		urlB.append(tf.GmtTime());
		mUrl = urlB.toString();
	}

	private boolean IsCaptiveConnectDataSupplierAvailable()
	{
		// Each failed check logs an error, so callers such as IsOpn log on every call when no
		// supplier is set.
		if (mLoginData == null)
		{
			WfLog.Err(module, "LoadCaptiveConnectDataSupplier: Login data not set");
			return false;
		}
		if (mLoginData.mCaptiveConnectDataSupplier == null)
		{
			WfLog.Err(module, "Connection data supplier not set");
			return false;
		}
		return true;
	}
	public void MoveToNextCredentials()
	{
		WfLog.Debug(module, "MoveToNextCredentials called");
		if (!IsCaptiveConnectDataSupplierAvailable())
			return;
		// Creating the iterator and advancing it are done under one lock so concurrent callers
		// neither create two iterators nor skip a credential. A null from next() means the
		// credentials are exhausted.
		synchronized (this)
		{
			CreateCredentialsIterator();
			if (mLoginData.mCredsIterator != null)	//iterator defined...
			{
				WfWisprCredentialsIteratorItf iter = mLoginData.mCredsIterator;
				mLoginData.mCredentialsNotTriedYet = iter.next();
				WfLog.Debug(module, FoundCredentialsLog());
			}
		}
	}

	private void CreateCredentialsIterator()
	{
		// The iterator is created only once per login data object; since clones share that object,
		// they also share the iteration position.
		if (mLoginData.mCredsIterator == null)	//iterator not defined yet...
		{
			WfCaptiveConnectDataSupplierItf dataSupplier = 
														mLoginData.mCaptiveConnectDataSupplier;
			mLoginData.mCredsIterator = dataSupplier.CreateCredetialsIterator();
			WfLog.Debug(module, "Starting credentials supplier: " + 
													(mLoginData.mCredsIterator != null));
		}
	}

	private String FoundCredentialsLog()
	{
		return mLoginData.mCredentialsNotTriedYet == null? 
										"No more credentials found": 
										"Found next credentials";
	}

	/**
	 * Retrieve HTML data supplier if one is  available.
	 * @return null if not available.
	 */
	public WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier()
	{
		if (!IsCaptiveConnectDataSupplierAvailable())
			return null;
		synchronized (this)
		{
			// The supplier is fetched once and cached in the shared login data, so later calls,
			// also from clones, return the same object.
			if (mLoginData.mHtmlLoginDataSupplier == null)
			{
				WfCaptiveConnectDataSupplierItf captiveDataSupplier = 
														mLoginData.mCaptiveConnectDataSupplier;
				mLoginData.mHtmlLoginDataSupplier = 
											captiveDataSupplier.GetHtmlLoginDataSupplier();
			}
			return mLoginData.mHtmlLoginDataSupplier;
		}
	}

	private WfCoordinates GetLocation()
	{
		WfLocationMgrItf locMgr = CoreFactory.GetLocationMgr();
		// Gives no location unless the location manager reports a fresh fix within the age limit
		// passed.
		if (!locMgr.HasFreshLocation(300000))
			return null;
		return WfCoordinates.Create(locMgr.GetLatitude(), locMgr.GetLongitude());
	}

	public String GetSsidString()
	{
		return mSsidString;
	}

	public boolean IsOpnAcceptTerms()
	{
		if (!IsCaptiveConnectDataSupplierAvailable())
			return false;
		return mLoginData.mCaptiveConnectDataSupplier.IsAcceptTerms();
	}
	public boolean IsAutoLoginAllowedForCurrentAp()
	{
		if (!IsCaptiveConnectDataSupplierAvailable())
			return false;
		return mLoginData.mCaptiveConnectDataSupplier.IsAutoLoginAllowedForCurrentAp();
	}
	public boolean IsOpnLoginUsingCredentials()
	{
		if (!IsCaptiveConnectDataSupplierAvailable())
			return false;
		return mLoginData.mCaptiveConnectDataSupplier.IsLoginUsingCredentials();
	}
	public boolean IsOpn()
	{
		// True if the supplier offers either accept-terms or credential login; false when no
		// supplier is set.
		return IsOpnAcceptTerms() || IsOpnLoginUsingCredentials();
	}
	public int NumberOfCredentials()
	{
		if (!IsCaptiveConnectDataSupplierAvailable())
			return 0;
		WfWisprCredentialsIteratorItf iter;
		synchronized (this)
		{
			// Creates the iterator as a side effect if needed; the count is read outside the lock.
			CreateCredentialsIterator();
			iter = mLoginData.mCredsIterator;
		}
		if (iter == null)
			return 0;
		return iter.GetNumberCredentials();
	}
	public WfWisprCredentialsItf GetCredentialsNotTriedYet()
	{
		return mLoginData != null? mLoginData.mCredentialsNotTriedYet: null;
	}
	public boolean HasCredentialsNotTriedYet()
	{
		return GetCredentialsNotTriedYet() != null;
	}
	public boolean AcceptTermsNotTriedBefore()
	{
		// True only in the first cycle, while the cycle counter is still 0.
		return mAcceptTermsFound && mCycleCounter == 0;
	}

	private WfStateEnv(int testerId)
	{
		mTesterId = testerId;
	}

	public void SetExtraLogging(boolean on)
	{
		SetTestFlag(on, TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS);
		SetTestFlag(on, TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES);
	}

	public void SetHtmlExternalSourcesLoading(ArrayList<String> loadCommands)
	{
		SetTestFlag(true, TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES);
		mHtmlExternalSourceLoadMgr = WfHtmlExternalSourceLoadMgr.Create(loadCommands);
	}

	private void Construct(boolean captiveSecondInetTest) throws WfException
	{
		mCookieStorage = WfCookieMgr.CreateCookieStorage();
		mCaptiveSecondInetTest = captiveSecondInetTest;
	}

	private void SetTestFlag(boolean on, TTestFlags flag)
	{
		// The enum's integer value is the bit position, e.g. value 3 gives mask 8. The shift is
		// done on an int before widening to long.
		long bit = 1 << flag.FromEnumToInt();
		
		if (on)
			mTestFlags |= bit;		//bitwise OR
		else
			mTestFlags &= ~bit;
	}

	public boolean IsTestFlagSet(TTestFlags flag)
	{
		long bit = 1 << flag.FromEnumToInt();

		return (mTestFlags & bit) != 0;//bitwise AND
	}

	public void CancelDetectionTimer()
	{
		synchronized (this)
		{
			// Nulling the timer after cancelling makes a repeated call a no-op.
			if (mDetectionTimer != null)
			{
				mDetectionTimer.Cancel();
				mDetectionTimer = null;
				WfLog.Debug(module, "Detection timer canceled");
			}
		}
	}

	private long GetCnc()
	{
		return CoreFactory.GetVolatileParams().GetCnc();
	}

	public void InitSpecialLog()
	{
		if (mLogInitialized)
			return;
		String ssid = GetSsidString();
		boolean isOpn = IsOpn();
		// Set before the later checks, so it may be true even when initialization returns early
		// below.
		mShouldKeepSpecialLog = mSpecialLog != null && isOpn;
		WfLog.Debug(module, "InitSpecialLog: mShouldKeepSpecialLog=" +
			mShouldKeepSpecialLog + ", ssid=" + ssid + ", isOpn=" + isOpn);
		if (!mShouldKeepSpecialLog)
			return;
		long cnc = GetCnc();
		// Returning before mLogInitialized is set lets a later call retry once CNC, SSID and
		// location are all available.
		if (cnc == 0)
			return;
		if (ssid == null)
			return;
		WfCoordinates coord = GetLocation();
		if (coord == null)
			return;
		double latitude = coord.GetLatitude();
		double longitude = coord.GetLongitude();
		mLogInitialized = true;
		mSpecialLog.InitNewLog(mTesterId, ssid, cnc, latitude, longitude);
		// Replays the request recorded before initialization so it appears at the start of the new
		// log.
		if (mLastHttpGet != null)
			KeepInSpecialLog(mLastHttpGet);
	}

	public void KeepInSpecialLogWithTimestamp(String text)
	{
		StringBuilder sb = new StringBuilder(TimeString());
		sb.append(' ');
		sb.append(text);
		KeepInSpecialLog(sb.toString());
	}

	public void KeepInSpecialLog(String text)
	{
		if (!mShouldKeepSpecialLog)
			return;
		if (text == null)
			return;
		StringBuilder sb = new StringBuilder(text);
		// Each entry ends with a newline and is written as UTF-8 bytes; null text or a disabled
		// log writes nothing.
		sb.append('\n');
		String forEncode = sb.toString();
		try
		{
			WfByteArray bytes = WfStringUtils.GetBytes(forEncode, "UTF-8");
			// Logged under this environment's tester ID.
			mSpecialLog.KeepInLog(mTesterId, bytes.GetArray(), 0, bytes.GetLength());
		}
		catch (UnsupportedEncodingException e)
		{
		}
	}

	public void KeepBytesInSpecialLog(byte[] rawBytes, int offset, int length)
	{
		if (!mShouldKeepSpecialLog)
			return;
		mSpecialLog.KeepInLog(mTesterId, rawBytes, offset, length);
	}

	public void SetLastHttpGet(String url)
	{
		StringBuilder sb = new StringBuilder(TimeString());
		sb.append(' ');
		sb.append(url);
		mLastHttpGet = sb.toString();
		// Before initialization the request is only kept, for InitSpecialLog to write out later.
		if (mLogInitialized)
			KeepInSpecialLog(mLastHttpGet);
	}

	public String NextAdditionalRedirectUrl()
	{
		// Returns the library's null string when there is no list or all URLs were used; otherwise
		// the index moves past the URL returned.
		if (mAdditionalRedirectUrls == null || 
				mAdditionalRedirectUrlIndex >= mAdditionalRedirectUrls.size())
			return WfStringUtils.NullString();
		return mAdditionalRedirectUrls.get(mAdditionalRedirectUrlIndex++);
	}

	private static String TimeString()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		long fullTime = timeFactory.LocalTime();
		return timeFactory.TimeString(fullTime);
	}

	public void SetAjaxRequests(ArrayList<WfHttpRequestItf> ajaxRequests)
	{
		mAjaxRequests = ajaxRequests;
	}

	public void SetAjaxRequestsAndInitializeIndexes(WfHtmlLoginPageDecoder decoder, 
										ArrayList<WfHttpRequestItf> ajaxRequests)
	{
		mAjaxLoginFormDecoder = decoder;
		// Reset must come before SetAjaxRequests because it clears the list; it also puts the
		// index at -1 so the following advance lands on the first non-null request.
		ResetAjaxRequests();
		SetAjaxRequests(ajaxRequests);
		MoveToNextAjaxRequestIndex();
	}
	
	public void ResetAjaxRequests()
	{
		mAjaxRequests = null;
		mAjaxRequestsIndex = -1;
	}

	/** Advances the index to the next non-null ajax request */
	private void MoveToNextAjaxRequestIndex()
	{
		if (!HasAjaxRequests())
			return;
		// Pre-increment from the current index and skip null entries. For [null, A, null, B]
		// starting at -1, the index goes to 1, then 3, then 4; 4 equals the size, so
		// HasAjaxRequests turns false.
		while (++mAjaxRequestsIndex < mAjaxRequests.size() && 
							mAjaxRequests.get(mAjaxRequestsIndex) == null);
	}

	public boolean HasAjaxRequests()
	{
		return mAjaxRequests != null && 
						mAjaxRequestsIndex < mAjaxRequests.size();
	}

	public void EndAjaxHandlingOnLastRequest()
	{
		// Acts only after the last ajax request has been taken; the reset makes
		// AjaxRequestsInProgress false.
		if (!HasAjaxRequests())
		{
			ResetAjaxRequests();
			if (LoginFormSubmitted() && mCredsUseStatus != THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE)
				//Account related to credentials not in use => next credetials
			{
				// Another request is needed only if login data exists for the page and a non-empty
				// form URL is known.
				mAnotherHttpRequestRequiredAfterLogin = mLoginDataForPageAvailable && 
												mLoginFormUrl != null && mLoginFormUrl.length() > 0;
			}
		}
	}

	/** Returns null if there are no more ajax requests left */
	public WfHttpRequestItf GetCurrentAjaxRequestAndMoveToNext()
	{
		WfHttpRequestItf result = GetCurrentAjaxRequest();
		if (result == null)
			return null;
		// Remembers the index being handed out so that RecalculateNextAjaxRequestIndex can later
		// restart the search just after it.
		mCurrentAjaxRequestsIndex = mAjaxRequestsIndex;
		MoveToNextAjaxRequestIndex();
		return result;
	}

	private WfHttpRequestItf GetCurrentAjaxRequest()
	{
		if (!HasAjaxRequests())
			return null;
		return mAjaxRequests.get(mAjaxRequestsIndex);
	}

	public void RecalculateNextAjaxRequestIndex()
	{
		// Recomputes the next index from the last request handed out, skipping nulls again.
		// SetAjaxRequests replaces the list without touching the indexes.
		mAjaxRequestsIndex = mCurrentAjaxRequestsIndex;
		MoveToNextAjaxRequestIndex();
	}

	public int CurrentAjaxRequestsIndex()
	{
		return mCurrentAjaxRequestsIndex;
	}

	public boolean AjaxRequestsInProgress()
	{
		return mAjaxRequests != null;
	}

	public WfHtmlLoginPageDecoder AjaxLoginFormDecoder()
	{
		return mAjaxLoginFormDecoder;
	}

	public WfStateEnv Clone()
	{
		WfStateEnv clone = null;
		try
		{
			// Copy replaces the cookie storage created here with the source's.
			clone = WfStateEnv.Create(mTesterId, mCaptiveSecondInetTest);
		}
		catch (Throwable t)
		{
			String msg = t.getMessage();
			WfLog.Err(module, "Exception whicline cloning env: " + msg);
		}
		// Copy assigns references, so the clone shares the same login data, cookie storage, timer,
		// HTTP client and ajax list objects with its source; only primitive fields and the list
		// indexes are independent. Fields not assigned here keep their construction values, e.g.
		// no stored result and a null SSID.
		clone.Copy(this);
		return clone;
	}

	private void Copy(WfStateEnv env)
	{
		mTimeoutMilli = env.mTimeoutMilli;
		mWisprTimeoutMilli = env.mWisprTimeoutMilli;
		mSite = env.mSite;
		mUrl = env.mUrl;
		mfWisprStateTransitionObserver = env.mfWisprStateTransitionObserver;
		mInternetTesterObserver = env.mInternetTesterObserver;
		mLoginData = env.mLoginData;
		mCurrentHttpPath = env.mCurrentHttpPath;
		mActive = env.mActive;
		mLoginBody = env.mLoginBody;
		mIsForeignConnection = env.mIsForeignConnection;
		mNoResponse = env.mNoResponse;
		mProxy = env.mProxy;
		mIsCaptive = env.mIsCaptive;
		mStatus = env.mStatus;
		mLocationHeader = env.mLocationHeader;
		mResultReported = env.mResultReported;
		mTerminationException = env.mTerminationException;
		mRedirectUrl = env.mRedirectUrl;
		mRedirectCount = env.mRedirectCount;
		mRedirectLinkDomain = env.mRedirectLinkDomain;
		mRedirectLinkParam = env.mRedirectLinkParam;
		mSavedRedirectLinkDomain = env.mSavedRedirectLinkDomain;
		mSavedRedirectLinkParam = env.mSavedRedirectLinkParam;
		mSavedRedirectTesterId = env.mSavedRedirectTesterId;
		mOpnConnectFailReason = env.mOpnConnectFailReason;
		mIsWispr = env.mIsWispr;
		mMessageType = env.mMessageType;
		mResponseCode = env.mResponseCode;
		mLoginUrl = env.mLoginUrl;
		mLogoffUrl = env.mLogoffUrl;
		mLoginResultsUrl = env.mLoginResultsUrl;
		mReplyMessage = env.mReplyMessage;
		mWisprTimeout = env.mWisprTimeout;
		mLoginFormDecoded = env.mLoginFormDecoded;
		mLoginFormSubmitByHttpPost = env.mLoginFormSubmitByHttpPost;
		mLoginFormSubmitted = env.mLoginFormSubmitted;
		mHtmlBaseUrl = env.mHtmlBaseUrl;
		mLoginFormUrl = env.mLoginFormUrl;
		mLoginFormUrlLog = env.mLoginFormUrlLog;
		mLoginFormBody = env.mLoginFormBody;
		mLoginFormBodyLog = env.mLoginFormBodyLog;
		mCookies = env.mCookies;
		mAcceptTermsFound = env.mAcceptTermsFound;
		mImmediateSubmit = env.mImmediateSubmit;
		mAdditionalRedirectUrls = env.mAdditionalRedirectUrls;
		mAdditionalRedirectUrlIndex = env.mAdditionalRedirectUrlIndex;
		mAutomaticAccessAfterFirstPageDisplay = env.mAutomaticAccessAfterFirstPageDisplay;
		mHtmlExternalSourceLoadMgr = env.mHtmlExternalSourceLoadMgr;
		mHtmlExternalSource = env.mHtmlExternalSource;
		mHtmlExternalSourceUrl = env.mHtmlExternalSourceUrl;
		mAcceptTermsEitherDoneOrNotAvailable = env.mAcceptTermsEitherDoneOrNotAvailable;
		mNextStateDelay = env.mNextStateDelay;
		mDelayedState = env.mDelayedState;
		mDetectionTimer = env.mDetectionTimer;
		mCycleStartTime = env.mCycleStartTime;
		mTotalStartTime = env.mTotalStartTime;
		mCycleCounter = env.mCycleCounter;
		mPollingStartTime = env.mPollingStartTime;
		mHttpClient = env.mHttpClient;
		mHttpTimeout = env.mHttpTimeout;
		mCookieStorage = env.mCookieStorage;
		mTestFlags = env.mTestFlags;
		mSpecialLog = env.mSpecialLog;
		mShouldKeepSpecialLog = env.mShouldKeepSpecialLog;
		mLogInitialized = env.mLogInitialized;
		mLastHttpGet = env.mLastHttpGet;
		mAjaxRequests = env.mAjaxRequests;
		mAjaxRequestsIndex = env.mAjaxRequestsIndex;
		mCurrentAjaxRequestsIndex = env.mCurrentAjaxRequestsIndex;
		mExecutingAjax = env.mExecutingAjax;
		mAjaxLoginFormDecoder = env.mAjaxLoginFormDecoder;
		mCredsUseStatus = env.mCredsUseStatus;
		mCaptiveSecondInetTest = env.mCaptiveSecondInetTest;
		// Records the source environment so it can be reached later through OriginalEnvForClone.
		mOriginalEnvForClone = env;
	}

	public WfStateEnv OriginalEnvForClone()
	{
		return mOriginalEnvForClone;
	}

	public void SetConnModeFlags(TConnMode connMode)
	{
		// Any mode other than manual or monitor clears both flags.
		mIsForeignConnection = connMode == TConnMode.WCM_MANUAL;
		mIsMonitorMode = connMode == TConnMode.WCM_MONITOR_MODE;
	}

	public void ResetStoredResult()
	{
		// Only the flag is cleared; the previous result value stays in mStoredResult.
		mHasStoredResult = false;
	}

	public boolean HasStoredResult()
	{
		return mHasStoredResult;
	}

	public void SetStoredResult(TInternalServiceDetectorResult result)
	{
		mStoredResult = result;
		mHasStoredResult = true;
	}

	public boolean IsCaptiveSecondInetTest()
	{
		return mCaptiveSecondInetTest;
	}

	public void setCaptiveSecondInetTest(boolean captiveSecondInetTest)
	{
		this.mCaptiveSecondInetTest = captiveSecondInetTest;
	}

	public TInternalServiceDetectorResult StoredResult()
	{
		// Missing results are reported but not fatal: the current value is still returned, which
		// is ISDR_UNDETERMINED unless a result was stored earlier.
		if (!HasStoredResult())
		{
			String msg = "Stored result requested but not available";
			IllegalStateException ise = new IllegalStateException(msg);
			WfLog.Err(module, msg);
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, msg, ise, "");
		}
		return mStoredResult;
	}

	public int NextStateDelay()
	{
		synchronized (this)
		{
			//Delay of the current ajax request takes precedence over the state delay
			WfHttpRequestItf currentAjax = GetCurrentAjaxRequest();
			if (currentAjax != null)
				return currentAjax.DelaySec();
			int delay = mNextStateDelay;
			// A state delay is consumed once: the next call returns 0 unless it is set again.
			mNextStateDelay = 0;
			return delay;
		}
	}

	private boolean mHasStoredResult;
	private TInternalServiceDetectorResult mStoredResult = 
										TInternalServiceDetectorResult.ISDR_UNDETERMINED;

	public void NotifyOpnBypassStarted()
	{
		mInternetTesterObserver.InternetTester_OnStartOpnBypass();
	}

	public boolean mIsMonitorMode;
	public String mSsidString;
}
