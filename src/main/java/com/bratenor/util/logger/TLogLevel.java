package com.bratenor.util.logger;

/**
 * Levels are ordered. A message is emitted when the current level is at least its own, so a higher
 * value includes all lower ones.
 */
class TLogLevel
{
	// Log level
	public static final int WF_NO_LOGGING	= 0;
	// Crucial messages, that must be tracked
	public static final int WF_ERROR 		= 1;
	// Important info messages, programmer tells field support point of interest.
	public static final int WF_WARN 		= 2;
	// Startup, reset, switching operation mode etc.
	public static final int WF_INFO	 		= 3;
	// For most tracing and debugging
	public static final int WF_DEBUG 	 	= 4;
	// Something that happen many times in an operation mode.
	public static final int WF_NOISE		= 5;

}
