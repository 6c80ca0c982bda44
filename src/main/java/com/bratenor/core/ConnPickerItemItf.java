package com.bratenor.core;

import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.types.WfCellItf;
import com.bratenor.core.impl.AccessPoint;

/** A next-connection decision: a Wi-Fi spot, the cell, or nothing left to try. */
public interface ConnPickerItemItf
{
	TConnPickerItemType GetType();
	/** The spot to connect to; null for the cell or when options are exhausted. */
	AccessPoint GetAccessPoint();
	/** The cell for an ITT_CELLULAR decision. */
	WfCellItf GetCell();
	TReconnectReason GetReconnectReason();
	void SetReconnectReason(TReconnectReason reason);
}
