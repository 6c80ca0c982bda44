package com.bratenor.cross.factories.logger;

/**
 * A state the cross-platform code found impossible; sent as a developer crash report
 * (TCrashReportType.CRT_DEVELOPER) and never thrown.
 */
public class CrossDevException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CrossDevException(String message)
	{
		super(message);
	}
}
