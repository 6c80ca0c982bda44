package com.bratenor.core.opa;

/**
 * When a rule notification was last shown for an application on a network. Equal by application
 * and network id, so one object can serve as the look-up key (SetId) of a map of them.
 * mControlTime is the first time the next notification may show.
 */
public class WfOpaNotifControl
{
	private String mAppId;
	private String mNetId;
	private long mNotifTime;
	public long mControlTime;

	private WfOpaNotifControl(String appId, String netId, long notifTime)
	{
		SetId(appId, netId);
		mNotifTime = notifTime;
		mControlTime = notifTime;
	}

	public static WfOpaNotifControl Create(String appId, String netId, long notifTime)
	{
		return new WfOpaNotifControl(appId, netId, notifTime);
	}

	public void SetId(String appId, String netId)
	{
		mAppId = (appId == null) ? "" : appId;
		mNetId = (netId == null) ? "" : netId;
	}

	/** The next notification waits interval ms after the last one. */
	public void SetInterval(long interval)
	{
		mControlTime = mNotifTime + interval;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof WfOpaNotifControl))
			return false;
		WfOpaNotifControl other = (WfOpaNotifControl) o;
		return mAppId.equals(other.mAppId) && mNetId.equals(other.mNetId);
	}

	@Override
	public int hashCode()
	{
		return mAppId.hashCode() * 31 + mNetId.hashCode();
	}
}
