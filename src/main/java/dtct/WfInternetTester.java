package dtct;

import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.TConnMode;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import conf.wrap.WfVerificationSiteItf;

/**
 * One probe of one verification site. Start builds the tester's environment and runs a
 * WfStateMachine on it: the probe GET, then, on a captive portal, the WISPr or HTML login cycles.
 * The machine reports its result to the observer (ServiceDetector) from the HTTP threads.
 */
public class WfInternetTester implements WfInternetTesterItf
{
	private static final String module = "SvcDtct";

	private final WfInternetTesterObserverItf		mObserver;
	private final int								mId;
	private final WfLoginData						mLoginData;
	private final String							mSsid;
	private final WfSpecialLog						mSpecialLog;
	private final WfCurrentConnectionsStatusItf		mCurrentConnectionsStatus;
	private final WfApRealTimeInfoItf				mApRealTimeInfo;

	private WfVerificationSiteItf	mSite;
	private WfStateEnv				mEnv;
	private WfStateMachine			mStateMachine;
	private boolean					mCanceled;

	public static WfInternetTester Create(WfInternetTesterObserverItf observer, int testerId, WfLoginData loginData, String ssid,
			WfSpecialLog specialLogOrNull, WfCurrentConnectionsStatusItf currentConnectionsStatus, WfApRealTimeInfoItf apRealTimeInfo)
	{
		return new WfInternetTester(observer, testerId, loginData, ssid, specialLogOrNull, currentConnectionsStatus, apRealTimeInfo);
	}

	private WfInternetTester(WfInternetTesterObserverItf observer, int testerId, WfLoginData loginData, String ssid,
			WfSpecialLog specialLog, WfCurrentConnectionsStatusItf currentConnectionsStatus, WfApRealTimeInfoItf apRealTimeInfo)
	{
		mObserver = observer;
		mId = testerId;
		mLoginData = loginData;
		mSsid = ssid;
		mSpecialLog = specialLog;
		mCurrentConnectionsStatus = currentConnectionsStatus;
		mApRealTimeInfo = apRealTimeInfo;
	}

	@Override
	public int GetId()
	{
		return mId;
	}

	/**
	 * Throws when the tester cannot run (no site, no Wi-Fi IP connection, already started or
	 * cancelled); the caller then reports the start failure.
	 */
	public void Start(WfVerificationSiteItf site, int inetTimeoutMilli, int wisprTimeoutMilli, TConnMode connMode,
			boolean debugInfoEnabled, boolean captiveSecondInetTest) throws WfException
	{
		if (site == null || site.GetUrl() == null)
			throw new WfException("Internet tester " + mId + ": no verification site");
		if (mCurrentConnectionsStatus != null && !mCurrentConnectionsStatus.GetHasWiFiIpConnection())
			throw new WfException("Internet tester " + mId + ": no Wi-Fi IP connection");

		WfStateEnv env = WfStateEnv.Create(mId, captiveSecondInetTest);
		env.mTimeoutMilli = inetTimeoutMilli;
		env.mWisprTimeoutMilli = wisprTimeoutMilli;
		env.mSite = site;
		env.mInternetTesterObserver = mObserver;
		env.mLoginData = mLoginData;
		env.mSsidString = mSsid;
		env.mSpecialLog = mSpecialLog;
		env.SetConnModeFlags(connMode);
		env.SetExtraLogging(debugInfoEnabled);

		WfStateMachine stateMachine = WfStateMachine.Create();
		synchronized (this)
		{
			if (mCanceled || mStateMachine != null)
				throw new WfException("Internet tester " + mId + ": " + (mCanceled ? "cancelled" : "already started"));
			mSite = site;
			mEnv = env;
			mStateMachine = stateMachine;
		}
		WfLog.Debug(module, "Internet tester " + mId + " start: site=" + site.GetName() + ",url=" + site.GetUrl() + ",ssid=" + mSsid
				+ ",connMode=" + connMode + ",captiveSecond=" + captiveSecondInetTest + ApAddressesLog());
		stateMachine.Start(env);
		stateMachine.DoStateTransitions();
	}

	/**
	 * Stops the state machine (and its HTTP request) and the detection timer. Safe to call before
	 * Start or more than once.
	 */
	@Override
	public void cancel()
	{
		WfStateMachine stateMachine;
		WfStateEnv env;
		synchronized (this)
		{
			mCanceled = true;
			stateMachine = mStateMachine;
			env = mEnv;
		}
		WfLog.Debug(module, "Internet tester " + mId + " cancel, started=" + (stateMachine != null));
		if (stateMachine != null)
			stateMachine.Cancel();
		if (env != null)
			env.CancelDetectionTimer();
	}

	/**
	 * Whether the site this tester probes is a plain-HTTP one (a follow-up pass needs one).
	 */
	public boolean isTestSiteHttp()
	{
		WfVerificationSiteItf site = mSite;
		return site != null && site.GetUrl() != null && site.GetUrl().startsWith("http://");
	}

	private String ApAddressesLog()
	{
		if (mApRealTimeInfo == null)
			return "";
		return ",gw=" + IpString(mApRealTimeInfo.GetGateway()) + ",dns1=" + IpString(mApRealTimeInfo.GetDns1()) + ",dns2="
				+ IpString(mApRealTimeInfo.GetDns2());
	}

	/** Packed IPv4 in DhcpInfo order: the first octet is the low byte. */
	private static String IpString(int ip)
	{
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}
}
