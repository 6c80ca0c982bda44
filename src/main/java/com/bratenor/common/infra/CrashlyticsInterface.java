package com.bratenor.common.infra;

import com.bratenor.infra.ers.ErrorReportsMngr;

/**
 * The GUI process's crash reporter: an uncaught exception is reported (saved and sent to
 * Crashlytics by ErrorReportsMngr) before the handler that was there before takes over.
 */
public class CrashlyticsInterface implements Thread.UncaughtExceptionHandler
{
	private final Thread.UncaughtExceptionHandler m_previous;

	public CrashlyticsInterface()
	{
		m_previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		try
		{
			ErrorReportsMngr.fatalCrashReport(false, e, "uncaught in thread ", thread.getName());
		}
		catch (Throwable ignored)
		{
		}
		if (m_previous != null && m_previous != this)
			m_previous.uncaughtException(thread, e);
	}
}
