package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;

/** The cellular state (implemented by the cell manager). */
public interface WfCellMgrItf extends WfCellDataSupplierItf
{
	WfCellItf GetCellData();
	/** Quality grade of the current cell. */
	int GetCellQuality();
	WfCellItf GetConnectedCell();
	boolean IsPacketDataAvailable();
	void SetCellConnected(WfCellItf cellData, Traffic traffic);
	void DecidedToStayConnected();
	void SetCellDisconnected();
	boolean IsCellConnected();
	boolean IsDecidedToStayConnected();
	void NotifyCellTechChanged(long time, WfCellItf cell, long rx, long tx, int usedApi);
	void NotifyCellIdChanged(long time, WfCellItf cell, long rx, long tx);
	void NotifyRssiChanged(long time, WfCellItf cell, int prevRssi_dbm, int durationMs);
	void NotifyCellProviderChanged(long time, WfCellItf cell, boolean roamingChanged);
	void NotifyCellAroundChanged(long time, WfCellItf cell);
}
