package com.bratenor.core.loc;

/** Orders Wi-Fi tiles. */
public interface WfWiFiTileComparator
{
	int compare(WfWiFiTile first, WfWiFiTile second);
}
