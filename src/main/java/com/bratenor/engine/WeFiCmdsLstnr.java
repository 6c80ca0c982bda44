package com.bratenor.engine;

/**
 * Told when the engine switches from one connection mode to another.
 */
public interface WeFiCmdsLstnr
{
	void onConnectionModeChanged(BaseConnectionMode oldMode, BaseConnectionMode newMode);
}
