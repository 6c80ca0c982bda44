package com.bratenor.infra;

/**
 * Extra data that only carries a log text.
 */
public class BroadcastLogData extends BroadcastExtraData
{
	private final String m_logText;

	public BroadcastLogData(String logText)
	{
		this(logText, false);
	}

	public BroadcastLogData(String logText, boolean ignoreThisEvent)
	{
		super(ignoreThisEvent);
		m_logText = logText;
	}

	@Override
	public String toString()
	{
		return m_logText;
	}
}
