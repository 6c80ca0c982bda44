/*
 * Writes each finished log line to Android Logcat under one fixed tag, passing the level through
 * as the Logcat priority; it needs no setup, so initialisation always succeeds.
 */
package com.bratenor.util.infra.log;

import android.util.Log;

public class AndroidLogger extends BasicLogger
{

	private final	String	m_uniqueTag;

	public AndroidLogger(String uniqueTag)
	{
		m_uniqueTag = uniqueTag;
		init();
	}
	
	@Override
	protected boolean init()
	{
		return true;
	}

	@Override
	public void logLine(int logLevel, String line)
	{
		Log.println(logLevel, m_uniqueTag, line);
	}

	@Override
	public boolean initSucceeded()
	{
		return true;
	}

	@Override
	public void setFileLogger(boolean enabled)
	{
		// do nothing. logs are written to Logcat by default 
	}

}
