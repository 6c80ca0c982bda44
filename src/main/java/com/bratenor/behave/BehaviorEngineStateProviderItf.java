package com.bratenor.behave;

import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;

/**
 * Engine state the behaviour manager records with its measurements (implemented by the AP manager).
 */
public interface BehaviorEngineStateProviderItf
{
	TConnMode BehaviorEngineStateProvider_GetConnMode();

	TConnModeReason BehaviorEngineStateProvider_GetConnModeReason();

	String BehaviorEngineStateProvider_GetGroups();

	long BehaviorEngineStateProvider_GetCnc();
}
