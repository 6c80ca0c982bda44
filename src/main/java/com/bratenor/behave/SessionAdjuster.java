package com.bratenor.behave;

/**
 * Utility class for adjusting sessions for a specific
 * configuration.
 *
 *
 */
public class SessionAdjuster
{
	private String		mGroups;	// The groups, property of caller, just a pointer here

	public static SessionAdjuster Create (String groups)
	{
		return new SessionAdjuster (groups);
	}

	private SessionAdjuster (String groups)
	{
		mGroups = groups;
	}

	public void AdjustWifiSession (WifiMeasurement sess)
	{
		AdjustGroups (sess);
	}

	public void AdjustCellSession (CellMeasurement sess)
	{
		AdjustGroups (sess);
	}

	public void AdjustWimaxSession(WimaxMeasurement sess)
	{
		AdjustGroups (sess);
	}

	public void AdjustNoConnSession (NoConnMeasurement sess)
	{
		AdjustGroups (sess);
	}

	/**
	 * Fills in the configured groups only where the measurement has none. Existing groups are
	 * never overwritten, and a null configuration leaves every measurement unchanged.
	 */
	private void AdjustGroups (MsrBase msr)
	{
		if (mGroups == null)
		{
			return;
		}

		if (msr.groups == null)
		{
			msr.groups = mGroups;
		}
	}
}
