package com.bratenor.core.impl;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.types.WfCellItf;

/** One next-connection decision of the AP manager. */
public class ConnPickerItem implements ConnPickerItemItf
{
	private final TConnPickerItemType mType;
	private final AccessPoint mAccessPoint;
	private final WfCellItf mCell;
	private TReconnectReason mReconnectReason = TReconnectReason.RR_UNKNOWN;

	private ConnPickerItem(TConnPickerItemType type, AccessPoint ap, WfCellItf cell)
	{
		mType = type;
		mAccessPoint = ap;
		mCell = cell;
	}

	/** A Wi-Fi decision (ap may be null when nothing is left to try). */
	public static ConnPickerItem Create(TConnPickerItemType type, AccessPoint ap)
	{
		return new ConnPickerItem(type, ap, null);
	}

	/** A cell decision. */
	public static ConnPickerItem Create(TConnPickerItemType type, WfCellItf cell)
	{
		return new ConnPickerItem(type, null, cell);
	}

	@Override
	public TConnPickerItemType GetType()
	{
		return mType;
	}

	@Override
	public AccessPoint GetAccessPoint()
	{
		return mAccessPoint;
	}

	@Override
	public WfCellItf GetCell()
	{
		return mCell;
	}

	@Override
	public TReconnectReason GetReconnectReason()
	{
		return mReconnectReason;
	}

	@Override
	public void SetReconnectReason(TReconnectReason reason)
	{
		mReconnectReason = reason;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(String.valueOf(mType));
		if (mAccessPoint != null)
			sb.append(' ').append(mAccessPoint.GetBssid()).append(" \"").append(mAccessPoint.GetSsid()).append('"');
		if (mReconnectReason != TReconnectReason.RR_UNKNOWN)
			sb.append(", reconnect=").append(mReconnectReason);
		return sb.toString();
	}
}
