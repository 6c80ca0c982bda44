package com.bratenor.infra.offload;

import com.bratenor.engine.offload.WfOffloadState;

/**
 * Told each change of the offload state; every call gets its own copy of the whole state.
 */
public interface IOffloadStateObserver
{
	void onRegistered(WfOffloadState state);

	void onUserIdentifyChanged(WfOffloadState state);

	void onTraffic(WfOffloadState state);

	void onInternetStateChanged(WfOffloadState state);

	void onWifiConnected(WfOffloadState state);

	void onWifiDisconnected(WfOffloadState state);

	void onApCategoryChanged(WfOffloadState state);

	void onDomainOrGroupChanged(WfOffloadState state);
}
