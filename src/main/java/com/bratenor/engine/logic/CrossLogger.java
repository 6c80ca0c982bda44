/*
 * Keeps one static logger factory for the Cross log section, which is built and installed as the
 * WfLog logger when the class first loads, and lets callers change or read that section's level.
 */
package com.bratenor.engine.logic;

import com.bratenor.cross.factories.logger.LoggerFactory;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

class CrossLogger
{
	private CrossLogger()
	{
	}
		
	private static LoggerFactory s_loggerFactory;
	
	static 
	{
		try 
		{
			s_loggerFactory = new LoggerFactory(LoggerWrapper.getLogger(LogSection.Cross),
					WeFiPrefsDefaults.getInstance().engine_getCrossLogLevel());
			WfLog.SetLogger (s_loggerFactory);
		}
		catch (Throwable th)
		{
			th.printStackTrace();
		}
	}
	
	/**
	 * Sets the level in two places, the Logger section and the factory, so the two stay in step.
	 */
	public static void setLoggingLevel (int logLevel)
	{
		Logger.setSectionLevel(LogSection.Cross, logLevel);
		s_loggerFactory.setLoggingLevel(logLevel);
	}

	public static int getLogLevel()
	{
		return Logger.getSectionLevel(LogSection.Cross);
	}

	/**
	 * Calling it only forces the class to load, which runs the static block once.
	 */
	public static void init ()
	{		
	}
}
