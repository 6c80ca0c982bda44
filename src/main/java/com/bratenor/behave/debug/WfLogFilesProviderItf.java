package com.bratenor.behave.debug;

import java.util.ArrayList;

/** Gives the log files to add to a debug-info bundle (implemented by the engine). */
public interface WfLogFilesProviderItf
{
	/** Full paths of the current log files. */
	ArrayList<String> GetLogFiles();

	/** Raises or lowers logging while debug info is being collected. */
	void ChangeLoggerProperties(boolean isDebugInfoEnabled);
}
