package com.bratenor.cross.factories.logger;

import android.util.Log;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.logger.LogLevelChangeObserver;
import com.bratenor.util.logger.LoggerFactoryItf;
import com.bratenor.util.logger.LoggerItf;
import com.bratenor.util.logger.TCrashReportType;

/**
 * Android side of WfLog: trace lines go to the Cross log section, crash reports to
 * ErrorReportsMngr. The level given here is an Android priority (Log.VERBOSE .. Log.ERROR, lower
 * shows more, above ERROR shows nothing), the scale of the app's other log sections; it is mapped
 * to the WfLog level scale (0 none .. 5 noise).
 */
public class LoggerFactory implements LoggerFactoryItf
{
	private final LoggerWrapper m_log;
	private int m_androidLevel;
	private LogLevelChangeObserver m_observer;

	public LoggerFactory(LoggerWrapper log, int androidLogLevel)
	{
		m_log = log;
		m_androidLevel = androidLogLevel;
	}

	@Override
	public synchronized LoggerItf CreateLogger(LogLevelChangeObserver observer)
	{
		m_observer = observer;
		pushLevel();
		return new CrossLoggerImpl();
	}

	@Override
	public synchronized void ReleaseLogger(LoggerItf logger)
	{
		if (m_observer != null)
		{
			m_observer.OnLogLevelChange(LogLevelChangeObserver.LEVEL_NONE);
			m_observer.OnMonitorLevelChange(LogLevelChangeObserver.MONITOR_NONE);
		}
		m_observer = null;
	}

	public synchronized void setLoggingLevel(int androidLogLevel)
	{
		m_androidLevel = androidLogLevel;
		pushLevel();
	}

	private void pushLevel()
	{
		if (m_observer == null)
			return;
		int level = toWfLevel(m_androidLevel);
		m_observer.OnLogLevelChange(level);
		m_observer.OnMonitorLevelChange(level == LogLevelChangeObserver.LEVEL_NONE
				? LogLevelChangeObserver.MONITOR_NONE : LogLevelChangeObserver.MONITOR_NORMAL);
	}

	/** Android priority -> WfLog level */
	static int toWfLevel(int androidLevel)
	{
		if (androidLevel <= Log.VERBOSE)
			return LogLevelChangeObserver.LEVEL_NOISE;
		switch (androidLevel)
		{
		case Log.DEBUG:
			return LogLevelChangeObserver.LEVEL_DEBUG;
		case Log.INFO:
			return LogLevelChangeObserver.LEVEL_INFO;
		case Log.WARN:
			return LogLevelChangeObserver.LEVEL_WARN;
		case Log.ERROR:
			return LogLevelChangeObserver.LEVEL_ERROR;
		default:
			return LogLevelChangeObserver.LEVEL_NONE;
		}
	}

	private class CrossLoggerImpl implements LoggerItf
	{
		@Override
		public void Trace(int level, String source, String message)
		{
			switch (level)
			{
			case LogLevelChangeObserver.LEVEL_ERROR:
				m_log.e(source, ": ", message);
				break;
			case LogLevelChangeObserver.LEVEL_WARN:
				m_log.w(source, ": ", message);
				break;
			case LogLevelChangeObserver.LEVEL_INFO:
				m_log.i(source, ": ", message);
				break;
			case LogLevelChangeObserver.LEVEL_DEBUG:
				m_log.d(source, ": ", message);
				break;
			default:
				m_log.v(source, ": ", message);
				break;
			}
		}

		@Override
		public void Monitor(int level, String source, String message)
		{
			m_log.i("MON ", source, ": ", message);
		}

		@Override
		public String GetStackTraceString(Throwable e)
		{
			return Log.getStackTraceString(e);
		}

		@Override
		public void CreateCrashReport(TCrashReportType crashReportType, String title, Throwable cause, String details)
		{
			Throwable t = (cause != null) ? cause : new CrossDevException(title);
			if (TCrashReportType.CRT_DEVELOPER == crashReportType)
				ErrorReportsMngr.developerForcedError(t, title, " ", details);
			else
				ErrorReportsMngr.errorReport(t, title, " ", details);
		}
	}
}
