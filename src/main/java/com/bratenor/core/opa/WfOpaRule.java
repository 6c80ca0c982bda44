package com.bratenor.core.opa;

import cache.opa.TOpaNotifType;
import cache.opa.WfOpaRuleRecord;

import notif.TNotifType;

/**
 * The app rule (from a community cache OPA record) that matched the foreground application, with
 * the id of the notification shown for it (-1 when none).
 */
public class WfOpaRule
{
	private final WfOpaRuleRecord mRecord;
	private boolean mActive;
	private int mNotifId = -1;

	private WfOpaRule(WfOpaRuleRecord record)
	{
		mRecord = record;
	}

	public static WfOpaRule Create(WfOpaRuleRecord record)
	{
		return new WfOpaRule(record);
	}

	public String GetAppId()
	{
		return mRecord.GetAppId();
	}

	public String GetNetId()
	{
		return mRecord.GetNetId();
	}

	public boolean IsActive()
	{
		return mActive;
	}

	public void SetActive(boolean active)
	{
		mActive = active;
	}

	public int GetNotifId()
	{
		return mNotifId;
	}

	public void SetNotifId(int notifId)
	{
		mNotifId = notifId;
	}

	/** True when the rule asks for a notification. */
	public boolean DisplayNotif()
	{
		TOpaNotifType type = mRecord.GetNotification();
		return type != null && type != TOpaNotifType.OPT_NO_NOTIFICATION;
	}

	public String GetNotifText()
	{
		String text = mRecord.GetNotificationText();
		return (text == null || text.length() == 0) ? WfOpaRuleRecord.BuildNotificationText(mRecord) : text;
	}

	public String GetNotifTitle()
	{
		return mRecord.GetNotificationTitle();
	}

	/** Rule notifications can be cleared by the user. */
	public TNotifType GetNotifType()
	{
		return TNotifType.NTP_CLEARABLE;
	}

	@Override
	public String toString()
	{
		return "WfOpaRule: " + mRecord + ", active=" + mActive + ", notifId=" + mNotifId;
	}
}
