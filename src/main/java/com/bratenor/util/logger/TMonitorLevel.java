package com.bratenor.util.logger;

/**
 * Compared like log levels: 0 disables monitoring, and normal output needs at least 1000.
 */
class TMonitorLevel
{
	// Monitoring level
	public static final int WF_NO_MONITORING	= 0;
	// Normal operation
	public static final int WF_MON_NORMAL		= 1000;
}
