package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.WfWimaxItf;

/** The WiMAX state (implemented by the WiMAX manager). */
public interface WfWimaxMgrItf extends WfWimaxDataSupplierItf
{
	int GetWimaxQuality();
	WfWimaxItf GetWimaxData();
	void SetWimaxConnected(long time, WfWimaxItf data, Traffic traffic, Traffic wefiOwnTraffic);
	void SetWimaxDisconnected(long time);
	void NotifyRssiChanged(long time, int rssi);
	boolean IsWimaxConnected();
}
