package com.bratenor.core.loc;

import java.util.Comparator;

/** Orders Wi-Fi tiles. */
public interface WfWiFiTileComparator extends Comparator<WfWiFiTile>
{
	@Override
	int compare(WfWiFiTile first, WfWiFiTile second);
}
