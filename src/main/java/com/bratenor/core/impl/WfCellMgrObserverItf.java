package com.bratenor.core.impl;

import com.bratenor.types.hes.TCellNetworkType;

/** Hears the cell manager. */
public interface WfCellMgrObserverItf
{
	void CellMgr_OnCellConnected();
	void CellMgr_OnDecidedToStayConnected();
	void CellMgr_OnDataChangedOutOfScan();
	void CellMgr_OnNetworkTypeChanged(TCellNetworkType previous, TCellNetworkType current);
	void CellMgr_OnCellNetworkDisconnected();
}
