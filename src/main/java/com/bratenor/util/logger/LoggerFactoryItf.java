package com.bratenor.util.logger;

/**
 * Platform factory of the WfLog sink. The observer handed to CreateLogger is how the platform
 * changes the cross log levels later.
 */
public interface LoggerFactoryItf
{
	LoggerItf CreateLogger(LogLevelChangeObserver observer);

	void ReleaseLogger(LoggerItf logger);
}
