package dtct;

import com.bratenor.behave.notif.TOpnConnectFailReason;

/**
 * Snapshot of a tester's OPN login outcome, taken when its result is reported (the environment
 * keeps changing afterwards).
 */
public class WfOpnConnectNotificationParams implements WfOpnConnectNotificationParamsItf
{
	private final boolean				mWisprLoginSucceeded;
	private final boolean				mConnectFailed;
	private final int					mWisprStatus;
	private final TOpnConnectFailReason	mFailReason;

	/**
	 * A null environment (cancel, external detection) gives a neutral set: no login, no failure.
	 */
	public static WfOpnConnectNotificationParams Create(TInternalServiceDetectorResult result, WfStateEnv env)
	{
		if (env == null)
		{
			return new WfOpnConnectNotificationParams(false, false, 0, TOpnConnectFailReason.OCFR_NO_RESPONSE);
		}
		boolean loginSucceeded;
		boolean connectFailed;
		int wisprStatus;
		TOpnConnectFailReason failReason;
		synchronized (env)
		{
			loginSucceeded = env.IsLoggedInViaWispr() && result == TInternalServiceDetectorResult.ISDR_INTERNET;
			connectFailed = env.IsOpn() && IsFailure(result);
			wisprStatus = env.mIsWispr ? env.mResponseCode : 0;
			failReason = env.mOpnConnectFailReason;
		}
		return new WfOpnConnectNotificationParams(loginSucceeded, connectFailed, wisprStatus, failReason);
	}

	private static boolean IsFailure(TInternalServiceDetectorResult result)
	{
		switch (result)
		{
			case ISDR_INTERNET:
			case ISDR_CANCELED:
			case ISDR_RESULT_UNAVAILABLE_YET:
				return false;
			default:
				return true;
		}
	}

	private WfOpnConnectNotificationParams(boolean wisprLoginSucceeded, boolean connectFailed, int wisprStatus,
			TOpnConnectFailReason failReason)
	{
		mWisprLoginSucceeded = wisprLoginSucceeded;
		mConnectFailed = connectFailed;
		mWisprStatus = wisprStatus;
		mFailReason = failReason;
	}

	@Override
	public boolean WisprLoginSucceeded()
	{
		return mWisprLoginSucceeded;
	}

	@Override
	public boolean ConnectFailed()
	{
		return mConnectFailed;
	}

	@Override
	public int WisprStatus()
	{
		return mWisprStatus;
	}

	@Override
	public TOpnConnectFailReason FailReason()
	{
		return mFailReason;
	}

	@Override
	public String toString()
	{
		return "wisprLoginOk=" + mWisprLoginSucceeded + ",connectFailed=" + mConnectFailed + ",wisprStatus=" + mWisprStatus
				+ ",failReason=" + mFailReason;
	}
}
