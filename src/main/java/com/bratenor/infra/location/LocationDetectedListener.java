package com.bratenor.infra.location;

import com.bratenor.sdk.common.WeFiLocation;

/**
 * Told about each new location the detector accepts.
 */
public interface LocationDetectedListener
{
	void onLocationDetected(WeFiLocation newLocation);
}
