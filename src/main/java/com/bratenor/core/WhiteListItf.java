package com.bratenor.core;

import com.bratenor.util.types.Ssid;
import java.util.ArrayList;

/** SSIDs the carrier allows. */
public interface WhiteListItf
{
	void Add(ArrayList<String> whitelistSsids);
	boolean IsIncluded(Ssid ssid);
}
