package com.bratenor.util.logger;

/**
 * The sink WfLog writes to. Levels are the TLogLevel / TMonitorLevel values.
 */
public interface LoggerItf
{
	void Trace(int level, String source, String message);

	void Monitor(int level, String source, String message);

	String GetStackTraceString(Throwable e);

	void CreateCrashReport(TCrashReportType crashReportType, String title, Throwable cause, String details);
}
