package com.bratenor.core;

import com.bratenor.core.type.TScanTrigger;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.WfCellItf;
import java.util.ArrayList;

/** Hears scan results. */
public interface ScannerObserverItf
{
	void Scanner_OnResults(TScanTrigger trigger, ArrayList<BeaconItf> beacons, WfCellItf cell);
}
