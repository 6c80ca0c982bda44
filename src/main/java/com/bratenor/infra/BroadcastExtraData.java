package com.bratenor.infra;

/**
 * What a receiver read from its broadcast. An event marked ignored is logged and dropped by
 * WeFiBroadcastReceiver.
 */
public abstract class BroadcastExtraData
{
	protected boolean m_ignoreThisEvent;

	protected BroadcastExtraData(boolean ignoreThisEvent)
	{
		m_ignoreThisEvent = ignoreThisEvent;
	}

	public boolean ignoreThisEvent()
	{
		return m_ignoreThisEvent;
	}

	public void ignoreThisEvent(boolean ignore)
	{
		m_ignoreThisEvent = ignore;
	}

	@Override
	public abstract String toString();
}
