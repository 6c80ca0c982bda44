package com.bratenor.core.impl;

import com.bratenor.types.Bssid;
import java.util.Map;

/** Gives the sorter the access points. */
public interface AccessPointSorterSupplierItf
{
	Map<Bssid, AccessPoint> AccessPointSorter_GetAccessPointMap();
}
