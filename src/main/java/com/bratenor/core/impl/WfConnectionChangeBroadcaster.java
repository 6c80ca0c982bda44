package com.bratenor.core.impl;

import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.util.logger.WfLog;

import java.util.ArrayList;

/**
 * Tells every registered notifier that the connection or the credentials changed. Notifiers are
 * called in registration order, outside the broadcaster's lock.
 */
public class WfConnectionChangeBroadcaster
{
	private static final String module = "WfConnectionChangeBroadcaster";

	private final ArrayList<WfConnectionChangeNotifierItf> mNotifiers = new ArrayList<WfConnectionChangeNotifierItf>();

	private WfConnectionChangeBroadcaster()
	{
	}

	public static WfConnectionChangeBroadcaster Create()
	{
		return new WfConnectionChangeBroadcaster();
	}

	/** A notifier registered twice is called once. */
	public synchronized void Register(WfConnectionChangeNotifierItf notifier)
	{
		if (notifier != null && !mNotifiers.contains(notifier))
			mNotifiers.add(notifier);
	}

	public synchronized void Unregister(WfConnectionChangeNotifierItf notifier)
	{
		mNotifiers.remove(notifier);
	}

	private synchronized ArrayList<WfConnectionChangeNotifierItf> Copy()
	{
		return new ArrayList<WfConnectionChangeNotifierItf>(mNotifiers);
	}

	public void ConnectionChanged(String why)
	{
		WfLog.Debug(module, "Connection changed: " + why);
		for (WfConnectionChangeNotifierItf n : Copy())
			n.ConnectionChange_OnConnectionChange();
	}

	public void CredentialsChanged()
	{
		WfLog.Debug(module, "Credentials changed");
		for (WfConnectionChangeNotifierItf n : Copy())
			n.ConnectionChange_OnCredentialsChanged();
	}
}
