package com.bratenor.util.logger;

/**
 * Kind of a crash report handed to WfLog.CreateCrashReport: a caught exception, or a state the
 * developer flagged as impossible.
 */
public enum TCrashReportType
{
	CRT_EXCEPTION,
	CRT_DEVELOPER
}
