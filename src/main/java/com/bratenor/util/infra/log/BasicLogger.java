/*
 * Contract for a log sink that sets itself up, reports whether that worked, writes single lines
 * and switches file output.
 */
package com.bratenor.util.infra.log;

public abstract class BasicLogger
{

	protected abstract boolean init();
	public abstract boolean initSucceeded();
	public abstract void logLine(int logLevel, String line);
	public abstract void setFileLogger(boolean enabled);

}
