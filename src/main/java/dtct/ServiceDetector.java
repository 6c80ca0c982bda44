/*
 * Runs service detection on a Wi-Fi connection by starting WfInternetTester instances against a
 * list of verification sites, one at a time with a short gap, and turning their callbacks into one
 * internet, captive, login-failure, canceled or no-internet result for the observer. Connection,
 * credential, mode, screen, configuration and timer notifications all lead into
 * startDetectionIfNeeded or cancel. A single timer is shared by every delayed step, with
 * mTimerContext telling timer_OnTime which step to run, and mActive marks a running detection so
 * that starts cannot overlap. Non-internet results schedule a repeat test. A non-internet result
 * after an OPN bypass can trigger up to two follow-up runs, whose results are merged with the
 * saved first result before reporting.
 */
package dtct;

import android.text.TextUtils;

import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.WfDebugInfoConfParams;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;
import conf.wrap.WfVerificationSite;
import conf.wrap.WfVerificationSiteItf;

import dtct.wispr.TWisprProxyValues;

import java.util.ArrayList;

public class ServiceDetector implements ServiceDetectorItf, 
										WfInternetTesterObserverItf,
										WfConnectionChangeNotifierItf,
										WfTimerObserverItf,
										WfSystemStateMgrObserverItf,
										WfConfigObserverItf
{
	/**
	 * Gap between tester starts: after each successful start a TC_SINGLE_TESTER timer with this
	 * delay starts the next tester, until mNumInetTests testers have been started.
	 */
	private static final int INTERVAL_BETWEEN_TESTERS_MILLI = 1000;
	/**
	 * Passed to each tester's Start as its WISPR timeout; INTERNET_TIMEOUT_MILLI below is passed
	 * as the internet timeout and also arms the response-timeout check once every tester of a run
	 * has started.
	 */
	private static final int WISPR_TIMEOUT_MILLI = 40000;
	private static final int INTERNET_TIMEOUT_MILLI = 20000;
    /**
     * Id used when the detector injects a result itself, from cancel or the response timeout.
     * IsTesterIdRelevant accepts it without a list lookup, so these results get through even when
     * no tester remains.
     */
    private static final int PSEUDO_TESTER_ID = 0;
	/**
	 * Static counter shared by all instances: each new tester takes the current value and bumps
	 * it, so ids keep growing and callbacks from testers of earlier runs miss the lookup in
	 * mInternetTesters.
	 */
	private static int        mTesterId = 1; // Zero is reserved for PSEUDO_TESTER_ID
	
	/**
	 * Delay before re-testing after a non-internet result or on screen-on, and before the second
	 * captive follow-up run.
	 */
	private static final long REPEATING_TEST_DELAY_MILLI = 30000;
	/**
	 * Wait applied while Wi-Fi IP and cellular are both connected; dualConnectionDelay may apply
	 * it twice before detection proceeds.
	 */
	private static final long DUAL_CONNECTION_TEST_DELAY_MILLI = 5000; 
	
	private static final String module = "SvcDtct";
	public static final String STARBUCKS = "starbucks";
	
	/**
	 * Tells timer_OnTime which action the shared timer was armed for. SchedNextTest sets it
	 * together with a new timer, so only the most recently scheduled action can run.
	 */
	private enum TTimerContext
	{
		TC_NONE,
		TC_ENTIRE_TEST,
		TC_SINGLE_TESTER,
		TC_RESPONSE_TIMEOUT,
		TC_CAPTIVE_SECOND,
	}
	
	/**
	 * TIR_BY_TIMER marks a call from the TC_ENTIRE_TEST timer, which lets dualConnectionDelay end
	 * an expired delay instead of extending it.
	 */
	private enum TInvokeReason
	{
		TIR_NORMAL,
		TIR_BY_TIMER,
	}
	
	/**
	 * Auto-mode captive tracking, used only when mSprintCmInstalled is set. A captive result moves
	 * NONE to WAIT_SCREEN_OFF, screen-off moves WAIT to CONFIRM_CAPTIVE_IN_SCREEN_OFF and starts a
	 * test, and a further captive result moves it to CONFIRMED_CAPTIVE. AutoModeCaptiveStatus maps
	 * WAIT to stay-connected and CONFIRMED to disconnect.
	 */
	private enum TAutoModeCaptiveDisconnectState
	{
		CDS_NONE,
		CDS_WAIT_SCREEN_OFF,
		CDS_CONFIRM_CAPTIVE_IN_SCREEN_OFF,
		CDS_CONFIRMED_CAPTIVE,
	}

	private TTimerContext mTimerContext = TTimerContext.TC_NONE;
    private TAutoModeCaptiveDisconnectState mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_NONE;


	private WfServiceDetectionNotifierItf mNotifier;

	private WfCurrentConnectionsStatusItf mCurrentConnectionsStatus;
	private WfCaptiveConnectDataSupplierItf mCaptiveConnectDataSupplier;

	public WfServiceDetectionNotifierItf GetNotifier() 
	{
		return mNotifier;
	}

	/**
	 * Testers started in the current run, in start order. Taking a tester out of this list is what
	 * makes its later callbacks irrelevant.
	 */
	private ArrayList<WfInternetTester> mInternetTesters;
	
	private ServiceDetectorObserverItf mObserver;
	private boolean mActive;
	/**
	 * mSiteList is the list the current run draws from, set by chooseSiteList; mGeneralSiteList is
	 * the raw list received from configuration.
	 */
	private ArrayList<WfVerificationSiteItf> mSiteList;
	private ArrayList<WfVerificationSiteItf> mGeneralSiteList;
	/**
	 * mNumInetTests is how many testers a run may start. mTesterIndex counts site picks in the run
	 * and, taken modulo the list size, selects the next site.
	 */
	private int mNumInetTests;
	private int mTesterIndex;
	/**
	 * Set when a relevant tester reports a successful connection. It blocks further tester starts
	 * once the run is no longer in progress and turns a later response timeout into a no-op.
	 */
	private boolean mRespnseReceived;
	private TimeFactoryItf mTimeFactory;
	private WfTimerItf mTimer;
	private boolean mInDualConnectionDelay;
	private int mDualConnectionDelayCounter;
	/**
	 * mWifiInternetConnection is true only after a WF_SERVICE_INTERNET result and is cleared on
	 * any other result or loss of Wi-Fi IP. mInterneExternallyDetected is set when internet is
	 * reported from outside while no Wi-Fi internet is known; while it is pending, the next result
	 * is forced to internet.
	 */
	private boolean mWifiInternetConnection;
	private boolean mInterneExternallyDetected;
	private String mSsidString;
	private boolean mSprintCmInstalled;
	private boolean mDebugInfoEnabled = false;
	private boolean mOpnBypassStarted = false;
	/**
	 * Number of captive follow-up runs started since the last RestartDetection. Values 1 and 2
	 * mean the current run is a follow-up; values below 2 still allow scheduling another.
	 */
	private int mCaptiveSecondInetTestCount;
	private ArrayList<WfVerificationSiteItf> mAttwifiSiteList;
	private ServiceDetectorObserverItf mDebugObserver;
	private WfApRealTimeInfoItf      mApRealTimeInfo;
	
	/**
	 * Saved result fields of the run that triggered a follow-up; the follow-up's outcome is merged
	 * with these before anything is reported.
	 */
	private TServiceDetectorResult mPrevResult = TServiceDetectorResult.WF_SERVICE_NO_INTERNET ;
	private boolean mPrevIsCaptive;
	private int mPrevTestCounter;
	private long mPrevDurationInMillis;
	private TAutoModeCaptiveDisconnectState mPrevAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_NONE;
	
	/**
	 * Set by a configuration update, or when the fixed-SSID list was used, so the next run on
	 * another SSID rebuilds mSiteList from mGeneralSiteList.
	 */
	private boolean IsGeneralSiteListUpdated;
	
	/**
	 * mSpecialLogHolder is created once in construct. mSpecialLog points to it only while debug
	 * info is enabled, and new testers receive mSpecialLog, so null turns their special logging
	 * off.
	 */
	private WfSpecialLog mSpecialLog;
	private WfSpecialLog mSpecialLogHolder;
	/**
	 * Runs finished since the last connection or credential change. It is reset on an internet
	 * result and reported to the observer as the test counter.
	 */
	private int mTestCounterForSameApAndCredentials;
	/**
	 * True from the start of a run until the result that ends it. While set, no-internet from a
	 * tester that is not the last is dropped, and any other result cancels the remaining testers.
	 */
	private boolean mTestStillInProgress;
	private WfOpnConnectNotificationParamsItf mPrevOpnConnectNotifParams; 
	private boolean mAutomaticMode;

	//Prevent a double notification result
	private TCaptiveLoginType   mLastLoginType = TCaptiveLoginType.CLT_UNKNOWN;
	/**
	 * Login data created for the most recently started tester; reportCaptiveBypassResult reads the
	 * SSID and login flags from it.
	 */
	private WfLoginData         mLoginData;
	
	
	/**
	 * The constructor only stores collaborators; construct then reads configuration, builds the
	 * fixed site list and prepares the special log. If construct throws WfException, no detector
	 * is returned.
	 */
	public static ServiceDetector Create(ServiceDetectorObserverItf observer, 
											WfServiceDetectionNotifierItf notifier, 
											WfCurrentConnectionsStatusItf currentConnectionsStatus,
											WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier,
											String logDirectory, 
											String logFilePrefix,
											WfConfigItf config,
											boolean sprintCmInstalled,
											ServiceDetectorObserverItf debugObserver,
											WfApRealTimeInfoItf apRealTimeInfo) throws WfException
	{
		ServiceDetector detector = new ServiceDetector(observer, notifier, currentConnectionsStatus, captiveConnectDataSupplier, sprintCmInstalled, debugObserver, apRealTimeInfo);
		detector.construct(logDirectory, logFilePrefix, config);
		return detector;
	}
	
	
	private ServiceDetector(ServiceDetectorObserverItf observer, 
							WfServiceDetectionNotifierItf notifier, 
							WfCurrentConnectionsStatusItf currentConnectionsStatus,
							WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier,
							boolean sprintCmInstalled,
							ServiceDetectorObserverItf debugObserver,
							WfApRealTimeInfoItf apRealTimeInfo)
	{
		mObserver = observer;
		mNotifier = notifier;
		mCurrentConnectionsStatus = currentConnectionsStatus;
		mCaptiveConnectDataSupplier = captiveConnectDataSupplier;
		mTimeFactory = null; // We will create it during construction
		mSprintCmInstalled = sprintCmInstalled;
		mDebugObserver = debugObserver;
		mApRealTimeInfo = apRealTimeInfo;
		IsGeneralSiteListUpdated = false;
	}

	/**
	 * Order matters: LoadWfConfigObserver sets mDebugInfoEnabled before createOrDeleteSpecialLog
	 * reads it. A failure creating the special log is only logged, leaving the holder null, so
	 * testers get no special log.
	 */
	private void construct(String logDirectory, String logFilePrefix, WfConfigItf wfConfig) throws WfException
	{
		LoadWfConfigObserver(wfConfig);
		mInternetTesters = new ArrayList<WfInternetTester>();
		mTimeFactory = TimeGlobals.GetFactory();
		initAttwifiTestSites();
		try
		{
			mSpecialLogHolder = WfSpecialLog.Create(logDirectory, logFilePrefix, module);
		}
		catch (Throwable t)
		{
			WfLog.Err(module, "Service detector special log - Failed to create: " + t.toString());
		}
		createOrDeleteSpecialLog();
	}
	
	/**
	 * Turns special logging on or off without recreating the log; only the reference handed to new
	 * testers changes.
	 */
	private void createOrDeleteSpecialLog()
	{
		if (mDebugInfoEnabled)
		{
			mSpecialLog = mSpecialLogHolder;
		}
		else
		{
			mSpecialLog = null;
		}
		WfLog.Debug(module, "Service detector special log - Enabled: mDebugInfoEnabled=" + mDebugInfoEnabled);
	}

	/**
	 * Builds the two-entry list used when the SSID matches the fixed literal in chooseSiteList.
	 * Both entries share one URL and the same expected body bytes, with the array length as the
	 * expected length.
	 */
	private void initAttwifiTestSites()
	{
		mAttwifiSiteList = new ArrayList<WfVerificationSiteItf>();
		WfByteArray byteArray = WfByteArray.Create(15);
		byte [] msg = byteArray.GetArray();
		msg[0] = 'm';
		msg[1] = 'a';
		msg[2] = 'k';
		msg[3] = 'a'; 
		msg[4] = 't';
		msg[5] = ' ';
		msg[6] = 's';
		msg[7] = 'h';
		msg[8] = 'e';
		msg[9] = 'm';
		msg[10] = 'e';
		msg[11] = 's';
		msg[12] = 'h';
		msg[13] = ' ';
		msg[14] = '4';
		WfVerificationSite site1 = WfVerificationSite.CreateHome("Test Download 1", "http://patch1.vendor.example/test.html", msg, msg.length);
		WfVerificationSite site2 = WfVerificationSite.CreateHome("Test Download 2", "http://patch1.vendor.example/test.html", msg, msg.length);
		mAttwifiSiteList.add(site1);
		mAttwifiSiteList.add(site2);
	}

	private void cancel()
	{
		cancel(TInternalServiceDetectorResult.ISDR_CANCELED);
	}
	
	/**
	 * Testers are cancelled first, then mActive is read under the lock. Only an active run gets a
	 * synthetic result through InternetTester_OnResults with PSEUDO_TESTER_ID, so the observer
	 * still hears about the interrupted run. The default reason maps to WF_SERVICE_CANCELED;
	 * ISDR_NO_RESPONSE_FROM_ANY_TESTER becomes no-internet.
	 */
	private void cancel(TInternalServiceDetectorResult result)
	{
		cancelAllInternetTesters();
		boolean active;
		synchronized(this)
		{
			active = mActive;
			CancelTimer();
		}
		if (active) InternetTester_OnResults(result, PSEUDO_TESTER_ID, OpnConnectNotificationParamsNullEnv(TInternalServiceDetectorResult.ISDR_UNDETERMINED), false, -1);
	}


	private WfOpnConnectNotificationParamsItf OpnConnectNotificationParamsNullEnv(
			TInternalServiceDetectorResult result) 
	{
		return WfOpnConnectNotificationParams.Create(result, null);
	}
	
	
	/**
	 * Detaches every tester from the list under the lock and cancels them outside it, so any late
	 * callback from them fails the relevance check.
	 */
	private void cancelAllInternetTesters()
	{
		WfLog.Debug(module, "Enter cancelAllInternetTesters: " + LogITsts());
		ArrayList<WfInternetTester> toCancel = ClearInternetTesters(null);
		CancelInternetTesters(toCancel);
		WfLog.Debug(module, "Leave cancelAllInternetTesters: " + LogITsts());
	}

	/**
	 * If a run is active, it returns quietly when that run is only a pending external-internet
	 * marker and throws otherwise. In the secured-browser case, control passes to the captive
	 * browser and no tester starts. Otherwise it picks sites, resets per-run data and starts the
	 * first tester.
	 */
	private void startDetection(boolean needHttpSite) throws WfException
	{
		String ssidString = GetSsidString();
		WfLog.Debug(module, "Start service detection, ssid is " + ((ssidString == null) ? "not available" : ssidString)); 
		
		synchronized (this)
		{
			if (mActive)
			{
				if (!InternetExternallyDetectedPending())
				{
					throw new WfException("Service Detector is busy");
				}
				else
				{
					return;
				}
			}	
			mSsidString = ssidString;
			// isInSecuredBrowser -> when the secured browser is opened for the captive bypass on starbucks networks
			boolean isInSecuredBrowser = EnginePrefs.getInstance().getUseCaptiveBrowserActivity() && !TextUtils.isEmpty(ssidString) && ssidString.toLowerCase().contains(STARBUCKS) && SingleServiceContext.getInstance().isWiFiNetCaptive();
			// This branch sets mTestStillInProgress but not mActive, so a later request is not
			// blocked as busy.
			if (isInSecuredBrowser)
			{
				SingleServiceContext.getInstance().sendOpenWeFiCaptiveIntent();
				// Handing over the control to the captive browser 
				mTestStillInProgress = true;
				mLastLoginType =  TCaptiveLoginType.CLT_UNKNOWN;
				return;
			}
			else
			{
				// mSiteList stays null until a configuration update or the fixed-SSID match has
				// filled it, so a run before either of these throws here.
				chooseSiteList();
				if (mSiteList == null || mSiteList.isEmpty())
				{
					throw new WfException("Site list is empty");
				}
				ClearInternetTestersManagementData();
				mTestStillInProgress = true;
				mLastLoginType =  TCaptiveLoginType.CLT_UNKNOWN;
				// mActive is set only when the first tester really started. When the start failed,
				// InternetTester_OnStartException has already reported no-internet if no tester
				// was left.
				if (startSingleTesterWithResponseTimeoutIfNoResponseYet(needHttpSite)) mActive = true;
		    }
		}
	}

	/**
	 * For the fixed SSID, compared case-insensitively, it uses the fixed list and raises the
	 * update flag so that a later SSID rebuilds the general list. Otherwise it rebuilds only when
	 * flagged, keeping the current mSiteList between updates.
	 */
	private void chooseSiteList() 
	{
		if (mSsidString != null && mSsidString.equalsIgnoreCase("attwifi"))
		{
			mSiteList = mAttwifiSiteList;
			// in case it's changed to something else later on during engine run
			synchronized (this)
			{
				IsGeneralSiteListUpdated = true;
			}
		}
		else
		{
			synchronized (this)
			{
				if (IsGeneralSiteListUpdated)
				{
					IsGeneralSiteListUpdated = false;
					ArrayList<WfVerificationSiteItf> cdnVerificationSites = getWfCdnVerificationSites();
					addWfGoogleCaptiveSites(cdnVerificationSites);
					mSiteList = cdnVerificationSites;
				}
			}
		}
	}

	/**
	 * Appends a connectivity-check site with an empty expected body, then an http variant of it
	 * named with an "_Http" suffix and its URL passed through replaceHttpsWithHttpIfNeeded.
	 */
	private void addWfGoogleCaptiveSites(ArrayList<WfVerificationSiteItf> verificationSites)
	{
		String nameGoogleHttpsUrl = "GoogleTest";
		String urlGoogleHttpsSite = "http://connectivitycheck.gstatic.com/generate_204";
		WfVerificationSiteItf httpsSite = getWfVerificationSiteItfElement(nameGoogleHttpsUrl, urlGoogleHttpsSite, true, new byte[]{}, null, null);
		if (!verificationSites.contains(httpsSite))
		{
			 verificationSites.add(httpsSite);
		}
		WfVerificationSiteItf httpSite = getWfVerificationSiteItfElement(httpsSite.GetName() + "_Http", WfHttpUtils.replaceHttpsWithHttpIfNeeded(httpsSite.GetUrl()), httpsSite.IsHomeSite(), httpsSite.GetExpectedBody(), httpsSite.GetExpectedHeaderName(), httpsSite.GetExpectedHeaderValue());
		if (!verificationSites.contains(httpSite))
		{
			verificationSites.add(httpSite);
		}
	}

	
	/**
	 * Converts the configured list: each https entry becomes a new entry with "_Http" appended to
	 * its name and its URL passed through replaceHttpsWithHttpIfNeeded, and other entries are
	 * copied unchanged. For example, https site "A" becomes "A_Http". A null or empty
	 * configuration yields an empty list, which addWfGoogleCaptiveSites then extends.
	 */
	private ArrayList<WfVerificationSiteItf> getWfCdnVerificationSites()
	{
		ArrayList<WfVerificationSiteItf> cdnVerificationSites = new ArrayList<WfVerificationSiteItf>();
		if (mGeneralSiteList == null || mGeneralSiteList.size() == 0)
		{
			return cdnVerificationSites;
		}
		for (WfVerificationSiteItf verificationSite : mGeneralSiteList)
		{
			if (cdnVerificationSites.contains(verificationSite))
			{
				continue;
			}
			else
			{
				if (verificationSite.GetUrl().startsWith("https://"))
				{
					// an https url is replaced by its http variant
					WfVerificationSiteItf httpVerificationSite =getWfVerificationSiteItfElement(verificationSite.GetName() + "_Http", WfHttpUtils.replaceHttpsWithHttpIfNeeded(verificationSite.GetUrl()), verificationSite.IsHomeSite(), verificationSite.GetExpectedBody(), verificationSite.GetExpectedHeaderName(), verificationSite.GetExpectedHeaderValue());
					if (!cdnVerificationSites.contains(httpVerificationSite))
					{
						cdnVerificationSites.add(httpVerificationSite);
					}
				}
				else
				{
					cdnVerificationSites.add(verificationSite);
				}
				
			}
		}
		return cdnVerificationSites;
	}

	/**
	 * Wraps the given values in a read-only site view. GetExpectedBodyLength reads the array
	 * length, so callers pass an empty array rather than null when no body is expected.
	 */
	private WfVerificationSiteItf getWfVerificationSiteItfElement(final String siteName, final String siteUrl, final boolean isHomeSite, final byte[] expectedBody, final String expectedHeaderName, final String expectedHeaderValue)
	{
		return new WfVerificationSiteItf()
		 { 
			 public String GetName() { return siteName; } 
			 public String GetUrl() { return siteUrl; }
			 public boolean IsHomeSite() { return isHomeSite; }
			 public byte[] GetExpectedBody() { return expectedBody; }
			 public int GetExpectedBodyLength() { return expectedBody.length; }
			 public String GetExpectedHeaderName() { return expectedHeaderName; }
			 public String GetExpectedHeaderValue() { return expectedHeaderValue; }
		 };
	}

	/**
	 * True while fewer sites have been picked in this run than mNumInetTests;
	 * ClearInternetTestersManagementData resets the index for each run.
	 */
	private boolean moreTestersToBeScheduled()
	{
		return mTesterIndex < mNumInetTests;
	}
	
	
	/**
	 * Returns true only when a tester started, and callers use that to decide on mActive. Nothing
	 * starts if a response already arrived and the run has ended. Once all testers have started,
	 * it arms the response timeout instead. Otherwise it picks the next site, starts a tester and
	 * arms the timer for the next one.
	 */
	private boolean startSingleTesterWithResponseTimeoutIfNoResponseYet(boolean needHttpSite) throws WfException
	{
		boolean ok = false;
		int sites = mSiteList.size();
		WfLog.Debug(module, "Starting internet tester. index=" + mTesterIndex + ",sites=" + sites + ", testStillInProgress=" + mTestStillInProgress);
		if (mRespnseReceived && !mTestStillInProgress)
		{
			WfLog.Debug(module, "Test not started: response already received during running test.");			
		}
		else if (!moreTestersToBeScheduled())
		{
			WfLog.Debug(module, "All testers already started but no response yet. Checking for response timeout");			
			ScheduleResponseTimeoutCheck();
		}
		else
		{
			WfVerificationSiteItf testSite = null;
			if (needHttpSite){
				// With needHttpSite, the loop walks the sites from the current index until it
				// finds an http URL. Each skipped site still consumes an index, which counts
				// against mNumInetTests.
				for(int i=0; i<mSiteList.size(); i++)
				{
					int sindex = mTesterIndex % sites;
					mTesterIndex++;
					WfVerificationSiteItf siteTmp = mSiteList.get(sindex);
					if(siteTmp.GetUrl().startsWith("http://"))
					{
						testSite = siteTmp;
						WfLog.Debug(module, "We needed an http site:" + testSite.GetName() + ",url=" + testSite.GetUrl());
						break;
					}
				}
			}
			else
			{
				// Round-robin pick: with 3 sites and mNumInetTests of 5, the testers use sites 0,
				// 1, 2, 0, 1.
				int sindex = mTesterIndex % sites;
				mTesterIndex++;
				testSite = mSiteList.get(sindex);
			}
			mLoginData = WfLoginData.Create(mCaptiveConnectDataSupplier);
			WfSpecialLog specialLogSharedReference = null;
			if (mSpecialLog != null)
			{
				specialLogSharedReference = mSpecialLog;
			}
			
			WfInternetTester tester = WfInternetTester.Create(this, mTesterId++, mLoginData, mSsidString, specialLogSharedReference, mCurrentConnectionsStatus, mApRealTimeInfo);
			WfLog.Debug(module, "Try testing on site:" + testSite.GetName() + ",url=" + testSite.GetUrl() + ",tester=" + tester.GetId() + ", use mSpecialLog = " + (mSpecialLog != null));
			try
			{
				tester.Start(testSite, INTERNET_TIMEOUT_MILLI, WISPR_TIMEOUT_MILLI, mCurrentConnectionsStatus.GetConnMode(), mDebugInfoEnabled, GetInCaptiveSecondInetTest());
				mInternetTesters.add(tester);
				ok = true;
				// After a successful start the next tester is scheduled; the TC_SINGLE_TESTER
				// timer calls this method again.
				ScheduleNextSingleTesterAferResponseTimeout();
				ok = true;
			}
			catch(Exception e)
			{
				// A failed start cancels that tester. If other testers are still running, the next
				// start is scheduled anyway, so the remaining sites still get tried.
				InternetTester_OnStartException(e, testSite, tester);
				if (mInternetTesters.size() > 0) ScheduleNextSingleTesterAferResponseTimeout();
			}
		}
		return ok;
	}
	
	/**
	 * Reports no-internet directly only when no tester of the run is left in the list; otherwise
	 * the running testers will supply the result.
	 */
	@Override
	public void InternetTester_OnStartException(Exception e, WfVerificationSiteItf site, WfInternetTesterItf tester)
	{
		WfLog.Warn(module, "Failed to start service detector on site " + site.GetUrl() + ": " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
		tester.cancel();
		if (mInternetTesters.size() == 0) ReportNoInternet();
	}

	public boolean IsActive() { return mActive; }

	/**
	 * Acts only while no Wi-Fi internet result is known. It marks the detector active with the
	 * pending flag, then cancel injects a pseudo result that InternetTester_OnResults turns into
	 * WF_SERVICE_INTERNET.
	 */
	@Override
	public void OnInternetExternallyDetected()
	{
		WfLog.Debug (module, "Got InternetExternallyDetected notification");
		synchronized (this)
		{
			if (!mWifiInternetConnection)
			{
				mActive = true;
				mInterneExternallyDetected = true;
				WfLog.Debug(module,"Set InternetExternallyDetectedPending()=true");
			}
		}
		if (InternetExternallyDetectedPending()) cancel();
	}
	
	/**
	 * The external flag counts only while Wi-Fi internet is not yet known; once an internet result
	 * has been recorded, the flag is ignored.
	 */
	private boolean InternetExternallyDetectedPending()
	{
		return !mWifiInternetConnection && mInterneExternallyDetected; 
	}

	
    /**
     * Stores the new list and flags it for rebuilding at the next run; the list of a run already
     * in progress is not touched.
     */
    @Override
	public void OnConfigurationChange(ArrayList<WfVerificationSiteItf> verificationSites)
    {
    	synchronized (this)
    	{
    		
        	mGeneralSiteList = verificationSites;
        	IsGeneralSiteListUpdated = true;
    	}
    }

	/**
	 * Returns whether detection must still wait. Trace with both links up: the first call arms a 5
	 * s timer, sets the counter to 1 and returns true. The timer call finds counter 1 and still
	 * dual, so it arms again with counter 2. The next timer call finds counter 2, clears the delay
	 * and returns false, so the test runs after at most two waits. A non-timer call at counter 2
	 * ends the delay if no longer dual, or restarts it at counter 1.
	 */
	private boolean dualConnectionDelay(TInvokeReason invokeReason) throws WfException
	{
		synchronized(this)
		{
			boolean dualConnection = (mCurrentConnectionsStatus.GetHasWiFiIpConnection() && mCurrentConnectionsStatus.GetIsCellConnected());
			
			WfLog.Debug(module, "dual-conn delay: dual=" + dualConnection + ",reason=" + invokeReason + ",in-delay=" + mInDualConnectionDelay + ",delay-counter=" + mDualConnectionDelayCounter);
			if (!mInDualConnectionDelay || mDualConnectionDelayCounter <= 1)
			{
				if (dualConnection)
				{
					ScheduleDualConnectionTest();
					mInDualConnectionDelay = true;
					mDualConnectionDelayCounter++;
				}
				else
				{
					mInDualConnectionDelay = false;
					mDualConnectionDelayCounter = 0;	
				}
			}
			else
			{
				mDualConnectionDelayCounter = 0;
				if (invokeReason == TInvokeReason.TIR_BY_TIMER)
				{
					mInDualConnectionDelay = false;
				}
				else
				{
					if (!dualConnection)
					{
						CancelTimer();
						mInDualConnectionDelay = false;
						WfLog.Debug(module, "dual-conn delay: stop dual-conn delay");
					}
					else
					{
						ScheduleDualConnectionTest();
						mInDualConnectionDelay = true;
						mDualConnectionDelayCounter++;
					}
				}
			}
		}
        WfLog.Debug(module, "dual-conn delay: " + mInDualConnectionDelay + ",delay-counter=" + mDualConnectionDelayCounter);
		return mInDualConnectionDelay;
	}
	
	/**
	 * Ignores requests during a run and returns while the dual-connection delay holds. Otherwise
	 * it drops any pending timer, such as a scheduled repeat test, and restarts only when Wi-Fi
	 * has an IP.
	 */
	private void startDetectionIfNeeded(TInvokeReason invokeReason)
	{
		if (mActive)
		{
			WfLog.Debug(module, "StartDetectionIfNeeded: Test already running. Request ignored.");
			return;
		}
		if (dualConnectionRisk(invokeReason)) return;
		boolean wifiIpConnection = mCurrentConnectionsStatus.GetHasWiFiIpConnection();
		WfLog.Debug(module, "Check if detection needed: wifi=" + wifiIpConnection + ",active=" + mActive);
		CancelTimer();
		if (wifiIpConnection)
		{
			RestartDetection();
		}
	}

	/**
	 * Defaults to true, so an exception in the delay logic blocks this start. The observer then
	 * gets a started notification followed by no-internet, so it is not left waiting.
	 */
	private boolean dualConnectionRisk(TInvokeReason invokeReason)
	{
		boolean inDualConnectionDelay = true;
		try
		{
			inDualConnectionDelay = dualConnectionDelay(invokeReason);
		}
		catch(Throwable e)
		{
			WfLog.Err(module, "Failed dual-conn-dly: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
			if (mObserver != null)
			{
				mObserver.ServiceDetector_OnDetectionStarted();
				mObserver.ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, 0, null, -1, TAutoModeCaptiveStatus.ACS_NORMAL);
			}
		}
		return inDualConnectionDelay;
	}

	/**
	 * Every connection change resets the run counter and the auto-mode captive state. Losing the
	 * Wi-Fi IP clears the internet flag and cancels any run; otherwise a new run may start.
	 */
	@Override
	public void ConnectionChange_OnConnectionChange()
	{
		WfLog.Debug(module, "Got connection changed notification");
		mTestCounterForSameApAndCredentials = 0; 
		WfLog.Debug(module, "new connection, reset auto-mode captive state");
		mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_NONE;
		
		if (mCurrentConnectionsStatus.GetHasWiFiIpConnection() == false)
		{
			mWifiInternetConnection = false;
			cancel();
		}
		else
		{
			startDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}
	
	@Override
	public void ConnectionChange_OnCredentialsChanged()
	{
		WfLog.Debug(module, "Got credentials changed notification");
		mTestCounterForSameApAndCredentials = 0;
		startDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
	}
	
	/**
	 * Sends no-internet with a zero counter, null params and a duration of -1, bypassing the debug
	 * observer and the follow-up logic.
	 */
	private void ReportNoInternet()
	{
		if (mObserver != null)
		{
			mObserver.ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, 0, null, -1, TAutoModeCaptiveStatus.ACS_NORMAL);
		}
		else
		{
			WfLog.Err(module, "ReportNoInternet: observer list is null");							
		}		
	}

	/**
	 * Cancels first, which may report a canceled result for a running run, then notifies the start
	 * and resets the bypass flag and follow-up count so a new captive sequence begins. Any start
	 * failure, including the busy exception, is reported as no-internet.
	 */
	private void RestartDetection()
	{
		cancel();
		try
		{
			if (mObserver != null)
			{
				mObserver.ServiceDetector_OnDetectionStarted();
			}
			mOpnBypassStarted = false;
			mCaptiveSecondInetTestCount = 0;
			startDetection(false);
		}
		catch (Exception e)
		{
			WfLog.Err(module, "Failed to start detection: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
			ReportNoInternet();
		}
	}

	/**
	 * ISDR_NO_INTERNET and ISDR_UNDETERMINED map to no-internet, and so does any value not listed,
	 * through the default branch after logging it.
	 */
	private TServiceDetectorResult ServiceDetectorResultFromInternal(TInternalServiceDetectorResult internalResult)
	{
		TServiceDetectorResult detectorResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
		switch(internalResult)
		{
			case ISDR_INTERNET:
				detectorResult = TServiceDetectorResult.WF_SERVICE_INTERNET;
				break;
			case ISDR_CAPTIVE:
				detectorResult = TServiceDetectorResult.WF_SERVICE_CAPTIVE;
				break;
			case ISDR_ACCEPT_TERMS_FAILED:
			case ISDR_HTML_LOGIN_FAILED:
				detectorResult = TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED;
				break;
			case ISDR_WISPR_SERVER_ERROR: 
				detectorResult = TServiceDetectorResult.WF_SERVICE_WISPR_SERVER_ERROR;
				break;
			case ISDR_WISPR_NEED_CREDENTIALS:
				detectorResult = TServiceDetectorResult.WF_SERVICE_WISPR_NEED_CREDENTIALS;
				break;
			case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
				detectorResult = TServiceDetectorResult.WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
				break;
			case ISDR_WISPR_LOGIN_REJECTED:
				detectorResult = TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED;
				break;
			case ISDR_CANCELED:
				detectorResult = TServiceDetectorResult.WF_SERVICE_CANCELED;
				break;
			case ISDR_NO_INTERNET:
			case ISDR_UNDETERMINED:
				detectorResult = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
				break;
			default:
				WfLog.Debug(module,"Unrecognized internal result: " + WfTypeStr.TInternalServiceDetectorResult_(internalResult) );
				detectorResult = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
				break;
		}
		return detectorResult;
	}

	/**
	 * Central result path for real testers and for pseudo results from cancel and the response
	 * timeout. Under the lock it filters stale results, normalizes the result, decides whether
	 * this tester's result ends the run, resets per-run data and updates the counters. Outside the
	 * lock it handles captive follow-up runs, then reports.
	 */
	@Override
	public void InternetTester_OnResults(TInternalServiceDetectorResult resultParm, int testerId, WfOpnConnectNotificationParamsItf opnConnectNotifParmsParm, boolean isCaptivePrm, long inetTestDurationInMillisParm)
	{
		TInternalServiceDetectorResult internalResult = resultParm;
		WfOpnConnectNotificationParamsItf opnConnectNotifParams = opnConnectNotifParmsParm;
		boolean isCaptive = isCaptivePrm;
		long inetTestDurationInMillis = inetTestDurationInMillisParm;
		
		TServiceDetectorResult detectorResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
		boolean report = true;
		int testCounter = 0;
		// The lookup happens before anything is cleared, so the tester is still at hand later to
		// ask whether its site was http when starting a follow-up.
		WfInternetTester tester = GetTesterById(testerId);
		synchronized (this)
		{
			// Results arriving after the run ended are dropped unless an external-internet marker
			// is pending, and so are results from testers no longer in the list.
			if (!mActive && !InternetExternallyDetectedPending())
			{
				return;
			}
			if (!IsTesterIdRelevant(testerId))
			{
				return;
			}
			WfLog.Debug(module, "Result: tstr=" + testerId + ",rslt=" + WfTypeStr.TInternalServiceDetectorResult_(internalResult));
			switch(internalResult)
			{
				case ISDR_INTERNET:
				case ISDR_CAPTIVE:
				case ISDR_ACCEPT_TERMS_FAILED:
				case ISDR_HTML_LOGIN_FAILED:
				case ISDR_WISPR_SERVER_ERROR:
				case ISDR_WISPR_NEED_CREDENTIALS:
				case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
				case ISDR_WISPR_LOGIN_REJECTED:
				case ISDR_CANCELED:
					break;
				case ISDR_NO_INTERNET:
				case ISDR_UNDETERMINED:
				case ISDR_NO_RESPONSE_FROM_ANY_TESTER:
					internalResult = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
					break;
				default:
					internalResult = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
					WfLog.Debug(module,"result not handled explicitly - no-internet by default");
					break;
			}
			
			// Canceled runs discard the special log; every other outcome saves it together with
			// the normalized result.
			if (mSpecialLog != null)
			{
				if (internalResult == TInternalServiceDetectorResult.ISDR_CANCELED)
				{
					mSpecialLog.DiscardLog();
				}
				else
				{
					mSpecialLog.SaveLog(internalResult, isCaptive);
				}
			}
			
			// A pending external detection wins: whatever this run found is reported as internet,
			// with fresh notification params built from that result.
			if (mInterneExternallyDetected)
			{
				mInterneExternallyDetected = false;
				if (internalResult != TInternalServiceDetectorResult.ISDR_INTERNET)
				{
					internalResult = TInternalServiceDetectorResult.ISDR_INTERNET;
					opnConnectNotifParams = OpnConnectNotificationParamsNullEnv(internalResult);							
				}
			}
			
			detectorResult = ServiceDetectorResultFromInternal(internalResult);
			// During a run, a no-internet result removes its tester and is ignored unless that
			// tester was kept as the last one and no more testers will start. Any other result
			// cancels all remaining testers and ends the run at once.
			if (mTestStillInProgress)
			{
				if (detectorResult == TServiceDetectorResult.WF_SERVICE_NO_INTERNET)
				{
					RemoveTimedOutTesterByIdId(testerId);
					if (IsTesterIdRelevant(testerId) && !moreTestersToBeScheduled())
					{
						WfLog.Debug(module, "No-Internet result by last remaining tester - to be reported. tester=" + testerId + LogITsts());
					}
					else
					{
						WfLog.Debug(module, "No-Internet result ignored because more testers remain. tester=" + testerId + LogITsts());
						return;
					}
				}
				else
				{
					cancelAllInternetTesters();
					WfLog.Debug(module, "Received result other than no-internet - to be reported. tester=" + testerId + LogITsts());
				}
				mTestStillInProgress = false;
			}

			ClearInternetTestersManagementData();
		
			mTestCounterForSameApAndCredentials++;
					
			// A non-internet result arms the 30 s TC_ENTIRE_TEST timer, which later goes through
			// the mActive and dual-connection checks again.
			if (detectorResult != TServiceDetectorResult.WF_SERVICE_INTERNET)
			{
				mWifiInternetConnection = false;
				try
				{
					ScheduleRepeatingTest();
				}
				catch (WfException e)
				{
					WfLog.Err(module, "Failed sched repeat test: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
				}
			}
			else
			{
				mWifiInternetConnection = true;
				mTestCounterForSameApAndCredentials = 0;
			}
			SetAutoModeCaptiveDisconnectState(detectorResult);
			testCounter = mTestCounterForSameApAndCredentials;
			// mActive is cleared before the follow-up logic below, so startDetection can start a
			// follow-up run without hitting the busy check.
			mActive = false;
		}
		
		// This is read before the follow-up count changes. A follow-up that ends with anything
		// other than internet or no-internet reports the saved first result instead, with the
		// saved counter and duration added to this run's.
		boolean inCaptiveSecondInetTest = GetInCaptiveSecondInetTest();
		boolean doCaptiveSecondInetTest = GetDoCaptiveSecondInetTest() && mOpnBypassStarted && detectorResult != TServiceDetectorResult.WF_SERVICE_INTERNET && detectorResult != TServiceDetectorResult.WF_SERVICE_WISPR_NEED_CREDENTIALS && detectorResult != TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
		WfLog.Debug(module, "InternetTester_OnResults, doCaptiveSecondInetTest=" + doCaptiveSecondInetTest + ", result=" + detectorResult + ", isCaptive=" + isCaptive + ", mOpnBypassStarted=" + mOpnBypassStarted +", mCaptiveSecondInetTestCount=" + mCaptiveSecondInetTestCount);   
		if (inCaptiveSecondInetTest)
		{
			if (detectorResult != TServiceDetectorResult.WF_SERVICE_INTERNET && 
					detectorResult != TServiceDetectorResult.WF_SERVICE_NO_INTERNET)
			{  
				detectorResult = mPrevResult;
			}
			isCaptive = mPrevIsCaptive;
			testCounter += mPrevTestCounter;
			opnConnectNotifParams = mPrevOpnConnectNotifParams;
			inetTestDurationInMillis += mPrevDurationInMillis;
			mAutoModeCaptiveDisconnectState = mPrevAutoModeCaptiveDisconnectState;
			WfLog.Debug(module, "InternetTester_OnResults, after CaptiveSecondInetTest, result=" + detectorResult + ", isCaptive=" + isCaptive);   
		}
		// Trace after a bypass: a login-failure result moves the count from 0 to 1 and a follow-up
		// starts now. A second login failure merges, moves the count to 2 and schedules the next
		// run in 30 s. The third merges and is reported, because 2 is not below 2. If a start
		// throws, no-internet is reported with a zero counter and duration.
		if (doCaptiveSecondInetTest)
		{
			mPrevResult = detectorResult;
			mPrevIsCaptive = isCaptive;
			mPrevTestCounter = testCounter;
			mPrevOpnConnectNotifParams = opnConnectNotifParams;
			mPrevDurationInMillis = inetTestDurationInMillis;
			mPrevAutoModeCaptiveDisconnectState = mAutoModeCaptiveDisconnectState;
			
			mCaptiveSecondInetTestCount++;
			try
			{
				if (mCaptiveSecondInetTestCount == 1)
				{
					// The first follow-up asks for an http site only when the tester that produced
					// this result had tested one.
					startDetection(tester != null && tester.isTestSiteHttp());
				}
				else
				{
					SchedNextTest(REPEATING_TEST_DELAY_MILLI, TTimerContext.TC_CAPTIVE_SECOND);
				}
				report = false;
			}
			catch (WfException e)
			{
				WfLog.Err(module, "Failed to start detection: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
				detectorResult = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
				inetTestDurationInMillis = 0;
				testCounter = 0;
			}
		}
		if (report)
		{
			WfLog.Debug(module, "Reporting result: " + WfTypeStr.TServiceDetectorResult_(detectorResult) + ", cptv=" + isCaptive + ", counter=" + testCounter + ", InetTestDuration=" + inetTestDurationInMillis);
			mObserver.ServiceDetector_OnResult(detectorResult, isCaptive, testCounter, opnConnectNotifParams, inetTestDurationInMillis, AutoModeCaptiveStatus(mAutoModeCaptiveDisconnectState));
			if (mDebugObserver != null)
			{
				mDebugObserver.ServiceDetector_OnResult(detectorResult, isCaptive, testCounter, opnConnectNotifParams, inetTestDurationInMillis, AutoModeCaptiveStatus(mAutoModeCaptiveDisconnectState));
			}
		}

		// Captive outcomes are also sent to analytics, using the login data of the last tester
		// started.
		if(isCaptive)
		{
			reportCaptiveBypassResult(detectorResult);
		}
	}

	/**
	 * Builds the analytics event from the SSID, WISPR login flag and accept-terms flag of
	 * mLoginData, with an empty comment and the result's enum name.
	 */
	private void reportCaptiveBypassResult(TServiceDetectorResult detectorResult) {
		String ssid = mLoginData.mCaptiveConnectDataSupplier.GetSsidString();
		String comment = "";
		boolean isLoggedInViaWispr = mLoginData.mIsLoggedInViaWispr;
		boolean acceptTerms = mLoginData.mCaptiveConnectDataSupplier.IsAcceptTerms();
		String resultString = detectorResult.name();
		AnalyticsManager.getInstance().trackCaptiveBypassResultEvent(ssid, comment, isLoggedInViaWispr, acceptTerms, resultString);

	}

	/**
	 * Counts 1 and 2 mean the current run is a follow-up, so its result must be merged with the
	 * saved one.
	 */
	private boolean GetInCaptiveSecondInetTest()
	{
		return mCaptiveSecondInetTestCount >= 1 && mCaptiveSecondInetTestCount <= 2;
	}
	
	/**
	 * Another follow-up may be scheduled only while fewer than two have been started.
	 */
	private boolean GetDoCaptiveSecondInetTest()
	{
		return mCaptiveSecondInetTestCount < 2;
	}
	/**
	 * Only CONFIRMED_CAPTIVE and WAIT_SCREEN_OFF change the status; NONE and
	 * CONFIRM_CAPTIVE_IN_SCREEN_OFF both report normal.
	 */
	private TAutoModeCaptiveStatus AutoModeCaptiveStatus(TAutoModeCaptiveDisconnectState autoModeCaptiveDisconnectState) {
		switch (autoModeCaptiveDisconnectState)
		{
		case CDS_CONFIRMED_CAPTIVE: return TAutoModeCaptiveStatus.ACS_DISCONNECT;
		case CDS_WAIT_SCREEN_OFF: return TAutoModeCaptiveStatus.ACS_STAY_CONNECTED;
		default: return TAutoModeCaptiveStatus.ACS_NORMAL;
		}
	}

	/**
	 * Auto-mode captive tracking is enabled only when mSprintCmInstalled was passed as true.
	 */
	private boolean AutoModeCaptiveShouldStayConnected()
	{
		WfLog.Debug(module, "AutoModeCaptiveShouldStayConnected: sprintCmInstalled=" + mSprintCmInstalled);
		return (mSprintCmInstalled);
	}

	
	/**
	 * When tracking is off, the state is left unchanged. A captive or auto-login-failed result in
	 * automatic mode advances NONE and CONFIRM states and leaves WAIT and CONFIRMED as they are.
	 * Any other result, or manual mode, resets the state to NONE.
	 */
	private void SetAutoModeCaptiveDisconnectState(TServiceDetectorResult newResult)
	{
		if (!AutoModeCaptiveShouldStayConnected()) return;
			
		if ((newResult == TServiceDetectorResult.WF_SERVICE_CAPTIVE || newResult == TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED) && mAutomaticMode)
		{
			StringBuilder sb = new StringBuilder("auto-mode-captive state: current=" + mAutoModeCaptiveDisconnectState);
			switch(mAutoModeCaptiveDisconnectState)
			{
				case CDS_NONE:
					mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_WAIT_SCREEN_OFF;
					break;
				case CDS_CONFIRM_CAPTIVE_IN_SCREEN_OFF:
					mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_CONFIRMED_CAPTIVE;
					break;
			}		
			WfLog.Debug(module, sb.append(", new=" + mAutoModeCaptiveDisconnectState).toString());
		}
		else
		{
			WfLog.Debug(module, "No auto mode captive, result=" + WfTypeStr.TServiceDetectorResult_(newResult) + ", auto-mode=" + mAutomaticMode);
			mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_NONE;
		}
	}
	
	/**
	 * Called at each run start and result. Cancelling the timer here also drops any pending repeat
	 * or next-tester timer.
	 */
	private void ClearInternetTestersManagementData()
	{
		WfLog.Debug(module, "Enter ClearInternetTestersManagementData(): " + LogITsts());									
		mInternetTesters.clear();
		CancelTimer();
		mTesterIndex = 0;
		mRespnseReceived = false;
		WfLog.Debug(module, "Enter ClearInternetTestersManagementData(): " + LogITsts());									
	}

	/**
	 * A tester is relevant only while it is still in the list, so testers removed by timeout,
	 * clearing or cancellation are ignored.
	 */
	private boolean IsTesterIdRelevant(int testerId)
	{
		// Testers that timed out are removed.
		if (testerId == PSEUDO_TESTER_ID) return true;
		synchronized (this)
		{
			WfInternetTester it = GetTesterById(testerId);
			return it != null;
		}
	}

	private WfInternetTester GetTesterById(int testerId)
	{
		WfInternetTester tester = null;
		synchronized (this)
		{
			int testers = mInternetTesters.size();
			for (int i = 0; i < testers; i++)
			{
				WfInternetTester it = mInternetTesters.get(i);
				if (it.GetId() == testerId)
				{
					tester = it;
					break;
				}					
			}
			StringBuilder sb = new StringBuilder("");
			if (tester == null) sb.append("null"); else sb.append(tester.GetId());
			WfLog.Debug(module, "GetTesterById(" + testerId + ") returns " + sb.toString() + LogITsts());													
		}
		return tester;
	}

	/**
	 * Removes a failed or timed-out tester unless it is the only one left and no more will start.
	 * That last tester stays in the list so its result remains relevant, and the timer is
	 * cancelled so the response timeout cannot fire for it. Example: with mNumInetTests 2 and list
	 * [5,6], tester 5 is removed; tester 6 then stays.
	 */
	private void RemoveTimedOutTesterByIdId(int testerId)
	{
		synchronized (this)
		{
			int testers = mInternetTesters.size();
			for (int i = 0; i < testers; i++)
			{
				WfInternetTester it = mInternetTesters.get(i);
				if (it.GetId() == testerId)
				{
					boolean removeTimedOut = testers > 1 || moreTestersToBeScheduled();
					if (removeTimedOut)
					{
						mInternetTesters.remove(i);
						WfLog.Debug(module, "Timed out tester " + testerId + " removed" + LogITsts());									
					}
					else
					{
						CancelTimer();  // don't want to get timer notifications for the last tester's timeout from now on.
						WfLog.Debug(module, "Timed out tester " + testerId + " is the last one so it will remain to report the result" + LogITsts());									
					}
					break;
				}
			}
		}
	}

	/**
	 * Formats the tester ids for logging, giving for example " (,5,6)" for ids 5 and 6.
	 */
	private String LogITsts() 
	{
		synchronized (this)
		{
			int testers = mInternetTesters.size();
			StringBuilder sb = new StringBuilder(" (");
			for (int i = 0; i < testers; i++)
			{
				WfInternetTester it = mInternetTesters.get(i);
				sb.append(",");
				sb.append(it.GetId());
			}
			sb.append(")");
			return sb.toString();			
		}
	}

	/**
	 * Forwards captive details only for relevant testers with a known login type that differs from
	 * the last one forwarded. Nothing more is forwarded after accept-terms until a new run resets
	 * mLastLoginType.
	 */
	@Override
	public void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String gotoUrl, String escapedData, int testerId)
	{
		boolean isRevelant = IsTesterIdRelevant(testerId); 
		WfLog.Debug(module, "MeasuredCaptiveDetails: testerId " + testerId + ",relevant="+ isRevelant + ",loginType=" + loginType + ",mLastLoginType=" + mLastLoginType);
		if (!isRevelant)
		{
			return;
		}

		if(loginType != TCaptiveLoginType.CLT_UNKNOWN && mLastLoginType!=loginType && mLastLoginType!= TCaptiveLoginType.CLT_ACCEPT_TERMS)
		{
			mObserver.ServiceDetector_MeasuredCaptiveDetails(loginType, gotoUrl, escapedData);
			mLastLoginType = loginType;
		}
	}

	@Override
	public void InternetTester_MeasuredWisprDetails(String networkId, String locationName, String loginUrl, String abortLoginUrl, TWisprProxyValues proxy, String logoffUrl, int testerId)
	{
		boolean isRevelant = IsTesterIdRelevant(testerId); 
		WfLog.Debug(module, "MeasuredWisprDetails: testerId=" + testerId + ",relevant="+ isRevelant);
		if (!isRevelant)
		{
			return;
		}
		mObserver.ServiceDetector_MeasuredWisprDetails(networkId, locationName, loginUrl, abortLoginUrl, proxy, logoffUrl);
	}

	/**
	 * Returns every tester except the given one for cancellation, and leaves only that tester in
	 * the list, or none when the argument is null.
	 */
	private ArrayList<WfInternetTester> ClearInternetTesters(WfInternetTester exceptionForCancellation)
	{
		ArrayList<WfInternetTester> toCancel = new ArrayList<WfInternetTester>();
		synchronized (this)
		{
			WfLog.Debug(module, "Enter ClearInternetTesters(tstr): " + LogITsts());									
			int testers = mInternetTesters.size();
			for (int i = 0; i < testers; i++)
			{
				WfInternetTester it = mInternetTesters.get(i);
				if (it != exceptionForCancellation)
				{
					toCancel.add(it);
				}
			}
			mInternetTesters.clear();  // This will ensure GetTesterById() will return null for cancelled testers both in the test timeout case and in the test OK case.
			if (exceptionForCancellation != null) mInternetTesters.add(exceptionForCancellation);
			WfLog.Debug(module, "Leave ClearInternetTesters(tstr): " + LogITsts());									
		}
		return toCancel;
	}

	private void CancelInternetTesters(ArrayList<WfInternetTester> testers)
	{
		if (testers != null)
		{
			int numTesters = testers.size();
			for (int i = 0; i < numTesters; i++)
			{
				WfInternetTester tester = testers.get(i);
				WfLog.Debug(module, "Canceling, tester=" + tester.GetId());									
				tester.cancel();
			}
		}
		WfLog.Debug(module, "Exit CancelInternetTesters(lst): " + LogITsts());									
	}
	

	/**
	 * The return value tells the tester whether it should stay active; removed testers get false.
	 * A relevant connection marks a response received and, once the run has ended, cancels every
	 * other tester while keeping this one.
	 */
	@Override
	public boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int testerId)
	{
		boolean isRevelant = false;
		boolean clearTestres = false;
		ArrayList<WfInternetTester> toCancel = null;
		WfInternetTester tester = null;
		synchronized (this)
		{
			tester = GetTesterById(testerId);
			isRevelant = (tester != null);
			if (isRevelant) 
			{
				mRespnseReceived = true;
				clearTestres = !mTestStillInProgress;
				if (clearTestres) 
				{
					toCancel = ClearInternetTesters(tester);
				}
			}
		}
		if (isRevelant)
		{
			if (!mTestStillInProgress)
			{
				CancelInternetTesters(toCancel);									
			}
		}
		return isRevelant;
	}

	/**
	 * A timeout follows the same keep-the-last rule as a no-internet result, so the final tester
	 * can still report.
	 */
	@Override
	public void InternetTester_OnConnectionTimeout(int testerId)
	{
		RemoveTimedOutTesterByIdId(testerId);
	}

	/**
	 * Forwarded without a relevance check, unlike the measured-details callbacks.
	 */
	@Override
	public void InternetTester_OnCaptiveDetected() 
	{
		mObserver.ServiceDetector_OnCaptiveDetected();
	}

	/**
	 * Setting this flag is what allows InternetTester_OnResults to start captive follow-up runs.
	 */
	@Override
	public void InternetTester_OnStartOpnBypass() 
	{
		mOpnBypassStarted = true;
		mObserver.ServiceDetector_OnStartOpnBypass();
	}


	/**
	 * The mode is stored for later auto-mode captive and screen-on decisions; a test starts only
	 * in automatic mode when the caller reports that internet was not detected.
	 */
	@Override
	public void OnConnectionMode(boolean automaticMode, boolean internetDetected)
	{
		WfLog.Debug(module, "Got conn mode notif: auto=" + automaticMode +", inet dtct=" + internetDetected);
		mAutomaticMode = automaticMode;
		if (automaticMode && !internetDetected)
		{
			WfLog.Debug(module, "auto conn mode: start dtct");
			startDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}

	/**
	 * Without a Wi-Fi IP the request is only logged; otherwise the usual busy and dual-connection
	 * checks apply.
	 */
	@Override
	public void OnExternalDetectionRequest()
	{
		WfLog.Debug(module, "Got external service detection request");
		if (mCurrentConnectionsStatus.GetHasWiFiIpConnection() == false)
		{
			WfLog.Warn(module, "OnExternalDetectionRequest when Wi-Fi not connected. Ignoring.");
		}
		else
		{
			startDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}

	/**
	 * Starts only if no run is active; startDetectionIfNeeded checks mActive again.
	 */
	@Override
	public void OnForceLogin()
	{
		boolean detectionRunning;
		WfLog.Debug(module, "Got force login notification");
		synchronized(this)
		{
			detectionRunning = mActive;
		}
		if (!detectionRunning)
		{
			startDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}
	
	/**
	 * A TC_ENTIRE_TEST timer makes timer_OnTime call startDetectionIfNeeded with TIR_BY_TIMER.
	 */
	private void ScheduleServiceDetection(long delay) throws WfException
	{
		SchedNextTest(delay, TTimerContext.TC_ENTIRE_TEST);
	}
	
	private void ScheduleDualConnectionTest() throws WfException
	{
		ScheduleServiceDetection(DUAL_CONNECTION_TEST_DELAY_MILLI);
	}

	private void ScheduleRepeatingTest() throws WfException
	{
		ScheduleServiceDetection(REPEATING_TEST_DELAY_MILLI);
	}

	private void ScheduleNextSingleTesterAferResponseTimeout() throws WfException
	{
		SchedNextTest(INTERVAL_BETWEEN_TESTERS_MILLI, TTimerContext.TC_SINGLE_TESTER);
	}

	/**
	 * There is one timer: each call replaces the pending timer and its context, so arming the next
	 * tester drops a pending repeat test. The delay is narrowed to int for Start.
	 */
	private void SchedNextTest(long delay, TTimerContext context) throws WfException
	{
		CancelTimer();
		mTimer = mTimeFactory.CreateTimer();
		mTimerContext = context;
		mTimer.Start((int)delay, this, null);
	}

	private void ScheduleResponseTimeoutCheck() throws WfException 
	{
		SchedNextTest(INTERNET_TIMEOUT_MILLI, TTimerContext.TC_RESPONSE_TIMEOUT);
	}

	/**
	 * Takes and clears the reference under the lock and cancels outside it; calling it twice is
	 * harmless because the second call finds null.
	 */
	private void CancelTimer()
	{
		WfTimerItf timer;
		synchronized (this)
		{
			timer = mTimer;
			mTimer = null;
		}
		if (timer != null)
		{
			timer.Cancel();
		}
	}

	/**
	 * Fires INTERNET_TIMEOUT_MILLI after the last tester has started. It reports no response
	 * through cancel unless some tester has already reported a connection.
	 */
	private void HandleResponseTimeout()
	{
		if (mRespnseReceived)
		{
			WfLog.Debug(module, "ignoring: response timeout fired after response received");
		}
		else
		{
			WfLog.Debug(module, "Response timeout. Reporting no-internet");
			cancel(TInternalServiceDetectorResult.ISDR_NO_RESPONSE_FROM_ANY_TESTER);
		}
	}
	
	/**
	 * Without a supplier, this logs an error and returns WfStringUtils.NullString().
	 */
	private String GetSsidString()
	{
		if (mCaptiveConnectDataSupplier == null)
		{
			WfLog.Err(module, "Captive connect data supplier is Null. Cannot determine SSID");
			return WfStringUtils.NullString();
		}
		else
		{
			return mCaptiveConnectDataSupplier.GetSsidString();
		}
	}

	/**
	 * The timer is cleared before dispatch so that any timer the handler arms survives.
	 * mTimerContext is not reset after firing. Any throwable ends in cancel with no-internet,
	 * which reports only if a run is active.
	 */
	@Override
	public void timer_OnTime(Object payload)
	{
		try
		{
			WfLog.Debug(module, "dtct timer fired");
			CancelTimer();
			switch (mTimerContext)
			{
				case TC_NONE:
					WfLog.Warn(module, "Timer context: none");
					break;
				case TC_ENTIRE_TEST:
					WfLog.Debug(module, "Timer context: entire test");
					startDetectionIfNeeded(TInvokeReason.TIR_BY_TIMER);
					break;
				case TC_SINGLE_TESTER:
					WfLog.Debug(module, "Timer context: single tester");
					try
					{
						// The next tester starts under the detector lock. A start failure is only
						// logged, leaving the result to the testers already running.
						synchronized (this)
						{
							startSingleTesterWithResponseTimeoutIfNoResponseYet(false);
						}
					}
					catch (WfException e)
					{
						WfLog.Warn(module, "Failed to start internet tester after timeout: " + e.getMessage());
					}
					break;
				case TC_RESPONSE_TIMEOUT:
					HandleResponseTimeout();
					break;
				case TC_CAPTIVE_SECOND:
					WfLog.Debug(module, "Timer context: doCaptiveSecondInetTest");
					startDetection(false);
					break;
				default:
					WfLog.Err(module, "Timer context: unspported value");
					break;					
			}
		}
		catch (Throwable Err)
		{
			cancel(TInternalServiceDetectorResult.ISDR_NO_INTERNET); // To make sure we come back with an error, no matter what.
		}
	}

	@Override
	public void SystemStateMgr_OnNewScreenState(TScreenState state)
	{
		switch (state)
		{
			case SST_SCREEN_ON:
				// On screen-on a 30 s test is scheduled unless internet is known or automatic mode
				// is on and no auto-mode captive state is in progress. Manual mode without
				// internet, or a captive state in progress, therefore schedules one.
				boolean noTestNeeded = (mWifiInternetConnection || mAutomaticMode) && (mAutoModeCaptiveDisconnectState == TAutoModeCaptiveDisconnectState.CDS_NONE);
				if (!noTestNeeded)
				{
					WfLog.Debug(module, "on scrn-on manual (or auto-mode captive): schedule dtct");									
					try
					{
						ScheduleRepeatingTest();
					}
					catch (WfException e)
					{
						WfLog.Err(module, "Failed sched scrn-on test: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
					}
				}
				break;
			case SST_SCREEN_OFF:
				boolean startDetectionIfNeeded = false;
				synchronized(this)
				{
					// Screen-off confirms a waiting auto-mode captive state and starts a new test
					// if none is running; its captive result then moves the state to confirmed.
					if (mAutoModeCaptiveDisconnectState == TAutoModeCaptiveDisconnectState.CDS_WAIT_SCREEN_OFF)
					{
						mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_CONFIRM_CAPTIVE_IN_SCREEN_OFF;
						startDetectionIfNeeded = (!mActive);
					}
				}
				if (startDetectionIfNeeded)
				{
					startDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
				}
				break;
			default:
				WfLog.Warn(module, "bad scrn state");
				break;
		}
	}
	// No points of interest
	@Override
	public void SystemStateMgr_OnNewPowerSupply(TPowerSupply pwrSpl) {}
	@Override
	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState chrgStat) {}
	@Override
	public void SystemStateMgr_OnBatteryChargeRate(int chargePercent) {}
	@Override
	public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode mode) {}
	@Override
	public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rxTotal, long txTotal, int usedApi) {}
	@Override
	public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rxTotal, long txTotal, int usedApi) {}
	@Override
	public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState state) {}
	@Override
	public void SystemStateMgr_OnNewScreenLock(TScreenLock lockMode) {}
	
	/**
	 * Registers for two configuration keys, then reads the test count with the configured default
	 * as a fallback. A registration failure is only logged, so later changes are missed but the
	 * initial values are still read. The debug flag comes from WfDebugInfoConfParams, not from the
	 * configuration value.
	 */
	private void LoadWfConfigObserver(WfConfigItf wfConfig)
	{
		String path = SrvDtctFullPath("num_inet_tests");
		String debugInfo = DebugInfoEnabledConfigPath();
		
		try
		{
			wfConfig.AddObserver(path, this);
			wfConfig.AddObserver(debugInfo, this); 
		}
		catch (Exception e)
		{
			WfLog.Err(module, "Adding observer to WfConfig failed");
		}
		mNumInetTests = wfConfig.GetInt32(SrvDtctKeyPath(), 
										"num_inet_tests", 
										wfConfig.GetDefaults().GetNumInetTests());
		mDebugInfoEnabled = WfDebugInfoConfParams.IsSendingToHttpEnabled();
	}

	/**
	 * Builds the full key name by joining segments with '/'; HandleConfigValue compares incoming
	 * names against it exactly.
	 */
	private String DebugInfoEnabledConfigPath()
	{
		final String debugInfo = DebugInfoConfigPath();
		String path = debugInfo + '/' + "enabled";
		return path;
	}

	private String DebugInfoConfigPath()
	{
		String path = "/wefi/runtime" + '/' + "debug_info_params";
		return path;
	}

	/**
	 * Appends a key name to the service-detection key path with '/', matching the full names the
	 * configuration reports.
	 */
	private String SrvDtctFullPath(String keyName)
	{
		String keyPath = SrvDtctKeyPath();
		String fullPath = keyPath + '/' + keyName;
		return fullPath;
	}

	private String SrvDtctKeyPath()
	{
		String keyPath = "/wefi/runtime" + '/' + "policy" + '/' + "srvDtct";
		return keyPath;
	}

	/**
	 * Created and changed values share the same handling. Removal is ignored, so the last value
	 * read remains in effect.
	 */
	@Override
	public void WfConfig_OnValueCreated(String fullName, WfConfigValueItf newValue) 
	{
		HandleConfigValue(fullName, newValue); 	
	}
	@Override
	public void WfConfig_OnValueRemoved(String fullName, WfConfigValueItf oldValue) {	}
	
	@Override
	public void WfConfig_OnValueChanged(String fullName, 
										WfConfigValueItf oldValue,
										WfConfigValueItf newValue) 
	{
		
		HandleConfigValue(fullName, newValue);
	}

	/**
	 * The test count takes the new value as it is. A debug-info change rereads
	 * WfDebugInfoConfParams and switches special logging for testers started afterwards. Any
	 * failure produces a crash report instead of propagating to the configuration notifier.
	 */
	private void HandleConfigValue(String fullPath, WfConfigValueItf pNewValue) 
	{
		try
		{
			String pathNumInetTests = SrvDtctFullPath("num_inet_tests");
			String pathDebugInfoEnabled = DebugInfoEnabledConfigPath();
			if (fullPath.equals(pathNumInetTests))
			{
				mNumInetTests = pNewValue.GetInt32Prmtv();
			}
			else if (fullPath.equals(pathDebugInfoEnabled))
			{
				mDebugInfoEnabled = WfDebugInfoConfParams.IsSendingToHttpEnabled();
				createOrDeleteSpecialLog();
			}
		}
		catch (Throwable t)
		{
			WfLog.CreateCrashReport(	TCrashReportType.CRT_EXCEPTION,	"Failed to handle configuration value",	t, "fullPath = " + fullPath);
		}	
	}
}
