package com.bratenor.infra.os.factories;

import android.net.NetworkInfo;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.hes.TConnType;

/**
 * Connectivity manager queries and requests the engine makes.
 */
public interface ConnectivityMngrItf
{
	NetworkInfo[] getAllNetworkInfo();
	NetworkInfo getNetworkInfo(WeFiDataConnectionType type);
	NetworkInfo getActiveNetworkInfo();
	boolean getMobileDataEnabled();
	int getRestrictBackgroundStatus();
	NetworkInfo getWimaxNetworkInfo();
	TConnType getActiveConnectionType();
}
