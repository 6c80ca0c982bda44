package com.bratenor.core.opa;

/**
 * Timer context of the OPA manager: the foreground application when the timer was set.
 */
public class WfOpaContext
{
	public final String mFrgAppId;
	public final long mTimestamp;

	private WfOpaContext(String frgAppId, long timestamp)
	{
		mFrgAppId = frgAppId;
		mTimestamp = timestamp;
	}

	public static WfOpaContext Create(String frgAppId, long timestamp)
	{
		return new WfOpaContext(frgAppId, timestamp);
	}

	/** The context, or null when other is not one. */
	public static WfOpaContext UpCast(Object other)
	{
		return (other instanceof WfOpaContext) ? (WfOpaContext) other : null;
	}
}
