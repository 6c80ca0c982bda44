package com.bratenor.infra.location;

import android.location.Location;

/**
 * Owner of the per-provider location listeners: hears their fixes and removes them.
 */
public interface LocationListenersHolder
{
	void onLocationDetected(Location loc);

	void unregisterLocationListener(WeFiLocationListener listener);
}
