package com.bratenor.engine.os.events;

/**
 * Receives every new OS state the receivers resolve.
 */
public interface OsStateSetter
{
	void setOsState(OSState newOsState);
}
