package com.bratenor.types;

/**
 * Gives the behaviour records the current WiMAX data, null when there is none.
 */
public interface WfWimaxDataSupplierItf
{
	WfWimaxItf GetWimaxData();
}
